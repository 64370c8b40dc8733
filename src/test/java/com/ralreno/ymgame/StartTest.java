/*
 * Drives StartActivity under Robolectric through its possible endings: a saved account logs in, a
 * missing or refused account ends on LoginActivity, and a forbidden version or an unreachable
 * server shows a TipDialog whose OK finishes the activity. The helpers build and resume the
 * activity, idle until a start or the dialog appears, read the dialog's message and press OK.
 */
package com.ralreno.ymgame;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.ralreno.ymgame.dialog.TipDialog;
import com.ralreno.ymgame.model.AppConfig;
import com.ralreno.ymgame.model.UserSession;
import com.ralreno.ymgame.ui.LoginActivity;
import com.ralreno.ymgame.util.LocalStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** StartActivity. */
public class StartTest extends AppTest {

    @Test
    public void savedAccountLogsInAndOpensMain() {
        // Set to 1 first, so the check for 5 below can only pass if logging in replaced the value.
        AppConfig.signDiamond = 1;
        loginAs(1002);
        assertEquals(5, AppConfig.signDiamond);
        assertEquals(1002, UserSession.getInstance().getUserId());
        assertEquals("男", UserSession.getInstance().getSex());
    }

    @Test
    public void noOrRefusedAccountOpensLogin() {
        // Without a saved account the splash hands over to LoginActivity.
        start();
        after(LoginActivity.class);
        // A saved account with a password the server refuses must end on the login page too.
        LocalStore.saveAccount(app, "1002", "wrong");
        start();
        after(LoginActivity.class);
    }

    @Test
    public void forbiddenVersionStops() throws Exception {
        // With forbidVer set as below, the start flow must stop at the low-version tip instead of
        // moving on.
        server.setOnlineParam("forbidVer", "0.9#1.0");
        LocalStore.saveAccount(app, "1002", "pw1002");
        Activity start = start();
        assertTrue(tip().contains("版本过低"));
        // A real sleep plus a long idle give any delayed start time to run, so the null check
        // below shows none was queued.
        Thread.sleep(500);
        idle(5000);
        assertNull(shadowOf(app).peekNextStartedActivity());
        ok(start);
    }

    @Test
    public void unreachableServerShowsFailureAndOkCloses() {
        // With the server stopped, the requests of the start flow fail and the failure tip is
        // expected.
        server.stop();
        Activity start = start();
        assertTrue(tip().contains("连接服务器失败"));
        ok(start);
    }

    private Activity start() {
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    /** Runs the clock on (the splash waits) until the next activity starts. */
    private <T extends Activity> void after(Class<T> type) {
        // Each poll advances the clock by 500 ms before checking whether an activity was started.
        await(() -> {
            idle(500);
            return shadowOf(app).peekNextStartedActivity() != null;
        });
        next(type);
    }

    private String tip() {
        // Waits until the newest dialog is a TipDialog that is showing, then reads its message
        // view.
        await(() -> ShadowDialog.getLatestDialog() instanceof TipDialog && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg_textview)).getText().toString();
    }

    private void ok(Activity start) {
        // Pressing OK must both finish the start activity and dismiss the dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ok_button).performClick();
        assertTrue(start.isFinishing());
        assertTrue(!dialog.isShowing());
    }
}
