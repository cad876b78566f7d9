package com.mitatro.toutiao.base;

/**
 * Base of the screens that may log in through a third party (MainActivity, LoginActivity,
 * WidthDrawActivity); they use only what BaseFragmentActivity offers.
 */
public class BaseAuthorActivity extends BaseFragmentActivity {
}
