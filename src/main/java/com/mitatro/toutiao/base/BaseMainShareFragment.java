/*
 * Holds an optional callback that receives authorization results as a type and a JSON string.
 * setBackData passes results on only after setInterfaceOnAuthorResult has set a callback.
 */
package com.mitatro.toutiao.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class BaseMainShareFragment extends BaseFragment{
    private Context	context;
    Activity activity =null;
    //请求授权接口回调
    private InterfaceOnAuthorResult interfaceOnAuthorResult;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();
    }

    /**
     * 统一接口回调
     * @param resultStr
     * @param type
     */
    private void setBackData(String resultStr, String type) {
        // Results that arrive while no callback is set are dropped.
        if (interfaceOnAuthorResult != null)
            interfaceOnAuthorResult.onAuthorResult(type, resultStr);
    }

    public void setInterfaceOnAuthorResult(InterfaceOnAuthorResult interfaceOnAuthorResult) {
        this.interfaceOnAuthorResult = interfaceOnAuthorResult;
    }


    //设置授权接口回调
    public interface InterfaceOnAuthorResult {
        public void onAuthorResult(String type, String jsonResult);

    }
}
