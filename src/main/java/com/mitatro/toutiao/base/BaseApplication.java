/*
 * Runs at application start, before any activity. It stores the application context for static
 * access, resets ExitActivityUtil.isExist, points MyLog at the cache folder, records the screen
 * size in StaticClass, and initialises the ImageLoader singleton with default settings. Later code
 * can rely on these static values being set.
 */
package com.mitatro.toutiao.base;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import com.mitatro.toutiao.util.ExitActivityUtil;
import com.mitatro.toutiao.util.MyLog;
import com.mitatro.toutiao.util.StaticClass;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：全局上下文、图片加载器、屏幕尺寸
 */
public class BaseApplication extends Application {

    private static Context globalContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stores the application context rather than an Activity, so the static field does not
        // hold any screen.
        globalContext = getApplicationContext();
        ExitActivityUtil.isExist = false;
        MyLog.CacheRoot = getCacheDir().getAbsolutePath() + "/";
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        StaticClass.screenWidth = metrics.widthPixels;
        StaticClass.screenHeight = metrics.heightPixels;
        // ImageLoader must be initialised once, before any display call.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static Context getGlobalApplicationContext() {
        return globalContext;
    }
}
