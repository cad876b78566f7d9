/*
 * Declares no members of its own, so it behaves exactly as BaseActivity.
 */
package com.mitatro.toutiao.base;

public class BasePayActivity extends BaseActivity {
}
