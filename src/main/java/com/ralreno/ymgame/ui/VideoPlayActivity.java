/*
 * Plays one video and shows and posts its comments. onCreate reads url, videoId and recuid from
 * the intent, then starts two independent requests: the comment list and the video detail.
 * Playback begins only when the detail reply reports isView. Otherwise a dialog that cannot be
 * dismissed offers a recharge page or leaving, and both choices finish the activity. Posting a
 * comment is guarded by a flag and reloads the list on success. Back leaves full screen before
 * leaving the screen, and pause and resume are passed on to the video view.
 */
package com.ralreno.ymgame.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.ymgame.BaseActivity;
import com.ralreno.ymgame.R;
import com.ralreno.ymgame.adapter.CommentListAdapter;
import com.ralreno.ymgame.api.ApiRequests;
import com.ralreno.ymgame.api.ResponseCallbacks;
import com.ralreno.ymgame.dialog.TipDialog;
import com.ralreno.ymgame.model.UserSession;
import com.ralreno.ymgame.rsq.CommentAddRsq;
import com.ralreno.ymgame.rsq.CommentListRsq;
import com.ralreno.ymgame.rsq.VideoDetailRsq;
import com.ralreno.ymgame.util.Analytics;
import com.ralreno.ymgame.util.AppUtils;
import com.ralreno.ymgame.util.DebugLog;
import com.ralreno.ymgame.util.WebViewLauncher;
import com.ralreno.ymgame.view.CommonVideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频播放页面
 * 
 */
public class VideoPlayActivity extends BaseActivity {
	private CommonVideoView videoView = null;
	/**
	 * Replaced in onCreate by the intent extra, which is null when the caller does not supply it.
	 */
	private String url = "";
	/**
	 * Sent with every detail, comment-list and comment-add request; it is 0 when the extra is
	 * absent.
	 */
	private int videoId = 0;
	private TextView commentCountText = null;
	private ListView listView = null;
	private List<CommentListRsq.DataBean.ListBean> comments = new ArrayList<>();
	private CommentListAdapter adapter = null;
	private EditText editText = null;
	/**
	 * Passed to the detail and comment-add requests; it is 0 when the extra is absent.
	 */
	private int recuid = 0;
	/**
	 * True while a comment post is in flight; both callbacks reset it.
	 */
	private boolean sending = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_playr);
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		videoId = intent.getIntExtra("videoId", 0);
		recuid = intent.getIntExtra("recuid", 0);
		// Views must exist before the two requests start, because their callbacks write to
		// commentCountText, adapter and videoView.
		initViews();
		loadComments();
		loadVideoDetail();
	}

	/**
	 * One handler serves both buttons by switching on the view id; any other id is ignored.
	 */
	private class ButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_btn:
				finish();
				break;
			case R.id.send_btn:
				sendComment();
				break;
			}
		}
	}

	// 加载视频是否解锁等信息
	private void loadVideoDetail() {
		ApiRequests.fetchVideoDetail(this, UserSession.getInstance().getToken(), videoId, recuid, new ResponseCallbacks.VideoDetailCallback() {
			@Override
			public void onSuccess(VideoDetailRsq rsp) {
				// 如果已经解锁则播放视频
				if (rsp.getData().isView()) {
					Analytics.reportEvent(VideoPlayActivity.this, "play_video");
					videoView.playVideo(url);
				} else {
					// 未解锁则提示充值
					showRechargeDialog();
				}
			}

			@Override
			public void onError(String error) {
				// On failure nothing plays and no dialog appears; the comments stay usable.
				AppUtils.showToast(VideoPlayActivity.this, "获取视频资源失败");
			}
		});
	}

	// 提示充值的弹层
	private void showRechargeDialog() {
		TipDialog dialog = new TipDialog(this);
		dialog.setMode(0);
		dialog.setMessage("每次播放视频消耗一颗钻石，每天签到即可获得钻石，您还可以充值获得钻石，或是成为VIP无限量查看视频！");
		dialog.setCancelText("下次再说");
		dialog.setOkText("去充值");
		// With outside taps and Back both disabled, the user has to press one of the two buttons,
		// and each of them finishes the activity.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		// 说明只有在确定的时候才去充值
		dialog.setOkListener(new TipDialog.ButtonListener() {
			@Override
			public void onConfirm() {
				WebViewLauncher.openDiamondPage(VideoPlayActivity.this);
				// Closing the player right after launching the recharge page keeps the locked
				// player from staying behind it.
				finish();
			}

		});
		dialog.setCancelListener(new TipDialog.ButtonListener() {
			@Override
			public void onConfirm() {
				finish();
			}
		});
		dialog.show();
	}

	/**
	 * Called at start and after each successful post; a failure is only logged and leaves the
	 * shown list as it was.
	 */
	private void loadComments() {
		ApiRequests.fetchComments(this, UserSession.getInstance().getToken(), videoId, new ResponseCallbacks.CommentListCallback() {
			@Override
			public void onSuccess(CommentListRsq rsp) {
				showComments(rsp);
			}

			@Override
			public void onError(String error) {
				DebugLog.log("getCommentList fail");
			}
		});
	}

	/**
	 * Replaces the whole list, not appending. The header shows the reply's totalCount, e.g. 12
	 * gives "（12条评论）", independent of how many rows came back.
	 */
	private void showComments(CommentListRsq rsp) {
		commentCountText.setText(String.format("（%d条评论）", rsp.getData().getTotalCount()));
		comments.clear();
		comments.addAll(rsp.getData().getList());
		adapter.notifyDataSetChanged();
	}

	private void initViews() {
		Button backButton = (Button) findViewById(R.id.back_btn);
		commentCountText = (TextView) findViewById(R.id.comment_tv);
		videoView = (CommonVideoView) findViewById(R.id.common_videoView);
		Button button = (Button) findViewById(R.id.send_btn);
		editText = (EditText) findViewById(R.id.context_edit);
		listView = (ListView) findViewById(R.id.swipe_target);
		adapter = new CommentListAdapter(this, comments);
		listView.setAdapter(adapter);

		button.setOnClickListener(new ButtonClickListener());
		backButton.setOnClickListener(new ButtonClickListener());
	}

	// 如果用户输入了评论，那么就提交评论，成功后重新加载评论列表
	private void sendComment() {
		if (AppUtils.isEmpty(editText.getText().toString())) {
			AppUtils.showToast(this, "请输入评论");
		} else {
			// Taps while a post is pending are dropped silently.
			if (!sending) {
				sending = true;
				ApiRequests.addComment(this, UserSession.getInstance().getToken(), videoId, editText.getText().toString(), recuid, new ResponseCallbacks.CommentAddCallback() {
					@Override
					public void onSuccess(CommentAddRsq rsp) {
						Analytics.reportEvent(VideoPlayActivity.this, "send_comment");
						sending = false;
						AppUtils.showToast(VideoPlayActivity.this, "提交评论成功");
						// The input is cleared only on success, so text from a failed post stays
						// for a retry.
						editText.setText("");
						loadComments();
					}

					@Override
					public void onError(String error) {
						sending = false;
						AppUtils.showToast(VideoPlayActivity.this, "提交评论失败");
					}
				});
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the video view reports it is not in its normal state, Back calls exitFullScreen and
		// is consumed instead of closing the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && !videoView.getIsNormal()) {
			videoView.exitFullScreen();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		videoView.pausePlayback();
	}

	@Override
	protected void onResume() {
		super.onResume();
		videoView.resumePlayback();
	}

}
