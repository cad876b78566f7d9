/*
 * Callback interface that receives the image URI, the target view and the decoded bitmap once
 * loading finishes.
 */
package com.mitatro.toutiao.util;

import android.graphics.Bitmap;
import android.view.View;

/***
 * ImageLoading自定义的监听器
 */
public interface ScalImageLoadingListener {
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);
}
