/*
 * Checks VideoPlayActivity as reached from the first cover on the fate tab: playHottestAs logs in,
 * taps that cover, builds the started activity and waits until the player has a URI or a TipDialog
 * shows. One test follows a playable video through its comment list, posting, the prepared
 * callback, full screen, pause and back, and checks that destroying the page leaves no extra Timer
 * thread; the other follows a locked video to the recharge dialog and the diamond web page.
 */
package com.ralreno.ymgame;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;
import android.widget.VideoView;

import com.ralreno.ymgame.dialog.TipDialog;
import com.ralreno.ymgame.ui.VideoPlayActivity;
import com.ralreno.ymgame.ui.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video page, opened from the fate grid: the owner's video plays; a locked one offers the recharge dialog. */
public class VideoTest extends AppTest {

    private String url(int videoId) {
        // The video URL the app is expected to hand to the VideoView, built from server_url.
        return app.getString(R.string.server_url) + "/video/" + videoId + ".mp4";
    }

    /** Logs in and taps the hottest cover on the fate grid (video 4, 萌萌's), then waits for the gate: playing, or a dialog. */
    private ActivityController<VideoPlayActivity> playHottestAs(int uid) {
        // The fate list fills after a request, hence the wait before tapping its first row.
        View fate = tab(loginAs(uid), R.id.rd_fate, 0).getView();
        await(() -> list(fate).getAdapter().getCount() > 0);
        row(fate, 0).findViewById(R.id.cover_icon).performClick();
        // getNextStartedActivity takes the queued intent off Robolectric's list, and building an
        // activity from it runs the page's own gate logic.
        ActivityController<VideoPlayActivity> video = Robolectric.buildActivity(VideoPlayActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        // Either outcome ends the wait: a URI on the VideoView means playback was allowed, a
        // showing TipDialog means it was refused.
        await(() -> player(video.get()).getVideoURIString() != null
                || ShadowDialog.getLatestDialog() instanceof TipDialog && ShadowDialog.getLatestDialog().isShowing());
        return video;
    }

    private static ShadowVideoView player(VideoPlayActivity video) {
        return shadowOf((VideoView) video.findViewById(R.id.videoView));
    }

    private static long timers() {
        // Counts live threads named like java.util.Timer threads, so the test can see whether the
        // page's progress timer is still running.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    private static void back(VideoPlayActivity video) {
        // Back is sent as a down then an up event, as a real key press arrives.
        video.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        video.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static String text(ListView list, int row) {
        // Builds the row view from the adapter to read its comment text, without depending on the
        // ListView having been laid out.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.context_tv)).getText().toString();
    }

    @Test
    public void ownVideoPlaysListsAndTakesCommentsGoesFullScreenAndPausesOnLeave() throws Exception {
        ActivityController<VideoPlayActivity> controller = playHottestAs(1005);
        VideoPlayActivity video = controller.get();
        assertEquals(url(4), player(video).getVideoURIString());
        // The intent carries the video owner's uid under recuid.
        assertEquals(1005, video.getIntent().getIntExtra("recuid", 0));
        TextView count = (TextView) video.findViewById(R.id.comment_tv);
        ListView list = (ListView) video.findViewById(R.id.swipe_target);
        // Two comments are expected before posting, and the counter label shows that total.
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals("（2条评论）", count.getText().toString());

        video.findViewById(R.id.send_btn).performClick();
        // An empty comment is refused with a toast.
        assertEquals("请输入评论", ShadowToast.getTextOfLatestToast());
        TextView input = (TextView) video.findViewById(R.id.context_edit);
        input.setText("拍得真好");
        video.findViewById(R.id.send_btn).performClick();
        await(() -> list.getAdapter().getCount() == 3);
        assertEquals("（3条评论）", count.getText().toString());
        // The new comment shows at the top of the list, and the input field is cleared after
        // sending.
        assertEquals("拍得真好", text(list, 0));
        assertEquals("", input.getText().toString());

        // the player reports it is ready; full screen fills the page, back restores it, then back leaves
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url(4)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        MediaPlayer media = new MediaPlayer();
        media.setDataSource(url(4));
        // The thread count before the player is prepared; it must be reached again after destroy.
        long timers = timers();
        player(video).getOnPreparedListener().onPrepared(media);
        player(video).getOnPreparedListener().onPrepared(media); // prepared again: one progress timer still
        video.findViewById(R.id.screen_status_btn).performClick();
        ViewGroup box = (ViewGroup) video.findViewById(R.id.common_videoView);
        // Full screen gives the video box a MATCH_PARENT height; the first back only restores a
        // positive fixed height without finishing.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, box.getLayoutParams().height);
        back(video);
        assertFalse(video.isFinishing());
        assertTrue(box.getLayoutParams().height > 0);

        controller.pause();
        // Pausing the activity must pause the VideoView.
        assertEquals(ShadowVideoView.PAUSE, player(video).getCurrentVideoState());
        controller.resume();
        back(video);
        assertTrue(video.isFinishing());
        controller.destroy();
        // The progress timer thread must end once the activity is destroyed, so the count returns
        // to its starting value.
        await(() -> timers() == timers);
    }

    @Test
    public void lockedVideoOffersRechargeThenTheDiamondPage() {
        VideoPlayActivity locked = playHottestAs(1003).get(); // no diamonds, not VIP
        // No URI means the VideoView was never given the video.
        assertNull(player(locked).getVideoURIString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.msg_textview)).getText().toString().startsWith("每次播放视频消耗一颗钻石"));
        dialog.findViewById(R.id.ok_button2).performClick(); // 去充值
        // Choosing to recharge also finishes the video page.
        assertTrue(locked.isFinishing());
        WebViewActivity page = next(WebViewActivity.class);
        // The pay page is loaded with type=1, the viewer's uid and the official channel.
        assertEquals(app.getString(R.string.server_url) + "/pay/list.do?type=1&uid=1003&channelId=official",
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
