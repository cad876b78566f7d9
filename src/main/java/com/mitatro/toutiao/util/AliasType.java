package com.mitatro.toutiao.util;

/**
 * 此类描述的是：别名类型
 */
public class AliasType {

    /**
     * 个人账号
     */
    public static final String Account = "account";
}
