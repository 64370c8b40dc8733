/*
 * Registers in one tap: choosing a gender calls quickLogin with empty first two arguments, the
 * gender, the analytics channel and the device id. On success the returned user fields are copied
 * into the UserSession singleton, the id and password are saved locally, and MainActivity replaces
 * this screen. The login link and the back key both return to LoginActivity with CLEAR_TOP and
 * finish this activity, while the agreement link opens AgreementActivity on top.
 */
package com.ralreno.ymgame.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.ymgame.BaseActivity;
import com.ralreno.ymgame.MainActivity;
import com.ralreno.ymgame.R;
import com.ralreno.ymgame.api.ApiRequests;
import com.ralreno.ymgame.api.ResponseCallbacks;
import com.ralreno.ymgame.model.UserSession;
import com.ralreno.ymgame.rsq.LoginRsq;
import com.ralreno.ymgame.util.Analytics;
import com.ralreno.ymgame.util.AppUtils;
import com.ralreno.ymgame.util.DebugLog;
import com.ralreno.ymgame.util.LocalStore;

import java.util.HashMap;

public class RegisterActivity extends BaseActivity {
    /**
     * One stateless listener class dispatches all four buttons by view id; each button gets its
     * own instance.
     */
    private class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.man_btn:
                    register("男");
                    break;
                case R.id.woman_btn:
                    register("女");
                    break;
                case R.id.login_btn:
                    startActivity(new Intent(RegisterActivity.this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    finish();
                    break;
                case R.id.agree_btn:
                    startActivity(new Intent(RegisterActivity.this, AgreementActivity.class));
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        bindViews();
    }

    private void bindViews() {
        TextView manBtn = (TextView) findViewById(R.id.man_btn);
        TextView womanBtn = (TextView) findViewById(R.id.woman_btn);
        TextView loginBtn = (TextView) findViewById(R.id.login_btn);
        TextView agreeBtn = (TextView) findViewById(R.id.agree_btn);
        agreeBtn.setOnClickListener(new ButtonClickListener());
        manBtn.setOnClickListener(new ButtonClickListener());
        womanBtn.setOnClickListener(new ButtonClickListener());
        loginBtn.setOnClickListener(new ButtonClickListener());
    }

    /**
     * The loading dialog opens before the request and is closed either on error, where the server
     * message is toasted, or in onRegisterSuccess.
     */
    private void register(String gender) {
        String channel = Analytics.getChannel(this);
        String deviceId = AppUtils.getDeviceId(this);
        getLoadingDialog().show();
        DebugLog.log("DeviceID = " + deviceId);
        DebugLog.log("channelId = " + channel);
        ApiRequests.quickLogin(this, "", "", gender, channel, deviceId, new ResponseCallbacks.LoginCallback() {
            @Override
            public void onError(String msg) {
                getLoadingDialog().dismiss();
                Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(LoginRsq rsp) {
                onRegisterSuccess(rsp);
            }
        });
    }

    /**
     * Reports the returned sex to analytics, closes the dialog and fills the session field by
     * field from the response's user object before moving on to the main screen.
     */
    private void onRegisterSuccess(LoginRsq rsp) {
        HashMap<String, String> data = new HashMap<>();
        data.put("sex", rsp.getData().getUser().getSex());
        Analytics.reportEventWithParams(this, "register", data);
        getLoadingDialog().dismiss();
        UserSession session = UserSession.getInstance();
        session.setToken(rsp.getData().getToken());
        session.setUserId(rsp.getData().getUser().getUid());
        session.setNick(rsp.getData().getUser().getNick());
        session.setHeadPic(rsp.getData().getUser().getHeadPic());
        session.setVip(rsp.getData().getUser().isVip());
        session.setAuth(rsp.getData().getUser().isAuth());
        session.setScore(rsp.getData().getUser().getScore());
        session.setDistance(rsp.getData().getUser().getDistance());
        session.setOnlineStatus(rsp.getData().getUser().getOnlineStatus());
        session.setHeight(rsp.getData().getUser().getHeight());
        session.setMobile(rsp.getData().getUser().getMobile());
        session.setExpire(rsp.getData().getUser().getExpire());
        session.setSex(rsp.getData().getUser().getSex());
        session.setPassword(rsp.getData().getUser().getPassword());
        // saveAccount reads the id and password back from the session, so it has to follow the
        // setters above; the int id becomes a string by concatenation.
        LocalStore.saveAccount(this, session.getUserId()+ "",session.getPassword());

        DebugLog.log("getUid = " + rsp.getData().getUser().getUid());

        startActivity(new Intent(RegisterActivity.this, MainActivity.class));
        finish();
    }

    /**
     * Back is consumed so it returns to LoginActivity, the same way as the login link, instead of
     * simply closing this screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(RegisterActivity.this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
