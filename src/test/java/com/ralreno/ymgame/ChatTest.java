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
import com.ralreno.ymgame.ui.UserPageActivity;
import com.ralreno.ymgame.ui.im.ConversationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChatTest extends AppTest {

    @Test
    public void messagesTabListsConversationsAndIncomingShowsRedDot() {
        MainActivity main = loginAs(1002);
        RongIM.getInstance().refreshUserInfoCache(new UserInfo("1001", "小雨", null));
        send("1001", "你好");
        View dot = main.findViewById(R.id.msg_count_tv);
        assertEquals(View.GONE, dot.getVisibility());
        send("1002", "在吗"); // to the app's own user: it arrives while the fate tab is shown
        assertEquals(View.VISIBLE, dot.getVisibility());
        main.findViewById(R.id.rd_msg).performClick();
        assertEquals(View.GONE, dot.getVisibility());

        ListView list = main.findViewById(R.id.msg_list);
        View row = list.getAdapter().getView(1, null, list); // latest first
        assertEquals("小雨", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
        assertEquals("你好", ((TextView) row.findViewById(R.id.content_tv)).getText().toString());
        list.performItemClick(row, 1, 1);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1001", started.getStringExtra("targetId"));
        ActivityController<ConversationActivity> chat = Robolectric.buildActivity(ConversationActivity.class, started).setup();
        assertEquals("小雨", ((TextView) chat.get().findViewById(R.id.title_text)).getText().toString());
        chat.destroy();
    }

    @Test
    public void chatSendsOnlyForVipAndSenderTapOpensTheirPage() {
        loginAs(1002);
        ActivityController<ConversationActivity> chat = Robolectric.buildActivity(ConversationActivity.class,
                new Intent(app, ConversationActivity.class).putExtra("targetId", "1001")).setup();
        try {
            type(chat.get(), "在吗");
            await(() -> ShadowDialog.getLatestDialog() instanceof TipDialog && ShadowDialog.getLatestDialog().isShowing());
            Dialog vip = ShadowDialog.getLatestDialog();
            assertEquals("VIP无限畅聊，马上成为VIP", ((TextView) vip.findViewById(R.id.msg_textview)).getText().toString());
            assertTrue(server.receivedMessages().isEmpty());

            server.setVip(1002, true);
            chat.pause().resume(); // back on the chat, the account is read again
            await(() -> UserSession.getInstance().isLoggedIn());
            type(chat.get(), "在吗");
            await(() -> server.receivedMessages().size() == 1);
            BackendServer.Message copied = server.receivedMessages().get(0);
            assertEquals(1002, copied.fromUid);
            assertEquals(1001, copied.toUid);
            assertEquals("在吗", copied.content);

            RongIM.ConversationBehaviorListener behavior = RongIM.getConversationBehaviorListener();
            for (String uid : new String[] {"1002", "100", "1001"}) {
                behavior.onUserPortraitClick(chat.get(), Conversation.ConversationType.PRIVATE, new UserInfo(uid, uid, null));
            }
            Intent page = shadowOf(app).getNextStartedActivity();
            assertEquals(UserPageActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(1001, page.getIntExtra("uid", 0));
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            chat.destroy();
        }
    }

    private static void send(String targetId, String text) {
        RongIM.getInstance().sendMessage(Message.obtain(targetId, Conversation.ConversationType.PRIVATE,
                TextMessage.obtain(text)), null, null, new IRongCallback.ISendMessageCallback() {
            public void onAttached(Message message) {
            }

            public void onSuccess(Message message) {
            }

            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    /** Types into the chat's input and taps 发送. */
    private static void type(ConversationActivity chat, String text) {
        View root = chat.getWindow().getDecorView();
        find(root, EditText.class, null).setText(text);
        find(root, TextView.class, "发送").performClick();
    }

    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
