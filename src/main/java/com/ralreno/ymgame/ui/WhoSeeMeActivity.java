/*
 * Lists, page by page, the users who viewed the current user's profile. It uses a
 * SwipeToLoadLayout and ApiRequests.fetchWhoSeeMe with the session token. onCreate sets the layout
 * refreshing right after initViews, and the class makes no other first-load call. Refresh and
 * load-more both go through loadPage. updateList then replaces or appends depending on which
 * layout state is still set. Unlike the fragment lists, a null reply list is tolerated, and an
 * empty first page shows a toast.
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
import com.ralreno.ymgame.adapter.WhoSeeMeAdapter;
import com.ralreno.ymgame.api.ApiRequests;
import com.ralreno.ymgame.api.ResponseCallbacks;
import com.ralreno.ymgame.model.UserSession;
import com.ralreno.ymgame.rsq.WhoSeeMeRsq;
import com.ralreno.ymgame.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 浏览过我的人
 * 
 * 
 */
public class WhoSeeMeActivity extends BaseActivity implements OnLoadMoreListener,
		OnRefreshListener {
	private SwipeToLoadLayout swipeLayout;
	private ListView listView = null;
	/**
	 * Last page loaded successfully; load-more requests page + 1.
	 */
	private int page = 1;
	/**
	 * Shared with the adapter by reference, so it is only cleared and refilled.
	 */
	private List<WhoSeeMeRsq.DataBean.ListBean> users = new ArrayList<>();
	private WhoSeeMeAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_who_see_me);
		initViews();
		// This must follow initViews, which assigns swipeLayout and sets its listeners.
		swipeLayout.setRefreshing(true);
	}

	private void initViews() {
		Button backButton = (Button) findViewById(R.id.back_btn);
		listView = (ListView) findViewById(R.id.swipe_target);
		swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
		adapter = new WhoSeeMeAdapter(this, users);
		listView.setAdapter(adapter);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setOnLoadMoreListener(this);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Load-more starts only after scrolling stops with the final row on screen and
				// ViewCompat.canScrollVertically(view, 1) returns false.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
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

	// 加载页面的数据在新旧之间做更新
	private void loadPage(int page) {
		// The parameter hides the page field; only updateList changes the field after success.
		ApiRequests.fetchWhoSeeMe(this, page, UserSession.getInstance().getToken(), new ResponseCallbacks.WhoSeeMeCallback() {

			@Override
			public void onSuccess(WhoSeeMeRsq rsp) {
				updateList(rsp.getData().getList());
			}

			@Override
			public void onError(String error) {
				showError(error);
			}
		});

	}

	/**
	 * Clears both states so the next gesture can start again with the same page number.
	 */
	private void showError(String err) {
		swipeLayout.setRefreshing(false);
		swipeLayout.setLoadingMore(false);
		Toast.makeText(this, err, Toast.LENGTH_SHORT).show();
	}

	private void updateList(List<WhoSeeMeRsq.DataBean.ListBean> rows) {
		// 刷新状态
		if (swipeLayout.isRefreshing()) {
			page = 1;
			swipeLayout.setRefreshing(false);
			users.clear();
			// A null reply leaves the list empty rather than failing, and the toast below covers
			// both null and empty.
			if (rows != null) {
				users.addAll(rows);
			}
			if (rows == null || rows.size() == 0) {
				AppUtils.showToast(WhoSeeMeActivity.this, "没有人浏览过我的信息");
			}
		}
		// 加载更多状态
		if (swipeLayout.isLoadingMore()) {
			// page rises even when rows is null or empty. Example: with page 2 loaded, an empty
			// page 3 still sets page to 3, so the next load-more asks for 4.
			page++;
			swipeLayout.setLoadingMore(false);
			if (rows != null) {
				users.addAll(rows);
			}
		}
		// Runs after either branch, so a refresh that produced an empty list is redrawn as empty.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Asks for the page after the last one loaded. onRefresh below always asks for page 1.
	 */
	@Override
	public void onLoadMore() {
		// 上拉加载更多
		loadPage(page + 1);
	}

	@Override
	public void onRefresh() {
		// 下拉刷新
		loadPage(1);
	}

}
