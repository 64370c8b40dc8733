/*
 * Lists the IM's conversations, rebuilt from the IM client each time the fragment resumes or
 * onSelected is called. The adapter reads the conversations field directly, so refilling that list
 * and notifying the adapter is all a refresh needs. Tapping a row opens ConversationActivity for
 * that target, with the display name passed through a static field.
 */
package com.ralreno.ymgame.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.ymgame.R;
import com.ralreno.ymgame.ui.im.ConversationActivity;
import com.ralreno.ymgame.util.AppUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息页: the conversations the IM holds, each with the other party's name and the last text.
 */
public class MsgFragment extends Fragment {

    private BaseAdapter adapter = null;
    private List<Conversation> conversations = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_msg, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ListView listView = (ListView) getView().findViewById(R.id.msg_list);
        // Shown in place of the list whenever conversations is empty, which includes the case
        // where the IM gives no list.
        listView.setEmptyView(getView().findViewById(R.id.empty_tv));
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return conversations.size();
            }

            @Override
            public Object getItem(int position) {
                return conversations.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // Rows are inflated only when no recycled view is offered; a reused row has
                    // both of its texts overwritten below.
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_msg, parent, false);
                }
                Conversation item = conversations.get(position);
                // Only text messages show their content; any other latest-message type, or none at
                // all, leaves the line empty, so a recycled row keeps no old text.
                MessageContent content = item.getLatestMessage();
                ((TextView) convertView.findViewById(R.id.name_tv)).setText(nameOf(item));
                ((TextView) convertView.findViewById(R.id.content_tv)).setText(
                        content instanceof TextMessage ? ((TextMessage) content).getContent() : "");
                return convertView;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Conversation item = conversations.get(position);
                // The title travels in a static field set just before startActivity; only the
                // target id goes into the Intent.
                ConversationActivity.title = nameOf(item);
                startActivity(new Intent(getActivity(), ConversationActivity.class).putExtra("targetId", item.getTargetId()));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        onSelected();
    }

    public void onSelected() {
        // Nothing to fill before the views exist.
        if (adapter == null)
            return;
        // Cleared before the null check, so a disconnected IM shows the empty view rather than
        // stale conversations.
        conversations.clear();
        // The IM gives null while it is not connected.
        List<Conversation> list = RongIM.getInstance().getConversationList();
        if (list != null)
            conversations.addAll(list);
        adapter.notifyDataSetChanged();
    }

    private String nameOf(Conversation item) {
        // Falls back to the target id when AppUtils.isEmpty reports the title empty; a
        // conversation with a title shows that title.
        return AppUtils.isEmpty(item.getConversationTitle()) ? item.getTargetId() : item.getConversationTitle();
    }
}
