/*
 * Covers the my tab and the pay pages. The tab must show the account fields and the visit count,
 * each row must start its activity with the right uid where needed, and logout followed by a cold
 * start must lead to login. The VIP mark must follow the backend flag. WebViewActivity must load
 * the right URL, hand wallet links to another app, walk history on back, and close on demand.
 */
package com.ralreno.ymgame;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralreno.ymgame.ui.AboutActivity;
import com.ralreno.ymgame.ui.LoginActivity;
import com.ralreno.ymgame.ui.PasswordModifyActivity;
import com.ralreno.ymgame.ui.PhotoListActivity;
import com.ralreno.ymgame.ui.UserDetailActivity;
import com.ralreno.ymgame.ui.WebViewActivity;
import com.ralreno.ymgame.ui.WhoSeeMeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The my tab, its VIP mark, and the pay pages in WebViewActivity. */
public class MyTabTest extends AppTest {

    @Test
    public void myTabShowsAccountOpensRowsAndLogsOut() {
        MainActivity main = loginAs(1002);
        visit(1004, 1002); // while the tab shows none yet: selecting it fetches the count again
        main.findViewById(R.id.rd_my).performClick();
        // Both texts are awaited in one condition, so the test does not depend on which of them
        // arrives first.
        await(() -> text(main, R.id.visit_count_tv).equals("1") && text(main, R.id.diamond_tv).equals("钻石：10"));
        assertEquals("阿杰", text(main, R.id.nick_tv));
        assertEquals("ID：1002", text(main, R.id.id_tv));

        Object[][] rows = {{R.id.album_row, PhotoListActivity.class}, {R.id.detail_row, UserDetailActivity.class},
                {R.id.visitor_row, WhoSeeMeActivity.class}, {R.id.vip_row, WebViewActivity.class},
                {R.id.diamond_row, WebViewActivity.class}, {R.id.password_row, PasswordModifyActivity.class},
                {R.id.about_row, AboutActivity.class}};
        // The started intent is taken off the queue after each click, so every row is matched to
        // its own activity. Only the photo and detail screens are checked for the uid extra.
        for (Object[] row : rows) {
            main.findViewById((Integer) row[0]).performClick();
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), started.getComponent().getClassName());
            if (row[1] == PhotoListActivity.class || row[1] == UserDetailActivity.class) {
                assertEquals(1002, started.getIntExtra("uid", 0));
            }
        }

        main.findViewById(R.id.logout_btn).performClick();
        next(LoginActivity.class);
        assertTrue(main.isFinishing());
        // A cold start after logout must route to login. Each poll of the await runs idle(500)
        // until some activity has been started.
        Robolectric.buildActivity(StartActivity.class).setup();
        await(() -> {
            idle(500);
            return shadowOf(app).peekNextStartedActivity() != null;
        });
        next(LoginActivity.class);
    }

    @Test
    public void vipMarkFollowsTheAccount() {
        MainActivity main = loginAs(1002);
        main.findViewById(R.id.rd_my).performClick();
        await(() -> text(main, R.id.diamond_tv).equals("钻石：10"));
        assertEquals(View.GONE, main.findViewById(R.id.vip_tv).getVisibility());
        server.setVip(1002, true);
        // Leaving the tab and selecting it again makes it read the account again, which is how the
        // changed VIP flag reaches the mark.
        main.findViewById(R.id.rd_fate).performClick();
        main.findViewById(R.id.rd_my).performClick();
        await(() -> main.findViewById(R.id.vip_tv).getVisibility() == View.VISIBLE);
    }

    @Test
    public void payPageLoadsWithUidAndChannelBackWalksHistoryCloseLeaves() {
        MainActivity main = loginAs(1002);
        main.findViewById(R.id.vip_row).performClick();
        WebViewActivity page = next(WebViewActivity.class);
        assertEquals("VIP会员", ((TextView) page.findViewById(R.id.title_text)).getText().toString());
        WebView web = (WebView) page.findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(web);
        // The expected URL is built from the server_url resource with type=2, the user's id and
        // the channel.
        String url = app.getString(R.string.server_url) + "/pay/list.do?type=2&uid=1002&channelId=official";
        assertEquals(url, shadow.getLastLoadedUrl());
        // a wallet link is handed to its app, and the page does not load it
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1"));
        assertEquals("weixin://wap/pay?prepayid=1", shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals(url, shadow.getLastLoadedUrl());

        // two links followed: the page now has history, and the close button shows
        shadow.pushEntryToHistory(url);
        shadow.pushEntryToHistory(url + "#1");
        shadow.pushEntryToHistory(url + "#2");
        // Progress 100 is reported by hand; with history present, this test expects the close
        // button to appear.
        shadow.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.VISIBLE, page.findViewById(R.id.close_btn).getVisibility());
        // Only ACTION_DOWN of back is sent. It counts as one goBack, and the back button tap adds
        // another, making two.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.findViewById(R.id.back_btn).performClick();
        assertEquals(2, shadow.getGoBackInvocations());
        assertFalse(page.isFinishing());
        // Three history entries and two steps back leave nothing behind, so this tap finishes the
        // page instead.
        page.findViewById(R.id.back_btn).performClick();
        assertTrue(page.isFinishing());

        main.findViewById(R.id.diamond_row).performClick();
        page = next(WebViewActivity.class);
        shadow = shadowOf((WebView) page.findViewById(R.id.web_view));
        shadow.pushEntryToHistory(url);
        shadow.pushEntryToHistory(url + "#1");
        // Close finishes the page even with history present, and without any goBack.
        page.findViewById(R.id.close_btn).performClick();
        assertTrue(page.isFinishing());
        assertEquals(0, shadow.getGoBackInvocations());
    }
}
