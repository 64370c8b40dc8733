/*
 * Robolectric tests of the account screens against the backend that AppTest starts for each test.
 * They cover logging in, registering as each sex, the links between login and register, the
 * agreement text, changing the password and the about screen's version. Each test drives
 * activities through the helpers below, which find views by id, set text and perform clicks. It
 * then waits with await or next for asynchronous replies and for the activity started next. Saved
 * credentials are read back from the config preferences as uid:password.
 */
package com.ralreno.ymgame;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ralreno.ymgame.model.UserSession;
import com.ralreno.ymgame.ui.AboutActivity;
import com.ralreno.ymgame.ui.AgreementActivity;
import com.ralreno.ymgame.ui.LoginActivity;
import com.ralreno.ymgame.ui.PasswordModifyActivity;
import com.ralreno.ymgame.ui.RegisterActivity;
import com.ralreno.ymgame.util.LocalStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, register, the agreement, changing the password, and about. */
public class AccountTest extends AppTest {

    @Test
    public void loginOpensMainAndSavesAccount() {
        LoginActivity login = build(LoginActivity.class);
        type(login, R.id.id_edit, "1005");
        type(login, R.id.password_edit, "pw1005");
        click(login, R.id.login_btn);
        next(MainActivity.class);
        assertEquals("萌萌", UserSession.getInstance().getNick());
        // A successful login stores exactly the typed uid and password.
        assertEquals("1005:pw1005", saved());
    }

    @Test
    public void loginFillsSavedAccountAndRefuses() {
        // The account is saved before the activity is built, so the login screen fills both fields
        // from it.
        LocalStore.saveAccount(app, "1003", "bad");
        LoginActivity login = build(LoginActivity.class);
        assertEquals("1003", text(login, R.id.id_edit));
        assertEquals("bad", text(login, R.id.password_edit));
        click(login, R.id.login_btn);
        // The refusal arrives asynchronously, so await runs the main looper until the toast shows.
        await(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        // The empty-field checks toast right after the click, with no await; the password is
        // checked before the id is cleared.
        type(login, R.id.password_edit, "");
        click(login, R.id.login_btn);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.id_edit, "");
        click(login, R.id.login_btn);
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        // None of the refused attempts started an activity.
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void registerBySexSavesAccountThatLogsIn() {
        String[] sexes = {"男", "女"};
        int[] buttons = {R.id.man_btn, R.id.woman_btn};
        // Registers once per button; each account must get the next uid, 1013 for the first and
        // 1014 for the second, with a six-digit password.
        for (int i = 0; i < 2; i++) {
            click(build(RegisterActivity.class), buttons[i]);
            next(MainActivity.class);
            assertEquals(sexes[i], UserSession.getInstance().getSex());
            assertTrue(saved().matches((1013 + i) + ":\\d{6}"));
        }
        // The login screen submits the account saved last, the second registration, so the session
        // uid is 1014.
        click(build(LoginActivity.class), R.id.login_btn);
        next(MainActivity.class);
        assertEquals(1014, UserSession.getInstance().getUserId());
    }

    @Test
    public void registerBackAndLoginLinkReturnToLogin() {
        LoginActivity login = build(LoginActivity.class);
        click(login, R.id.register_btn);
        RegisterActivity register = next(RegisterActivity.class);
        // Opening register finishes login, and back in register finishes register and starts login
        // again.
        assertTrue(login.isFinishing());
        assertTrue(register.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(register.isFinishing());
        click(next(LoginActivity.class), R.id.register_btn);
        register = next(RegisterActivity.class);
        click(register, R.id.login_btn);
        assertTrue(register.isFinishing());
        next(LoginActivity.class);
    }

    @Test
    public void agreementShowsGb2312Text() {
        click(build(LoginActivity.class), R.id.agree_btn);
        AgreementActivity agreement = next(AgreementActivity.class);
        assertTrue(text(agreement, R.id.context_tv).startsWith("用户协议\n\n欢迎使用本应用。"));
    }

    @Test
    public void changedPasswordIsSavedAndLogsIn() {
        loginAs(1004);
        PasswordModifyActivity modify = build(PasswordModifyActivity.class);
        // The right old password and matching new ones succeed; the activity closes and the saved
        // password becomes the new one.
        passwords(modify, "pw1004", "new1004", "new1004");
        await(() -> "修改密码成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(modify.isFinishing());
        assertEquals("1004:new1004", saved());
        click(build(LoginActivity.class), R.id.login_btn);
        next(MainActivity.class);
    }

    @Test
    public void passwordChangeRefusals() {
        loginAs(1004);
        PasswordModifyActivity modify = build(PasswordModifyActivity.class);
        // Each row is old, new, confirm and the expected toast; the first empty field is reported,
        // and a mismatch only when all three are filled.
        String[][] cases = {{"", "a", "a", "请输入旧密码"}, {"x", "", "a", "请输入新密码"},
                {"x", "a", "", "请输入确认新密码"}, {"x", "a", "b", "2次输入的密码不同"}};
        for (String[] c : cases) {
            passwords(modify, c[0], c[1], c[2]);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // A wrong old password is refused asynchronously; the activity stays open and the saved
        // password is unchanged.
        passwords(modify, "pw1005", "new", "new");
        await(() -> "修改密码失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(modify.isFinishing());
        assertEquals("1004:pw1004", saved());
    }

    @Test
    public void aboutShowsVersion() {
        assertEquals("v1.0-1", text(build(AboutActivity.class), R.id.version_txt));
    }

    private <T extends Activity> T build(Class<T> type) {
        // setup() takes the activity through create, start and resume, so its views exist.
        return Robolectric.buildActivity(type).setup().get();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Fills all three fields and submits; the same activity is reused across calls, so each call
     * overwrites every field.
     */
    private void passwords(Activity modify, String old, String fresh, String confirm) {
        type(modify, R.id.old_password_ed, old);
        type(modify, R.id.new_password_ed1, fresh);
        type(modify, R.id.new_password_ed2, confirm);
        click(modify, R.id.confirm_btn);
    }

    private String saved() {
        SharedPreferences prefs = app.getSharedPreferences("config", 0);
        // Missing keys read as empty strings, so nothing saved gives a lone ":".
        return prefs.getString("uid", "") + ":" + prefs.getString("password", "");
    }
}
