// Stand-in for the SwipeToLoadLayout library: a list (first child that is not the footer) with pull-down refresh and pull-up load-more.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeToLoadLayout extends ViewGroup {

    private View target;
    private SwipeLoadMoreFooterLayout footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing;
    private boolean loadingMore;
    private final int touchSlop;
    private float downY;
    /** 1 while pulling down at the top of the list, -1 while pulling up at its end, else 0. */
    private int drag;

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Walks backwards so that target ends as the first child that is not the footer.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof SwipeLoadMoreFooterLayout) {
                footer = (SwipeLoadMoreFooterLayout) child;
            } else {
                target = child;
            }
        }
        if (footer != null) {
            footer.setVisibility(GONE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        target.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        if (footer != null) {
            measureChild(footer, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        target.layout(0, 0, r - l, b - t);
        if (footer != null) {
            footer.layout(0, b - t - footer.getMeasuredHeight(), r - l, b - t);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return true;
    }

    // Follows a vertical drag; true once it pulls down at the top of the list or up at its end.
    private boolean track(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                drag = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (drag == 0 && !refreshing && !loadingMore && Math.abs(dy) > touchSlop
                        && !target.canScrollVertically(dy > 0 ? -1 : 1)) {
                    drag = dy > 0 ? 1 : -1;
                    if (drag < 0 && footer != null) {
                        footer.setVisibility(VISIBLE);
                    }
                }
                if (drag < 0 && footer != null) {
                    footer.onMove((int) dy, false, false);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (drag > 0) {
                    setRefreshing(true);
                } else if (drag < 0) {
                    if (footer != null) {
                        footer.onRelease();
                    }
                    setLoadingMore(true);
                }
                drag = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (drag < 0 && footer != null) {
                    footer.setVisibility(GONE);
                }
                drag = 0;
                break;
        }
        return drag != 0;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    // Starting does nothing while either one runs, so a page is never both replaced and appended.
    public void setRefreshing(boolean refreshing) {
        if (refreshing && (this.refreshing || loadingMore)) {
            return;
        }
        // This stub has no refresh header, so refreshing only sets the flag and calls the
        // listener, unlike the library, which also shows and moves its header.
        this.refreshing = refreshing;
        if (refreshing && refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore == this.loadingMore || (loadingMore && refreshing)) {
            return;
        }
        this.loadingMore = loadingMore;
        if (footer != null) {
            if (loadingMore) {
                footer.setVisibility(VISIBLE);
                footer.onPrepare();
                footer.onLoadMore();
            } else {
                footer.onComplete();
                footer.onReset();
                footer.setVisibility(GONE);
            }
        }
        if (loadingMore && loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }
}
