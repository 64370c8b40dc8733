/*
 * Process-wide setup before any activity: takes the default server URL from a string resource,
 * starts the Rong IM kit, and turns on Bugly's automatic upgrade checks before starting Bugly.
 */
package com.ralreno.ymgame;

import android.app.Application;

import com.ralreno.ymgame.model.AppConfig;

import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;

import io.rong.imkit.RongIM;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // StartActivity can later replace this default with the online serverIp parameter.
        AppConfig.serverUrl=getString(R.string.server_url);
        RongIM.init(this);
        //设置 app 启动时自动检查更新，视具体需求参数可根据您的需求来定
        Beta.autoInit=true;
        Beta.autoCheckUpgrade=true;
        //  Bugly SDK初始化
        // 参数1：上下文对象 ， 参数2：APPID ， 参数3：是否开启调试模式，调试模式下会输出'CrashReport'tag的日志
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }
}
