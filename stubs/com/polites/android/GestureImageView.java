// Stand-in for the GestureImageView library (com.polites.android, not served by any registry):
// an ImageView with pinch zoom and drag. The picture starts placed by the layout's scaleType
// (center: natural size, centerCrop: filling, otherwise fitting), or at the starting scale and
// centre point set in code or in XML (attributes start-scale, start-x, start-y in the namespace
// http://schemas.polites.com/android).
package com.polites.android;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class GestureImageView extends ImageView {

    private static final String NS = "http://schemas.polites.com/android";
    private static final float MAX_ZOOM = 5f;

    private final ScaleType mLayoutScaleType;
    private final Matrix mMatrix = new Matrix();
    private final float[] mValues = new float[9];
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mDragDetector;
    private float mStartScale = Float.NaN;
    private float mStartX = Float.NaN;
    private float mStartY = Float.NaN;
    private float mMinScale = 1f;
    private float mMaxScale = MAX_ZOOM;

    public GestureImageView(Context context) {
        this(context, null);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLayoutScaleType = getScaleType();
        setScaleType(ScaleType.MATRIX);
        // Only the start-* attributes are read; the library's min-scale and max-scale attributes
        // are ignored, and the zoom range is derived in resetMatrix instead.
        if (attrs != null) {
            mStartScale = attrFloat(attrs, "start-scale");
            mStartX = attrFloat(attrs, "start-x");
            mStartY = attrFloat(attrs, "start-y");
        }
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = currentScale();
                float target = Math.max(mMinScale, Math.min(mMaxScale, scale * detector.getScaleFactor()));
                mMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                keepInView();
                return true;
            }
        });
        mDragDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                mMatrix.postTranslate(-distanceX, -distanceY);
                keepInView();
                return true;
            }
        });
    }

    private static float attrFloat(AttributeSet attrs, String name) {
        String value = attrs.getAttributeValue(NS, name);
        return value == null ? Float.NaN : Float.parseFloat(value);
    }

    public void setStartingScale(float scale) {
        mStartScale = scale;
        resetMatrix();
    }

    /** Where in the view the centre of the picture starts. */
    public void setStartingPosition(float x, float y) {
        mStartX = x;
        mStartY = y;
        resetMatrix();
    }

    public int getImageWidth() {
        Drawable d = getDrawable();
        return d == null ? 0 : d.getIntrinsicWidth();
    }

    public int getImageHeight() {
        Drawable d = getDrawable();
        return d == null ? 0 : d.getIntrinsicHeight();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetMatrix();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        if (!mScaleDetector.isInProgress()) {
            mDragDetector.onTouchEvent(event);
        }
        return true;
    }

    private void resetMatrix() {
        int iw = getImageWidth();
        int ih = getImageHeight();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        if (mMatrix == null || iw <= 0 || ih <= 0 || vw <= 0 || vh <= 0) {
            return;
        }
        float fit = Math.min((float) vw / iw, (float) vh / ih);
        float scale;
        if (!Float.isNaN(mStartScale)) {
            scale = mStartScale;
        } else if (mLayoutScaleType == ScaleType.CENTER) {
            scale = 1f;
        } else if (mLayoutScaleType == ScaleType.CENTER_CROP) {
            scale = Math.max((float) vw / iw, (float) vh / ih);
        } else if (mLayoutScaleType == ScaleType.CENTER_INSIDE) {
            scale = Math.min(1f, fit);
        } else {
            scale = fit;
        }
        mMinScale = Math.min(scale, fit);
        mMaxScale = Math.max(scale, fit) * MAX_ZOOM;
        float cx = Float.isNaN(mStartX) ? vw / 2f : mStartX;
        float cy = Float.isNaN(mStartY) ? vh / 2f : mStartY;
        mMatrix.reset();
        mMatrix.postScale(scale, scale);
        mMatrix.postTranslate(cx - iw * scale / 2f, cy - ih * scale / 2f);
        setImageMatrix(mMatrix);
    }

    private float currentScale() {
        mMatrix.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    /** Centres a picture smaller than the view, and keeps a larger one covering it. */
    private void keepInView() {
        mMatrix.getValues(mValues);
        float scale = mValues[Matrix.MSCALE_X];
        float w = getImageWidth() * scale;
        float h = getImageHeight() * scale;
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        float x = mValues[Matrix.MTRANS_X];
        float y = mValues[Matrix.MTRANS_Y];
        float nx = w <= vw ? (vw - w) / 2f : Math.min(0, Math.max(vw - w, x));
        float ny = h <= vh ? (vh - h) / 2f : Math.min(0, Math.max(vh - h, y));
        mMatrix.postTranslate(nx - x, ny - y);
        setImageMatrix(mMatrix);
    }
}
