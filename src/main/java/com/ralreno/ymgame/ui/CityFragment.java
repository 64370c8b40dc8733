/*
 * Shows a paged list of city entries inside a SwipeToLoadLayout and fills it through
 * ApiRequests.fetchCities with the session token. Pull-down and load-more both end in loadPage,
 * and its success callback, updateList, chooses between replacing and appending by asking which of
 * the layout's two states is still on. Those states must therefore stay set until the response
 * arrives. initViews needs the inflated view, so it runs from onActivityCreated. onSelected only
 * sets the layout refreshing, and nothing else in this class starts a first load.
 */
package com.ralreno.ymgame.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.ralreno.ymgame.R;
import com.ralreno.ymgame.adapter.CityListAdapter;
import com.ralreno.ymgame.api.ApiRequests;
import com.ralreno.ymgame.api.ResponseCallbacks;
import com.ralreno.ymgame.model.UserSession;
import com.ralreno.ymgame.rsq.CityRsq;

import java.util.ArrayList;
import java.util.List;

public class CityFragment extends Fragment implements OnLoadMoreListener, OnRefreshListener {
	private SwipeToLoadLayout swipeLayout;
	private ListView listView = null;
	/**
	 * Number of the last page that was loaded successfully. It starts at 1, so the first load-more
	 * requests page 2.
	 */
	private int page = 1;
	/**
	 * The adapter holds this same list object, so updateList changes it in place and then notifies
	 * the adapter. Assigning a new list here would detach it from the adapter.
	 */
	private List<CityRsq.DataBean.ListBean> dataList = new ArrayList<>();
	private CityListAdapter adapter = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.city_layer, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}

	/**
	 * swipeLayout stays null until initViews has run, so a call before onActivityCreated does
	 * nothing. A refresh is only started while the list is empty.
	 */
	public void onSelected() {
		if (dataList.size() == 0 && swipeLayout != null) {
			swipeLayout.setRefreshing(true);
		}
	}

	public void initViews() {
		TextView searchButton = (TextView) getView()
				.findViewById(R.id.search_btn);
		listView = (ListView) getView().findViewById(R.id.swipe_target);
		swipeLayout = (SwipeToLoadLayout) getView().findViewById(
				R.id.swipeToLoadLayout);
		adapter = new CityListAdapter(getContext(), dataList);
		listView.setAdapter(adapter);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setOnLoadMoreListener(this);

		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(getActivity(),
						FilterUserActivity.class));
			}

		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// Load-more starts only after scrolling stops with the final row on screen and
					// ViewCompat.canScrollVertically(view, 1) returns false.
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						if (!ViewCompat.canScrollVertically(view, 1)) {
							swipeLayout.setLoadingMore(true);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
	}

	/**
	 * The parameter hides the field; this method never changes page, and only updateList moves it
	 * after a successful response.
	 */
	private void loadPage(int page) {
		ApiRequests.fetchCities(getActivity(), page, UserSession.getInstance()
				.getToken(), new ResponseCallbacks.CityCallback() {
			@Override
			public void onSuccess(CityRsq rsp) {
				updateList(rsp.getData().getList());
			}

			@Override
			public void onError(String error) {
				showError(error);
			}
		});
	}

	/**
	 * Both checks run in sequence and are not exclusive; whichever layout state is set decides
	 * whether rows replace the list or extend it.
	 */
	private void updateList(List<CityRsq.DataBean.ListBean> rows) {
		// 如果是更新状态
		if (swipeLayout.isRefreshing()) {
			page = 1;
			swipeLayout.setRefreshing(false);
			dataList.clear();
			dataList.addAll(rows);
		}
		// 如果是加载更多
		if (swipeLayout.isLoadingMore()) {
			// Example: after a refresh page is 1, load-more requests page 2, and its success sets
			// page to 2, so the next load-more requests 3. A failed request leaves page unchanged,
			// so retrying asks for the same page again.
			page++;
			swipeLayout.setLoadingMore(false);
			dataList.addAll(rows);
		}
		// One notify covers both branches, and it also runs when neither state was set.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Clears both states so another gesture can start; page is left unchanged.
	 */
	private void showError(String err) {
		swipeLayout.setRefreshing(false);
		swipeLayout.setLoadingMore(false);
		Toast.makeText(getContext(), err, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onLoadMore() {
		// Asks for the page after the last one loaded. onRefresh below always asks for page 1.
		loadPage(page + 1);
	}

	@Override
	public void onRefresh() {
		loadPage(1);
	}
}
