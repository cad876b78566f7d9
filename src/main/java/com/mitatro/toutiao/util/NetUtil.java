/*
 * Builds server addresses from string resources and runs form and multipart posts by handing them
 * to NetRequest. Every address is the url_base_jsp root joined to a path resource, and relative
 * picture paths are joined to the same root, so that one resource decides where every request
 * goes. The posting methods return the response text, so the calling thread waits for it; they
 * belong on a worker thread such as the one NetWorkActionUtil starts.
 */
package com.mitatro.toutiao.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.mitatro.toutiao.R;
import com.mitatro.toutiao.http.NetRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 网络地址与同步请求，请求交给 http/NetRequest
 * 地址都以字符串资源 url_base_jsp 为根
 */
public class NetUtil {

    /**
     * 某个接口的完整地址：根地址 + 资源中的接口路径
     */
    public static String getUrl(Context context, int resId) {
        // Plain concatenation adds no slash, so the root and the path resource must meet with
        // exactly one slash between them.
        return context.getString(R.string.url_base_jsp) + context.getString(resId);
    }

    /**
     * 统一的 action 接口地址
     */
    public static String getUrlJSP(Context context) {
        return getUrl(context, R.string.url_jsp);
    }

    /**
     * 图片完整地址，已是 http 地址的原样返回，空的返回 ""
     */
    public static String getPicFullPath(Context context, String pic) {
        if (CommonUtil.isEmpty(pic)) {
            return "";
        }
        // Trimmed first, so a full address with stray spaces around it is still recognised as one.
        pic = pic.trim();
        if (pic.startsWith("http://") || pic.startsWith("https://")) {
            return pic;
        }
        // Example: "upload/a.png" becomes the url_base_jsp text followed by "upload/a.png"; a
        // leading slash in pic is kept as it is.
        return context.getString(R.string.url_base_jsp) + pic;
    }

    /**
     * 表单 POST，失败返回 ""
     */
    public static String getPostWebPageTxt(String url, HashMap<String, String> params) {
        return NetRequest.postFormRequestSync(url, params);
    }

    public static String getPostWebPageTxtApach(String url, HashMap<String, String> params, int n) {
        return NetRequest.postFormRequestSync(url, params);
    }

    /**
     * 文件和表单一起上传，失败返回 ""
     */
    public static String postFileAndTxt(String url, HashMap<String, String> params, List<File> files) {
        // 上传表单不接受 null 值（未登录时 userId 为 null），按 "" 发送
        HashMap<String, String> map = new HashMap<>();
        // A null params map sends only the files, with no form fields.
        if (params != null) {
            for (String key : params.keySet()) {
                String value = params.get(key);
                map.put(key, value == null ? "" : value);
            }
        }
        return NetRequest.postMultipartRequestSync(url, map, files);
    }

    /**
     * 安卓 9 以上的上传：相册返回的 Photo 转成文件后上传
     */
    public static String postFileAndTxtQ(Context context, String url, HashMap<String, String> params, List<Photo> photos) {
        // Photos become files in list order, each built from the photo's path.
        List<File> files = new ArrayList<>();
        for (Photo photo : photos) {
            files.add(new File(photo.path));
        }
        return postFileAndTxt(url, params, files);
    }

    public static boolean isConnnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Gives false when there is no active network or when the active one is not yet connected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
