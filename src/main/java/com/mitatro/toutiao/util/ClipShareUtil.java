package com.mitatro.toutiao.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClipShareUtil {

    /**
     * 复制数据到剪切板
     *
     * @param cxt  上下文
     * @param text
     */
    public static void setClipDataTxt(Context cxt, String text) {
        ClipboardManager clipboard = (ClipboardManager) cxt.
                getSystemService(Context.CLIPBOARD_SERVICE);

        ClipData clip = ClipData.newPlainText("text", text);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * 获取剪切板 数据
     */
    public static String getClipDataTxt(Context cxt) {
        try {
            ClipboardManager clipboard = (ClipboardManager) cxt.
                    getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = clipboard.getPrimaryClip();
            // An empty clipboard or a non-text item throws here and is caught, so an empty string
            // is returned.
            return clip.getItemAt(0).getText().toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static boolean isTypeEmpty(String type) {
        if (type == null || type.length() <= 0) {
            return true;
        }
        return false;
    }

    public static String getSharedId(String type) {
        if (!isTypeEmpty(type) && type.contains("@")) {
            String[] types = type.split("@");
            return types[0];
        }
        return "";

    }

    public static String getSharedType(String type) {
        if (!isTypeEmpty(type) && type.contains("@")) {
            String[] types = type.split("@");
            return types[1];
        }
        return "";
    }

    /**
     * 解析出 ListId
     *
     * @param shared 文本
     * @return
     */

    public static String getSharedIdType(String shared) {
        String type = "";
        // The code sits between full-width ￥ signs; only the first match is used.
        Pattern pattern = Pattern.compile("￥[A-Za-z0-9@]*￥");
        Matcher matcher = pattern.matcher(shared);
        if (matcher.find()) {
            type = matcher.group();
        } else {
            return "";
        }
        // Drop both ￥ signs. The last character is the check digit; it is verified, then removed
        // before decoding.
        // A code that is empty or not of this form gives "".
        try {
            type = type.substring(1, type.length() - 1);
            if (checkSecurityCode(type)) {
                type = type.substring(0, type.length() - 1);
            } else {
                return "";
            }
            type = getDecriptId(type);
        } catch (Exception e) {
            return "";
        }
        MyLog.d("id Type 类型 " + type);
        return type;
    }


    /**
     * 获取安全的分享id 字串 包括安全校验码
     *
     * @param id：安全的id 字串
     * @return
     */
    public static String getSecurShareIdType(String id) {
        // Example: "12" has bytes 49 and 50, joined as 4950, which is hex "1356". Its check digit
        // is 2, so the result is "13562". The joined byte values must fit in a long.
        id = getEncripyId(id); // 加密id字串
        id = id + getSecurityCode(id);// 安全校验码 求 id字串的每位 数字 X 名次
        return id;
    }


    public static String getSharedTitle(String shared) {
        // The match keeps the brackets. Because of \S*, a title containing whitespace does not
        // match.
        Pattern pattern = Pattern.compile("(【\\S*】)");
        Matcher matcher = pattern.matcher(shared);
        if (matcher.find()) {
            return matcher.group();
        } else {
            return "";
        }
    }

    public static Boolean checkIsShare(String shared) {
        // The whole text must match, from the 【title】 through the fixed phrase and the ￥code￥ to
        // the fixed ending. Nothing may follow.
        String reg = "【\\S*】，复制这条信息￥[A-Za-z0-9@]*￥后打开手机淘宝$";
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(shared);

        return matcher.matches();
    }

    private static String getEncripyId(String id) {
        String idE = "";
        for (int i = 0; i < id.getBytes().length; i++) {
            idE += id.getBytes()[i];
        }
        idE = Long.parseLong(idE) + "";
        idE = Long.toHexString(Long.parseLong(idE));
        return idE;
    }

    /**
     * 校验id 字串 方式 是 id 字串 每位求 每位数字 * 名次 取尾数
     *
     * @param id
     * @return
     */
    private static int getSecurityCode(String id) {
        int s = 0;
        for (int i = 0; i < id.length(); i++) {
            // Each hex digit times its 1-based position: "1356" gives 1+6+15+24 = 46, and 46 % 11 = 2.
            s += Integer.parseInt(id.charAt(i) + "", 16) * (i + 1);
        }
        return s % 11;
    }

    /**
     * 效验
     *
     * @param id：分享id 需要去除 验证码
     * @return
     */
    private static boolean checkSecurityCode(String id) {
        int s = 0;
        // The last character is the check digit and is left out of the sum.
        for (int i = 0; i < id.length() - 1; i++) {
            s += Integer.parseInt(id.charAt(i) + "", 16) * (i + 1);
        }
        if ((s % 11) == (Integer.parseInt(id.charAt(id.length() - 1) + ""))) {
            return true;
        }
        return false;
    }

    private static String getDecriptId(String id) {
        id = Long.parseLong(id, 16) + "";
        long i = Long.parseLong(id);
        String ids = "";
        while (i > 0) {
            // Reads two decimal digits at a time from the right as one char code. This undoes
            // getEncripyId: 4950 gives 50 then 49, which is "12".
            char c = (char) (i % 100);
            ids = c + ids;
            i = i / 100;
        }
        return ids;
    }
}
