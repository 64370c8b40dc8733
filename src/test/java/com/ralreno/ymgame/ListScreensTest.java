/*
 * Exercises the paged lists behind the fate, rank and city tabs and the visitor screen against the
 * test backend. Each test opens a screen, runs the shared paging script in pages(), then checks
 * row contents and what a tap starts. Rows are read through the list adapter. Greetings are
 * checked both on the button state and on the messages the backend recorded. A wrong token is set
 * on the session and then restored to force a failed request, so error paths run without changing
 * backend data.
 */
package com.ralreno.ymgame;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.ralreno.ymgame.model.UserSession;
import com.ralreno.ymgame.ui.FilterUserActivity;
import com.ralreno.ymgame.ui.UserPageActivity;
import com.ralreno.ymgame.ui.VideoPlayActivity;
import com.ralreno.ymgame.ui.WhoSeeMeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The paged list screens (fate, rank, city, who saw me), their rows, and the greeting. */
public class ListScreensTest extends AppTest {

    @Test
    public void fateGridPagesAndOpensVideoAndUser() throws Exception {
        View root = tab(loginAs(1001), R.id.rd_fate, 0).getView();
        // A total of 12 means page 1 brings 10 rows and page 2 brings 2.
        pages(root, 12);
        View first = row(root, 0);
        assertEquals("萌萌", text(first, R.id.name_tv));
        assertEquals("512", text(first, R.id.like_tv));
        // The head image is checked through the URL its image request was given, read by
        // loading().
        assertTrue(loading(first.findViewById(R.id.head_icon)).endsWith("/img/head1005.png"));
        first.findViewById(R.id.cover_icon).performClick();
        assertEquals(4, started(VideoPlayActivity.class).getIntExtra("videoId", 0));
        first.findViewById(R.id.head_icon).performClick();
        assertEquals(1005, started(UserPageActivity.class).getIntExtra("uid", 0));
    }

    @Test
    public void rankListsPageWithBadgesAndSquareShowsVideos() {
        ViewPager pager = (ViewPager) tab(loginAs(1001), R.id.rd_rank, 1).getView().findViewById(R.id.rank_pager);
        assertEquals("魅力榜 土豪榜 广场", pager.getAdapter().getPageTitle(0) + " " + pager.getAdapter().getPageTitle(1)
                + " " + pager.getAdapter().getPageTitle(2));
        View charm = item(pager, 0).getView(), rich = item(pager, 1).getView(), square = item(pager, 2).getView();
        pages(charm, 12);
        pages(rich, 12);
        // Ranks 1 to 3 show no number and a medal background instead. The check compares the
        // resource the background drawable was created from.
        int[] badges = {R.mipmap.one, R.mipmap.two, R.mipmap.three};
        for (int i = 0; i < 3; i++) {
            TextView rank = (TextView) row(charm, i).findViewById(R.id.rank_icon);
            assertEquals("", rank.getText().toString());
            assertEquals(badges[i], shadowOf(rank.getBackground()).getCreatedFromResId());
        }
        // From the fourth row on, the rank is shown as text, counting from 1.
        assertEquals("4", text(row(charm, 3), R.id.rank_icon));
        assertEquals("萌萌", text(row(charm, 0), R.id.name_tv));
        assertEquals("大伟", text(row(rich, 0), R.id.name_tv));
        row(rich, 0).performClick();
        assertEquals(1004, started(UserPageActivity.class).getIntExtra("uid", 0));
        // The square page is not run through pages(); it is only awaited until its adapter holds
        // 10 rows.
        await(() -> list(square).getAdapter().getCount() == 10);
        assertEquals("雪儿", text(row(square, 0), R.id.name_tv));
    }

    @Test
    public void cityListPagesGreetsOnceAndOpensFilter() {
        View root = tab(loginAs(1001), R.id.rd_city, 3).getView();
        // 11 rows means page 2 brings a single row.
        pages(root, 11);
        View first = row(root, 0);
        assertEquals(Arrays.asList("阿杰", "4公里以内", "28岁", "178cm"), Arrays.asList(text(first, R.id.name_tv),
                text(first, R.id.distance_tv), text(first, R.id.age_tv), text(first, R.id.height_tv)));
        // a failed greeting leaves the button for another try
        String token = UserSession.getInstance().getToken();
        // An invalid token makes the greeting request fail without touching the backend's
        // messages.
        UserSession.getInstance().setToken("expired");
        first.findViewById(R.id.say_hi_btn).performClick();
        await(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
        // The row is read again through row() so the button state after the failure is what gets
        // checked; it must stay enabled for the retry.
        assertTrue(row(root, 0).findViewById(R.id.say_hi_btn).isEnabled());
        UserSession.getInstance().setToken(token);
        row(root, 0).findViewById(R.id.say_hi_btn).performClick();
        await(() -> !row(root, 0).findViewById(R.id.say_hi_btn).isEnabled());
        assertEquals("已打招呼", text(row(root, 0), R.id.say_hi_btn));
        // Only the greeted row changes; the next row's button stays enabled.
        assertTrue(row(root, 1).findViewById(R.id.say_hi_btn).isEnabled());
        await(() -> !server.receivedMessages().isEmpty());
        BackendServer.Message hi = server.receivedMessages().get(0);
        assertEquals(Arrays.asList(1001, 1002, "你好，我是小雨"), Arrays.asList(hi.fromUid, hi.toUid, hi.content));
        // the greeting is kept: a later list shows it
        layout(root).setRefreshing(true);
        await(() -> !layout(root).isRefreshing());
        assertFalse(row(root, 0).findViewById(R.id.say_hi_btn).isEnabled());
        root.findViewById(R.id.search_btn).performClick();
        started(FilterUserActivity.class);
    }

    @Test
    public void whoSeeMeListsVisitorsWithTimeAndGreets() {
        loginAs(1001);
        long before = System.currentTimeMillis();
        // Eleven visits, from 1002 to 1012, give the visitor list 11 rows, and the top row is
        // expected to be the last visitor.
        for (int uid = 1002; uid <= 1012; uid++) {
            visit(uid, 1001);
        }
        long after = System.currentTimeMillis();
        View root = Robolectric.buildActivity(WhoSeeMeActivity.class).setup().get().getWindow().getDecorView();
        pages(root, 11);
        View latest = row(root, 0);
        assertEquals("阿强", text(latest, R.id.name_tv));
        SimpleDateFormat minute = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String time = text(latest, R.id.time_tv);
        // The time is shown to the minute, so it is accepted if it equals the minute at either end
        // of the visit loop. A minute boundary crossed during the loop still passes.
        assertTrue(time, time.equals(minute.format(new Date(before))) || time.equals(minute.format(new Date(after))));
        latest.findViewById(R.id.say_hi_btn).performClick();
        await(() -> !row(root, 0).findViewById(R.id.say_hi_btn).isEnabled());
        assertEquals("已打招呼", text(row(root, 0), R.id.say_hi_btn));
    }

    @Test
    public void whoSeeMeWithoutVisitorsSaysSo() throws Exception {
        loginAs(1001);
        View root = Robolectric.buildActivity(WhoSeeMeActivity.class).setup().get().getWindow().getDecorView();
        // No visits were recorded, so the first load must end with the empty-list toast.
        await(() -> !layout(root).isRefreshing());
        assertEquals("没有人浏览过我的信息", ShadowToast.getTextOfLatestToast());
        // a server that sends no list at all
        answerAll("{\"status\":\"success\",\"data\":{}}");
        // Resetting here means the next toast check can only pass on a toast raised by this
        // refresh.
        ShadowToast.reset();
        layout(root).setRefreshing(true);
        await(() -> !layout(root).isRefreshing());
        assertEquals("没有人浏览过我的信息", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Refresh gives page 1 (10 rows); a failed load-more keeps the page, the next gives page 2, the one after
     * it an empty page 3; a refresh replaces the rows with page 1 again, and load-more then asks for page 2.
     */
    private void pages(View root, int total) {
        SwipeToLoadLayout layout = layout(root);
        AdapterView<?> list = list(root);
        // Waits for the first load: the refresh has finished and page 1's 10 rows are in place.
        await(() -> !layout.isRefreshing() && list.getAdapter().getCount() == 10);
        String token = UserSession.getInstance().getToken();
        // A bad token makes this load-more fail; the rows must stay at 10 and the error toast must
        // show.
        UserSession.getInstance().setToken("expired");
        loadMore(layout);
        assertEquals("请求时发生未知错误", ShadowToast.getTextOfLatestToast());
        assertEquals(10, list.getAdapter().getCount());
        UserSession.getInstance().setToken(token);
        loadMore(layout);
        // total counts pages 1 and 2 together, so the same number must hold after the empty page
        // 3.
        assertEquals(total, list.getAdapter().getCount());
        loadMore(layout);
        assertEquals(total, list.getAdapter().getCount());
        layout.setRefreshing(true);
        await(() -> !layout.isRefreshing());
        assertEquals(10, list.getAdapter().getCount());
        loadMore(layout);
        assertEquals(total, list.getAdapter().getCount());
    }

    private static void loadMore(SwipeToLoadLayout layout) {
        // setLoadingMore(true) fires the load-more listener. Waiting until the flag clears means
        // the request has finished, whether it failed or not.
        layout.setLoadingMore(true);
        await(() -> !layout.isLoadingMore());
    }

    private static SwipeToLoadLayout layout(View root) {
        return (SwipeToLoadLayout) root.findViewById(R.id.swipeToLoadLayout);
    }

    /** What the Glide request on the image view loads. */
    private static String loading(View image) throws ReflectiveOperationException {
        // getDeclaredField looks only at the tag's own class, not its superclasses, so the field
        // must be declared there. String.valueOf turns a null model into the text null.
        Field model = image.getTag().getClass().getDeclaredField("model");
        model.setAccessible(true);
        return String.valueOf(model.get(image.getTag()));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
