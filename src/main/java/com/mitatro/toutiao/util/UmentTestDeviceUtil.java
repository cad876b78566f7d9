package com.mitatro.toutiao.util;

/**
 * 友盟测试设备帮助类
 */

public class UmentTestDeviceUtil {

}
