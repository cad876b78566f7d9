// Stand-in for the RollViewPager library (com.jude:rollviewpager, not served by any registry):
// a looping picture carousel on the support ViewPager, turning pages every play delay (paused while
// touched) and marking the current page in its hint view at the bottom.
package com.jude.rollviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jude.rollviewpager.adapter.LoopPagerAdapter;
import com.jude.rollviewpager.hintview.ColorPointHintView;

public class RollPagerView extends RelativeLayout {

    private final ViewPager mViewPager;
    private LoopPagerAdapter mAdapter;
    private ColorPointHintView mHintView;
    private OnItemClickListener mOnItemClickListener;
    private int mDelay;

    private final Runnable mPlay = new Runnable() {
        @Override
        public void run() {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
            postDelayed(this, mDelay);
        }
    };

    /**
     * The attributes reach only RelativeLayout, so the library's own RollViewPager XML settings,
     * such as play delay and hint gravity, have no effect here and must be set in code.
     */
    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mHintView != null && mAdapter != null && mAdapter.getRealCount() > 0) {
                    mHintView.setCurrent(position % mAdapter.getRealCount());
                }
            }
        });
    }

    /** Milliseconds between automatic page turns. */
    public void setPlayDelay(int delay) {
        mDelay = delay;
        startPlay();
    }

    public void setAdapter(LoopPagerAdapter adapter) {
        mAdapter = adapter;
        mViewPager.setAdapter(adapter);
        dataSetChanged();
    }

    /**
     * Accepts only ColorPointHintView, where the library takes any HintView implementation.
     */
    public void setHintView(ColorPointHintView hintView) {
        if (mHintView != null) {
            removeView(mHintView);
        }
        mHintView = hintView;
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(hintView, lp);
        dataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    /** Called by the adapter when its data changed: rebuilds the hint and starts from the first picture. */
    public void dataSetChanged() {
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getRealCount();
        if (mHintView != null) {
            mHintView.initView(count, mHintView.getHintGravity());
        }
        if (count > 1) {
            mViewPager.setCurrentItem(mAdapter.getCount() / 2 / count * count, false);
        }
        startPlay();
    }

    private void startPlay() {
        removeCallbacks(mPlay);
        if (mDelay > 0 && mAdapter != null && mAdapter.getRealCount() > 1 && isAttachedToWindow()) {
            postDelayed(mPlay, mDelay);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(mPlay);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mPlay);
        super.onDetachedFromWindow();
    }
}
