// Stand-in for the PullToRefresh library (com.handmark.pulltorefresh, not served by any registry):
// a vertical container holding a header indicator, the refreshable view and a footer indicator.
// Pulling down at the top (or up at the bottom) opens the indicator; released past its full height
// it stays open and the refresh listener is called until onRefreshComplete() closes it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Only three of the library's modes are here; PullToRefresh also has DISABLED and
     * MANUAL_REFRESH_ONLY.
     */
    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean showStart() {
            return this != PULL_FROM_END;
        }

        boolean showEnd() {
            return this != PULL_FROM_START;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    /** Holds the refreshable view, and the empty view of a list. */
    protected final FrameLayout mWrapper;
    private final TextView mHeader;
    private final TextView mFooter;
    private final int mTouchSlop;
    private final int mFullHeight;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mListener;
    private CharSequence mLabel = "";
    private boolean mRefreshing;
    /** 1 while pulling from the start, -1 from the end, 0 otherwise. */
    private int mDirection;
    private float mInitialY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mFullHeight = (int) (60 * getResources().getDisplayMetrics().density);
        mRefreshableView = createRefreshableView(context);
        mWrapper = new FrameLayout(context);
        mWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        mHeader = createIndicator(context);
        mFooter = createIndicator(context);
        super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        super.addView(mWrapper, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    protected abstract T createRefreshableView(Context context);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    private TextView createIndicator(Context context) {
        TextView v = new TextView(context);
        v.setGravity(Gravity.CENTER);
        v.setTextColor(Color.GRAY);
        v.setTextSize(13);
        return v;
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    /** Children given in XML go into the refreshable view (a ScrollView takes one). */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) mRefreshableView).addView(child, index, params);
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                mLabel = label;
                updateText(mHeader, 1);
                updateText(mFooter, -1);
            }
        };
    }

    /** Opens the indicator of the current mode and calls its refresh listener. */
    public void setRefreshing(boolean doScroll) {
        if (!mRefreshing) {
            startRefresh(mMode == Mode.PULL_FROM_END ? -1 : 1);
        }
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        setIndicatorHeight(mHeader, 1, 0);
        setIndicatorHeight(mFooter, -1, 0);
    }

    private void startRefresh(int direction) {
        mRefreshing = true;
        setIndicatorHeight(direction > 0 ? mHeader : mFooter, direction, mFullHeight);
        if (mListener != null) {
            if (direction > 0) {
                mListener.onPullDownToRefresh(this);
            } else {
                mListener.onPullUpToRefresh(this);
            }
        }
    }

    /**
     * Heights change at once with no animation; the PullToRefresh library scrolls its indicators
     * open and shut smoothly.
     */
    private void setIndicatorHeight(TextView v, int direction, int height) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.height = height;
        v.setLayoutParams(lp);
        updateText(v, direction);
    }

    private void updateText(TextView v, int direction) {
        String state;
        if (mRefreshing) {
            state = "正在加载...";
        } else if (v.getLayoutParams().height >= mFullHeight) {
            state = direction > 0 ? "松开刷新" : "松开加载";
        } else {
            state = direction > 0 ? "下拉刷新" : "上拉加载";
        }
        v.setText(mLabel == null || mLabel.length() == 0 ? state : state + "\n" + mLabel);
    }

    /** Direction a move of dy would pull in, or 0 when this mode or position allows none. */
    private int pullDirection(float dy) {
        if (dy > mTouchSlop && mMode.showStart() && isReadyForPullStart()) {
            return 1;
        }
        if (dy < -mTouchSlop && mMode.showEnd() && isReadyForPullEnd()) {
            return -1;
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                mDirection = pullDirection(ev.getY() - mInitialY);
                return mDirection != 0;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mDirection = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mInitialY;
                if (mDirection == 0) {
                    mDirection = pullDirection(dy);
                }
                if (mDirection != 0) {
                    int height = (int) Math.min(Math.max(0, mDirection * dy / 2), mFullHeight * 2);
                    setIndicatorHeight(mDirection > 0 ? mHeader : mFooter, mDirection, height);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDirection != 0) {
                    TextView v = mDirection > 0 ? mHeader : mFooter;
                    if (v.getLayoutParams().height >= mFullHeight) {
                        startRefresh(mDirection);
                    } else {
                        setIndicatorHeight(v, mDirection, 0);
                    }
                    mDirection = 0;
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
