/*
 * Thin static wrappers over the Umeng analytics SDK: two report a named event, one of them with
 * string key-value attributes, and one returns the distribution channel the SDK reports for the
 * app.
 */
package com.ralreno.ymgame.util;

import android.content.Context;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class Analytics {

    public static void reportEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static void reportEventWithParams(
            Context context, String eventId, HashMap<String, String> params) {
        MobclickAgent.onEvent(context, eventId, params);
    }

    public static String getChannel(Context context) {
        return AnalyticsConfig.getChannel(context);
    }

}
