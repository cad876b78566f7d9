/*
 * One callback, carrying the view that was clicked.
 */
package com.mitatro.toutiao.ui;

import android.view.View;

/**
 * Receives the clicks HeadView forwards from its title-bar slots.
 */
public interface OnHeadViewClickListener {
    public void onClick(View v);
}
