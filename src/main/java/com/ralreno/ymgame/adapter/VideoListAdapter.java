/*
 * Binds a list of video entries from a user-detail response to grid tiles. Each tile shows a cover
 * image, a description, a click count and a comment count, and tapping the cover opens
 * VideoPlayActivity with the video's url, id and uploader uid. Tile size comes from the screen
 * width read once in the constructor. Row views are recycled through a holder stored in each
 * view's tag.
 */
package com.ralreno.ymgame.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralreno.ymgame.R;
import com.ralreno.ymgame.rsq.UserDetailRsq;
import com.ralreno.ymgame.ui.VideoPlayActivity;

import java.util.List;

public class VideoListAdapter extends BaseAdapter {
    /**
     * May be null, and getCount then reports zero rows.
     */
    private List<UserDetailRsq.DataBean.VideoListBean> videoList = null;  //视频列表
    private Context context = null;
    private int screenWidth = 0;

    public VideoListAdapter(Context ctx, List<UserDetailRsq.DataBean.VideoListBean> videoList) {
        this.context = ctx;
        this.videoList = videoList;
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        // Read once here in pixels, so every tile this adapter builds uses the width the display
        // had when the adapter was created.
        screenWidth = wm.getDefaultDisplay().getWidth();
    }

    @Override
    public int getCount() {
        return videoList == null ? 0 : videoList.size();
    }

    @Override
    public Object getItem(int position) {
        return videoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final UserDetailRsq.DataBean.VideoListBean video = videoList.get(position);
        VideoViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_video, null);
            holder = new VideoViewHolder();
            holder.coverImage = (ImageView) view.findViewById(R.id.img_view);
            holder.mainLayer = (RelativeLayout) view.findViewById(R.id.main_layer);
            holder.descView = (TextView) view.findViewById(R.id.desc_tv);
            holder.clickView = (TextView) view.findViewById(R.id.click_tv);
            holder.commentView = (TextView) view.findViewById(R.id.comment_tv);
            // Each tile is half the screen wide and 1.8 times that tall. With a 1080 px screen
            // that is 1080 / 2 = 540 wide and (int)(540 * 1.8) = 972 high. The integer halving
            // happens before the multiply, so a 1081 px screen also gives 540 x 972.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    screenWidth / 2, (int) (screenWidth / 2 * 1.8));
            // Applied only when the view is first inflated; recycled views keep the params they
            // already have.
            holder.mainLayer.setLayoutParams(layoutParams);
            view.setTag(holder);
        } else {
            holder = (VideoViewHolder) view.getTag();
        }

        holder.descView.setText(video.getContent());
        holder.clickView.setText("点击数"+video.getClicks());
        holder.commentView.setText("评论数"+video.getComments());

        // The same default image is used while loading and on failure. Calling into on a recycled
        // ImageView replaces that view's earlier Glide request, so an old cover does not land on a
        // reused tile.
        Glide.with(context).load(video.getCoverImg()).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().placeholder(R.mipmap.default_bg).error(R.mipmap.default_bg).into(holder.coverImage);
        // Set on every bind rather than at inflation, because a recycled view must open the video
        // of its current position, captured through the final local video.
        holder.coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, VideoPlayActivity.class).
                        putExtra("url", video.getUrl()).
                        putExtra("videoId", video.getVideoId()).
                        putExtra("recuid", video.getUid()));
            }
        });
        return view;
    }

    /**
     * 视频列表ViewHolder
     */
    class VideoViewHolder {
        ImageView coverImage;   //视频封面
        RelativeLayout mainLayer;
        TextView descView;  //描述
        TextView clickView; //点击数
        TextView commentView;//评论数
    }
}
