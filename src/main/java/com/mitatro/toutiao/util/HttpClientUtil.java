/*
 * Fetches a URL with a plain GET and returns the body decoded as UTF-8, turning any failure into
 * an empty string after logging it.
 */
package com.mitatro.toutiao.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网页源码获取
 */
public class HttpClientUtil {

    /**
     * GET 网页，返回网页源码文本，失败返回 ""
     */
    public static String getWePagebCode(String url) {
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(url).openConnection();
            // Ten seconds each for connecting and for reading, so an unresponsive server ends in
            // "" instead of holding the calling thread indefinitely.
            con.setConnectTimeout(10000);
            con.setReadTimeout(10000);
            InputStream in = con.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Copies the body in 4096-byte chunks until read returns -1 at the end of the stream.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            // HTTP error statuses also arrive here, because getInputStream throws for status codes
            // of 400 and above.
            MyLog.e("getWePagebCode " + e.getMessage());
            return "";
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }
}
