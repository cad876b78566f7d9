/*
 * RecyclerView adapter backed by a list of maps. The item count and getItemData read straight from
 * that list. onBindViewHolder hands the drawing to the subclass and then attaches a click handler
 * that forwards taps to the optional listener.
 */
package com.dyl.lib_recycleview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashMap;
import java.util.List;

/**
 * Adapter over a list of maps. Subclasses create their holders and bind rows in
 * onBindViewHolderss; a tap on a row reports the row view and its position.
 */
public abstract class RecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Only the reference is kept, so later changes the caller makes to this list are seen once the
     * adapter is notified. The list must not be null.
     */
    private List<HashMap<String, Object>> listData;
    private OnItemClickListener onItemClickListener;

    public RecycleAdapter(List<HashMap<String, Object>> listData) {
        this.listData = listData;
    }

    public HashMap<String, Object> getItemData(int position) {
        return listData.get(position);
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        onBindViewHolderss(holder, position);
        // A new listener is set on every bind and replaces the one from the holder's previous row,
        // so a recycled view reports the row it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still receives
                // taps; with none set, taps do nothing.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    /**
     * Called before the click handler is attached; the subclass fills the holder for the row at
     * position.
     */
    public abstract void onBindViewHolderss(RecyclerView.ViewHolder holder, int position);

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
