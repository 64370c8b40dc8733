/*
 * Shows a titled list of the strings in the sex_list array resource, and passes the tapped string
 * to EditDialog's TextConfirmListener before closing. The constructor loads the options from
 * resources. show() sets the title and attaches a new StringArrayAdapter, after super.show() has
 * run onCreate to find the views.
 */
package com.ralreno.ymgame.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.ymgame.R;

public class SexDialog extends AlertDialog {


    private TextView titleView = null;
    private String title = "性别";
    private ListView listView = null;
    /**
     * Replaced in the constructor. The adapter and the click handler both index this array, so row
     * i always shows and returns options[i].
     */
    private String[] options = new String[]{};
    private EditDialog.TextConfirmListener listener = null;


    public SexDialog(Context context) {
        super(context, R.style.FullWidthDialog);
        options = context.getResources().getStringArray(R.array.sex_list);
    }

    public SexDialog setTitle(String str) {
        title = str;
        return this;
    }

    public SexDialog setListener(EditDialog.TextConfirmListener listener) {
        this.listener = listener;
        return this;
    }


    public void show() {
        super.show();
        titleView.setText(title);
        listView.setAdapter(new StringArrayAdapter());
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.item_sex);

        listView = (ListView) findViewById(R.id.list_view);
        titleView = (TextView) findViewById(R.id.title_tv);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The listener receives the displayed text itself, not its index. Without a
                // listener the tap only closes the dialog.
                if (listener != null) {
                    listener.onTextConfirmed(options[i]);
                }
                SexDialog.this.dismiss();
            }
        });
    }


    private class StringArrayAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return options == null ? 0 : options.length;
        }

        @Override
        public Object getItem(int i) {
            return options[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            // A recycled row reuses the ViewHolder kept in its tag, which saves another
            // findViewById on each bind.
            if (convertView == null) {
                // The row is inflated with a null parent, so the layout_* attributes on the root
                // of item_text are not applied.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_text, null);
                viewHolder = new ViewHolder();
                viewHolder.textView = (TextView) convertView.findViewById(R.id.name_tv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.textView.setText(options[i]);
            return convertView;
        }


        class ViewHolder {
            TextView textView;
        }
    }

}
