/*
 * Gives recycler adapters a shared helper that loads network images with Universal Image Loader.
 * The display options come from ImageLoaderManageUtil, built from a weight and a height, and each
 * adapter keeps one AnimateFirstDisplayListener for all its loads.
 */
package com.mitatro.toutiao.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.mitatro.toutiao.util.AnimateFirstDisplayListener;
import com.mitatro.toutiao.util.ImageLoaderManageUtil;
import com.dyl.lib_recycleview.adapter.RecycleAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public abstract class BaseRecycleAdapter extends RecycleAdapter {
  private AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();
  private Context context;

  public BaseRecycleAdapter(List<HashMap<String, Object>> list) {
    super(list);
  }

  public void setNetImage(String url, ImageView imageView) {
    setNetImage(url, imageView, 1);
  }

  /**
   * Both this overload and the two-argument one end up building options with weight 1 and height
   * 3.
   */
  public void setNetImage(String url, ImageView imageView, int roundPx) {
    setNetImage(url, imageView, 1, 3);
  }

  /**
   * The options are built anew on every call.
   */
  public void setNetImage(String url, ImageView imageView, int weight, int height) {
    DisplayImageOptions options = ImageLoaderManageUtil.getDisplayImageOptions(weight, height);
    ImageLoader.getInstance().displayImage(url, imageView, options, animateFirstListener);
  }
}
