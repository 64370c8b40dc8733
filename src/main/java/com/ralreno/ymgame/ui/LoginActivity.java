/*
 * Handles sign-in. On creation it pre-fills the account and password fields from the private
 * preference file config. The login button checks that both fields are filled, shows a loading
 * dialog and calls ApiRequests.login. On success the response's token and user fields are copied
 * into the UserSession singleton, the account is saved through LocalStore, and MainActivity
 * replaces this screen. Other links open the registration screen, which replaces this one, or the
 * agreement screen on top of it.
 */
package com.ralreno.ymgame.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.ymgame.BaseActivity;
import com.ralreno.ymgame.MainActivity;
import com.ralreno.ymgame.R;
import com.ralreno.ymgame.api.ApiRequests;
import com.ralreno.ymgame.api.ResponseCallbacks;
import com.ralreno.ymgame.model.UserSession;
import com.ralreno.ymgame.rsq.LoginRsq;
import com.ralreno.ymgame.util.AppUtils;
import com.ralreno.ymgame.util.LocalStore;

public class LoginActivity extends BaseActivity {

    private EditText idEdit = null;
    private EditText passwordEdit = null;
    private Button loginButton = null;
    private TextView registerText = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_login);
        this.initViews();

        // 自动填充账户
        SharedPreferences settingPreferences = this.getSharedPreferences("config", Context.MODE_PRIVATE);
        String uid = settingPreferences.getString("uid", "");
        String password = settingPreferences.getString("password", "");
        idEdit.setText(uid);
        passwordEdit.setText(password);
    }

    private void initViews() {
        this.idEdit = (EditText) this.findViewById(R.id.id_edit);
        this.passwordEdit = (EditText) this.findViewById(R.id.password_edit);
        this.loginButton = (Button) this.findViewById(R.id.login_btn);
        this.registerText = (TextView) this.findViewById(R.id.register_btn);
        TextView agreeButton = (TextView) this.findViewById(R.id.agree_btn);
        agreeButton.setOnClickListener(new LoginClickListener());
        this.loginButton.setOnClickListener(new LoginClickListener());
        this.registerText.setOnClickListener(new LoginClickListener());
    }

    /**
     * One listener class serves all three clickable views and dispatches on the view id.
     */
    private class LoginClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.login_btn:
                    login(idEdit.getText().toString(), passwordEdit.getText().toString());
                    break;
                case R.id.register_btn:
                    // CLEAR_TOP combined with finish means registration replaces the login screen
                    // rather than stacking on it.
                    Intent intent = new Intent(LoginActivity.this, RegisterActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    LoginActivity.this.finish();
                    break;
                case R.id.agree_btn:
                    startActivity(new Intent(LoginActivity.this, AgreementActivity.class));
                    break;
            }
        }
    }

    private void login(String account, String password) {
        // Account is checked before password, so when both are empty only the account prompt
        // appears.
        if(AppUtils.isEmpty(account)) {
            Toast.makeText(this, "请输入账号", Toast.LENGTH_SHORT).show();
        } else if(AppUtils.isEmpty(password)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
        } else {
            // The loading dialog is dismissed in both outcomes: in onError directly and on success
            // through onLoginSuccess. Any new branch must also dismiss it.
            this.getLoadingDialog().showWithMessage("登录中...");

            ApiRequests.login(this, account, password, new ResponseCallbacks.LoginCallback() {
                @Override
                public void onSuccess(LoginRsq data) {
                    onLoginSuccess(data);
                }

                // The server message is ignored. The user always sees the same failure text and
                // stays on this screen with the fields still filled.
                @Override
                public void onError(String msg) {
                    Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                    LoginActivity.this.getLoadingDialog().dismiss();
                }
            });
        }
    }

    /**
     * Fills the session from the response in place. Every value read here, including the token
     * later used by other requests, comes from the server reply rather than from the typed fields.
     */
    private void onLoginSuccess(LoginRsq data) {
        this.getLoadingDialog().dismiss();
        UserSession userSession = UserSession.getInstance();
        userSession.setToken(data.getData().getToken());
        userSession.setUserId(data.getData().getUser().getUid());
        userSession.setNick(data.getData().getUser().getNick());
        userSession.setHeadPic(data.getData().getUser().getHeadPic());
        userSession.setVip(data.getData().getUser().isVip());
        userSession.setAuth(data.getData().getUser().isAuth());
        userSession.setScore(data.getData().getUser().getScore());
        userSession.setDistance(data.getData().getUser().getDistance());
        userSession.setOnlineStatus(data.getData().getUser().getOnlineStatus());
        userSession.setHeight(data.getData().getUser().getHeight());
        userSession.setMobile(data.getData().getUser().getMobile());
        userSession.setExpire(data.getData().getUser().getExpire());
        userSession.setSex(data.getData().getUser().getSex());
        // The stored password is the one the server returns, not the text typed into the field.
        userSession.setPassword(data.getData().getUser().getPassword());

        // The user id is turned into a string by concatenating it with an empty string before it
        // is saved with the password for later pre-filling.
        LocalStore.saveAccount(this, "" + userSession.getUserId(), userSession.getPassword());

        this.goToMain();
    }

    /**
     * Finishing after starting MainActivity removes the login screen from the back stack, so Back
     * from the main screen does not return here.
     */
    private void goToMain() {
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        startActivity(intent);
        this.finish();
    }

}
