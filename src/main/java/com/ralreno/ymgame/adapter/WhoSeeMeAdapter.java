/*
 * Shows the users who viewed the current user, one row each with avatar, nickname, time seen, age,
 * height and a greeting button. Rows alternate between white and bg_color backgrounds by position.
 * Tapping the avatar opens UserPageActivity for that uid. Tapping the button sends a sayHi
 * request; on success the row's item is flagged and the list is redrawn, which disables the
 * button. Row views are recycled through a holder kept in each view's tag.
 */
package com.ralreno.ymgame.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralreno.ymgame.R;
import com.ralreno.ymgame.api.ApiRequests;
import com.ralreno.ymgame.api.ResponseCallbacks;
import com.ralreno.ymgame.model.UserSession;
import com.ralreno.ymgame.rsq.SayHiRsq;
import com.ralreno.ymgame.rsq.WhoSeeMeRsq;
import com.ralreno.ymgame.ui.UserPageActivity;
import com.ralreno.ymgame.util.AppUtils;
import com.ralreno.ymgame.view.AvatarTransform;

import java.util.List;

/**
 * 谁看过我列表Adapter
 */
public class WhoSeeMeAdapter extends BaseAdapter {
    /**
     * The caller's list object is kept as given, and the greeting listener flags its items in
     * place; a null list shows as empty.
     */
    private List<WhoSeeMeRsq.DataBean.ListBean> whoSeeMeList = null;
    private Context context = null;

    public WhoSeeMeAdapter(Context context, List<WhoSeeMeRsq.DataBean.ListBean> data) {
        this.context = context;
        whoSeeMeList = data;
    }

    @Override
    public int getCount() {
        return whoSeeMeList == null ? 0 : whoSeeMeList.size();
    }

    @Override
    public Object getItem(int position) {
        return whoSeeMeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final WhoSeeMeRsq.DataBean.ListBean item = whoSeeMeList.get(position);
        WhoSeeMeViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_who_see_me, null);
            holder = new WhoSeeMeViewHolder();
            holder.avatarView = (ImageView) view.findViewById(R.id.avatar_icon);
            holder.nameView = (TextView) view.findViewById(R.id.name_tv);
            holder.timeView = (TextView) view.findViewById(R.id.time_tv);
            holder.ageView = (TextView) view.findViewById(R.id.age_tv);
            holder.heightView = (TextView) view.findViewById(R.id.height_tv);
            holder.sayHiButton = (Button) view.findViewById(R.id.say_hi_btn);
            holder.rootLayer = (RelativeLayout) view.findViewById(R.id.main_bg);
            view.setTag(holder);
        } else {
            holder = (WhoSeeMeViewHolder) view.getTag();
        }


        // A head picture that AppUtils.isEmpty rejects skips the network load. The bundled default
        // avatar is sent through the same AvatarTransform instead, so both cases get the same
        // treatment.
        if (!AppUtils.isEmpty(item.getHeadPic())) {
            Glide.with(context).load(item.getHeadPic()).
                    transform(new AvatarTransform(context)).
                    diskCacheStrategy(DiskCacheStrategy.ALL).
                    placeholder(R.mipmap.avatar_default).
                    error(R.mipmap.avatar_default).
                    into(holder.avatarView);

        } else {
            Glide.with(context).load(R.mipmap.avatar_default).
                    transform(new AvatarTransform(context)).
                    diskCacheStrategy(DiskCacheStrategy.ALL).
                    placeholder(R.mipmap.avatar_default).
                    error(R.mipmap.avatar_default).
                    into(holder.avatarView);
        }
        // Even positions get white and odd ones bg_color. The background is set on every bind,
        // since a recycled view still carries the colour of the row it last showed.
        if (position % 2 == 0) {
            holder.rootLayer.setBackgroundResource(R.color.white);
        } else {
            holder.rootLayer.setBackgroundResource(R.color.bg_color);
        }
        holder.nameView.setText(item.getNick());
        holder.timeView.setText(AppUtils.formatTime(item.getSeeTime()));
        holder.ageView.setText(item.getAge() + "岁");
        holder.heightView.setText(item.getHeight() + "cm");
        // Both branches set the enabled state and the text, because a recycled button would
        // otherwise keep the greeted state of its previous row.
        if (item.isSayHi()) {
            holder.sayHiButton.setEnabled(false);
            holder.sayHiButton.setText("已打招呼");
        } else {
            holder.sayHiButton.setEnabled(true);
            holder.sayHiButton.setText("打招呼");
        }
        // A new listener is made on each bind, tying the button to this row's item. After
        // onSuccess sets sayHi, the rebind takes the branch above and disables the button.
        holder.sayHiButton.setOnClickListener(new SayHiClickListener(context, item));
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the uid is passed, captured from this row's final item.
                context.startActivity(new Intent(context, UserPageActivity.class)
                        .putExtra("uid", item.getUid()));
            }
        });
        return view;
    }

    /**
     * 谁看过我ViewHolder
     */
    class WhoSeeMeViewHolder {
        RelativeLayout rootLayer;//背景
        ImageView avatarView;//头像
        TextView nameView;//昵称
        TextView timeView;//看了多久
        TextView ageView;//年龄
        TextView heightView;//身高
        Button sayHiButton;//打招呼按钮
    }

    /**
     *    打招呼点击监听器
     *
     */
    class SayHiClickListener implements View.OnClickListener {
        private Context context = null;
        /**
         * The item object itself is kept, so the success callback can flag exactly this entry
         * without looking up a position.
         */
        private WhoSeeMeRsq.DataBean.ListBean listBean = null;

        public SayHiClickListener(Context context, WhoSeeMeRsq.DataBean.ListBean item) {
            this.context = context;
            listBean = item;
        }

        /**
         * The reply arrives through SayHiCallback. On success the item is flagged and the
         * enclosing adapter's notifyDataSetChanged rebinds the visible rows. On error only a toast
         * appears and the item is left unchanged.
         */
        @Override
        public void onClick(View view) {
            // The session token is sent with every greeting request.
            ApiRequests.sayHi(context,
                    UserSession.getInstance().getToken(),
                    listBean.getUid(), new ResponseCallbacks.SayHiCallback() {
                        @Override
                        public void onSuccess(SayHiRsq sayHiRsq) {
                            AppUtils.showToast(context, "打招呼成功");
                            // getView reads this flag to choose the button's state, and
                            // notifyDataSetChanged makes the list rebind so the change shows.
                            listBean.setSayHi(true);
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onError(String msg) {
                            // sayHi stays false here, so the button remains enabled for another
                            // try.
                            AppUtils.showToast(context, "请求失败");
                        }
                    });
        }
    }
}
