// Stand-in for the SwipeToLoadLayout library: the pull-to-refresh callback.
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
