/*
 * Renders a ranking list of users, each row showing a place marker, avatar and nick. The first
 * three places get badge images and later places get their 1-based number. getView recycles rows
 * through a holder in the view's tag, so every visual state is reset on each bind. A tap anywhere
 * on a row opens that user's page.
 */
package com.ralreno.ymgame.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralreno.ymgame.R;
import com.ralreno.ymgame.rsq.RankRsq;
import com.ralreno.ymgame.ui.UserPageActivity;
import com.ralreno.ymgame.util.AppUtils;
import com.ralreno.ymgame.view.AvatarTransform;

import java.util.List;

public class RankListAdapter extends BaseAdapter {

    /**
     * The order of this list is the ranking; place numbers come from the position alone, not from
     * any field of the bean.
     */
    private List<RankRsq.DataBean.ListBean> rankList = null;
    private Context context = null;
    private int screenWidth = 0;

    public RankListAdapter(Context context, List<RankRsq.DataBean.ListBean> rankList) {
        this.context = context;
        this.rankList = rankList;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return (null == rankList) ? 0 : rankList.size();
    }

    @Override
    public Object getItem(int position) {

        return rankList.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final RankRsq.DataBean.ListBean rank = rankList.get(position);

        RankViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_rank, null);
            holder = new RankViewHolder();

            holder.avatarIcon = (ImageView) convertView.findViewById(R.id.avatar_icon);
            holder.nameText = (TextView) convertView.findViewById(R.id.name_tv);
            holder.background = (RelativeLayout) convertView.findViewById(R.id.main_bg);
            holder.rankText = (TextView) convertView.findViewById(R.id.rank_icon);
            holder.sayHiButton = (Button) convertView.findViewById(R.id.say_hi_btn);

            convertView.setTag(holder);
        } else {
            holder = (RankViewHolder) convertView.getTag();
        }

        // Even positions are white and odd positions use bg_color, which alternates the row
        // shading.
        if (position % 2 == 0) {
            holder.background.setBackgroundResource(R.color.white);
        } else {
            holder.background.setBackgroundResource(R.color.bg_color);
        }

        // the first three places show a badge image instead of a number
        if (position == 0) {
            // The text is cleared so that a recycled row which showed a number does not draw it
            // over the badge.
            holder.rankText.setText("");
            holder.rankText.setBackgroundResource(R.mipmap.one);
        } else if (position == 1) {
            holder.rankText.setText("");
            holder.rankText.setBackgroundResource(R.mipmap.two);
        } else if (position == 2) {
            holder.rankText.setText("");
            holder.rankText.setBackgroundResource(R.mipmap.three);
        } else {
            // Beyond the top three the badge is replaced with transparent and the 1-based place is
            // shown; for example, position 3 displays "4".
            holder.rankText.setBackgroundResource(R.color.transparent);
            holder.rankText.setText((position + 1) + "");
        }

        // With a picture, it loads through the round avatar transform. Without one, the default is
        // loaded the same way so recycled rows are overwritten.
        if (!AppUtils.isEmpty(rank.getHeadPic())) {
            Glide.with(context).load(rank.getHeadPic()).transform(new AvatarTransform(context)).placeholder(R.mipmap.avatar_default).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.avatar_default).into(holder.avatarIcon);
        } else {
            Glide.with(context).load(R.mipmap.avatar_default).transform(new AvatarTransform(context)).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.mipmap.avatar_default).error(R.mipmap.avatar_default).into(holder.avatarIcon);
        }

        holder.nameText.setText(rank.getNick());

        // The listener sits on the whole row, not just the avatar, and passes the uid extra.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, UserPageActivity.class).putExtra("uid", rank.getUid()));
            }
        });

        holder.sayHiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showToast(context, "点赞成功");
            }
        });

        return convertView;
    }

    class RankViewHolder {
        TextView rankText;
        ImageView avatarIcon;
        TextView nameText;
        Button sayHiButton;
        RelativeLayout background;
    }
}
