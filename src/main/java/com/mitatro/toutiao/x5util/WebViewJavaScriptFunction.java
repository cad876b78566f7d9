/*
 * Declares a one-method callback interface that receives a string tag.
 */
package com.mitatro.toutiao.x5util;

public interface WebViewJavaScriptFunction {
    void onJsFunctionCalled(String tag);

}
