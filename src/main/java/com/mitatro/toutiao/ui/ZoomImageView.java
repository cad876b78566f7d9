/*
 * Keeps its own Matrix as the only record of where the picture sits, and scale tracks the zoom
 * relative to the fitted size. Every touch goes to both a pinch detector and a gesture detector.
 * Pinches scale the matrix around the fingers and scrolls move it. A double tap, a new drawable or
 * a new view size runs fitImage, which sets scale back to 1 and fits the picture again.
 */
package com.mitatro.toutiao.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView whose picture is fitted to the view and can be pinched (1x to 4x), dragged, and reset
 * by a double tap. A single tap is a click.
 */
public class ZoomImageView extends ImageView {
    private static final float MAX_SCALE = 4f;
    private Matrix matrix;
    /**
     * The zoom relative to the fitted picture, kept between 1 and MAX_SCALE; it is set back to 1
     * whenever the matrix is reset.
     */
    private float scale = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public ZoomImageView(Context context) {
        super(context);
        init(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        matrix = new Matrix();
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Limits the new zoom and applies only the ratio to the matrix: at scale 3.5, a
                // pinch factor of 2 gives newScale 4 and a factor of about 1.14.
                float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                float factor = newScale / scale;
                scale = newScale;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scroll distances point against the finger's movement, so they are negated to
                // drag the picture with the finger.
                matrix.postTranslate(-distanceX, -distanceY);
                setImageMatrix(matrix);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                fitImage();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                performClick();
                return true;
            }
        });
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Always takes the event, so the later moves of the same gesture keep coming to this view.
        return true;
    }

    /** Centres the picture in the view at the largest size that shows all of it. */
    private void fitImage() {
        // Called from ImageView's constructor too, before init has run.
        if (matrix == null) {
            return;
        }
        Drawable drawable = getDrawable();
        scale = 1f;
        matrix.reset();
        // Without a drawable, a picture with a size, or a laid-out view, the matrix stays at
        // identity and the picture sits at its own size in the top left corner until a later call
        // fits it.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && getWidth() > 0) {
            matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(matrix);
    }
}
