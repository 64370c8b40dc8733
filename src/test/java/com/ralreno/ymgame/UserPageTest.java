/*
 * Exercises the user page and the user detail page under Robolectric while logged in as a given
 * uid. open() starts an activity with a uid extra and runs it to resumed, and post() sends a form
 * straight to the URL in server_url so a test can read back what the app saved there. The tests
 * cover the profile, the photo and video grids and the greeting button; the VIP gate on the detail
 * button, which lifts once the page resumes with a VIP session; and a detail page that ignores
 * edit taps for another user but sends the owner's edits to the server.
 */
package com.ralreno.ymgame;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ralreno.ymgame.model.SysParamManager;
import com.ralreno.ymgame.model.UserSession;
import com.ralreno.ymgame.ui.PhotoListActivity;
import com.ralreno.ymgame.ui.UserDetailActivity;
import com.ralreno.ymgame.ui.UserPageActivity;
import com.ralreno.ymgame.ui.VideoPlayActivity;
import com.ralreno.ymgame.ui.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** The user page, its VIP gate, and the user detail, read-only or edited. */
public class UserPageTest extends AppTest {

    private <T extends Activity> ActivityController<T> open(Class<T> type, int uid) {
        // setup() runs the activity through create, start and resume, so the page begins loading
        // before the test looks at it.
        return Robolectric.buildActivity(type, new Intent(app, type).putExtra("uid", uid)).setup();
    }

    /** A form POST to the backend stand-in, as another client would send it. */
    private String post(String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(app.getString(R.string.server_url) + path).openConnection();
            // Enabling output makes HttpURLConnection send a POST, with the form written as the
            // body.
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            // Reading the input stream sends the request and returns the whole reply as UTF-8
            // text.
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // IO errors fail the test as unchecked exceptions.
            throw new RuntimeException(e);
        }
    }

    @Test
    public void userPageShowsProfileMediaAndGreets() {
        loginAs(1002);
        UserPageActivity page = open(UserPageActivity.class, 1001).get();
        // The profile layer becoming visible marks the end of loading; every check below depends
        // on it.
        await(() -> page.findViewById(R.id.item_layer).getVisibility() == View.VISIBLE);
        assertEquals("小雨", text(page, R.id.title_text));
        assertEquals("23岁", text(page, R.id.age_tv));
        assertEquals(View.GONE, page.findViewById(R.id.vip_tip).getVisibility());
        GridView photos = (GridView) page.findViewById(R.id.pic_grid_view);
        GridView videos = (GridView) page.findViewById(R.id.video_grid_view);
        assertEquals(4, photos.getAdapter().getCount());
        assertEquals(2, videos.getAdapter().getCount());

        // Clicking a photo opens the photo list for the page's owner, 1001, not for the viewer.
        photos.performItemClick(null, 2, 2);
        assertEquals(1001, next(PhotoListActivity.class).getIntent().getIntExtra("uid", 0));
        // A video row reacts to a click on its own image view, so the row is built from the
        // adapter and its img_view clicked; the second row carries videoId 2.
        videos.getAdapter().getView(1, null, videos).findViewById(R.id.img_view).performClick();
        assertEquals(2, next(VideoPlayActivity.class).getIntent().getIntExtra("videoId", 0));

        View sayHi = page.findViewById(R.id.sayhi_btn);
        assertEquals(View.VISIBLE, sayHi.getVisibility());
        sayHi.performClick();
        // The button turns disabled once the greeting goes through, after which its toast and new
        // label are checked.
        await(() -> !sayHi.isEnabled());
        assertEquals("打招呼成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已打招呼", ((TextView) sayHi).getText().toString());
    }

    @Test
    public void detailNeedsVipAndMembershipCountsOnReturn() {
        // Only the viewed user 1002 is made VIP here, so the page shows the VIP tip and the viewer
        // 1001 meets the gate.
        server.setVip(1002, true);
        loginAs(1001);
        ActivityController<UserPageActivity> controller = open(UserPageActivity.class, 1002);
        UserPageActivity page = controller.get();
        await(() -> page.findViewById(R.id.item_layer).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, page.findViewById(R.id.vip_tip).getVisibility());
        // The male icon is checked by the resource its background drawable was created from.
        assertEquals(R.mipmap.user_male, shadowOf(page.findViewById(R.id.sex_icon).getBackground()).getCreatedFromResId());

        page.findViewById(R.id.detail_btn).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("开通会员，才能查看个人详细信息", ((TextView) tip.findViewById(R.id.msg_textview)).getText().toString());
        // ok_button2 on the gate dialog leads to the VIP web page.
        tip.findViewById(R.id.ok_button2).performClick();
        next(WebViewActivity.class);

        // back from the VIP page as a member
        server.setVip(1001, true);
        // Pausing and resuming stands for returning from the web page; the resume must refresh the
        // session's VIP flag, which the await checks.
        controller.pause().resume();
        await(() -> UserSession.getInstance().isVip());
        // Now a member, the same button opens the detail page for the viewed user instead of the
        // dialog.
        page.findViewById(R.id.detail_btn).performClick();
        assertEquals(1002, next(UserDetailActivity.class).getIntent().getIntExtra("uid", 0));
    }

    @Test
    public void othersDetailIsReadOnlyAndOwnEditsReachTheServer() {
        loginAs(1002);
        // Waits for the system params, since the job choice below is made from the user.work
        // category.
        await(() -> SysParamManager.getInstance().getParamsByCategory("user.work") != null);
        UserDetailActivity other = open(UserDetailActivity.class, 1001).get();
        await(() -> text(other, R.id.nick_name_tv).equals("小雨"));
        assertEquals("163cm", text(other, R.id.height_tv));
        assertEquals("设计师", text(other, R.id.job_tv));
        // Keeps the newest dialog so assertSame can show that tapping edit buttons on another
        // user's detail opened none.
        Dialog before = ShadowDialog.getLatestDialog();
        other.findViewById(R.id.nick_name_btn).performClick();
        other.findViewById(R.id.job_btn).performClick();
        assertSame(before, ShadowDialog.getLatestDialog());

        UserDetailActivity own = open(UserDetailActivity.class, 1002).get();
        await(() -> text(own, R.id.nick_name_tv).equals("阿杰"));
        // Each edit goes through its dialog: the name field, the age picker set to 30, then list
        // picks for job and part.
        own.findViewById(R.id.nick_name_btn).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_name)).setText("杰哥");
        edit.findViewById(R.id.ok).performClick();
        own.findViewById(R.id.age_btn).performClick();
        Dialog number = ShadowDialog.getLatestDialog();
        ((NumberPicker) number.findViewById(R.id.picker)).setValue(30);
        number.findViewById(R.id.confirm_btn).performClick();
        pick(own, R.id.job_btn, "医生");
        // a man's own parts come from the boys' list
        pick(own, R.id.part_btn, "胸肌");
        // Both the page and the session reflect the new nick at once.
        assertEquals("杰哥", text(own, R.id.nick_name_tv));
        assertEquals("30岁", text(own, R.id.age_tv));
        assertEquals("杰哥", UserSession.getInstance().getNick());

        String token = UserSession.getInstance().getToken();
        // Reads the saved profile back through a separate request, polling until all four edits
        // are there; the pattern expects the fields in the order the server lists them.
        await(() -> post("/homePage/getUserDetail.do", "uid=1002&token=" + token)
                .matches(".*\"nick\":\"杰哥\",\"age\":30,.*\"work\":\"医生\",.*\"lovePart\":\"胸肌\".*"));
    }
}
