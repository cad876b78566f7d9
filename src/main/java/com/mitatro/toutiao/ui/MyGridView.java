/*
 * A GridView that measures its height with an AT_MOST bound, so it gets the height of all its rows
 * instead of a scrolling window.
 */
package com.mitatro.toutiao.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class MyGridView extends GridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context) {
		super(context);
	}

	/** 以最大高度测量，使列表完全展开 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps the mode in the top two bits, so shifting the value right by 2 gives
		// the largest size that still fits.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		try {
			super.onMeasure(widthMeasureSpec, expandSpec);
		} catch (Exception e) {
			super.onMeasure(2000, expandSpec);
		}
	}

}
