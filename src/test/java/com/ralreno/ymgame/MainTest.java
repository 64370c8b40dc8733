/*
 * Checks the main screen. The tab buttons and the view pager must follow each other both ways.
 * Account diamonds and system parameters must load and be stored locally. Back must be pressed
 * twice in quick succession to leave. The daily sign dialog must grant diamonds once. Startup must
 * connect the IM as the logged-in user.
 */
package com.ralreno.ymgame;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralreno.ymgame.dialog.SignDialog;
import com.ralreno.ymgame.model.SysParamManager;
import com.ralreno.ymgame.model.UserSession;
import com.ralreno.ymgame.util.LocalStore;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class MainTest extends AppTest {

    @Test
    public void tabsFollowPagerAccountAndParamsLoadAndBackTwiceLeaves() throws InterruptedException {
        // A diamond count of -1 and a null parameter set make the later await prove a fresh load
        // rather than values left over from an earlier test.
        UserSession.getInstance().setDiamonds(-1);
        SysParamManager.getInstance().setSysParams(null);
        MainActivity main = loginAs(1002);
        ViewPager pager = main.findViewById(R.id.viewpager);
        RadioGroup group = main.findViewById(R.id.rg_main_group);
        int[] tabs = {R.id.rd_fate, R.id.rd_rank, R.id.rd_msg, R.id.rd_city, R.id.rd_my};
        assertEquals(5, pager.getAdapter().getCount());
        // Tabs are clicked out of order, so each click must move the pager rather than just step
        // from the previous page.
        for (int i : new int[] {3, 1, 4, 2, 0}) {
            main.findViewById(tabs[i]).performClick();
            assertEquals(i, pager.getCurrentItem());
        }
        // The reverse direction: moving the pager must check the matching radio button.
        for (int i : new int[] {4, 1, 3}) {
            pager.setCurrentItem(i);
            assertEquals(tabs[i], group.getCheckedRadioButtonId());
        }
        // diamonds of 1002 and the sys params, kept for later starts
        await(() -> UserSession.getInstance().getDiamonds() == 10
                && SysParamManager.getInstance().getParamsByCategory("user.eduLevel") != null);
        assertFalse(LocalStore.getParam(app).isEmpty());

        pressBack(main);
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        Thread.sleep(1100); // the app reads the wall clock
        // After more than a second, this press counts as a new first press; only the third press,
        // coming right after it, finishes the activity.
        pressBack(main);
        assertFalse(main.isFinishing());
        pressBack(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void unsignedClaimsSignDiamondsOncePerDay() {
        UserSession.getInstance().setDiamonds(-1);
        loginAs(1002);
        // The account starts with 10 diamonds and the dialog offers 5, so signing must bring the
        // count to 15.
        await(() -> UserSession.getInstance().getDiamonds() == 10 && ShadowDialog.getLatestDialog() instanceof SignDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("X 5", ((TextView) dialog.findViewById(R.id.diamond_tv)).getText().toString());
        dialog.findViewById(R.id.sign_btn).performClick();
        assertFalse(dialog.isShowing());
        await(() -> UserSession.getInstance().getDiamonds() == 15);
        // a second start the same day: the account's diamonds stay and no sign dialog shows
        UserSession.getInstance().setDiamonds(-1);
        loginAs(1002);
        await(() -> UserSession.getInstance().getDiamonds() == 15);
        // A one-element array lets the lambda change the counter. Polling more than 100 times
        // gives a late dialog time to appear before the check that the latest dialog is still the
        // first one.
        int[] polls = {0};
        await(() -> ++polls[0] > 100);
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals(15, UserSession.getInstance().getDiamonds());
    }

    @Test
    public void startUpInitialisesBuglyAndConnectsImAsTheUser() {
        // a token the IM refuses is dropped, so the next start fetches a new one
        LocalStore.saveImToken(app, "expired");
        start(1001);
        // The stored token must be cleared before the real login below.
        await(() -> LocalStore.getImToken(app).isEmpty());
        loginAs(1001);
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
        assertTrue(LocalStore.getImToken(app).startsWith("im:1001:"));
        greet(1002);
        // the greeting goes out as the connected user, with the current user's info attached
        List<Message> sent = RongIM.getInstance().getMessages("1002");
        assertEquals("1001", sent.get(0).getSenderUserId());
        assertEquals("小雨", sent.get(0).getContent().getUserInfo().getName());
        assertTrue(sent.get(0).getContent().getUserInfo().getPortraitUri().toString().endsWith("/img/head1001.png"));
    }

    private static void pressBack(MainActivity main) {
        // Both down and up are dispatched, as a real key press sends them.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
