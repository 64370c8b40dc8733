/*
 * Shows one user's profile fields fetched from the server and lets the signed-in user edit their
 * own fields. onCreate reads the uid extra, binds the views, then loadDetail fetches the profile
 * and showDetail fills the labels; if the fetch fails, the scroll area is hidden. Each row click
 * goes through ItemClickListener, which ignores the click unless uid equals the session's user id.
 * Otherwise it opens a text, number or list dialog, writes the choice into the label at once and
 * sends it through updateInfo. A failed update reloads the whole profile so the labels match the
 * server again.
 */
package com.ralreno.ymgame.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralreno.ymgame.BaseActivity;
import com.ralreno.ymgame.R;
import com.ralreno.ymgame.dialog.EditDialog;
import com.ralreno.ymgame.dialog.ListSelectDialog;
import com.ralreno.ymgame.dialog.NumberPickerDialog;
import com.ralreno.ymgame.model.SysParamManager;
import com.ralreno.ymgame.model.UserSession;
import com.ralreno.ymgame.api.ResponseCallbacks;
import com.ralreno.ymgame.api.ApiRequests;
import com.ralreno.ymgame.rsq.EditInfoRsq;
import com.ralreno.ymgame.rsq.MyDetailRsq;
import com.ralreno.ymgame.rsq.SysParamRsq;
import com.ralreno.ymgame.util.AppUtils;

import java.util.List;

public class UserDetailActivity extends BaseActivity {

	/**
	 * Value labels, filled by showDetail and also overwritten directly by the edit dialogs before
	 * the server confirms.
	 */
	private TextView nickText = null;
	private TextView ageText = null;
	private TextView heightText = null;
	private TextView weightText = null;
	private TextView studyText = null;
	private TextView jobText = null;
	private TextView earningText = null;
	private TextView feelingText = null;
	private TextView sexLookText = null;
	private TextView hobbyText = null;
	private TextView partText = null;

	/**
	 * Hidden when the profile fetch fails and made visible again by showDetail on the next
	 * successful fetch.
	 */
	private ScrollView mainScroll = null;
	
	/**
	 * Id of the profile shown; 0 when the intent has no "uid" extra. ItemClickListener compares it
	 * with the session user id to decide whether rows are editable.
	 */
	private int uid = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, since every findViewById call resolves against
		// it.
		setContentView(R.layout.activity_my_detail);
		
		Intent intent = getIntent();
		uid = intent.getIntExtra("uid", 0);
		
        // Views are bound before the request starts because both callbacks of loadDetail touch
        // mainScroll and the labels.
        initViews();
        
        loadDetail();
	}
	
	private void loadDetail() {
		// Both callbacks of the request below dismiss this dialog, so it never stays up after a
		// response.
		getLoadingDialog().showWithMessage("请求中...");
		// The same request also serves as the reload after a failed edit, so it may run several
		// times during one screen.
		ApiRequests.fetchMyDetail(this, UserSession.getInstance().getToken(), uid, new ResponseCallbacks.MyDetailCallback() {

			@Override
			public void onSuccess(MyDetailRsq rsq) {
				getLoadingDialog().dismiss();
				showDetail(rsq.getData());
			}

			@Override
			public void onError(String errorTip) {
				// Hiding the scroll area keeps empty or stale labels off screen when no data
				// arrived.
				mainScroll.setVisibility(View.GONE);
				AppUtils.showToast(UserDetailActivity.this, "获取个人信息失败");
				getLoadingDialog().dismiss();
			}
			
		});
	}
	
	/**
	 * Formats the response for display by appending units to the numbers, e.g. age 25 becomes
	 * "25岁" and height 170 becomes "170cm"; the other fields are shown as returned.
	 */
	private void showDetail(MyDetailRsq.DataBean data) {
		mainScroll.setVisibility(View.VISIBLE);
		nickText.setText(data.getNick());
		ageText.setText(data.getAge() + "岁");
		heightText.setText(data.getHeight() + "cm");
		weightText.setText(data.getWeight() + "kg");
		studyText.setText(data.getEduLevel());
		jobText.setText(data.getWork());
		// The empty-string prefix turns the salary into a String, so setText receives text rather
		// than an int that Android would read as a resource id.
		earningText.setText("" + data.getSalary());
		feelingText.setText(data.getEmot());
		sexLookText.setText(data.getSexOppion());
		hobbyText.setText(data.getLove());
		partText.setText(data.getLovePart());
	}
	
	private void initViews() {
		// The clickable row containers stay local because only their listeners are needed; the
		// text views go into fields for later updates.
		mainScroll = (ScrollView) findViewById(R.id.main_scroll);
		
		RelativeLayout nickButton = (RelativeLayout) findViewById(R.id.nick_name_btn);
		RelativeLayout ageButton = (RelativeLayout) findViewById(R.id.age_btn);
		RelativeLayout heightButton = (RelativeLayout) findViewById(R.id.height_btn);
		RelativeLayout weightButton = (RelativeLayout) findViewById(R.id.weight_btn);
		RelativeLayout studyButton = (RelativeLayout) findViewById(R.id.study_btn);
		RelativeLayout jobButton = (RelativeLayout) findViewById(R.id.job_btn);
		RelativeLayout earningButton = (RelativeLayout) findViewById(R.id.earning_btn);
		RelativeLayout feelingButton = (RelativeLayout) findViewById(R.id.feeling_btn);
		RelativeLayout sexLookButton = (RelativeLayout) findViewById(R.id.sex_look_btn);
		RelativeLayout hobbyButton = (RelativeLayout) findViewById(R.id.hobby_btn);
		RelativeLayout partButton = (RelativeLayout) findViewById(R.id.part_btn);
		
		Button backButton = (Button) findViewById(R.id.back_btn);
		
		nickText = (TextView) findViewById(R.id.nick_name_tv);
		ageText = (TextView) findViewById(R.id.age_tv);
		heightText = (TextView) findViewById(R.id.height_tv);
		weightText = (TextView) findViewById(R.id.weight_tv);
		studyText = (TextView) findViewById(R.id.study_tv);
		jobText = (TextView) findViewById(R.id.job_tv);
		earningText = (TextView) findViewById(R.id.earning_tv);
		feelingText = (TextView) findViewById(R.id.feeling_tv);
		sexLookText = (TextView) findViewById(R.id.sex_look_tv);
		hobbyText = (TextView) findViewById(R.id.hobby_tv);
		partText = (TextView) findViewById(R.id.part_tv);
		
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// A single listener instance serves all eleven rows and tells them apart by view id.
		ItemClickListener listener = new ItemClickListener();
		
		nickButton.setOnClickListener(listener);
		weightButton.setOnClickListener(listener);
		ageButton.setOnClickListener(listener);
		heightButton.setOnClickListener(listener);
		studyButton.setOnClickListener(listener);
		jobButton.setOnClickListener(listener);
		earningButton.setOnClickListener(listener);
		feelingButton.setOnClickListener(listener);
		sexLookButton.setOnClickListener(listener);
		hobbyButton.setOnClickListener(listener);
		partButton.setOnClickListener(listener);
	}
	
	/**
	 * Sends a single field to the server as a key/value pair. The label already shows the new
	 * value before the request goes out; if the request fails, the error shows and the profile is
	 * loaded again, so the labels show what the server kept.
	 */
	private void updateInfo(String key, String value) {
		// Every edit goes out as a key/value pair with the session token; the key names match
		// those the list dialogs below pass in.
		ApiRequests.editInfo(this, UserSession.getInstance().getToken(), key, value, new ResponseCallbacks.EditInfoCallback() {

			// Nothing happens on success, because the label was already changed before the
			// request.
			@Override
			public void onSuccess(EditInfoRsq rsq) {
				
			}

			@Override
			public void onError(String errorTip) {
				AppUtils.showToast(UserDetailActivity.this, errorTip);
				loadDetail();
			}
			
		});
	}
	
	/**
	 * Opens the editor that fits each row and performs the optimistic update: label first, request
	 * second. Clicks on another user's profile fall through the early return, so that page is
	 * read-only.
	 */
	private class ItemClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			
			// only the logged-in user may edit their own profile
			if(UserDetailActivity.this.uid != UserSession.getInstance().getUserId()) {
				return;
			}
			
			// Each case uses the clicked row's id to pick the dialog type, its title, its option
			// source and the key sent to the server.
			switch (v.getId()) {
			case R.id.nick_name_btn:
				(new EditDialog(UserDetailActivity.this))
				.setTitle("昵称")
				.setListener(new EditDialog.TextConfirmListener() {
					
					@Override
					public void onTextConfirmed(String text) {
						// Both the label and the session's nick change before the server answers;
						// the reload after a failure resets only the label, because showDetail
						// does not write to the session.
						nickText.setText(text);
						UserSession.getInstance().setNick(text);
						updateInfo("nick", text);
					}
				})
				.show();
				break;
				
			// Age choices are limited to 18–59; the pick is sent as decimal text, e.g. 25 goes out
			// as "25".
			case R.id.age_btn:
				(new NumberPickerDialog(UserDetailActivity.this)).setRange(18, 59).setTitle("年龄").setListener(new NumberPickerDialog.NumberSelectedListener() {
					
					@Override
					public void onNumberSelected(int number) {
						ageText.setText(number + "岁");
						updateInfo("age", "" + number);
					}
				}).show();
				break;
				
			// Height choices run from 150 to 199, shown with "cm" and sent as plain digits.
			case R.id.height_btn:
				(new NumberPickerDialog(UserDetailActivity.this)).setRange(150, 199).setTitle("身高").setListener(new NumberPickerDialog.NumberSelectedListener() {
					
					@Override
					public void onNumberSelected(int number) {
						heightText.setText(number + "cm");
						updateInfo("height", "" + number);
					}
				}).show();
				break;
				
			// Weight choices run from 30 to 100, shown with "kg" and sent as plain digits.
			case R.id.weight_btn:
				(new NumberPickerDialog(UserDetailActivity.this)).setTitle("体重").setRange(30, 100).setListener(new NumberPickerDialog.NumberSelectedListener() {
					
					@Override
					public void onNumberSelected(int number) {
						weightText.setText(number + "kg");
						updateInfo("weight", "" + number);
					}
				}).show();
				break;
				
			// Options come from the system parameter category "user.eduLevel"; the chosen text
			// itself, not an index, is shown and sent.
			case R.id.study_btn:
				(new ListSelectDialog(UserDetailActivity.this, SysParamManager.getInstance().getParamsByCategory("user.eduLevel")))
				.setTitle("学历")
				.setListener(new EditDialog.TextConfirmListener() {
					
					@Override
					public void onTextConfirmed(String text) {
						studyText.setText(text);
						updateInfo("eduLevel", text);
					}
				})
				.show();
				break;
				
			case R.id.job_btn:
				(new ListSelectDialog(UserDetailActivity.this, SysParamManager.getInstance().getParamsByCategory("user.work")))
				.setTitle("职业")
				.setListener(new EditDialog.TextConfirmListener() {
					
					@Override
					public void onTextConfirmed(String text) {
						jobText.setText(text);
						updateInfo("work", text);
					}
				})
				.show();
				break;
				
			// Salary is chosen as text from the "user.salary" list, whereas showDetail builds its
			// label by string concatenation of the returned value.
			case R.id.earning_btn:
				(new ListSelectDialog(UserDetailActivity.this, SysParamManager.getInstance().getParamsByCategory("user.salary")))
				.setTitle("月收入")
				.setListener(new EditDialog.TextConfirmListener() {
					
					@Override
					public void onTextConfirmed(String text) {
						earningText.setText(text);
						updateInfo("salary", text);
					}
				})
				.show();
				break;
				
			case R.id.feeling_btn:
				(new ListSelectDialog(UserDetailActivity.this, SysParamManager.getInstance().getParamsByCategory("user.emot")))
				.setTitle("感情情况")
				.setListener(new EditDialog.TextConfirmListener() {
					
					@Override
					public void onTextConfirmed(String text) {
						feelingText.setText(text);
						updateInfo("emot", text);
					}
				})
				.show();
				break;
				
			case R.id.sex_look_btn:
				(new ListSelectDialog(UserDetailActivity.this, SysParamManager.getInstance().getParamsByCategory("user.sexOppion")))
				.setTitle("对性的看法")
				.setListener(new EditDialog.TextConfirmListener() {
					
					@Override
					public void onTextConfirmed(String text) {
						sexLookText.setText(text);
						updateInfo("sexOppion", text);
					}
				})
				.show();
				break;
				
			case R.id.hobby_btn:
				(new ListSelectDialog(UserDetailActivity.this, SysParamManager.getInstance().getParamsByCategory("user.love")))
				.setTitle("兴趣爱好")
				.setListener(new EditDialog.TextConfirmListener() {
					
					@Override
					public void onTextConfirmed(String text) {
						hobbyText.setText(text);
						updateInfo("love", text);
					}
				})
				.show();
				break;
				
			// The options for this row depend on the session user's sex: "男" selects the boy list
			// and any other value selects the girl list.
			case R.id.part_btn:
				// Starts as null but is assigned in both branches below before the dialog uses it.
				List<SysParamRsq.DataBean.ParamsBean> params = null;
				
				if(UserSession.getInstance().getSex().equals("男")) {
					params = SysParamManager.getInstance().getParamsByCategory("user.lovePart.boy");
				} else {
					params = SysParamManager.getInstance().getParamsByCategory("user.lovePart.girl");
				}
				
				(new ListSelectDialog(UserDetailActivity.this, params))
				.setTitle("最满意部位")
				.setListener(new EditDialog.TextConfirmListener() {
					
					@Override
					public void onTextConfirmed(String text) {
						partText.setText(text);
						updateInfo("lovePart", text);
					}
				})
				.show();
				break;

			// Only the eleven rows registered in initViews share this listener, so no other id
			// reaches this point.
			default:
				break;
			}
		}
		
	}
}
