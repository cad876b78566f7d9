/*
 * Downloads images over HTTP into a per-app cache folder and decodes images at reduced size.
 * getBitmap serves a URL from its cached file when one exists and otherwise calls getNetBitmap,
 * which decodes the stream and writes it back as PNG; getFroceNetBitmap deletes the cached file
 * first so the network is always used. getDownloadBitmapLocal empties the folder, force-downloads
 * every URL and returns the paths left in it. The sampled decoders read the image bounds first,
 * then let calculateInSampleSize pick a shrink factor before the real decode.
 */
package com.mitatro.toutiao.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class BitmapUtil {

    private static final String TAG = "DYL";

    /**
     * 更改ImageView尺寸
     *
     * @param context
     * @param image
     * @param width
     * @param height
     */
    public static void reSetImageByScal(Context context, ImageView image, int width, int height) {
        // Width and height go into the view's existing layout params as given, so the view must
        // already have params; setLayoutParams is what makes the new size take effect.
        ViewGroup.LayoutParams params = image.getLayoutParams();
        params.width = width;
        params.height = height;
        image.setLayoutParams(params);
    }


    /**
     * 根据 url 获取 bitmap 同事把 bitmap 保存到本地
     */
    public static Bitmap getBitmap(String urlStr, Context c) {

        MyLog.d(TAG, "下载图片" + urlStr);

        String fileName = urlStr.substring(urlStr.lastIndexOf("/") + 1, urlStr.length());
        File file = new File(getPath(c), fileName);

        // A cached file is decoded with no network check; if it cannot be decoded, null is
        // returned.
        if (file.exists()) {
            MyLog.e(TAG, "getBitmap from Local");
            return BitmapFactory.decodeFile(file.getPath());
        } else {
            return getNetBitmap(urlStr, file, c);

        }
    }


    public static Bitmap getFroceNetBitmap(String urlStr, Context c) {
        MyLog.d(TAG, "下载图片" + urlStr);
        String fileName = urlStr.substring(urlStr.lastIndexOf("/") + 1, urlStr.length());
        File file = new File(getPath(c), fileName);
        // Removing the cached copy first means the result always comes from the network; if the
        // device is offline, null is returned and the old copy is already gone.
        if (file.exists()) {
            file.delete();
        }
        return getNetBitmap(urlStr, file, c);
    }

    /**
     * 强制 从网络下载 图片，返回本地资源
     *
     * @param urlStr: 图片链接
     * @param c:      上下文
     * @return :本地资源地址
     */
    public static ArrayList<String> getDownloadBitmapLocal(List<String> urlStr, Context c) {

        ArrayList<String> bitmapArr = new ArrayList<>();


        String path = getPath(c);

        // Files already in the folder are deleted, so only this call's downloads are listed below.
        createEmptyDirectoy(path);

        // Return values are ignored: a failed download leaves no file behind, so it simply does
        // not appear in the list.
        for (String url : urlStr) {
            getFroceNetBitmap(url, c);
        }

        if (!CommonUtil.isEmpty(path)) {
            File file = null;
            try {
                file = new File(path);
                if (file.exists()) {
                    if (file.isDirectory()) {
                        // The result lists every file in the cache folder, in listFiles order.
                        File[] files = file.listFiles();
                        for (int i = 0; i < files.length; i++) {
                            File f = files[i];
                            String name = f.getAbsolutePath();
                            bitmapArr.add(name);
                        }
                    }
                }
            } catch (Exception e) {
                // Any error while listing drops the partial result, so the caller gets an empty
                // list rather than a partial one.
                bitmapArr.clear();
            }
        }
        return bitmapArr;

    }

    /**
     * Only direct children are deleted; a plain file at the path is replaced by an empty
     * directory, and a missing path is created with mkdir.
     */
    private static void createEmptyDirectoy(String path) {
        File file = new File(path);
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] contents = file.listFiles();
                for (File f : contents) {
                    f.delete();
                }
            } else {
                file.delete();
                file.mkdir();
            }
        } else {
            file.mkdir();
        }
    }

    /**
     * 根据 urls 下载一组 url
     */
    public static List<Bitmap> getBitmap(List<String> urls, Context c) {
        // Failed downloads are skipped, so the result can be shorter than urls and its positions
        // need not match theirs.
        List<Bitmap> bitmaps = new ArrayList<>();
        for (String urlStr : urls) {
            Bitmap bitmap = getBitmap(urlStr, c);
            if (bitmap != null) {
                bitmaps.add(bitmap);
                MyLog.d(TAG, "下载成功");
            } else {
                MyLog.d(TAG, "下载失败");
            }
        }
        return bitmaps;
    }

    /**
     * 获取本地保存的位置
     */
    private static String getPath(Context c) {
        // The folder is the app cache dir plus the package name plus cach/images, created on first
        // use; getPath on the File drops the trailing slash, so callers join names with new
        // File(dir, name).
        String path = c.getPackageName() + "/cach/images/";
        File dir = new File(c.getCacheDir() + "/" + path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }

    /**
     * 从网络获取图片
     */
    private static Bitmap getNetBitmap(String urlStr, File file, Context c) {
        MyLog.e(TAG, "getBitmap from net");
        Bitmap bitmap = null;
        InputStream in = null;
        // Without a connection nothing is fetched or written and null is returned.
        if (NetUtil.isConnnected(c)) {
            try {
                URL url = new URL(urlStr);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setDoInput(true);
                con.connect();
                in = con.getInputStream();
                // If the data is not an image, the compress call below throws, the catch deletes
                // the file it had created, and null is returned.
                bitmap = BitmapFactory.decodeStream(in);
                // 写入存储空间
                FileOutputStream fo = new FileOutputStream(file.getPath());
                // Quality 100 has no effect on PNG, which is lossless; the saved file is a
                // re-encoding, not a copy of the downloaded bytes.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fo);
                fo.flush();
                fo.close();
                in.close();
                MyLog.d(TAG, "下载成功" + urlStr);
            } catch (Exception e) {
                e.printStackTrace();
                // A write failure after a successful decode also lands here: the file is removed,
                // but the decoded bitmap is still returned.
                file.delete();
                MyLog.d(TAG, "下载失败" + urlStr);
            }
        }
        return bitmap;
    }

    /**
     * 从 SDCard 上加载图片并显示
     */
    public static Bitmap decodeSampledBitmapFromSDCard(String pathName, int reqWidth, int reqHeight) {
        File imgFile = new File(pathName);
        Bitmap bitmap = null;
        if (imgFile.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode only fills outWidth and outHeight, so the full image is not loaded
            // just to measure it; the second decode uses the computed sample size.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(pathName, options);
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(pathName, options);
        }
        return bitmap;
    }

    /**
     * 获取一个压缩后的 Bitmap 资源
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res,
                                                         int resId, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Same two-pass decode as the file version, applied to a drawable resource.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * 计算图片等比例缩小
     */
    private static int calculateInSampleSize(BitmapFactory.Options options,
                                             int reqWidth, int reqHeight) {
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;
        // Example: a 1000x800 image with a 200x200 target gives a height ratio of 4 and a width
        // ratio of 5, and the smaller, 4, is kept. Images already within the target keep 1. The
        // decoder rounds the factor down to a power of two.
        if (height > reqHeight || width > reqWidth) {
            int heightRatio = Math.round((float) height / (float) reqHeight);
            int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        MyLog.d(TAG, "当前图片压缩率" + inSampleSize);
        return inSampleSize;
    }

    /**
     * 长宽压缩
     *
     * @param path
     * @param dw
     * @param dh
     * @return
     */
    private static Bitmap resizeImage2(String path, int dw, int dh) {

        // 读入图片,此时只是获取bitmap的宽和高
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, op);

        // 获取bitmap的宽和高
        int oriWidth = op.outWidth;
        int oriHeight = op.outHeight;

        op.inDither = false; // 处理缩放的失真
        op.inPreferredConfig = Bitmap.Config.ARGB_8888;
        op.inSampleSize = 1; // 图片的大小设置

        // The factor is the mean of the two integer ratios: 1200x900 into 300x300 gives (4 + 3) /
        // 2 = 3. A zero size skips this and keeps 1, avoiding division by zero; a result of 0
        // decodes like 1.
        if (oriWidth != 0 && oriHeight != 0 && dw != 0 && dh != 0) {
            int resize = (oriWidth / dw + oriHeight / dh) / 2;
            MyLog.d(TAG, "sampleSize = " + resize);
            op.inSampleSize = resize;
        }

        op.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, op);
    }

}
