/*
 * One callback. The list holds every picture in the order RichText collected them, so position
 * indexes it directly.
 */
package com.mitatro.toutiao.ui.richtext;

import java.util.List;

/**
 * Told of a tap on a picture in a RichText: all picture addresses of the text, and the index of
 * the one tapped.
 */
public interface OnImageClickListener {
    void imageClicked(List<String> imageUrls, int position);
}
