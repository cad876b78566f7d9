// Stand-in for the WheelSurfView lottery wheel library (com.cretin.www.wheelsruflibrary, not served
// by any registry): a wheel of coloured segments with their texts (segment 1 starts at the top and
// they go clockwise), a pointer at the top and a round button in the centre. startRotate(n) turns
// the wheel several times and stops with segment n under the pointer.
package com.cretin.www.wheelsruflibrary.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cretin.www.wheelsruflibrary.listener.RotateListener;

import java.util.ArrayList;
import java.util.List;

public class WheelSurfView extends FrameLayout {

    private final Wheel mWheel;
    private final ImageView mGoImg;
    private final Paint mPointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Builder mConfig = new Builder();
    private RotateListener mRotateListener;
    private boolean mRotating;

    public WheelSurfView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mWheel = new Wheel(context);
        addView(mWheel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mGoImg = new ImageView(context);
        GradientDrawable go = new GradientDrawable();
        go.setShape(GradientDrawable.OVAL);
        go.setColor(0xFFE53935);
        go.setStroke((int) (4 * getResources().getDisplayMetrics().density), Color.WHITE);
        mGoImg.setImageDrawable(go);
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        addView(mGoImg, new LayoutParams(size, size, Gravity.CENTER));
        TextView goText = new TextView(context);
        goText.setText("GO");
        goText.setTextColor(Color.WHITE);
        goText.setTextSize(20);
        addView(goText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mGoImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mRotating && mRotateListener != null) {
                    mRotateListener.rotateBefore(mGoImg);
                }
            }
        });
        mPointerPaint.setColor(0xFFE53935);
    }

    public void setConfig(Builder builder) {
        mConfig = builder;
        mWheel.invalidate();
    }

    public void setRotateListener(RotateListener listener) {
        mRotateListener = listener;
    }

    /** Turns the wheel until segment position (1 = first) is under the pointer. */
    public void startRotate(final int position) {
        if (mRotating || mConfig.mTypeNum <= 0) {
            return;
        }
        mRotating = true;
        float sweep = 360f / mConfig.mTypeNum;
        float centre = (position - 0.5f) * sweep;
        float from = mWheel.getRotation() % 360;
        ValueAnimator animator = ValueAnimator.ofFloat(from, 360 * 5 + 360 - centre);
        animator.setDuration(4000);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mWheel.setRotation((Float) animation.getAnimatedValue());
                if (mRotateListener != null) {
                    mRotateListener.rotating(animation);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mRotating = false;
                if (mRotateListener != null) {
                    mRotateListener.rotateEnd(position, mConfig.mDeses.get(position - 1));
                }
            }
        });
        animator.start();
    }

    /** The pointer at the top, over the wheel. */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float cx = getWidth() / 2f;
        float top = getHeight() / 2f - radius();
        float w = radius() / 10;
        Path p = new Path();
        p.moveTo(cx - w, top);
        p.lineTo(cx + w, top);
        p.lineTo(cx, top + w * 2.5f);
        p.close();
        canvas.drawPath(p, mPointerPaint);
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f * 0.95f;
    }

    private class Wheel extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Wheel(Context context) {
            super(context);
            mPaint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int n = mConfig.mTypeNum;
            if (n <= 0) {
                return;
            }
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            float r = radius();
            RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
            float sweep = 360f / n;
            mPaint.setTextSize(r / 9);
            for (int i = 0; i < n; i++) {
                mPaint.setColor(i < mConfig.mColors.size() ? mConfig.mColors.get(i) : Color.LTGRAY);
                canvas.drawArc(oval, -90 + i * sweep, sweep, true, mPaint);
                if (i < mConfig.mDeses.size() && mConfig.mDeses.get(i) != null) {
                    canvas.save();
                    canvas.rotate((i + 0.5f) * sweep, cx, cy);
                    mPaint.setColor(Color.WHITE);
                    canvas.drawText(mConfig.mDeses.get(i), cx, cy - r * 0.7f, mPaint);
                    canvas.restore();
                }
            }
        }
    }

    public static class Builder {
        private List<Integer> mColors = new ArrayList<>();
        private List<String> mDeses = new ArrayList<>();
        private int mType;
        private int mTypeNum;

        /** Segment colours, in order. */
        public Builder setmColors(List<Integer> colors) {
            mColors = colors;
            return this;
        }

        /** Segment texts, in order. */
        public Builder setmDeses(List<String> deses) {
            mDeses = deses;
            return this;
        }

        /** What the segments show; 1 is text, the only kind this stand-in draws. */
        public Builder setmType(int type) {
            mType = type;
            return this;
        }

        /** Number of segments. */
        public Builder setmTypeNum(int typeNum) {
            mTypeNum = typeNum;
            return this;
        }

        public Builder build() {
            return this;
        }
    }
}
