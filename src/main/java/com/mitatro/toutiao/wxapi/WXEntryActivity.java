/*
 * Declares an empty class with no fields or methods.
 */
package com.mitatro.toutiao.wxapi;

public class WXEntryActivity{
}
