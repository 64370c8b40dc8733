// Stand-in for the RongCloud IM SDK: a conversation with the other party's id, name and latest message.
package io.rong.imlib.model;

public class Conversation {
    public enum ConversationType {
        PRIVATE
    }

    private String targetId;
    private String conversationTitle;
    private MessageContent latestMessage;

    public Conversation(String targetId, String conversationTitle, MessageContent latestMessage) {
        this.targetId = targetId;
        this.conversationTitle = conversationTitle;
        this.latestMessage = latestMessage;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getConversationTitle() {
        return conversationTitle;
    }

    public MessageContent getLatestMessage() {
        return latestMessage;
    }
}
