/*
 * Abstract base for list adapters that load remote images with Universal Image Loader. The
 * constructor derives a content width and an ad height that subclasses can read. Most setNetImage
 * overloads chain down to the five-argument form, each filling in one default: corner radius 0,
 * then empty drawable def_empty_round, then default drawable def_empty_square. That form builds
 * DisplayImageOptions, caps the height of views not yet laid out, and starts the load with one
 * shared listener. A separate overload hands load completion to a caller's
 * ScalImageLoadingListener.
 */
package com.mitatro.toutiao.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mitatro.toutiao.R;
import com.mitatro.toutiao.util.AnimateFirstDisplayListener;
import com.mitatro.toutiao.util.CommonUtil;
import com.mitatro.toutiao.util.ImageLoaderManageUtil;
import com.mitatro.toutiao.util.ScalImageLoadingListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.L;

public abstract class MyBaseAdapter extends BaseAdapter {

    /**
     * One listener instance serves every load started through the five-argument setNetImage of
     * this adapter.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    protected int screenWdith = 0;
    protected int screenAdHeight = 0;

    private Context context;

    public MyBaseAdapter(Context context) {
        this.context = context;
        // Width is the screen width minus CommonUtil.convertDipToPx(context, 10), and the ad
        // height follows at a 15:32 ratio. For a 1080px screen where that conversion gives 30, the
        // width is 1050 and the height is 1050 * 15 * 1.0 / 32 = 492.1875, truncated to 492. The
        // 1.0 makes the division floating point before the cast.
        screenWdith = CommonUtil.getScreenWidth(context)
                - CommonUtil.convertDipToPx(context, 10);
        // 获取广告实际高度
        screenAdHeight = (int) (screenWdith * 15 * 1.0 / 32);
    }

    /**
     * 默认圆角大小为0
     */
    public void setNetImage(String netPath, ImageView imageView) {
        setNetImage(netPath, imageView, 0);
    }

    /**
     * 加载网络图片, 自定义边角的圆弧度，0为直角度
     */
    public void setNetImage(String netPath, ImageView imageView, int roundPx) {
        setNetImage(netPath, imageView, roundPx, R.drawable.def_empty_round);
    }

    /**
     * 自定义圆角大小并且自定义空图片
     *
     * @param roundPx
     *            圆角圆弧大小
     */
    public void setNetImage(String netPath, ImageView imageView, int roundPx,
                            int emptyResourceId) {

        setNetImage(netPath, imageView, roundPx, emptyResourceId,
                R.drawable.def_empty_square);
    }
    /**
     * Pixel cap used only for views whose height is still unknown when a load starts.
     */
    private int DEFAULT_IMAGE_MAX_HEIGHT = 200;
    /**
     * 自定义圆角大小并且自定义空图片
     * 尚未测量高度的图片限制最大高度
     * @param roundPx
     *            圆角圆弧大小
     */
    public void setNetImage(String netPath, ImageView imageView, int roundPx,
            int emptyResourceId, int defaultResourceId) {
        // 屏蔽ImageLoader自带日志
        L.writeLogs(false);
        // Any exception from building the options or starting the load is discarded, so the caller
        // gets no signal and the view keeps whatever it showed.
        try {
            DisplayImageOptions options = ImageLoaderManageUtil
                    .getDisplayImageOptions(roundPx, emptyResourceId,
                            defaultResourceId);
            // A view that has not been laid out reports height 0, so the cap limits how tall the
            // loaded bitmap can make it before layout.
            if(imageView.getHeight() <= 0) {
                imageView.setMaxHeight(DEFAULT_IMAGE_MAX_HEIGHT);
            }
            ImageLoader.getInstance().displayImage(netPath, imageView, options,
                    animateFirstListener);
        } catch (Exception e) {
        }
    }

    /**
     * 加载网络图片，加载完成后回调 loaderLisener
     */
    public void setNetImage(String netPath, ImageView imageView,
                            final ScalImageLoadingListener loaderLisener) {
        ImageLoaderManageUtil
                .getDisplayImageOptions(0, 1,
                        R.drawable.def_empty_square);
        // No options are passed here, so the loader's own defaults apply. Only completion is
        // forwarded; failures and cancellations reach the caller's listener as nothing.
        // loaderLisener must be non-null, or completion throws.
        ImageLoader.getInstance().displayImage(netPath, imageView,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                            FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                            Bitmap bitmap) {
                        loaderLisener.onLoadingComplete(imageUri, view, bitmap);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
    }

}
