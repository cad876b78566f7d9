package com.mitatro.toutiao.base;

/**
 * Base of BasePayActivity; it adds nothing to BaseFragmentActivity.
 */
public class BaseActivity extends BaseFragmentActivity {
}
