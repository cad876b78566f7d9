/*
 * Shows short on-screen messages. Static overloads each fill in defaults and delegate down to
 * showToastWithPicFull. That method builds a LinearLayout with an optional image and a text line
 * and shows it as a custom toast; empty text shows nothing. The single instance method instead
 * keeps one toast shared with a Handler-posted hide task, so repeated calls extend one visible
 * toast rather than queueing new ones.
 */
package com.mitatro.toutiao.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtil {

    private Toast toast = null;
    /**
     * The no-argument constructor binds to the Looper of the thread creating this object, so the
     * object must be created on a thread that has one.
     */
    private Handler mHandler = new Handler();
    // 延迟取消Toast的任务
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // Clearing the field lets the next showToastSingle build a fresh toast.
            toast.cancel();
            toast = null;
        }
    };

    public void showToastSingle(Context context, String text, int duration) {
        try{
            // Removing first keeps a single pending hide, 1000 ms after the latest call; calls at
            // 0 and 600 ms cancel the toast at 1600 ms.
            mHandler.removeCallbacks(hideRunnable);// 移除上次的延迟任务
            // An existing toast is reused as-is; its text and duration are not updated by later
            // calls.
            if (toast == null) {
                toast = Toast.makeText(context, text, duration);
            }
            mHandler.postDelayed(hideRunnable, 1000);// 1000ms后执行runnable任务
            toast.show();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 显示短时间的提示，Context为空时只打印日志
     *
     * @param context
     * @param message
     */
    public static void showSimpleToast(Context context, String message) {
        if (context != null)
            showToast(context, message, Toast.LENGTH_SHORT);
        else
            MLog.d("showSimpleToast中Context禁止为空");
    }

    /**
     * 弹出提示信息
     *
     * @param context
     * @param info
     *            提示信息的内容
     * @param duration
     *            持续时间
     */
    public static void showToast(Context context, String info, int duration) {

        // Empty text is silently skipped.
        if (CommonUtil.isEmpty(info)) {
            return;
        }

        Toast.makeText(context, info, duration).show();
    }

    /**
     * Toast在指定位置显示
     *
     * @param info
     *            显示信息内容
     * @param duration
     *            显示持续时间
     * @param position
     *            位置信息
     */
    public static void showToastLocation(Context context, String info, int duration,
                                            int position) {

        // Passing 0 as picResId omits the image; orientation 0 keeps the layout horizontal.
        showToastWithPic(context, info, duration, 0, position, 0);

    }

    /**
     * 在标准的toast弹出窗中加入图片，放在信息的左侧
     *
     * @param info
     * @param picResId
     */
    public static void showToastWithPic(Context context, String info, int duration,
                                           int picResId) {

        // Defaults to bottom placement and a horizontal layout.
        showToastWithPic(context, info, duration, picResId, Gravity.BOTTOM, 0);

    }

    /**
     * 在标准的toast弹出窗中加入图片
     *
     * @param info
     * @param picResId
     * @param gravity
     *            弹出框的位置
     * @param orientation
     *            布局模式，0为横向，1为竖向
     */
    public static void showToastWithPic(Context context, String info, int duration,
                                           int picResId, int gravity, int orientation) {

        showToastWithPicPadding(context, info, duration, picResId, gravity, orientation, Color.BLACK, Color.WHITE);

    }

    /**
     * 在标准的toast弹出窗中加入图片
     *
     * @param info
     * @param picResId
     * @param gravity
     *            弹出框的位置
     * @param orientation
     *            布局模式，0为横向，1为竖向
     * @param backgroundColor
     *            弹出框背景颜色
     * @param textColor
     *            弹出框文字的颜色
     */
    public static void showToastWithPicPadding(Context context, String info, int duration,
                                                  int picResId, int gravity, int orientation, int backgroundColor, int textColor) {

        showToastWithPicFull(context, info, duration, picResId, gravity, orientation, backgroundColor, textColor,20,10,20,10);
    }

    /**
     * 全setting的toast
     *
     * @param info
     * @param picResId
     * @param gravity
     * @param orientation
     * @param backgroundColor
     * @param textColor
     * @param paddingLeft
     * @param paddingTop
     * @param paddingRight
     * @param paddingBottom
     */
    public static void showToastWithPicFull(Context context, String info, int duration,
                                            int picResId, int gravity, int orientation, int backgroundColor, int textColor,int paddingLeft, int paddingTop, int paddingRight,
                                            int paddingBottom) {
        try{
            if (CommonUtil.isEmpty(info)) {
                return;
            }

            Toast toast = new Toast(context);

            LinearLayout linearLayout = new LinearLayout(context);
            // Any orientation other than 0 is treated as vertical.
            if (orientation == 0) {
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            } else {
                linearLayout.setOrientation(LinearLayout.VERTICAL);
            }

            // A resource id of 0 or below means no image is added.
            if (picResId > 0) {
                ImageView imageView = new ImageView(context);
                imageView.setImageResource(picResId);
                linearLayout.addView(imageView);
            }

            if (info != null && info.length() > 0) {
                TextView mTv = new TextView(context);
                mTv.setTextColor(textColor);
                mTv.setText(info);
                linearLayout.addView(mTv);
            }

            linearLayout.setPadding(10, 5, 10, 5);

            linearLayout.setBackgroundColor(backgroundColor);

            toast.setView(linearLayout);
            toast.setDuration(duration);

            // The toast is placed by gravity alone, with zero x and y offsets.
            toast.setGravity(gravity, 0, 0);

            toast.show();
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    public static void showToastWidthView(Context context, String info, int duration, View view) {

        // info only decides whether the toast shows; all visible content comes from the given
        // view.
        if (CommonUtil.isEmpty(info)) {
            return;
        }

        Toast toast = new Toast(context);
        toast.setDuration(duration);
        toast.setView(view);
        toast.show();
    }


}
