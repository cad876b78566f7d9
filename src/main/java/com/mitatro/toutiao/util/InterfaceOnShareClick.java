package com.mitatro.toutiao.util;

/***
 * 分享弹出框点击接口
 */

public interface  InterfaceOnShareClick{

}
