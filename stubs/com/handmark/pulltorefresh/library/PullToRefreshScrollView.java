// Stand-in for the PullToRefresh library (com.handmark.pulltorefresh, not served by any registry):
// a pull-to-refresh ScrollView (the tree's internal MyScrollView); the child given in XML goes
// inside it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.internal.MyScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context) {
        return new MyScrollView(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ScrollView sv = getRefreshableView();
        View child = sv.getChildAt(0);
        // With no child this stub treats the view as ready to pull from the end, while the library
        // returns false there.
        return child == null || sv.getScrollY() >= child.getHeight() - sv.getHeight();
    }
}
