/*
 * Shows a paged rank list inside a SwipeToLoadLayout. A pull-down refresh requests page 1, and a
 * load-more requests the page after the last one loaded. Both requests end in onListLoaded or
 * onLoadError. onListLoaded reads the layout's own refreshing or loading-more state to decide
 * whether to replace the list or append to it. The layout flags are the only record of which
 * request is in flight, so they must still be set when the response arrives. The view lookups in
 * initViews need getView(), so they run from onActivityCreated, after onCreateView.
 */
package com.ralreno.ymgame.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.ralreno.ymgame.R;
import com.ralreno.ymgame.adapter.RankListAdapter;
import com.ralreno.ymgame.api.ApiRequests;
import com.ralreno.ymgame.api.ResponseCallbacks;
import com.ralreno.ymgame.model.UserSession;
import com.ralreno.ymgame.rsq.RankRsq;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜页
 */
public class RankFragment3 extends Fragment implements OnLoadMoreListener, OnRefreshListener {

    private ListView listView = null;
    private SwipeToLoadLayout swipeLayout;

    private RankListAdapter adapter = null;

    /**
     * The list instance given to the adapter. It is only cleared and appended, never reassigned,
     * so the adapter keeps the same reference and notifyDataSetChanged is enough to redraw.
     */
    private List<RankRsq.DataBean.ListBean> dataList = new ArrayList<>();

    /**
     * Last page loaded successfully. A refresh sets it back to 1, and each successful load-more
     * adds 1. For example, after a refresh it is 1, a load-more requests page 2, and on success it
     * becomes 2. A failed request leaves it unchanged, so a retry asks for the same page.
     */
    private int page = 1;

    public RankFragment3() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rich_layer, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    /**
     * Does nothing once entries are loaded, and does nothing before initViews has run, because
     * swipeLayout is still null then.
     */
    public void refreshIfEmpty() {
        if (dataList.size() == 0 && swipeLayout != null) {
            swipeLayout.setRefreshing(true);
        }
    }

    private void initViews() {
        listView = (ListView) getView().findViewById(R.id.swipe_target);
        swipeLayout = (SwipeToLoadLayout) getView().findViewById(R.id.swipeToLoadLayout);

        adapter = new RankListAdapter(getActivity(), dataList);
        listView.setAdapter(adapter);

        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);

        //to manually trigger loading more
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Load-more is triggered only when scrolling has stopped, the last item is
                // visible, and the list cannot scroll further down (direction 1). For example,
                // with 20 rows the last visible position must be 19.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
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

    /**
     * The page parameter shadows the field, so the request uses the value passed in, and the field
     * only changes in onListLoaded.
     */
    private void loadRankPage(int page) {
        ApiRequests.fetchRegalRank(getActivity(), page, UserSession.getInstance().getToken(),
                new ResponseCallbacks.RankCallback() {
                    @Override
                    public void onSuccess(RankRsq rsq) {
                        onListLoaded(rsq.getData().getList());
                    }

                    @Override
                    public void onError(String msg) {
                        onLoadError(msg);
                    }
                });
    }

    /**
     * Both branches are checked independently. If neither state is set when the response arrives,
     * the list is left as it was, but the adapter is still notified.
     */
    private void onListLoaded(List<RankRsq.DataBean.ListBean> list) {

        if (swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
            dataList.clear();
            page = 1;
            dataList.addAll(list);
        }

        if (swipeLayout.isLoadingMore()) {
            swipeLayout.setLoadingMore(false);
            page += 1;
            dataList.addAll(list);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Clears both indicators so another swipe can start a new request. The error text comes
     * straight from the callback.
     */
    private void onLoadError(String msg) {
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoadMore() {
        // Asks for the page after the last one loaded. page itself only advances when that request
        // succeeds.
        loadRankPage(page + 1);
    }

    @Override
    public void onRefresh() {
        loadRankPage(1);
    }
}
