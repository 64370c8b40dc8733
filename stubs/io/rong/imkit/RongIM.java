// Stand-in for the RongCloud IM SDK and its server: connect, conversations, send and receive, all in memory.
package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RongIM {

    public enum SentMessageErrorCode {
        UNKNOWN
    }

    public interface OnSendMessageListener {
        Message onSend(Message message);

        boolean onSent(Message message, SentMessageErrorCode sentMessageErrorCode);
    }

    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLongClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);
    }

    private static RongIM instance = new RongIM();
    private static Context context;
    private static RongIMClient.OnReceiveMessageListener receiveListener;
    private static ConversationBehaviorListener behaviorListener;

    private String userId;
    private UserInfo currentUserInfo;
    private boolean attachUserInfo;
    private OnSendMessageListener sendListener;
    private Map<String, UserInfo> userInfos = new HashMap<>();
    // The server's store: each user's conversations (other party's id -> messages), latest last.
    private Map<String, LinkedHashMap<String, List<Message>>> store = new HashMap<>();

    public static RongIM getInstance() {
        return instance;
    }

    // Each start of the app is a new process, with a fresh in-process server.
    public static void init(Context ctx) {
        context = ctx;
        // A new instance drops every stored message and conversation, unlike the SDK, which keeps
        // them in a local database across starts.
        instance = new RongIM();
    }

    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Tokens the backend issues read "im:<uid>:<random>".
                if (token == null || !token.matches("im:\\d+:.+")) {
                    callback.onTokenIncorrect();
                    return;
                }
                instance.userId = token.split(":")[1];
                callback.onSuccess(instance.userId);
            }
        });
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        behaviorListener = listener;
    }

    public static ConversationBehaviorListener getConversationBehaviorListener() {
        return behaviorListener;
    }

    public void setMessageAttachedUserInfo(boolean attach) {
        attachUserInfo = attach;
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
        refreshUserInfoCache(userInfo);
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendListener = listener;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        userInfos.put(userInfo.getUserId(), userInfo);
    }

    public UserInfo getUserInfo(String id) {
        return userInfos.get(id);
    }

    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        if (userId == null) {
            callback.onError(message, RongIMClient.ErrorCode.NOT_CONNECTED);
            return;
        }
        if (sendListener != null && sendListener.onSend(message) == null) {
            callback.onError(message, RongIMClient.ErrorCode.MSG_SEND_CANCELED);
            return;
        }
        message.setSenderUserId(userId);
        if (attachUserInfo && currentUserInfo != null) {
            message.getContent().setUserInfo(currentUserInfo);
        }
        messagesOf(userId, message.getTargetId()).add(message);
        // The server keeps it for the target too, in their conversation with the sender.
        if (!userId.equals(message.getTargetId())) {
            messagesOf(message.getTargetId(), userId).add(message);
        }
        callback.onAttached(message);
        callback.onSuccess(message);
        if (sendListener != null) {
            sendListener.onSent(message, null);
        }
        // The server delivers a message to its target; the connected user gets those sent to them.
        if (userId.equals(message.getTargetId()) && receiveListener != null) {
            receiveListener.onReceived(message, 0);
        }
    }

    /** The connected user's conversation with targetId. */
    public List<Message> getMessages(String targetId) {
        List<Message> messages = userId == null ? null : conversationsOf(userId).get(targetId);
        return messages == null ? new ArrayList<Message>() : new ArrayList<>(messages);
    }

    /** The connected user's conversations, latest first; null while not connected. */
    public List<Conversation> getConversationList() {
        if (userId == null) {
            return null;
        }
        List<Conversation> list = new ArrayList<>();
        for (Map.Entry<String, List<Message>> entry : conversationsOf(userId).entrySet()) {
            List<Message> messages = entry.getValue();
            UserInfo info = userInfos.get(entry.getKey());
            list.add(0, new Conversation(entry.getKey(), info == null ? null : info.getName(),
                    messages.get(messages.size() - 1).getContent()));
        }
        return list;
    }

    private LinkedHashMap<String, List<Message>> conversationsOf(String owner) {
        if (!store.containsKey(owner)) {
            store.put(owner, new LinkedHashMap<String, List<Message>>());
        }
        return store.get(owner);
    }

    // owner's conversation with otherId; it moves to the end, as the latest.
    private List<Message> messagesOf(String owner, String otherId) {
        LinkedHashMap<String, List<Message>> conversations = conversationsOf(owner);
        List<Message> messages = conversations.remove(otherId);
        if (messages == null) {
            messages = new ArrayList<>();
        }
        conversations.put(otherId, messages);
        return messages;
    }
}
