/*
 * Wraps one shared OkHttpClient, with 10-second connect, read and write timeouts, in static
 * helpers for four request types: GET with query parameters, URL-encoded form POST, POST of a
 * key=value string, and multipart upload. Each type has a blocking variant that returns the body
 * text and an async variant that reports through DataCallBack. Every public method fetches the
 * lazily created singleton, builds a Request with a _build method, and passes it to
 * _doRequestNewSyncCall or _doRequestNewAsyncCall. Async results are posted to the main looper, so
 * callbacks run on the UI thread.
 */
package com.mitatro.toutiao.http;

import android.os.Handler;
import android.os.Looper;

import com.mitatro.toutiao.util.MLog;
import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NetRequest {

    /**
     * Bound to the main looper. Both _deliver methods post through it to leave OkHttp's worker
     * threads.
     */
    private Handler _mHandler;
    /**
     * Static, but only assigned in the constructor, so it exists once the singleton has been
     * built.
     */
    private static OkHttpClient _okHttpClient;
    private static NetRequest _netRequest;

    /**
     * Both methods run on the main thread. Exceptions thrown by requestSuccess are caught and
     * printed in _deliverDataSuccess.
     */
    public interface DataCallBack {
        void requestFailure(Request request, IOException e);
        void requestSuccess(String result) throws Exception;
    }

    private NetRequest() {
        try {
            _okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .build();

            _mHandler = new Handler(Looper.getMainLooper());
        } catch (Exception ex) {
        }
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    private static NetRequest _getInstance() {
        if (_netRequest == null) {
            _netRequest = new NetRequest();
        }
        return _netRequest;
    }

    /**
     * Blocks until the response arrives. Because Android forbids network access on the main
     * thread, this must be called from a background thread.
     */
    public static String getFormRequestSync(String url, Map<String, String> params) {
        return _getInstance()._inner_getFormSync(url, params);
    }

    public static void getFormRequestAsync(String url, Map<String, String> params, DataCallBack back) {
        _getInstance()._inner_getFormAsync(url, params, back);
    }

    public static void postFormRequestAsync(String url, Map<String, String> params, DataCallBack back) {
        _getInstance()._inner_postFormAsync(url, params, back);
    }

    public static String postFormRequestSync(String url, Map<String, String> params) {
        return _getInstance()._inner_postFormSync(url, params);
    }

    public static String postJsonRequestSync(String url, Map<String, String> params) {
        return _getInstance()._inner_postJsonSync(url, params);
    }

    public static void postJsonRequestAsync(String url, Map<String, String> params, DataCallBack back) {
        _getInstance()._inner_postJsonAsync(url, params, back);
    }

    public static String postMultipartRequestSync(String url, Map<String, String> params, List<File> files) {
        return _getInstance()._inner_postMultipartSync(url, params, files);
    }

    public static void postMultipartRequestAsync(String url, Map<String, String> params, List<File> files, DataCallBack back) {
        _getInstance()._inner_postMultipartAsync(url, params, files, back);
    }

    private String _inner_getFormSync(String url, Map<String, String> params) {
        return _doRequestNewSyncCall(_buildFormGetRequest(url, params));
    }

    private void _inner_getFormAsync(String url, Map<String, String> params, DataCallBack back) {
        _doRequestNewAsyncCall(_buildFormGetRequest(url, params), back);
    }

    private String _inner_postJsonSync(String url, Map<String, String> params) {
        return _doRequestNewSyncCall(_buildJsonPostRequest(url, params));
    }

    private void _inner_postJsonAsync(String url, Map<String, String> params, DataCallBack back) {
        _doRequestNewAsyncCall(_buildJsonPostRequest(url, params), back);
    }

    private String _inner_postMultipartSync(String url, Map<String, String> params, List<File> files) {
        return _doRequestNewSyncCall(_buildMultipartPostRequest(url, params, files));
    }

    private void _inner_postMultipartAsync(String url, Map<String, String> params, List<File> files, DataCallBack callBack) {
        _doRequestNewAsyncCall(_buildMultipartPostRequest(url, params, files), callBack);
    }

    private String _inner_postFormSync(String url, Map<String, String> params) {
        return _doRequestNewSyncCall(_buildFormPostRequest(url, params));
    }

    private void _inner_postFormAsync(String url, Map<String, String> params, DataCallBack callBack) {
        _doRequestNewAsyncCall(_buildFormPostRequest(url, params), callBack);
    }

    /**
     * 创建表单提交请求
     */
    private Request _buildFormPostRequest(String url, Map<String, String> params){
        RequestBody body = _buildFormPostBuilder(params);
        return new Request.Builder().url(url).post(body).build();
    }

    /**
     * 创建json提交请求
     */
    private Request _buildJsonPostRequest(String url, Map<String, String> params){
        RequestBody body = _buildJsonPostBuilder(params);
        return new Request.Builder().url(url).post(body).build();
    }

    /**
     * 创建文件提交请求
     */
    private Request _buildMultipartPostRequest(String url, Map<String, String> params, List<File> files){
        RequestBody body = _buildMultipartPostBuilder(params, files);
        return new Request.Builder().url(url).post(body).build();
    }

    /**
     * 创建get表单请求
     */
    private Request _buildFormGetRequest(String url, Map<String, String> params) {
        // The parameters are appended to the URL by _urlJoint, and the request uses OkHttp's
        // default GET method.
        String url_get = _urlJoint(url, params);
        return new Request.Builder().url(url_get).build();
    }

    /**
     * 设置json请求（参数以表单编码的查询字符串提交）。
     */
    private RequestBody _buildJsonPostBuilder(Map<String, String> params){
        // The body is the raw text from _map2QueryStr, labeled as form-urlencoded. Keys and values
        // are not percent-encoded: {a=1, b=x y} is sent as "a=1&b=x y".
        return RequestBody.create(_map2QueryStr(params), MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"));
    }

    /**
     * 设置表单请求参数。
     */
    private RequestBody _buildFormPostBuilder(Map<String, String> params){
        // A null map sends an empty form, and a null value is sent as an empty string. FormBody
        // handles the URL encoding.
        Map<String, String> param_ = (params == null ? new HashMap<String, String>() : params);
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : param_.entrySet()) {
            builder.add(entry.getKey(), (entry.getValue() == null ? "" : entry.getValue()));
        }
        return builder.build();
    }

    /**
     * 设置文件上传请求。
     */
    private RequestBody _buildMultipartPostBuilder(Map<String, String> params, List<File> files){
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // Each parameter becomes a plain text part. A null map adds no text parts.
        if(params != null) {
            for (String key : params.keySet()) {
                builder.addFormDataPart(key, params.get(key));
            }
        }

        // 这里固定是png文件。
        MediaType mediaType = MediaType.parse("image/png");
        // Every file becomes a part named "file" that carries its own file name and the image/png
        // type. A null list sends only the text parts.
        if(files != null) {
            for (File file : files) {
                builder.addFormDataPart("file", file.getName(), RequestBody.create(file, mediaType));
            }
        }
        return builder.build();
    }

    private String _map2JsonString(Map<String, String> map) {
        Gson gson = new Gson();
        return gson.toJson(map);
    }

    /**
     * Joins the entries in the map's iteration order, for example {a=1, b=2} becomes "a=1&b=2". A
     * null value is appended as "null".
     */
    private String _map2QueryStr(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        if (map != null) {
            map.forEach((k, v) -> {
                sb.append(k);
                sb.append("=");
                sb.append(v);
                sb.append("&");
            });
        }
        // Drops the trailing '&' left by the last entry. A null or empty map skips this and yields
        // "".
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    private String _doRequestNewSyncCall(Request request) {
        try {
            // execute runs the call on the current thread and waits for the response.
            Response response = _okHttpClient.newCall(request).execute();
            if(response.isSuccessful()) {
                // The body is parsed with fastjson and converted back to text, so the caller gets
                // fastjson's rendering of the parsed value. A body that fails to parse lands in
                // the catch and yields "".
                String result = JSON.parse(response.body().string()).toString();
                MLog.d("网络请求结果是: "+result);
                return result;
            }else{
                // Any non-2xx status returns "", so callers cannot tell an HTTP error apart from a
                // thrown exception.
                return "";
            }
        }catch (Exception e){
            MLog.d("网络请求失败是: "+e.getMessage());
            e.printStackTrace();
            return "";
        }
    }

    private void _doRequestNewAsyncCall(Request request, final DataCallBack callBack) {
        try{
            // enqueue returns at once, and OkHttp calls back on its own threads. Both paths go
            // through the _deliver methods to reach the main thread.
            _okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    _deliverDataFailure(request, e, callBack);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if(response.isSuccessful()) {
                        // Unlike the sync path, the raw body string is handed over without
                        // fastjson parsing.
                        String content = response.body().string();
                        _deliverDataSuccess(content, callBack);
                    } else {
                        MLog.e("网络请求出错："+response.body().toString());
                        // A non-2xx status becomes requestFailure with a new IOException, the same
                        // callback used for transport errors.
                        _deliverDataFailure(request, new IOException("网络错误请求"), callBack);
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            _deliverDataSuccess("", callBack);
        }
    }

    private void _deliverDataSuccess(final String result, final DataCallBack callBack) {
        // Posts to the main looper. A null callback is skipped, so the response is simply dropped.
        _mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    try {
                        callBack.requestSuccess(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void _deliverDataFailure(final Request request, final IOException e, final DataCallBack callBack) {
        _mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.requestFailure(request, e);
                }
            }
        });
    }

    /**
     * Example: "/p" with {a=1, b=2} gives "/p?a=1&b=2", while "/p?x=0" with {a=1} gives
     * "/p?x=0&a=1". Keys and values are appended raw, and null params return the URL unchanged.
     */
    private static String _urlJoint(String baseUrl, Map<String, String> params){
        Map<String, String> newParams = params == null ? new HashMap<String, String>() : params;
        StringBuilder s = new StringBuilder(baseUrl);
        boolean bFirst = true;
        for (Map.Entry<String, String> entry : newParams.entrySet()) {
            // bFirst is only cleared when '?' is written. When the base URL already has '?', every
            // pair gets '&'.
            if (bFirst && !baseUrl.contains("?")) {
                bFirst = false;
                s.append("?");
            } else {
                s.append("&");
            }
            s.append(entry.getKey());
            s.append("=");
            s.append(entry.getValue());
        }
        return s.toString();
    }
}
