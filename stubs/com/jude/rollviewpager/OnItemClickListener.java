// Stand-in for the RollViewPager library (com.jude:rollviewpager, not served by any registry):
// the tap callback of the carousel; position is the index of the tapped picture in the adapter's data.
package com.jude.rollviewpager;

public interface OnItemClickListener {
    void onItemClick(int position);
}
