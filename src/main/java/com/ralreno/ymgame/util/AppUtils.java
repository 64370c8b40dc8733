/*
 * Static helpers: empty and id checks, the package's version name and code, the device's
 * ANDROID_ID, short toasts and date formatting.
 */
package com.ralreno.ymgame.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AppUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.equals("");
    }

    //0 表示没有ID
    public static boolean isEmpty(int id) {
        // The int overloads differ on negatives: -1 is not empty, yet isValidId rejects it.
        return id == 0;
    }

    public static boolean isValidId(int id) {
        return id > 0;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package gives an empty name here and a code of 0 in getVersionCode.
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static String formatTime(long ms) {
        // A new formatter is made per call, using the default time zone, so 0 ms prints as
        // 1970-01-01 00:00 only where that zone is UTC.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
    }
}
