/*
 * Splash screen that decides where the app goes at launch. It first loads online parameters into
 * the static AppConfig fields that later screens read; a network failure shows a dialog that can't
 * be dismissed and closes the app when confirmed. If the running version is allowed, it plays the
 * fade-in and then logs in automatically with the stored uid and password, or goes to the login
 * screen when either is empty. Handler messages open LoginActivity (0) or MainActivity (1) after a
 * delay, and a successful login fills the UserSession singleton that MainActivity depends on.
 */
package com.ralreno.ymgame;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.ralreno.ymgame.api.ApiRequests;
import com.ralreno.ymgame.api.ResponseCallbacks;
import com.ralreno.ymgame.dialog.TipDialog;
import com.ralreno.ymgame.model.AppConfig;
import com.ralreno.ymgame.model.UserSession;
import com.ralreno.ymgame.rsq.LoginRsq;
import com.ralreno.ymgame.rsq.OnlineParamRsq;
import com.ralreno.ymgame.ui.LoginActivity;
import com.ralreno.ymgame.util.Analytics;
import com.ralreno.ymgame.util.AppUtils;
import com.ralreno.ymgame.util.DebugLog;
import com.ralreno.ymgame.util.LocalStore;

public class StartActivity extends BaseActivity {

    private ImageView splashImage=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        Analytics.reportEvent(this,"app_start");
        // Turns DebugLog's enabled flag off before any later log call.
        DebugLog.enabled=false;
        splashImage=(ImageView)(this.findViewById(R.id.default_image));
        loadOnlineParams();
    }
    private  void loadOnlineParams(){
        ApiRequests.fetchOnlineParam(this, new ResponseCallbacks.OnlineParamCallback() {
            @Override
            public void onSuccess(OnlineParamRsq rsq) {
                applyOnlineParams(rsq);
                // A forbidden version stops here with the dialog that isVersionAllowed shows, so
                // checkLogin is never reached.
                if(isVersionAllowed()){
                    checkLogin();
                }
            }

            @Override
            public void onError(String msg) {
                TipDialog dlg=new TipDialog(StartActivity.this);
                dlg.setMessage("连接服务器失败，请检查网络或是联系客服");
                dlg.setMode(1);
                // Neither touching outside nor pressing back can dismiss it, so confirming, which
                // finishes the activity, is the only way out.
                dlg.setCanceledOnTouchOutside(false);
                dlg.setCancelable(false);
                dlg.setOkListener(new TipDialog.ButtonListener() {
                    @Override
                    public void onConfirm() {
                        StartActivity.this.finish();
                    }
                });
                dlg.show();
            }
        });
    }
    /**
     * Without a forbidVer parameter, forbidVersions stays null and every version passes. Otherwise
     * an exact string match blocks the app, for example "1.2" against ["1.0","1.2"].
     */
    private boolean isVersionAllowed(){
        if(AppConfig.forbidVersions!=null){
            String versionName= AppUtils.getVersionName(this);
            DebugLog.log("versionName = "+versionName);
            for(int i=0;i<AppConfig.forbidVersions.length;i++){
                if(versionName.equals(AppConfig.forbidVersions[i])){
                    showVersionTooLowDialog();
                    return false;
                }
            }
            return true;
        }else{
            return true;
        }
    }
    private void showVersionTooLowDialog(){
        TipDialog dlg=new TipDialog(StartActivity.this);
        dlg.setMessage("对不起,该应用版本过低，请下载最新版本");
        dlg.setMode(1);
        dlg.setCanceledOnTouchOutside(false);
        dlg.setCancelable(false);
        dlg.setOkListener(new TipDialog.ButtonListener() {
            @Override
            public void onConfirm() {
                StartActivity.this.finish();
            }
        });
        dlg.show();
    }
    /**
     * The animation plays in both branches. Missing credentials reach the login screen after 2000
     * ms; stored ones start a login.
     */
    private void checkLogin(){
        SharedPreferences prefs=getSharedPreferences("config", Context.MODE_PRIVATE);
        String account=prefs.getString("uid","");
        String pwd=prefs.getString("password","");
        playSplashAnimation();
        if(account.equals("")||pwd.equals("")){
            handler.sendEmptyMessageDelayed(0, 2000);
        }else{
            login(account,pwd);
        }
    }
    private void applyOnlineParams(OnlineParamRsq rsq){
        String name;
        String value;
        for(int i=0;i<rsq.getData().size();i++){
            name=rsq.getData().get(i).getName();
            value=rsq.getData().get(i).getValue();
            if(name.equals("serverIp")){
                AppConfig.serverUrl="http://"+value;
            }else if(name.equals("signDiamond")){
                if(!AppUtils.isEmpty(value)){
                    // parseInt throws on non-numeric text; an empty value keeps the previous
                    // reward.
                    AppConfig.signDiamond=Integer.parseInt(value);
                }
            }else if(name.equals("forbidVer")){
                if(!AppUtils.isEmpty(value)){
                    // Entries are separated by #, so "1.0#1.1" forbids exactly those two version
                    // names.
                    AppConfig.forbidVersions=value.split("#");
                }
            }

        }
    }

    /**
     * The default handling runs first; then what 0 opens the login screen and what 1 the main
     * screen, and each also finishes this activity.
     */
    Handler handler=new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what){
                case 0:
                    goToLogin();
                    break;
                case 1:
                    goToMain();
                    break;
            }
        }
    };
    private void playSplashAnimation(){
        Animation fadeInAnimation= AnimationUtils.loadAnimation(this,R.anim.fade_in);
        splashImage.startAnimation(fadeInAnimation);
    }
    private void login(String account,String pwd){

        ApiRequests.login(this, account, pwd, new ResponseCallbacks.LoginCallback() {
            @Override
            public void onSuccess(LoginRsq rsq) {
                saveLogin(rsq);
            }

            @Override
            public void onError(String msg) {
                // A failed auto-login falls back to the login screen after 1500 ms.
                handler.sendEmptyMessageDelayed(0, 1500);
            }
        });
    }
    /**
     * Copies the token and profile into the session singleton and saves the uid as a string with
     * the password through LocalStore. Only then does it schedule the main screen 2000 ms later.
     */
    private void saveLogin(LoginRsq rsq){
        UserSession session=UserSession.getInstance();
        session.setToken(rsq.getData().getToken());
        session.setUserId(rsq.getData().getUser().getUid());
        session.setNick(rsq.getData().getUser().getNick());
        session.setHeadPic(rsq.getData().getUser().getHeadPic());
        session.setVip(rsq.getData().getUser().isVip());
        session.setAuth(rsq.getData().getUser().isAuth());
        session.setScore(rsq.getData().getUser().getScore());
        session.setDistance(rsq.getData().getUser().getDistance());
        session.setOnlineStatus(rsq.getData().getUser().getOnlineStatus());
        session.setHeight(rsq.getData().getUser().getHeight());
        session.setMobile(rsq.getData().getUser().getMobile());
        session.setExpire(rsq.getData().getUser().getExpire());
        session.setSex(rsq.getData().getUser().getSex());
        session.setPassword(rsq.getData().getUser().getPassword());
        LocalStore.saveAccount(this,""+session.getUserId(),session.getPassword());
        handler.sendEmptyMessageDelayed(1, 2000);

    }
    private void goToLogin(){
        Intent intent=new Intent(this,LoginActivity.class);
        startActivity(intent);
        finish();
    }
    private void goToMain(){
        Intent intent=new Intent(this,MainActivity.class);
        startActivity(intent);
        finish();
    }
}
