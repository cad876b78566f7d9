/*
 * Holds three open-type codes as strings (web, upgrade, kick-out), so callers compare them as
 * text.
 */
package com.mitatro.toutiao.util;

public class OpenType {
    public static final String TypeWeb = "10";//web

    public static final String TypeUpdaGrade = "1";//升级

    public static final String TypeKickOut = "2";//踢下线
}
