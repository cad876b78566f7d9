/*
 * Supplies the photo album with one shared image loader: getInstance creates the instance on first
 * use under a class lock, and loadPhoto passes each picture address to the app-wide ImageLoader.
 */
package com.mitatro.toutiao.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.huantansheng.easyphotos.engine.ImageEngine;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The picture loader handed to the EasyPhotos album. Glide is not on the class path, so the
 * pictures (content:// or file:// addresses) load through the app's ImageLoader.
 */
public class GlideEngine implements ImageEngine {
    private static GlideEngine instance = null;

    private GlideEngine() {
    }

    public static GlideEngine getInstance() {
        if (instance == null) {
            synchronized (GlideEngine.class) {
                if (instance == null) {
                    instance = new GlideEngine();
                }
            }
        }
        return instance;
    }

    @Override
    public void loadPhoto(Context context, Uri uri, ImageView imageView) {
        ImageLoader.getInstance().displayImage(uri.toString(), imageView);
    }
}
