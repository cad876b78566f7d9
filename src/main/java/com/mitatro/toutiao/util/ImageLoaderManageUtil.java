/*
 * Wraps the shared Universal Image Loader instance: it reports the size of the disk cache folder,
 * clears the disk and memory caches, checks whether a URL has a disk cache entry, and builds
 * display options that show a fallback drawable. The cache methods call ImageLoader.getInstance(),
 * so ImageLoader must already be initialised with a configuration. A private helper builds
 * BitmapFactory decode options with a sample size.
 */
package com.mitatro.toutiao.util;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.mitatro.toutiao.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.File;

public class ImageLoaderManageUtil {

    /***
     * 获取图片磁盘缓存大小
     * @return
     */
    public static String getDiscCacheSize(Context context){
        // 缓存文件夹路径
        File cacheDir = ImageLoader.getInstance().getDiskCache().getDirectory();
        // A cache folder that does not exist yet reports "0B" without being measured.
        if (cacheDir.exists()) {
            return FileSizeUtil.getAutoFileOrFilesSize(cacheDir.getAbsolutePath());
        } else {
            return "0B";
        }
    }

    /***
     * 清除图片缓存
     */
    public  static void clearCache(){

        // Disk entries are removed before the in-memory bitmaps. Both calls act on the shared
        // loader, so every screen that uses it loses its cached images.
        ImageLoader.getInstance().clearDiscCache();
        ImageLoader.getInstance().clearMemoryCache();// memory cache

    }
    /***
     * 判断图片是否已缓存在磁盘中，存在则返回 true
     * @param url
     * @return
     */
    public static boolean isCacheImageExist(final String url){
        // Stays false when the lookup returns null or throws, so a failed lookup reads as not
        // cached.
        boolean cached = false;
        try {
        	  File cacheFile = ImageLoader.getInstance().getDiskCache().get(url);
              if (cacheFile != null) {
                  cached = true;
              }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cached;
    }


    public DisplayImageOptions  getDisplayImageOptions(int defaultBitmap) {
         return getDisplayImageOptions(0,3,defaultBitmap);
    }
    /** 配置图片加载及显示选项 **/
    public static DisplayImageOptions getDisplayImageOptions(int img_width,int img_height) {
           return getDisplayImageOptions(img_width, 3, R.drawable.def_empty_square);
    }

    public static DisplayImageOptions getDisplayImageOptions(int img_width,int img_height,int defaultBitmap) {
            // One drawable serves for both empty URIs and load or decode failures. Images are kept
            // in memory but not written to disk, and EXIF orientation is taken into account when
            // decoding.
            return new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(defaultBitmap)// 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(defaultBitmap) // 设置图片加载/解码过程中错误时候显示的图片
                    .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                    .cacheOnDisk(false)// 设置下载的图片是否缓存在SD卡中
                    .considerExifParams(true)
                    .displayer(new SimpleBitmapDisplayer())// 正常显示一张图片
                    .build();// 构建完成
    }

    /**
     * 修改解码图像的 option
     *
     * @param size 1/2/4/8/等等缩小 size 倍
     * @return
     */
    private static BitmapFactory.Options getDecoreOption(int size) {
        BitmapFactory.Options option = new BitmapFactory.Options();
        // inSampleSize shrinks each side by this factor. With 4, a 400x400 image decodes as
        // 100x100, which is one sixteenth of the pixels.
        option.inSampleSize = size;
        return option;
    }
}
