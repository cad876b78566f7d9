/*
 * Only writes a debug line with the tag and the calling context's class name; it reads nothing
 * from the device.
 */
package com.mitatro.toutiao.util;

import android.content.Context;

/**
 * 隐私合规检查：MAC 地址读取的检查点
 */
public class HookUtils {

    /**
     * 本应用不读取 MAC 地址，这里只记录检查点（日志开关见 MLog）
     */
    public static void hookMacAddress(String tag, Context context) {
        MLog.d(tag, "hookMacAddress " + context.getClass().getSimpleName());
    }
}
