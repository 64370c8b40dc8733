/*
 * Shows a paged rank list in a SwipeToLoadLayout, filled through ApiRequests.fetchRank with the
 * session token. Refresh and load-more both call loadPage. The success callback, updateList,
 * replaces or appends rows depending on whether the layout is still refreshing or still loading
 * more, so those states must stay set until the reply arrives. initViews runs from
 * onActivityCreated because it needs the inflated view. refreshIfEmpty only turns on the
 * refreshing state.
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

public class RankFragment extends Fragment implements OnLoadMoreListener, OnRefreshListener {
	private SwipeToLoadLayout swipeLayout;
	private ListView listView = null;
	private RankListAdapter adapter = null;
	/**
	 * Shared by reference with the adapter; it is only cleared and refilled, never reassigned.
	 */
	private List<RankRsq.DataBean.ListBean>dataList = new ArrayList<>();
	/**
	 * Last page loaded successfully. It is reset to 1 on refresh and raised by one on each
	 * successful load-more.
	 */
	private int page = 1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.charm_layer, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}

	/**
	 * Does nothing before initViews has set swipeLayout, or once any rows are shown.
	 */
	public void refreshIfEmpty() {
		if (dataList.size() == 0 && swipeLayout != null)
			swipeLayout.setRefreshing(true);
	}

	private void initViews() {
		listView = (ListView) getView().findViewById(R.id.swipe_target);
		swipeLayout = (SwipeToLoadLayout) getView().findViewById(R.id.swipeToLoadLayout);
		adapter = new RankListAdapter(getActivity(), dataList);
		listView.setAdapter(adapter);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setOnLoadMoreListener(this);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// Load-more starts only when scrolling stops with the final row visible and
					// ViewCompat.canScrollVertically(view, 1) returns false.
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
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
	 * Leaves the page field alone; the requested number is passed in by onLoadMore or onRefresh.
	 */
	private void loadPage(int page) {
		ApiRequests.fetchRank(getActivity(), page, UserSession.getInstance().getToken(), new ResponseCallbacks.RankCallback() {
			@Override
			public void onSuccess(RankRsq rsp) {
				updateList(rsp.getData().getList());
			}

			@Override
			public void onError(String error) {
				showError(error);
			}
		});
	}

	private void updateList(List<RankRsq.DataBean.ListBean> rows) {
		if (swipeLayout.isRefreshing()) {
			swipeLayout.setRefreshing(false);
			// A refresh always restarts at page 1, which is the page onRefresh requested.
			page = 1;
			dataList.clear();
			dataList.addAll(rows);
		}
		if (swipeLayout.isLoadingMore()) {
			swipeLayout.setLoadingMore(false);
			// Example: page 3 is loaded, load-more asks for 4, and success sets page to 4. This
			// happens even when the reply is empty.
			page++;
			dataList.addAll(rows);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Turns off both states so the layout accepts the next gesture; a retry requests the same page
	 * because page did not move.
	 */
	private void showError(String err) {
		swipeLayout.setRefreshing(false);
		swipeLayout.setLoadingMore(false);
		Toast.makeText(getContext(), err, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Requests the next page. onRefresh below always restarts from page 1.
	 */
	@Override
	public void onLoadMore() {
		loadPage(page + 1);
	}

	@Override
	public void onRefresh() {
		loadPage(1);
	}
}
