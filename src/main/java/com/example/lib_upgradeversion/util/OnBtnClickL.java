/*
 * A callback with no arguments; each button gets its own instance.
 */
package com.example.lib_upgradeversion.util;

/**
 * Click callback for one button of {@link com.example.lib_upgradeversion.view.MaterialDialog}.
 */
public interface OnBtnClickL {
    void onBtnClick();
}
