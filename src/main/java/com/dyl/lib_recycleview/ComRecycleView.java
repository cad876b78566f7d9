/*
 * Lets callers choose a linear or grid layout with one call instead of building the layout manager
 * themselves. Each call replaces any layout manager set before it.
 */
package com.dyl.lib_recycleview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.util.HashMap;
import java.util.List;

/**
 * A RecyclerView with one-call setups for a list or a grid. The adapter (a RecycleAdapter) is set
 * with the inherited setAdapter.
 */
public class ComRecycleView extends RecyclerView {
    private List<HashMap<String, Object>> listData;

    public ComRecycleView(Context context) {
        super(context);
    }

    /**
     * This constructor is the one used when the view is inflated from an XML layout; attrs carries
     * the tag's attributes.
     */
    public ComRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param orientation LinearLayoutManager.HORIZONTAL (0) or VERTICAL (1)
     */
    public void setLinearLayoutManager(int orientation) {
        // reverseLayout is fixed to false, so items start at the top (vertical) or the start edge
        // (horizontal).
        setLayoutManager(new LinearLayoutManager(getContext(), orientation, false));
    }

    /**
     * A vertical grid of spanCount columns.
     */
    public void setGridLayoutManager(int spanCount, boolean reverseLayout) {
        // Items fill each row left to right, spanCount at a time. For example, with spanCount 2,
        // items 0 and 1 form the first row and item 2 starts the second.
        setLayoutManager(new GridLayoutManager(getContext(), spanCount, GridLayoutManager.VERTICAL, reverseLayout));
    }

    /**
     * Keeps the list the adapter shows; the adapter reads its rows from the list it was built
     * with, so callers pass the same list to both.
     */
    public void setListData(List<HashMap<String, Object>> listData) {
        this.listData = listData;
    }
}
