/*
 * Abstract adapter base that loads remote images with Universal Image Loader and, unlike
 * MyBaseAdapter, applies no corner radius. Both shorter setNetImage overloads end in the
 * four-argument form with the fixed arguments 1 and 3. That form gets options from the
 * two-argument ImageLoaderManageUtil.getDisplayImageOptions and shares one
 * AnimateFirstDisplayListener.
 */
package com.mitatro.toutiao.adapter;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mitatro.toutiao.util.AnimateFirstDisplayListener;
import com.mitatro.toutiao.util.ImageLoaderManageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class MyBaseNoMemoryAdapter extends BaseAdapter {

	private AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();

	private Context context;

	public MyBaseNoMemoryAdapter(Context context) {
		this.context = context;
	}

	public void setNetImage(String netPath, ImageView imageView) {
		// The 1 is passed as roundPx, which the next overload then ignores.
		setNetImage(netPath, imageView, 1);
	}

	/**
	 * roundPx 未被使用，固定按 (1, 3) 加载
	 */
	public void setNetImage(String netPath, ImageView imageView, int roundPx) {
		setNetImage(netPath, imageView, 1, 3);
	}

	/**
	 * The two ids go straight into the options with no defaults or checks applied.
	 */
	public void setNetImage(String netPath, ImageView imageView,
			int emptyResourceId, int defaultResourceId) {
		DisplayImageOptions options = ImageLoaderManageUtil
				.getDisplayImageOptions(emptyResourceId,
						defaultResourceId);

		ImageLoader.getInstance().displayImage(netPath, imageView, options,
				animateFirstListener);
	}
}
