/*
 * Shows a two-column grid of video entries loaded page by page: a pull-down refresh asks for page
 * 1 and replaces the rows, and a load-more asks for the next page and appends. The swipe layout's
 * refreshing or loading-more state tells the shared success handler which of the two it is
 * finishing, and the page counter moves only on success. The first load starts by itself once the
 * views are built, and reaching the bottom of the grid starts a load-more.
 */
package com.ralreno.ymgame.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.ralreno.ymgame.R;
import com.ralreno.ymgame.adapter.SquareListAdapter;
import com.ralreno.ymgame.api.ApiRequests;
import com.ralreno.ymgame.api.ResponseCallbacks;
import com.ralreno.ymgame.model.UserSession;
import com.ralreno.ymgame.rsq.FateRsq;

import java.util.ArrayList;
import java.util.List;

/**
 * 缘分页: the hot videos in a paged two-column grid.
 */
public class FateFragment extends Fragment implements OnLoadMoreListener, OnRefreshListener {

    private GridView gridView = null;
    private SwipeToLoadLayout swipeLayout;

    private SquareListAdapter adapter = null;

    /**
     * Given to the adapter once in initViews; after that it is only cleared or appended to, each
     * time followed by notifyDataSetChanged.
     */
    private List<FateRsq.DataBean.ListBean> dataList = new ArrayList<>();

    /**
     * Last page loaded: a refresh resets it to 1, a successful load-more adds 1.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fate, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must come first: it finds swipeLayout and registers the refresh listener that the
        // setRefreshing call below relies on.
        initViews();
        // No select event comes for the first tab, so it loads as soon as it is created.
        swipeLayout.setRefreshing(true);
    }

    private void initViews() {
        gridView = (GridView) getView().findViewById(R.id.swipe_target);
        swipeLayout = (SwipeToLoadLayout) getView().findViewById(R.id.swipeToLoadLayout);

        adapter = new SquareListAdapter(getActivity(), dataList);
        gridView.setAdapter(adapter);

        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // All three checks must pass: scrolling has stopped, the last item is visible,
                    // and the grid cannot scroll further down; with 10 items, item 9 may be only
                    // partly shown and still scrollable, which the last check catches.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        if (!ViewCompat.canScrollVertically(view, 1)) {
                            swipeLayout.setLoadingMore(true);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    private void loadPage(int page) {
        ApiRequests.fetchFatePage(getActivity(), page, UserSession.getInstance().getToken(), new ResponseCallbacks.FateCallback() {
            @Override
            public void onSuccess(FateRsq rsq) {
                onListLoaded(rsq.getData().getList());
            }

            @Override
            public void onError(String msg) {
                onLoadError(msg);
            }
        });
    }

    /**
     * Example: page is 3 and a load-more for page 4 succeeds, so page becomes 4; an empty result
     * still moves page on and adds no rows. If neither state is on, the rows stay as they are.
     */
    private void onListLoaded(List<FateRsq.DataBean.ListBean> list) {
        if (swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
            page = 1;
            dataList.clear();
            dataList.addAll(list);
        }

        if (swipeLayout.isLoadingMore()) {
            swipeLayout.setLoadingMore(false);
            page++;
            dataList.addAll(list);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * The rows shown stay, and page is unchanged, so a retry asks for the same page.
     */
    private void onLoadError(String msg) {
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoadMore() {
        loadPage(page + 1);
    }

    @Override
    public void onRefresh() {
        loadPage(1);
    }
}
