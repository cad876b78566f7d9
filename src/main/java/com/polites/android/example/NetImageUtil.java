/*
 * Background task that downloads an image over HTTP into a cache folder and then shows it,
 * downsampled, in an ImageView. doInBackground takes the image name and folder, returns a file
 * already saved under the hashed name if present, and otherwise fetches webServerStr plus the name
 * and writes the body to that file. It returns the file path, an empty string or null.
 * onPostExecute gets that value on the UI thread and either decodes the file or shows a
 * placeholder background.
 */
package com.polites.android.example;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 *
 * 根据网络url地址下载图片到本地缓存文件夹，然后获取到文件地址再decode成bitmap，容易造成oom
 *
 */
public class NetImageUtil extends AsyncTask<String, Void, String> {
	private static final String TAG = "DYL";
	ImageView imageView;
	private String imageName;
	private String localfile = "";// 文件本地存储的完整文件夹路径
	private Context mContext;

    /**
     * Prefix joined to the image name to build the URL; the constructor sets it empty, so the name
     * alone is the URL.
     */
    private String webServerStr;

    public NetImageUtil(ImageView imageView, Context mContext) {
		this.imageView = imageView;
		this.mContext = mContext;
		this.webServerStr = "";
        // This default folder is replaced by params[1] when the task runs.
        setLocalPath();
	}

    private void setLocalPath() {
        localfile = mContext.getCacheDir().getAbsolutePath() + "/packename" + "/image";
    }

    /**
     * 图片的异步加载
     *
     * @param params params[0]: 图片名称
     *               params[1]: 缓存文件夹路径
     * @return 本地文件路径
     */
    @Override
    protected String doInBackground(String... params) {
        imageName = params[0];
        localfile = params[1];
        // An empty or null name returns an empty string, which onPostExecute treats like a failed
        // download.
        if (imageName == null || imageName.equals("")) {
            return "";
        }
        // Stays null when storage is not mounted or an exception is caught; onPostExecute handles
        // null and empty alike.
        String result = null;

        File cacheFile = null;
        InputStream inputStream = null;

        if (isExitsSdcard()) {
            HttpURLConnection conn = null;
            RandomAccessFile fos = null;
            try {// 文件在本地存储的路径,由于图片名称可能会重复,使用hashCode加上后缀名组成名称
                File tmpFile = new File(localfile);
                if (!tmpFile.exists()) {// 如果不存在文件夹，则新建
                    tmpFile.mkdirs();
                }

                // The same name always hashes to the same file, which is what lets the existence
                // check below act as a cache.
                String filePath = localfile + "/" + getHashPicName(imageName);
                cacheFile = new File(filePath);
                if (cacheFile.exists()) {// 如果文件存在，则直接返回文件地址
                    return cacheFile.getAbsolutePath();
                }
                String urlStr = webServerStr + imageName;
                Log.d(TAG, "文件下载地址：" + urlStr);
                conn = (HttpURLConnection) new URL(urlStr).openConnection();
                // Only the connect phase is limited, to 5000 ms.
                conn.setConnectTimeout(5000);
                conn.setRequestMethod("GET");
                // 根据响应获取文件大小
                long fileSize = conn.getContentLength();
                // 获取响应状态码
                int resposeCode = conn.getResponseCode();
                Log.d(TAG, "文件下载状态码" + resposeCode);
                // getContentLength gives -1 when the length is unknown, so only an explicit zero
                // length or a non-200 code stops here; e.g. a 404 returns an empty string.
                if (fileSize == 0 || resposeCode != 200) {
                    return "";
                }
                // 用于保存文件
                fos = new RandomAccessFile(filePath, "rwd");

                inputStream = conn.getInputStream();

                if (inputStream != null) {
                    byte[] buffer = new byte[4096];
                    int len = 0;
                    while ((len = inputStream.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    Log.d(TAG, "下载" + imageName + "文件成功");
                }
                // Reached only after the whole body has been copied in 4096-byte chunks.
                result = cacheFile.getAbsolutePath();
            } catch (Exception e) {
                Log.d(TAG, imageName + "下载文件出现异常", e);
                e.printStackTrace();
                // A download broken off partway would be found and returned as cached next time.
                if (fos != null) {
                    cacheFile.delete();
                }
            } finally {
                // The closes run in order inside one try, so an exception from one skips those
                // after it.
                try {
                    if (inputStream != null)
                        inputStream.close();
                    if (fos != null)
                        fos.close();
                    if (conn != null)
                        conn.disconnect();
                } catch (Exception e) {
                    Log.d(TAG, imageName + "关闭文件出现异常", e);
                    e.printStackTrace();
                }
            }
        } else {
            Log.d(TAG, "SD卡不存在，请检查SD卡是否插好");
        }
        return result;
    }

	/**
	 * For name "a/b.jpg" this gives its hashCode followed by ".jpg". The hash may be negative. A
	 * name whose last path segment has no '.' gives the hashCode alone.
	 */
	private static String getHashPicName(String imageName) {
		// lastIndexOf gives -1 when absent; for "a/b" dot is -1, which is not greater than the
		// slash index 1, so no suffix is added.
		int dot = imageName.lastIndexOf(".");
		return imageName.hashCode()
				+ (dot > imageName.lastIndexOf("/") ? imageName.substring(dot) : "");
	}

	/**
	 * 判断是否存在SD卡
	 * 
	 * @return
	 */
	public static boolean isExitsSdcard() {// 如果存在
		// A read-only mount reports a different state string and so counts as absent.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * 异步加载图片
	 * 
	 * @param result
	 *            图片存储路径
	 */
	@Override
	protected void onPostExecute(String result) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of 2 halves width and height, so the bitmap holds about a quarter of the
		// pixels.
		options.inSampleSize = 2;// 适当减小图片的大小
		if (result != null && !result.equals("")) {// 文件不为空的时候，设置图片
			if (this.imageView != null) {
				// decodeFile returns null for a file it cannot decode, which falls back to the
				// placeholder.
				Bitmap bmPhoto = BitmapFactory.decodeFile(result, options);
				if (bmPhoto == null){
					// The placeholder is set as background, so it does not replace an image
					// already set on the view.
					imageView.setBackgroundResource(R.drawable.default_no_roundimg);
				} else {
				    imageView.setImageBitmap(bmPhoto);
				}
			}
		} else {// 如果文件为空，则直接展示默认图片
			if (this.imageView != null) {
				imageView.setBackgroundResource(R.drawable.default_no_roundimg);
			}
		}
	}
	
}
