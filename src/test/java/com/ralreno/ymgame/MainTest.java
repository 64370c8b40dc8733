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

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MainTest extends AppTest {

    @Test
    public void tabsFollowPagerAccountAndParamsLoadAndBackTwiceLeaves() throws InterruptedException {
        UserSession.getInstance().setAge(-1);
        SysParamManager.getInstance().setSysParams(null);
        MainActivity main = loginAs(1002);
        ViewPager pager = main.findViewById(R.id.viewpager);
        RadioGroup group = main.findViewById(R.id.rg_main_group);
        int[] tabs = {R.id.rd_fate, R.id.rd_rank, R.id.rd_msg, R.id.rd_city, R.id.rd_my};
        assertEquals(5, pager.getAdapter().getCount());
        for (int i : new int[] {3, 1, 4, 2, 0}) {
            main.findViewById(tabs[i]).performClick();
            assertEquals(i, pager.getCurrentItem());
        }
        for (int i : new int[] {4, 1, 3}) {
            pager.setCurrentItem(i);
            assertEquals(tabs[i], group.getCheckedRadioButtonId());
        }
        // diamonds of 1002 and the sys params, kept for later starts
        await(() -> UserSession.getInstance().getAge() == 10
                && SysParamManager.getInstance().getParamsByCategory("user.eduLevel") != null);
        assertFalse(LocalStore.getParam(app).isEmpty());

        pressBack(main);
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        Thread.sleep(1100); // the app reads the wall clock
        pressBack(main);
        assertFalse(main.isFinishing());
        pressBack(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void unsignedClaimsSignDiamondsOncePerDay() {
        UserSession.getInstance().setAge(-1);
        loginAs(1002);
        await(() -> UserSession.getInstance().getAge() == 10 && ShadowDialog.getLatestDialog() instanceof SignDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("X 5", ((TextView) dialog.findViewById(R.id.diamond_tv)).getText().toString());
        dialog.findViewById(R.id.sign_btn).performClick();
        assertFalse(dialog.isShowing());
        await(() -> UserSession.getInstance().getAge() == 15);
        // a second claim the same day: the server refuses, nothing is added
        dialog.findViewById(R.id.sign_btn).performClick();
        int[] polls = {0};
        await(() -> ++polls[0] > 100);
        assertEquals(15, UserSession.getInstance().getAge());
    }

    @Test
    public void startUpInitialisesBuglyAndConnectsImAsTheUser() {
        loginAs(1001);
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
        assertTrue(LocalStore.getImToken(app).startsWith("im:1001:"));
        final Message[] sent = new Message[1];
        RongIM.getInstance().sendMessage(Message.obtain("1003", Conversation.ConversationType.PRIVATE,
                TextMessage.obtain("hi")), null, null, new IRongCallback.ISendMessageCallback() {
            public void onAttached(Message message) {
            }

            public void onSuccess(Message message) {
                sent[0] = message;
            }

            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
            }
        });
        // sent as the connected user, with the current user's info attached
        assertEquals("1001", sent[0].getSenderUserId());
        assertEquals("小雨", sent[0].getContent().getUserInfo().getName());
        assertTrue(sent[0].getContent().getUserInfo().getPortraitUri().toString().endsWith("/img/head1001.png"));
    }

    private static void pressBack(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
