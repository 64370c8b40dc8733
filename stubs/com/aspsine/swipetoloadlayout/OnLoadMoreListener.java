// Stand-in for the SwipeToLoadLayout library: the load-more callback.
package com.aspsine.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
