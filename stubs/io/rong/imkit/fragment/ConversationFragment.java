// Stand-in for the RongCloud IM SDK: the kit's chat screen, the messages with the activity's "targetId", an input and a send button.
package io.rong.imkit.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class ConversationFragment extends Fragment {

    private String targetId;
    private List<Message> messages = new ArrayList<>();
    private BaseAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The target comes from an intent extra named targetId here, unlike the kit, which reads
        // it from the query of the intent's data URI.
        targetId = getActivity().getIntent().getStringExtra("targetId");
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        ListView listView = new ListView(getActivity());
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout inputBar = new LinearLayout(getActivity());
        final EditText input = new EditText(getActivity());
        inputBar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button sendButton = new Button(getActivity());
        sendButton.setText("发送");
        inputBar.addView(sendButton);
        root.addView(inputBar);

        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return messages.size();
            }

            @Override
            public Object getItem(int position) {
                return messages.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Message message = messages.get(position);
                final UserInfo sender = senderOf(message);
                LinearLayout row = new LinearLayout(getActivity());
                row.setOrientation(LinearLayout.VERTICAL);
                TextView nameView = new TextView(getActivity());
                nameView.setText(sender.getName());
                // No portrait image is drawn here, unlike the kit, so tapping the sender's name
                // calls onUserPortraitClick instead; message clicks and long clicks never reach
                // the behavior listener.
                nameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (RongIM.getConversationBehaviorListener() != null) {
                            RongIM.getConversationBehaviorListener().onUserPortraitClick(getActivity(), Conversation.ConversationType.PRIVATE, sender);
                        }
                    }
                });
                TextView textView = new TextView(getActivity());
                if (message.getContent() instanceof TextMessage) {
                    textView.setText(((TextMessage) message.getContent()).getContent());
                }
                row.addView(nameView);
                row.addView(textView);
                return row;
            }
        };
        listView.setAdapter(adapter);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                if (text.length() == 0) {
                    return;
                }
                input.setText("");
                Message message = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, TextMessage.obtain(text));
                RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onSuccess(Message message) {
                        refresh();
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    }
                });
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * The list is reloaded only on resume and after a successful send of the user's own message,
     * unlike the kit, which also updates it as messages arrive.
     */
    private void refresh() {
        messages.clear();
        messages.addAll(RongIM.getInstance().getMessages(targetId));
        adapter.notifyDataSetChanged();
    }

    // The info attached to the message, else the one known for its sender.
    private UserInfo senderOf(Message message) {
        UserInfo info = message.getContent().getUserInfo();
        if (info == null) {
            info = RongIM.getInstance().getUserInfo(message.getSenderUserId());
        }
        return info != null ? info : new UserInfo(message.getSenderUserId(), message.getSenderUserId(), null);
    }
}
