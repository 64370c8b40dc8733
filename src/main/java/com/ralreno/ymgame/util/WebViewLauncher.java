/*
 * Opens the in-app web page for VIP or diamond purchases: each method first logs an analytics
 * event, then starts WebViewActivity with a title and a URL extra.
 */
package com.ralreno.ymgame.util;

import android.content.Context;
import android.content.Intent;

import com.ralreno.ymgame.api.ApiUrls;
import com.ralreno.ymgame.ui.WebViewActivity;

public class WebViewLauncher {

    public static void openVipPage(Context context) {
        Analytics.reportEvent(context, "vip_webview");
        Intent intent = new Intent(context, WebViewActivity.class)
                .putExtra("title", "VIP会员")
                .putExtra("rawUrl", ApiUrls.payRecordsVip);
        // The URL goes out unformatted, placeholders included, under the key rawUrl, so
        // WebViewActivity receives the template.
        context.startActivity(intent);
    }

    public static void openDiamondPage(Context context) {
        Analytics.reportEvent(context, "diamond_webview");
        Intent intent = new Intent(context, WebViewActivity.class)
                .putExtra("title", "钻石充值")
                .putExtra("rawUrl", ApiUrls.payRecords);
        context.startActivity(intent);
    }

}
