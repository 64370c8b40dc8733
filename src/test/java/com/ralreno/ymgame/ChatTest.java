/*
 * Runs the chat flow end to end under Robolectric against the test backend. The first test sends
 * greetings as one account, logs out, and logs in on the same device as a recipient to check the
 * conversation rows, the unread dot and the chat screen. The second test checks that a send from
 * the chat screen is refused until the backend marks the sender as VIP, and then reaches the
 * server intact. Both build ConversationActivity by hand from an intent and destroy it in finally.
 * The static helpers find chat-screen views by type and, optionally, by shown text, by walking the
 * decor view tree.
 */
package com.ralreno.ymgame;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.ymgame.dialog.TipDialog;
import com.ralreno.ymgame.model.UserSession;
import com.ralreno.ymgame.ui.LoginActivity;
import com.ralreno.ymgame.ui.UserPageActivity;
import com.ralreno.ymgame.ui.im.ConversationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChatTest extends AppTest {

    @Test
    public void greetingsReachBothSidesAfterALogoutAndIncomingShowsRedDot() {
        // Two greetings go out from this account; row 0 must hold the one sent second.
        MainActivity main = loginAs(1002);
        greet(1001);
        greet(1004);
        main.findViewById(R.id.rd_msg).performClick();
        assertConversation(main, 0, "大伟", "你好，我是阿杰"); // latest first
        assertConversation(main, 1, "小雨", "你好，我是阿杰");
        main.findViewById(R.id.rd_my).performClick();
        main.findViewById(R.id.logout_btn).performClick();
        next(LoginActivity.class);

        // 1001 logs in on the same device: the IM connects as her and holds 阿杰's greeting
        main = loginAs(1001);
        // The dot is checked hidden right after login, so its change at the next greeting can only
        // come from that incoming message.
        View dot = main.findViewById(R.id.msg_count_tv);
        assertEquals(View.GONE, dot.getVisibility());
        greet(1001); // from her own page: it arrives for the app's own user while 缘分 is shown
        assertEquals(View.VISIBLE, dot.getVisibility());
        main.findViewById(R.id.rd_msg).performClick();
        assertEquals(View.GONE, dot.getVisibility());
        ListView list = assertConversation(main, 1, "阿杰", "你好，我是阿杰");
        // Clicks row 1, the conversation asserted just above. The started intent must carry that
        // peer's id as a string.
        list.performItemClick(null, 1, 1);
        Intent started = started(ConversationActivity.class);
        assertEquals("1002", started.getStringExtra("targetId"));
        // The captured intent is replayed into a real activity, and setup() drives it through
        // create, start and resume so its title and message list are filled.
        ActivityController<ConversationActivity> chat = Robolectric.buildActivity(ConversationActivity.class, started).setup();
        try {
            assertEquals("阿杰", ((TextView) chat.get().findViewById(R.id.title_text)).getText().toString());
            View hi = message(chat.get(), 0);
            assertNotNull(find(hi, TextView.class, "你好，我是阿杰"));
            // Tapping another user's name in a message row must open that user's page with the uid
            // extra.
            find(hi, TextView.class, "阿杰").performClick();
            assertEquals(1002, started(UserPageActivity.class).getIntExtra("uid", 0));
        } finally {
            // Destroying in finally releases the activity even when an assertion above fails.
            chat.destroy();
        }
    }

    /**
     * Logged in without VIP, the first send must raise the VIP tip and reach no server. After the
     * backend flag flips and the screen is paused and resumed, the same send must arrive with
     * sender, receiver and text intact.
     */
    @Test
    public void chatSendsOnlyForVipAndOwnNameOpensNothing() {
        loginAs(1002);
        ActivityController<ConversationActivity> chat = Robolectric.buildActivity(ConversationActivity.class,
                new Intent(app, ConversationActivity.class).putExtra("targetId", "1001")).setup();
        try {
            type(chat.get(), "在吗");
            // The dialog is awaited rather than read at once, so the test still passes when it
            // appears some time after the click returns.
            await(() -> ShadowDialog.getLatestDialog() instanceof TipDialog && ShadowDialog.getLatestDialog().isShowing());
            Dialog vip = ShadowDialog.getLatestDialog();
            assertEquals("VIP无限畅聊，马上成为VIP", ((TextView) vip.findViewById(R.id.msg_textview)).getText().toString());
            // Checked only after the tip shows, so an empty list means the send was blocked rather
            // than not yet delivered.
            assertTrue(server.receivedMessages().isEmpty());

            server.setVip(1002, true);
            chat.pause().resume(); // back on the chat, the account is read again
            // Waiting for the session flag keeps the second send from going out before the
            // refreshed account is read, which would raise the tip again.
            await(() -> UserSession.getInstance().isVip());
            type(chat.get(), "在吗");
            await(() -> server.receivedMessages().size() == 1);
            BackendServer.Message copied = server.receivedMessages().get(0);
            assertEquals(1002, copied.fromUid);
            assertEquals(1001, copied.toUid);
            assertEquals("在吗", copied.content);

            // one's own name on the chat screen opens nothing, nor does the system user's (100)
            find(message(chat.get(), 0), TextView.class, "阿杰").performClick();
            // The listener registered with RongIM is called directly rather than through a view,
            // with a user whose id is 100.
            RongIM.getConversationBehaviorListener().onUserPortraitClick(chat.get(), Conversation.ConversationType.PRIVATE,
                    new UserInfo("100", "100", null));
            // A null here covers both taps, since neither may queue an activity.
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            chat.destroy();
        }
    }

    /** Checks the 消息 tab's row at position: the other party's name and the last text. */
    private static ListView assertConversation(MainActivity main, int position, String name, String text) {
        ListView list = main.findViewById(R.id.msg_list);
        // getView with a null convertView builds a fresh row from the adapter, so the check reads
        // the adapter's data even for rows not laid out on screen.
        View row = list.getAdapter().getView(position, null, list);
        assertEquals(name, ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
        assertEquals(text, ((TextView) row.findViewById(R.id.content_tv)).getText().toString());
        // The list is returned so a caller can click the row it just checked.
        return list;
    }

    /** The chat screen's message at position, as its list shows it: the sender's name over the text. */
    private static View message(ConversationActivity chat, int position) {
        // The first ListView in a depth-first walk of the window is taken as the message list;
        // null skips the text test.
        ListView messages = find(chat.getWindow().getDecorView(), ListView.class, null);
        return messages.getAdapter().getView(position, null, messages);
    }

    /** Types into the chat's input and taps 发送. */
    private static void type(ConversationActivity chat, String text) {
        View root = chat.getWindow().getDecorView();
        find(root, EditText.class, null).setText(text);
        // The send control is matched by its label, not by an id.
        find(root, TextView.class, "发送").performClick();
    }

    /**
     * Depth-first, pre-order search. A view matches when it is an instance of type and, if text is
     * non-null, its shown text equals text. The first match in child order wins, and null means
     * none. The text test casts to TextView, so a non-null text only works when type is a TextView
     * type.
     */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        // The instanceof check in the loop condition lets leaf views skip the loop and fall
        // through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
