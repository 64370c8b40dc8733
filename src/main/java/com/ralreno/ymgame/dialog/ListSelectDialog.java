/*
 * Shows a titled list of parameter entries and passes the name of the tapped entry through
 * EditDialog's TextConfirmListener, then closes. The list comes in through the constructor and is
 * held by reference. show() builds a fresh ParamAdapter over it each time, so rows reflect the
 * list as it stands at that moment. Views are looked up in onCreate, which the first super.show()
 * triggers, so show() calls super first.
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
import com.ralreno.ymgame.rsq.SysParamRsq;

import java.util.List;

public class ListSelectDialog extends AlertDialog {


    private TextView titleView = null;
    private String title = "提示";
    private ListView listView = null;
    /**
     * Row i of the list view is params.get(i). The click handler relies on this to map a tapped
     * position back to its entry.
     */
    private List<SysParamRsq.DataBean.ParamsBean> params = null;
    private EditDialog.TextConfirmListener listener = null;


    public ListSelectDialog(Context context, List<SysParamRsq.DataBean.ParamsBean> list) {
        super(context, R.style.FullWidthDialog);
        params = list;
    }

    public ListSelectDialog setTitle(String str) {
        title = str;
        return this;
    }

    public ListSelectDialog setListener(EditDialog.TextConfirmListener listener) {
        this.listener = listener;
        return this;
    }


    public void show() {
        super.show();
        titleView.setText(title);
        listView.setAdapter(new ParamAdapter());
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.item_select);

        listView = (ListView) findViewById(R.id.list_view);
        titleView = (TextView) findViewById(R.id.title_tv);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position indexes params directly: tapping the third row passes
                // params.get(2).getName(). Without a listener the tap only closes the dialog.
                if (listener != null) {
                    listener.onTextConfirmed(params.get(i).getName());
                }
                ListSelectDialog.this.dismiss();
            }
        });
    }


    private class ParamAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list gives an empty list view rather than an exception.
            return params == null ? 0 : params.size();
        }

        @Override
        public Object getItem(int i) {
            return params.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            // A recycled row carries its ViewHolder as the tag, so the name view is found once per
            // inflated row rather than on every bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_text, null);
                viewHolder = new ViewHolder();
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.name_tv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.nameView.setText(params.get(i).getName());
            return convertView;
        }

        class ViewHolder {
            TextView nameView;
        }
    }

}
