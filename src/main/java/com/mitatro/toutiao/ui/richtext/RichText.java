/*
 * A builder: the setters store options, then into turns on link handling for the TextView and
 * converts the HTML, either on the calling thread or on a new thread that posts the result back to
 * the main looper. parse runs Html.fromHtml with an image getter that returns a placeholder for
 * each picture. It then replaces each URL span with a clickable span that asks the URL listener
 * first, and lays a clickable span over each picture that reports its index. Pictures arrive later
 * on the main thread, and each filled placeholder makes the TextView set its own text again so the
 * lines are measured again.
 */
package com.mitatro.toutiao.ui.richtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.mitatro.toutiao.util.NetUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows HTML (with pictures) in a TextView: RichText.from(html, context), optional settings, then
 * into(textView). Pictures load through the ImageLoader and are fitted to the TextView's width;
 * links and pictures report taps to the listeners.
 */
public class RichText {
    private String html;
    private Context context;
    /**
     * fixUrl reads this both while loading pictures and while building the tap list, so tapped
     * addresses match the loaded ones.
     */
    private boolean autoFix = false;
    private boolean async = false;
    /**
     * Null leaves the link colour the TextView paint already has.
     */
    private Integer linkColor = null;
    private OnURLClickListener onURLClickListener;
    private OnImageClickListener onImageClickListener;

    private RichText(String html, Context context) {
        // A null html becomes an empty string, so fromHtml always gets text and the result is
        // simply empty.
        this.html = html == null ? "" : html;
        this.context = context;
    }

    public static RichText from(String html, Context context) {
        return new RichText(html, context);
    }

    /** Fixes picture addresses: server-relative paths become full addresses. */
    public RichText autoFix(boolean autoFix) {
        this.autoFix = autoFix;
        return this;
    }

    /** Turns the HTML into text on a worker thread. */
    public RichText async(boolean async) {
        this.async = async;
        return this;
    }

    public RichText setLinkColor(int linkColor) {
        this.linkColor = linkColor;
        return this;
    }

    public RichText urlClick(OnURLClickListener onURLClickListener) {
        this.onURLClickListener = onURLClickListener;
        return this;
    }

    public RichText imageClick(OnImageClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
        return this;
    }

    public void into(final TextView textView) {
        // LinkMovementMethod delivers taps to the ClickableSpans added in parse; without it no
        // link or picture responds.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        if (async) {
            final Handler handler = new Handler(Looper.getMainLooper());
            // Worker path: parse, including the image getter, runs here, and only setText goes to
            // the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final CharSequence text = parse(textView);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            textView.setText(text);
                        }
                    });
                }
            }).start();
        } else {
            textView.setText(parse(textView));
        }
    }

    private CharSequence parse(final TextView textView) {
        Spanned spanned = Html.fromHtml(html, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                return loadImage(textView, fixUrl(source));
            }
        }, null);
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        // Each URLSpan is replaced over the same range. The closure keeps the old span so its
        // default action can still open the address.
        for (final URLSpan urlSpan : builder.getSpans(0, builder.length(), URLSpan.class)) {
            int start = builder.getSpanStart(urlSpan);
            int end = builder.getSpanEnd(urlSpan);
            builder.removeSpan(urlSpan);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The listener is asked first; with no listener, or one that returns false,
                    // the URLSpan opens the address itself.
                    if (onURLClickListener == null || !onURLClickListener.urlClicked(urlSpan.getURL())) {
                        urlSpan.onClick(widget);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    if (linkColor != null) {
                        ds.setColor(linkColor);
                    }
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Picture addresses are collected in span order before any click span is added, so index i
        // in imageUrls belongs to the i-th picture span.
        ImageSpan[] imageSpans = builder.getSpans(0, builder.length(), ImageSpan.class);
        final List<String> imageUrls = new ArrayList<String>();
        for (ImageSpan imageSpan : imageSpans) {
            imageUrls.add(fixUrl(imageSpan.getSource()));
        }
        for (int i = 0; i < imageSpans.length; i++) {
            final int position = i;
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (onImageClickListener != null) {
                        onImageClickListener.imageClicked(imageUrls, position);
                    }
                }
            }, builder.getSpanStart(imageSpans[i]), builder.getSpanEnd(imageSpans[i]), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    private String fixUrl(String source) {
        if (source == null) {
            return "";
        }
        if (autoFix) {
            if (source.startsWith("//")) {
                return "http:" + source;
            }
            if (!source.startsWith("http://") && !source.startsWith("https://")) {
                return NetUtil.getPicFullPath(context, source);
            }
        }
        return source;
    }

    /**
     * An empty drawable that takes the picture, fitted to the text width, once it has loaded; the
     * text is then set again so the lines make room for it.
     */
    private Drawable loadImage(final TextView textView, final String url) {
        final LevelListDrawable drawable = new LevelListDrawable();
        // Zero bounds at first, so the empty placeholder takes no space in the layout.
        drawable.setBounds(0, 0, 0, 0);
        // Loading starts on the main looper, whether parse ran on the caller's thread or on the
        // worker.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (loadedImage == null) {
                            return;
                        }
                        // Fits the picture to the width of the text area and keeps its shape: a
                        // 1200x800 picture in a 600 px area becomes 600x400. Narrower pictures
                        // keep their size, and before layout (width 0) nothing is scaled.
                        int maxWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                        int width = loadedImage.getWidth();
                        int height = loadedImage.getHeight();
                        if (maxWidth > 0 && width > maxWidth) {
                            height = height * maxWidth / width;
                            width = maxWidth;
                        }
                        drawable.addLevel(1, 1, new BitmapDrawable(context.getResources(), loadedImage));
                        drawable.setBounds(0, 0, width, height);
                        drawable.setLevel(1);
                        // Setting the same text again makes the TextView measure its lines again
                        // with the placeholder's new bounds.
                        textView.setText(textView.getText());
                    }
                });
            }
        });
        return drawable;
    }
}
