// Stand-in for the PullToRefresh library (com.handmark.pulltorefresh, not served by any registry):
// the label setter of the pull indicators that the tree calls.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    /** Second line of the indicator text, shown under "pull"/"release"/"refreshing". */
    void setLastUpdatedLabel(CharSequence label);
}
