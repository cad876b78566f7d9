// Stand-in for the PullToRefresh library (com.handmark.pulltorefresh, not served by any registry):
// a pull-to-refresh ListView. Like the library, the ListView carries one empty, non-selectable
// header row, so item positions given to the click listeners start at 1 (callers use position-1).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        ListView listView = new ListView(context);
        listView.addHeaderView(new FrameLayout(context), null, false);
        return listView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView lv = getRefreshableView();
        ListAdapter adapter = lv.getAdapter();
        if (adapter == null || adapter.isEmpty() || lv.getChildCount() == 0) {
            return true;
        }
        return lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= lv.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView lv = getRefreshableView();
        ListAdapter adapter = lv.getAdapter();
        if (adapter == null || adapter.isEmpty() || lv.getChildCount() == 0) {
            return true;
        }
        View last = lv.getChildAt(lv.getChildCount() - 1);
        return lv.getLastVisiblePosition() >= adapter.getCount() - 1
                && last.getBottom() <= lv.getHeight() - lv.getPaddingBottom();
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        getRefreshableView().setOnItemLongClickListener(listener);
    }

    public void setSelection(int position) {
        getRefreshableView().setSelection(position);
    }

    /**
     * Moves the given view into this widget, over the list, so an empty list can still be pulled;
     * the ListView shows it while the adapter is empty.
     */
    public void setEmptyView(View emptyView) {
        if (emptyView != null) {
            ViewParent parent = emptyView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(emptyView);
            }
            mWrapper.addView(emptyView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
        }
        getRefreshableView().setEmptyView(emptyView);
    }
}
