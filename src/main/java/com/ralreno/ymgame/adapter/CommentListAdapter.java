/*
 * Lists comments with the author's avatar, nick, text and formatted post time. It uses a recycled
 * view holder, and tapping the avatar opens the author's page. Each comment bean must carry a user
 * object, since avatar, name and click handling all read through getUser().
 */
package com.ralreno.ymgame.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralreno.ymgame.R;
import com.ralreno.ymgame.rsq.CommentListRsq;
import com.ralreno.ymgame.model.UserSession;
import com.ralreno.ymgame.ui.UserPageActivity;
import com.ralreno.ymgame.util.AppUtils;
import com.ralreno.ymgame.view.AvatarTransform;

import java.util.List;

public class CommentListAdapter extends BaseAdapter {

    private Context context = null;
    /**
     * The caller's list is kept by reference; the adapter never changes it.
     */
    private List<CommentListRsq.DataBean.ListBean> commentList = null;

    public CommentListAdapter(Context context, List<CommentListRsq.DataBean.ListBean> commentList) {
        this.context = context;
        this.commentList = commentList;
    }

    /**
     * 获取列表长度
     */
    @Override
    public int getCount() {
        // A null list gives zero rows, so the adapter can be built before data arrives.
        return (null == commentList) ? 0 : commentList.size();
    }

    /**
     * 获取位置position对应的内容
     */
    @Override
    public Object getItem(int position) {
        return commentList.get(position);
    }

    /**
     * 获取位置position对应的id
     */
    @Override
    public long getItemId(int position) {
        // Ids are positions and are not tied to a particular comment.
        return position;
    }

    /**
     * 显示列表
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CommentListRsq.DataBean.ListBean comment = commentList.get(position);
        CommentViewHolder holder;
        // Inflation and view lookup happen only for a fresh row; recycled rows take their holder
        // from the tag.
        if (null == convertView) {
            convertView = LayoutInflater.from(this.context).inflate(
                    R.layout.item_comment, null);
            holder = new CommentViewHolder();

            holder.headIcon = (ImageView) convertView.findViewById(R.id.head_icon);
            holder.contentText = (TextView) convertView.findViewById(R.id.context_tv);
            holder.timeText = (TextView) convertView.findViewById(R.id.time_tv);
            holder.nameText = (TextView) convertView.findViewById(R.id.name_tv);

            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        // A non-empty picture loads with full disk caching and the default avatar as placeholder
        // and error image.
        if (!AppUtils.isEmpty(comment.getUser().getHeadPic())) {
            Glide.with(context)
                    .load(comment.getUser().getHeadPic())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new AvatarTransform(context)).placeholder(R.mipmap.avatar_default)
                    .error(R.mipmap.avatar_default)
                    .into(holder.headIcon);
        } else {
            // the default avatar replaces whatever a recycled row showed before
            Glide.with(context).load(R.mipmap.avatar_default).transform(new AvatarTransform(context)).into(holder.headIcon);
        }

        holder.contentText.setText(comment.getContent());
        holder.nameText.setText(comment.getUser().getNick());
        // The raw posttime value goes through AppUtils.formatTime to produce the shown text.
        holder.timeText.setText(AppUtils.formatTime(comment.getPosttime()));

        // The listener is rebound on each call, so it reads the comment at this position even in a
        // recycled row.
        holder.headIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // own comments do not open a user page
                if (comment.getUser().getUid() != UserSession.getInstance().getUserId())
                    context.startActivity(new Intent(context, UserPageActivity.class).putExtra("uid", comment.getUser().getUid()));
            }
        });
        return convertView;
    }

    class CommentViewHolder {
        ImageView headIcon;
        TextView contentText;
        TextView timeText;
        TextView nameText;
    }
}
