/*
 * Changes the signed-in user's password. submitModify checks the three fields in order, stopping
 * at the first problem with a toast. If all checks pass, it sends the old and new passwords with
 * the session token through ApiRequests.modifyPassword. On success the new password is written to
 * UserSession and saved with the user id through LocalStore, and the screen closes. On failure a
 * toast is shown and the user can try again.
 */
package com.ralreno.ymgame.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ralreno.ymgame.BaseActivity;
import com.ralreno.ymgame.R;
import com.ralreno.ymgame.api.ApiRequests;
import com.ralreno.ymgame.api.ResponseCallbacks;
import com.ralreno.ymgame.model.UserSession;
import com.ralreno.ymgame.rsq.PasswordModifyRsq;
import com.ralreno.ymgame.util.Analytics;
import com.ralreno.ymgame.util.AppUtils;
import com.ralreno.ymgame.util.DebugLog;
import com.ralreno.ymgame.util.LocalStore;

public class PasswordModifyActivity extends BaseActivity {

    private EditText confirmPasswordEdit = null;
    private EditText newPasswordEdit = null;
    private EditText oldPasswordEdit = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_password_modify);
        this.initViews();
    }

    private void initViews() {
        Button backBtn = (Button) this.findViewById(R.id.back_btn);
        Button confirmBtn = (Button) this.findViewById(R.id.confirm_btn);
        this.newPasswordEdit = (EditText) this.findViewById(R.id.new_password_ed1);
        this.confirmPasswordEdit = (EditText) this.findViewById(R.id.new_password_ed2);
        this.oldPasswordEdit = (EditText) this.findViewById(R.id.old_password_ed);

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitModify();
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PasswordModifyActivity.this.finish();
            }
        });
    }

    private void submitModify() {
        // Only an exact empty string counts as missing, so input made of spaces passes these
        // checks.
        if(this.oldPasswordEdit.getText().toString().equals("")) {
            AppUtils.showToast(this, "请输入旧密码");
        } else if(this.newPasswordEdit.getText().toString().equals("")) {
            AppUtils.showToast(this, "请输入新密码");
        } else if(this.confirmPasswordEdit.getText().toString().equals("")) {
            AppUtils.showToast(this, "请输入确认新密码");
        } else if(!this.confirmPasswordEdit.getText().toString().equals(this.newPasswordEdit.getText().toString())) {
            AppUtils.showToast(this, "2次输入的密码不同");
        } else {
            Analytics.reportEvent(this, "passwor_modify");
            // Declared final so the anonymous callback can use it after the request completes,
            // when the text fields may already have changed.
            final String password = this.confirmPasswordEdit.getText().toString();
            // The request uses the token saved in UserSession at login, so it needs a signed-in
            // session.
            ApiRequests.modifyPassword(this, UserSession.getInstance().getToken(),
                    this.oldPasswordEdit.getText().toString(), password,
                    new ResponseCallbacks.PasswordModifyCallback() {
                @Override
                public void onSuccess(PasswordModifyRsq data) {
                    DebugLog.log("updatePwd onSuccess");
                    AppUtils.showToast(PasswordModifyActivity.this, "修改密码成功");
                    // 更新密码
                    UserSession.getInstance().setPassword(password);
                    LocalStore.saveAccount(PasswordModifyActivity.this, "" + UserSession.getInstance().getUserId(), password);

                    PasswordModifyActivity.this.finish();
                }

                @Override
                public void onError(String msg) {
                    AppUtils.showToast(PasswordModifyActivity.this, "修改密码失败");
                    DebugLog.log("updatePwd fail");
                }
            });
        }
    }

}
