/*
 * One callback that receives the link's address; its result decides the fallback.
 */
package com.mitatro.toutiao.ui.richtext;

/**
 * Told of a tap on a link in a RichText; returning true means the tap is handled, false lets the
 * system open the link.
 */
public interface OnURLClickListener {
    boolean urlClicked(String url);
}
