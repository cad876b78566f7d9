package com.mitatro.toutiao.util;

import android.support.v4.content.FileProvider;

/**
 * 文件提供者
 */
public class TakePicPrivider extends FileProvider {

}
