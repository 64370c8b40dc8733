// Stand-in for the SwipeToLoadLayout library: the load-more footer, told of each step by SwipeToLoadLayout.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SwipeLoadMoreFooterLayout extends FrameLayout {

    public SwipeLoadMoreFooterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void onPrepare() {
    }

    // y is the drag distance, negative while pulling up
    public void onMove(int y, boolean isComplete, boolean automatic) {
    }

    public void onRelease() {
    }

    public void onLoadMore() {
    }

    public void onComplete() {
    }

    public void onReset() {
    }
}
