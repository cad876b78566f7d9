package com.mitatro.toutiao.util;

import android.content.Context;
import android.view.View;

/**
 * 列出Toast的使用场景
 *
 */

public interface ToastFunctions {

  /**
   * 立即显示使用
   */
  void immediateToast(Context context , String info , int duration);

  /**
   * 自定义Toast显示
   *
   * @param info
   * @param duration
   * @param layoutId
   */
  void ToastBySelf(final Context context , final String info , final int duration , final View layoutId);

  /**
   * 带图片的Toast
   *
   * @param info
   *         显示信息内容
   * @param duration
   *         显示持续时间
   * @param picResId
   *         图片资源
   */
  void ToastWithPic(Context context , final String info , final int duration , final int picResId);

  /**
   * Toast设置显示位置
   *
   * @param info
   *         显示信息内容
   * @param duration
   *         显示持续时间
   * @param position
   *         位置信息
   */
  void ToastLocation(Context context , final String info , final int duration , final int position);

}
