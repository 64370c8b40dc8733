/*
 * Shows a grid of entries inside a SwipeToLoadLayout and puts the layout into the refreshing state
 * as soon as the views are ready. Pull-to-refresh and load-more both send the same request, with
 * only the session token and no page argument. The response goes to onDataLoaded, which uses the
 * layout's refreshing or loading-more flag to decide whether to replace the grid's data or append
 * to it. Errors clear both indicators and show a toast.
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

public class SquareFragment extends Fragment implements OnLoadMoreListener, OnRefreshListener {

    private GridView gridView = null;
    private SwipeToLoadLayout swipeLayout;

    private SquareListAdapter adapter = null;

    /**
     * Shared with the adapter by reference; it is only ever cleared or appended, never replaced.
     */
    private List<FateRsq.DataBean.ListBean> dataList = new ArrayList<>();

    public SquareFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.square_layer, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        // Runs after initViews, so swipeLayout exists and the listeners are already attached when
        // refreshing starts.
        swipeLayout.setRefreshing(true);
    }

    private void initViews() {
        gridView = (GridView) getView().findViewById(R.id.swipe_target);
        swipeLayout = (SwipeToLoadLayout) getView().findViewById(R.id.swipeToLoadLayout);

        adapter = new SquareListAdapter(getActivity(), dataList);
        gridView.setAdapter(adapter);

        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);

        //to manually trigger loading more
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Same end-of-list test as in the list screens: idle scroll, last item visible,
                // and no further downward scroll possible.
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
     * The request takes no page or offset, so a refresh and a load-more ask the server for the
     * same thing.
     */
    private void loadData() {
        ApiRequests.fetchFate(getActivity(), UserSession.getInstance().getToken(), new ResponseCallbacks.FateCallback() {
            @Override
            public void onSuccess(FateRsq rsq) {
                onDataLoaded(rsq.getData().getList());
            }

            @Override
            public void onError(String msg) {
                onLoadError(msg);
            }
        });
    }

    /**
     * Resets both indicators, whichever one was active, so the layout can accept the next swipe.
     */
    private void onLoadError(String msg) {
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * A refresh replaces the data with the response. A load-more appends the response to what is
     * already shown. The adapter is notified either way.
     */
    private void onDataLoaded(List<FateRsq.DataBean.ListBean> list) {

        if (swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
            dataList.clear();
            dataList.addAll(list);
        }

        if (swipeLayout.isLoadingMore()) {
            swipeLayout.setLoadingMore(false);
            dataList.addAll(list);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore() {
        loadData();
    }

    @Override
    public void onRefresh() {
        loadData();
    }
}
