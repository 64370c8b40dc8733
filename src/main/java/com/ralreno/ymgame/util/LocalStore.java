/*
 * Persists small string values in the private SharedPreferences file named config and builds
 * timestamped image file names. Writers use apply, which updates memory at once and writes to disk
 * in the background, so a read right after a save sees the new value. Readers return an empty
 * string for a key that was never saved.
 */
package com.ralreno.ymgame.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LocalStore {

    /**
     * Names have one-second resolution, as IMG_yyyyMMdd_HHmmss.jpg filled with the current local
     * time, so two calls within the same second return the same name; the quotes keep IMG literal
     * instead of a pattern letter.
     */
    public static String createImageFileName() {
        Date currentDate = new Date(System.currentTimeMillis());
        return (new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss"))
                .format(currentDate) + ".jpg";
    }

    /**
     * 记住账号和密码
     */
    public static void saveAccount(Context context, String uid, String password) {
        SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("uid", uid);
        editor.putString("password", password);
        editor.apply();
    }

    /**
     * 记住IM的Token
     */
    public static void saveImToken(Context context, String token) {
        SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("imToken", token);
        editor.apply();
    }
    public static String getImToken(Context context) {
        SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return settings.getString("imToken", "");
    }

    //保存参数
    public static void saveParam(Context context, String param) {
        SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("param",param);
        editor.apply();
    }

    //获取参数
    public static String getParam(Context context) {
        SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return settings.getString("param", "");
    }
}
