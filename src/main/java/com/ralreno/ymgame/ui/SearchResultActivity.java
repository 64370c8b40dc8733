/*
 * Lists users matching a search, given as a UserProfile in the "info" extra, in pages. It uses the
 * same pattern as the photo grid: setting the layout to refreshing or loading-more calls onRefresh
 * or onLoadMore, onResultsLoaded then replaces or appends according to the active indicator, and
 * onLoadFailed clears both indicators and toasts the server message.
 */
package com.ralreno.ymgame.ui;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.ralreno.ymgame.BaseActivity;
import com.ralreno.ymgame.R;
import com.ralreno.ymgame.adapter.CityListAdapter;
import com.ralreno.ymgame.api.ApiRequests;
import com.ralreno.ymgame.api.ResponseCallbacks;
import com.ralreno.ymgame.model.UserProfile;
import com.ralreno.ymgame.model.UserSession;
import com.ralreno.ymgame.rsq.CityRsq;
import com.ralreno.ymgame.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener {
    private SwipeToLoadLayout swipeLayout;
    private ListView listView = null;
    /**
     * Highest page merged into results; onLoadMore requests the page after it.
     */
    private int page = 1;
    private List<CityRsq.DataBean.ListBean> results = new ArrayList<>();
    private CityListAdapter adapter = null;
    /**
     * Search criteria read once from the intent and sent unchanged with every page request.
     */
    private UserProfile searchInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        Bundle bundle = this.getIntent().getExtras();
        searchInfo = (UserProfile) bundle.getSerializable("info");
        initViews();
        // Turning the refresh indicator on makes the layout call onRefresh, which performs the
        // first search.
        swipeLayout.setRefreshing(true);
    }

    public void initViews() {
        Button backButton = (Button) findViewById(R.id.back_btn);
        listView = (ListView) findViewById(R.id.swipe_target);
        swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        adapter = new CityListAdapter(this, results);
        listView.setAdapter(adapter);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchResultActivity.this.finish();
            }
        });

        // Load-more starts only once scrolling stops with the last row visible and the list cannot
        // scroll further down.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (view.getLastVisiblePosition() == view.getCount() - 1 && !ViewCompat.canScrollVertically(view, 1)) {
                        swipeLayout.setLoadingMore(true);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    private void loadResults(int page) {
        ApiRequests.searchUsers(this, UserSession.getInstance().getToken(), searchInfo, page, new ResponseCallbacks.CityCallback() {
            @Override
            public void onSuccess(CityRsq rsp) {
                List<CityRsq.DataBean.ListBean> list = rsp.getData().getList();
                onResultsLoaded(list);
            }

            @Override
            public void onError(String msg) {
                onLoadFailed(msg);
            }
        });
    }

    /**
     * A null list counts as empty, and only an empty refresh shows the no-results toast. Load-more
     * advances page even when nothing comes back; e.g. with page 2, an empty third page still sets
     * page to 3.
     */
    private void onResultsLoaded(List<CityRsq.DataBean.ListBean> list) {
        if (swipeLayout.isRefreshing()) {
            page = 1;
            swipeLayout.setRefreshing(false);
            results.clear();
            if (list != null) {
                results.addAll(list);
            }
            if (list == null || list.size() == 0) {
                AppUtils.showToast(this, "没有找到匹配结果");
            }
        }
        if (swipeLayout.isLoadingMore()) {
            page += 1;
            swipeLayout.setLoadingMore(false);
            if (list != null) {
                results.addAll(list);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Both indicators are cleared, since the failed request may have come from either one, so the
     * next pull can start.
     */
    private void onLoadFailed(String msg) {
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);
        Toast.makeText(SearchResultActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoadMore() {
        // Requests the page after the last merged one; onResultsLoaded advances the counter only
        // when the response arrives.
        loadResults(page + 1);
    }

    @Override
    public void onRefresh() {
        loadResults(1);
    }
}
