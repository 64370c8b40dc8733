/*
 * Collects search criteria for finding users and opens the result screen with them. Each criterion
 * row opens a picker dialog, and its callback writes the choice both to the row's label and to one
 * shared UserProfile. The confirm button sends that profile to SearchResultActivity. Sex, age,
 * height and education can be set by anyone. The remaining rows respond only when UserSession
 * reports VIP status, and the session's VIP flag and sex are read at the moment of each click.
 */
package com.ralreno.ymgame.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.ymgame.BaseActivity;
import com.ralreno.ymgame.R;
import com.ralreno.ymgame.dialog.AgeRangeDialog;
import com.ralreno.ymgame.dialog.EditDialog;
import com.ralreno.ymgame.dialog.ListSelectDialog;
import com.ralreno.ymgame.dialog.SexDialog;
import com.ralreno.ymgame.model.SysParamManager;
import com.ralreno.ymgame.model.UserProfile;
import com.ralreno.ymgame.model.UserSession;
import com.ralreno.ymgame.rsq.SysParamRsq;
import com.ralreno.ymgame.util.Analytics;

import java.util.List;

public class FilterUserActivity extends BaseActivity {

    private TextView sexText = null;
    private TextView ageText = null;
    private TextView heightText = null;
    private TextView studyText = null;
    private TextView earningText = null;
    private TextView feelingText = null;
    private TextView sexLookText = null;
    private TextView hobbyText = null;
    private TextView partText = null;
    /**
     * Holds the banner above the advanced criteria; its text is chosen once in initViews and does
     * not change if VIP status changes later.
     */
    private TextView vipTipText = null;

    /**
     * The search filter that every dialog callback fills in. Fields the user never picks keep
     * whatever default UserProfile has, and the whole object is sent as-is on confirm.
     */
    private UserProfile filter = new UserProfile();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_filter_user);
        this.initViews();
    }

    private void initViews() {
        this.vipTipText = (TextView) this.findViewById(R.id.vip_tip);
        Button backBtn = (Button) this.findViewById(R.id.back_btn);
        RelativeLayout sexBtn =  (RelativeLayout) this.findViewById(R.id.sex_btn);
        RelativeLayout ageBtn = (RelativeLayout) this.findViewById(R.id.age_btn);
        RelativeLayout heightBtn = (RelativeLayout) this.findViewById(R.id.height_btn);
        RelativeLayout studyBtn = (RelativeLayout) this.findViewById(R.id.study_btn);
        RelativeLayout earningBtn = (RelativeLayout) this.findViewById(R.id.earning_btn);
        RelativeLayout feelingBtn = (RelativeLayout) this.findViewById(R.id.feeling_btn);
        RelativeLayout sexLookBtn = (RelativeLayout) this.findViewById(R.id.sex_look_btn);
        RelativeLayout hobbyBtn = (RelativeLayout) this.findViewById(R.id.hobby_btn);
        RelativeLayout partBtn = (RelativeLayout) this.findViewById(R.id.part_btn);
        Button confirmBtn = (Button) this.findViewById(R.id.confirm_btn);

        this.sexText = (TextView) this.findViewById(R.id.sex_tv);
        this.ageText = (TextView) this.findViewById(R.id.age_tv);
        this.heightText = (TextView) this.findViewById(R.id.height_tv);
        this.studyText = (TextView) this.findViewById(R.id.study_tv);
        this.earningText = (TextView) this.findViewById(R.id.earning_tv);
        this.feelingText = (TextView) this.findViewById(R.id.feeling_tv);
        this.sexLookText = (TextView) this.findViewById(R.id.sex_look_tv);
        this.hobbyText = (TextView) this.findViewById(R.id.hobby_tv);
        this.partText = (TextView) this.findViewById(R.id.part_tv);

        // Every control gets its own FilterClickListener, but they all share one onClick that
        // switches on the view id, so a new row needs both a listener here and a case there.
        confirmBtn.setOnClickListener(new FilterClickListener());
        backBtn.setOnClickListener(new FilterClickListener());
        sexBtn.setOnClickListener(new FilterClickListener());
        ageBtn.setOnClickListener(new FilterClickListener());
        heightBtn.setOnClickListener(new FilterClickListener());
        studyBtn.setOnClickListener(new FilterClickListener());
        earningBtn.setOnClickListener(new FilterClickListener());
        feelingBtn.setOnClickListener(new FilterClickListener());
        sexLookBtn.setOnClickListener(new FilterClickListener());
        hobbyBtn.setOnClickListener(new FilterClickListener());
        partBtn.setOnClickListener(new FilterClickListener());

        // Only the banner text depends on VIP status here; the advanced rows stay clickable, and
        // the VIP check happens again inside onClick.
        if(UserSession.getInstance().isVip()) {
            vipTipText.setText("高级筛选");
        } else {
            vipTipText.setText(" 开通VIP，即可设置以下高级查找条件");
        }
    }

    /**
     * Routes each click by view id. Picker cases build a new dialog on every click, so the
     * dialog's initial state does not carry over from an earlier pick.
     */
    private class FilterClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_btn:
                    FilterUserActivity.this.finish();
                    break;
                case R.id.sex_btn:
                    // The chosen text is stored in the filter unchanged, so its values are
                    // whatever SexDialog reports, and the search receives them in that form.
                    new SexDialog(FilterUserActivity.this).setTitle("性别").setListener(new EditDialog.TextConfirmListener() {
                        @Override
                        public void onTextConfirmed(String text) {
                            sexText.setText(text);
                            filter.setSex(text);
                        }
                    }).show();
                    break;
                case R.id.age_btn:
                    // The bounds 18 and 59 go to setRange. Choosing 20 to 30 shows 20-30 and sets
                    // startAge 20 and endAge 30.
                    new AgeRangeDialog(FilterUserActivity.this).setRange(18, 59).setTitle("年龄").setListener(new AgeRangeDialog.RangeSelectedListener() {
                        @Override
                        public void onRangeSelected(int from, int to) {
                            ageText.setText(from + "-" + to);
                            filter.setStartAge(from);
                            filter.setEndAge(to);
                        }
                    }).show();
                    break;
                case R.id.height_btn:
                    // Reuses the age range dialog for height with bounds 150 and 199. Choosing 160
                    // to 175 shows 160-175 and sets startHeight and endHeight to those numbers.
                    new AgeRangeDialog(FilterUserActivity.this).setRange(150, 199).setTitle("身高").setListener(new AgeRangeDialog.RangeSelectedListener() {
                        @Override
                        public void onRangeSelected(int from, int to) {
                            heightText.setText(from + "-" + to);
                            filter.setStartHeight(from);
                            filter.setEndHeight(to);
                        }
                    }).show();
                    break;
                case R.id.study_btn:
                    // Options come from the system parameter category user.eduLevel held by
                    // SysParamManager, so the list is as current as whatever that manager last
                    // loaded.
                    new ListSelectDialog(FilterUserActivity.this,
                            SysParamManager.getInstance().getParamsByCategory("user.eduLevel")).setTitle("学历").setListener(new EditDialog.TextConfirmListener() {
                        @Override
                        public void onTextConfirmed(String text) {
                            studyText.setText(text);
                            filter.setEduLevel(text);
                        }

                    }).show();
                    break;
                case R.id.earning_btn:
                    // Without VIP this and the following advanced cases fall straight to break, so
                    // the click does nothing and no message is shown.
                    if(UserSession.getInstance().isVip()) {
                        new ListSelectDialog(FilterUserActivity.this,
                                SysParamManager.getInstance().getParamsByCategory("user.salary")).setTitle("月收入").setListener(new EditDialog.TextConfirmListener() {
                            @Override
                            public void onTextConfirmed(String text) {
                                earningText.setText(text);
                                filter.setSalary(text);
                            }
                        }).show();
                    }
                    break;
                case R.id.feeling_btn:
                    if(UserSession.getInstance().isVip()) {
                        new ListSelectDialog(FilterUserActivity.this,
                                SysParamManager.getInstance().getParamsByCategory("user.emot")).setTitle("感情情况").setListener(new EditDialog.TextConfirmListener() {
                            @Override
                            public void onTextConfirmed(String text) {
                                feelingText.setText(text);
                                filter.setEmot(text);
                            }
                        }).show();
                    }
                    break;
                case R.id.sex_look_btn:
                    if(UserSession.getInstance().isVip()) {
                        new ListSelectDialog(FilterUserActivity.this,
                                SysParamManager.getInstance().getParamsByCategory("user.sexOppion")).setTitle("对性的看法").setListener(new EditDialog.TextConfirmListener() {
                            @Override
                            public void onTextConfirmed(String text) {
                                sexLookText.setText(text);
                                filter.setSexOppion(text);
                            }
                        }).show();
                    }
                    break;
                case R.id.hobby_btn:
                    if(UserSession.getInstance().isVip()) {
                        new ListSelectDialog(FilterUserActivity.this,
                                SysParamManager.getInstance().getParamsByCategory("user.love")).setTitle("兴趣爱好").setListener(new EditDialog.TextConfirmListener() {
                            @Override
                            public void onTextConfirmed(String text) {
                                hobbyText.setText(text);
                                filter.setLove(text);
                            }
                        }).show();
                    }
                    break;
                case R.id.part_btn:
                    if(UserSession.getInstance().isVip()) {
                        List<SysParamRsq.DataBean.ParamsBean> params = null;
                        // The body-part options depend on the user's own sex: the value 男 selects
                        // the user.lovePart.girl list, and any other value selects
                        // user.lovePart.boy.
                        if(UserSession.getInstance().getSex().equals("男")) {
                            params = SysParamManager.getInstance().getParamsByCategory("user.lovePart.girl");
                        } else {
                            params = SysParamManager.getInstance().getParamsByCategory("user.lovePart.boy");
                        }
                        new ListSelectDialog(FilterUserActivity.this, params).setTitle("最满意部位").setListener(new EditDialog.TextConfirmListener() {
                            @Override
                            public void onTextConfirmed(String text) {
                                partText.setText(text);
                                filter.setLovePart(text);
                            }
                        }).show();
                    }
                    break;
                // Confirm reports a search_user analytics event and then starts the result screen.
                // This activity stays open, so going back keeps the criteria already chosen.
                case R.id.confirm_btn:
                    Analytics.reportEvent(FilterUserActivity.this, "search_user");
                    Bundle data = new Bundle();
                    // The profile is passed as a Serializable under the key info; the receiving
                    // screen must read the same key, and UserProfile must stay Serializable.
                    data.putSerializable("info", filter);
                    Intent intent = new Intent(FilterUserActivity.this, SearchResultActivity.class);
                    intent.putExtras(data);
                    FilterUserActivity.this.startActivity(intent);
                    break;
            }
        }
    }

}
