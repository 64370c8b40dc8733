/*
 * Shows another user's public page: avatar, nick, age, sex icon, VIP badge, up to four photos and
 * all videos, plus a greeting button and a link to full details. onCreate reads the uid extra,
 * binds the views and calls loadUserDetail; showUserDetail stores the response in userDetail,
 * which sayHi later reads for the chat user cache. onResume refreshes the session's account
 * values, and the VIP flag among them decides what the detail link does. A non-VIP user gets a
 * dialog offering the VIP page; a VIP user opens UserDetailActivity for the same uid. A successful
 * greeting disables the button and, when the server returns text, sends that text as a private
 * RongIM message to this user.
 */
package com.ralreno.ymgame.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralreno.ymgame.BaseActivity;
import com.ralreno.ymgame.R;
import com.ralreno.ymgame.adapter.UserPhotoListAdapter;
import com.ralreno.ymgame.adapter.VideoListAdapter;
import com.ralreno.ymgame.dialog.TipDialog;
import com.ralreno.ymgame.model.UserSession;
import com.ralreno.ymgame.api.ResponseCallbacks;
import com.ralreno.ymgame.api.ApiRequests;
import com.ralreno.ymgame.rsq.AccountRsq;
import com.ralreno.ymgame.rsq.SayHiRsq;
import com.ralreno.ymgame.rsq.UserDetailRsq;
import com.ralreno.ymgame.util.Analytics;
import com.ralreno.ymgame.util.AppUtils;
import com.ralreno.ymgame.util.WebViewLauncher;
import com.ralreno.ymgame.view.AvatarTransform;
import com.ralreno.ymgame.view.CustomGridView;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class UserPageActivity extends BaseActivity {

	private ProgressBar progressBar = null;
	private ImageView avatarIcon = null;
	private ImageView sexIcon = null;
	private TextView ageText = null;
	private CustomGridView picGridView = null;
	private CustomGridView videoGridView = null;
	private int uid = 0;
	private ScrollView itemLayer = null;
	private TextView titleText = null;
	/**
	 * Holds at most the first four photos from the response, in order, so grid positions index
	 * straight into it.
	 */
	private List<UserDetailRsq.DataBean.PhotoListBean> photoList = new ArrayList<UserDetailRsq.DataBean.PhotoListBean>();
	private List<UserDetailRsq.DataBean.VideoListBean> videoList = new ArrayList<>();
	private Button sayHiButton = null;
	private TextView noVideoTip = null;
	private TextView noPicTip = null;
	private TextView detailButton = null;
	/**
	 * Null until a detail fetch succeeds; sayHi reads the nick and head picture from it.
	 */
	private UserDetailRsq userDetail = null;
	private ImageView vipTip = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_detail);

		Intent intent = getIntent();
		uid = intent.getIntExtra("uid", 0);

		initViews();

		loadUserDetail();
	}

	/**
	 * Runs after onCreate and on every return to the foreground, so the session's VIP flag is
	 * fetched again, for instance after the VIP page was opened.
	 */
	@Override
	public void onResume() {
		super.onResume();
		loadAccount();
	}

	private void loadAccount() {
		ApiRequests.fetchAccount(this, UserSession.getInstance().getToken(), new ResponseCallbacks.AccountCallback() {

			@Override
			public void onSuccess(AccountRsq rsq) {
				UserSession.getInstance().setCharms(rsq.getData().getCharms());
				UserSession.getInstance().setRichs(rsq.getData().getRichs());
				UserSession.getInstance().setDiamonds(rsq.getData().getDiamonds());
				UserSession.getInstance().setWorths(rsq.getData().getWorths());
				UserSession.getInstance().setVip(rsq.getData().isVip());
			}

			// On failure the session keeps its previous account values.
			@Override
			public void onError(String errorTip) {

			}

		});
	}

	private void initViews() {
		vipTip = (ImageView) findViewById(R.id.vip_tip);
		detailButton = (TextView) findViewById(R.id.detail_btn);
		noPicTip = (TextView) findViewById(R.id.no_pic_tip);
		noVideoTip = (TextView) findViewById(R.id.no_video_tip);
		sayHiButton = (Button) findViewById(R.id.sayhi_btn);
		titleText = (TextView) findViewById(R.id.title_text);
		itemLayer = (ScrollView) findViewById(R.id.item_layer);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		avatarIcon = (ImageView) findViewById(R.id.avatar_icon);
		sexIcon = (ImageView) findViewById(R.id.sex_icon);
		ageText = (TextView) findViewById(R.id.age_tv);

		Button backButton = (Button) findViewById(R.id.back_btn);

		picGridView = (CustomGridView) findViewById(R.id.pic_grid_view);
		videoGridView = (CustomGridView) findViewById(R.id.video_grid_view);

		// Opens the photo list of the uid stored on the clicked photo, read from photoList at the
		// clicked position.
		picGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This local uid shadows the field of the same name.
				int uid = photoList.get(position).getUid();

				Intent intent = new Intent(UserPageActivity.this, PhotoListActivity.class);
				intent.putExtra("uid", uid);
				startActivity(intent);
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		sayHiButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sayHi();
			}
		});

		detailButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The event is reported before the VIP check, so taps from both VIP and non-VIP
				// users are counted.
				Analytics.reportEvent(UserPageActivity.this, "user_detail");

				// Reads the session flag that loadAccount refreshes in onResume.
				if(!UserSession.getInstance().isVip()) {
					TipDialog dialog = new TipDialog(UserPageActivity.this);
					dialog.setMode(0);
					dialog.setTitle("提示");
					dialog.setCancelText("下次再说");
					dialog.setOkText("立即开通");
					dialog.setMessage("开通会员，才能查看个人详细信息");
					dialog.setOkListener(new TipDialog.ButtonListener() {

						@Override
						public void onConfirm() {
							WebViewLauncher.openVipPage(UserPageActivity.this);
						}
					});
					dialog.show();
				} else {
					Intent intent = new Intent(UserPageActivity.this, UserDetailActivity.class);
					// UserDetailActivity loads this same uid and allows editing only when it
					// equals the session's user id.
					intent.putExtra("uid", uid);
					startActivity(intent);
				}
			}
		});
	}

	private void sayHi() {
		ApiRequests.sayHi(this, UserSession.getInstance().getToken(), uid, new ResponseCallbacks.SayHiCallback() {

			@Override
			public void onSuccess(SayHiRsq rsq) {
				Analytics.reportEvent(UserPageActivity.this, "sayHi");
				AppUtils.showToast(UserPageActivity.this, "打招呼成功");
				// After a successful greeting the button is relabelled and disabled, so it cannot
				// be sent twice from this page.
				sayHiButton.setText("已打招呼");
				sayHiButton.setEnabled(false);
				// Caches this user's id as a string, with the nick and head picture from the
				// loaded detail, so the chat UI can show a name and avatar for the conversation.
				RongIM.getInstance().refreshUserInfoCache(new UserInfo("" + uid, userDetail.getData().getUser().getNick(), Uri.parse(userDetail
						.getData().getUser().getHeadPic())));

				// The response data is the greeting text; a chat message is sent only when it is
				// non-empty, and the empty send callbacks mean its outcome is not reported.
				if(!AppUtils.isEmpty(rsq.getData())) {
					TextMessage myMessage = TextMessage.obtain(rsq.getData());
					// The conversation target is the uid as a string, e.g. 1024 becomes "1024",
					// matching the id cached above.
					Message message = Message.obtain("" + uid, Conversation.ConversationType.PRIVATE, myMessage);
					RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {

						@Override
						public void onAttached(Message message) {

						}

						@Override
						public void onSuccess(Message message) {

						}

						@Override
						public void onError(Message message, RongIMClient.ErrorCode errorCode) {

						}
					});
				}
			}

			@Override
			public void onError(String errorTip) {
				AppUtils.showToast(UserPageActivity.this, "打招呼失败");
			}

		});
	}

	private void loadUserDetail() {
		ApiRequests.fetchUserDetail(this, UserSession.getInstance().getToken(), uid, new ResponseCallbacks.UserDetailCallback() {

			@Override
			public void onSuccess(UserDetailRsq rsq) {
				showUserDetail(rsq);
			}

			@Override
			public void onError(String errorTip) {
				showLoadError();
			}

		});
	}

	/**
	 * Called once per successful fetch from onCreate; it swaps the progress bar for the content
	 * and fills every section from the response.
	 */
	private void showUserDetail(UserDetailRsq rsq) {
		userDetail = rsq;
		detailButton.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		itemLayer.setVisibility(View.VISIBLE);

		// The avatar is requested only when a head picture URL is present; Glide caches it on
		// disk, applies AvatarTransform and shows the default avatar while loading or on error.
		if(!AppUtils.isEmpty(rsq.getData().getUser().getHeadPic())) {
			Glide.with(this).load(rsq.getData().getUser().getHeadPic()).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new AvatarTransform(this))
					.placeholder(R.mipmap.avatar_default).error(R.mipmap.avatar_default).into(avatarIcon);
		}

		if(rsq.getData().getUser().isVip()) {
			vipTip.setVisibility(View.VISIBLE);
		} else {
			vipTip.setVisibility(View.GONE);
		}

		ageText.setText(rsq.getData().getUser().getAge() + "岁");
		titleText.setText(rsq.getData().getUser().getNick());
		// Only "男" changes the sex icon; for any other value the icon set by the layout stays.
		if(rsq.getData().getUser().getSex().equals("男")) {
			sexIcon.setBackgroundResource(R.mipmap.user_male);
		}

		// The button is hidden once a greeting exists; otherwise it shows only when
		// AppUtils.isValidId accepts the uid.
		if(rsq.getData().getUser().isSayHi()) {
			sayHiButton.setVisibility(View.GONE);
		} else if(AppUtils.isValidId(uid)) {
			sayHiButton.setVisibility(View.VISIBLE);
		} else {
			sayHiButton.setVisibility(View.GONE);
		}

		// Counts the returned photos and treats a null list as 0; the cap below then limits it,
		// e.g. 7 photos give 4 and 2 photos give 2.
		int size = rsq.getData().getPhotoList() == null ? 0 : rsq.getData().getPhotoList().size();

		// show at most four photos on this page
		if(size > 4) {
			size = 4;
		}

		// A null or empty photo list shows the "no photos" tip instead of the grid.
		if(rsq.getData().getPhotoList() != null && rsq.getData().getPhotoList().size() != 0) {
			noPicTip.setVisibility(View.GONE);
			picGridView.setVisibility(View.VISIBLE);

			for(int i = 0; i < size; i++) {
				// Appends to photoList without clearing it first.
				photoList.add(rsq.getData().getPhotoList().get(i));
			}

			picGridView.setAdapter(new UserPhotoListAdapter(this, photoList));
		} else {
			noPicTip.setVisibility(View.VISIBLE);
			picGridView.setVisibility(View.GONE);
		}

		if(rsq.getData().getVideoList() != null && rsq.getData().getVideoList().size() != 0) {
			noVideoTip.setVisibility(View.GONE);
			videoGridView.setVisibility(View.VISIBLE);
			// Unlike photos, every returned video is added, with no cap.
			videoList.addAll(rsq.getData().getVideoList());
			videoGridView.setAdapter(new VideoListAdapter(this, videoList));
		} else {
			noVideoTip.setVisibility(View.VISIBLE);
			videoGridView.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides both the content and the detail link, leaving only the toast, so a failed load shows
	 * no partial page.
	 */
	private void showLoadError() {
		progressBar.setVisibility(View.GONE);
		detailButton.setVisibility(View.GONE);
		itemLayer.setVisibility(View.GONE);
		AppUtils.showToast(this, "获取数据失败");
	}

}
