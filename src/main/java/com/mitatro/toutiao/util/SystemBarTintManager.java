/*
 * Colours the area behind a translucent status bar and navigation bar by adding a plain View of
 * that bar's height to the window's decor view, pinned to the top or bottom. The constructor reads
 * the window flags once, so FLAG_TRANSLUCENT_STATUS or FLAG_TRANSLUCENT_NAVIGATION has to be set
 * before it runs. A bar without its flag gets no view, and every setter for that bar then does
 * nothing. Both views start hidden, so calling setStatusBarTintEnabled or
 * setNavigationBarTintEnabled with true is what makes a colour appear.
 */
package com.mitatro.toutiao.util;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 状态栏、导航栏着色：在透明的系统栏下面放一块同样大小的着色 View
 * 只有窗口设置了透明状态栏（导航栏）时才放对应的着色 View
 */
public class SystemBarTintManager {

    private View statusBarTintView;
    private View navigationBarTintView;

    public SystemBarTintManager(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        int flags = activity.getWindow().getAttributes().flags;
        if ((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
            // The content padding below uses the tint view's height even while the view is still
            // hidden, so content stays below the status bar once this flag is set.
            statusBarTintView = addTintView(activity, decorView, "status_bar_height", Gravity.TOP);
            // 内容放在着色 View 下面
            decorView.findViewById(android.R.id.content).setPadding(0, statusBarTintView.getLayoutParams().height, 0, 0);
        }
        if ((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0) {
            navigationBarTintView = addTintView(activity, decorView, "navigation_bar_height", Gravity.BOTTOM);
        }
    }

    private View addTintView(Activity activity, ViewGroup decorView, String heightName, int gravity) {
        Resources res = activity.getResources();
        // The height is the framework's own dimen, looked up by name; when the name is not found
        // getIdentifier returns 0 and the view gets height 0.
        int resId = res.getIdentifier(heightName, "dimen", "android");
        int height = resId > 0 ? res.getDimensionPixelSize(resId) : 0;
        // The decor view is a FrameLayout, which is why FrameLayout params with a gravity place
        // the view at the top or bottom edge.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.gravity = gravity;
        View view = new View(activity);
        view.setLayoutParams(params);
        view.setVisibility(View.GONE);
        decorView.addView(view);
        return view;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        if (statusBarTintView != null) {
            // Switches between VISIBLE and GONE only; the content padding set in the constructor
            // does not change with it.
            statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setNavigationBarTintEnabled(boolean enabled) {
        if (navigationBarTintView != null) {
            navigationBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Applies one colour to both bars; a bar that has no view is skipped.
     */
    public void setTintColor(int color) {
        setStatusBarTintColor(color);
        setNavigationBarTintColor(color);
    }

    public void setStatusBarTintColor(int color) {
        if (statusBarTintView != null) {
            statusBarTintView.setBackgroundColor(color);
        }
    }

    public void setNavigationBarTintColor(int color) {
        if (navigationBarTintView != null) {
            navigationBarTintView.setBackgroundColor(color);
        }
    }

    /**
     * Changes only the status bar view, from 0 (clear) to 1 (opaque).
     */
    public void setStatusBarAlpha(float alpha) {
        if (statusBarTintView != null) {
            statusBarTintView.setAlpha(alpha);
        }
    }
}
