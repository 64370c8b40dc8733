/*
 * Shows a two-column feed of video posts, each cell with a cover image, the poster's avatar and
 * nick, and a click count. getView recycles cells through a holder in the tag and sizes the cover
 * only when a cell is first inflated. Tapping the cover opens VideoPlayActivity with the video
 * URL, video id and poster uid. Tapping the avatar or its surrounding background opens the
 * poster's user page.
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
import com.ralreno.ymgame.rsq.FateRsq;
import com.ralreno.ymgame.ui.UserPageActivity;
import com.ralreno.ymgame.ui.VideoPlayActivity;
import com.ralreno.ymgame.util.AppUtils;
import com.ralreno.ymgame.view.AvatarTransform;

import java.util.List;

public class SquareListAdapter extends BaseAdapter {

	/**
	 * Each bean carries both a video part and a user part, and both are read for every cell.
	 */
	private List<FateRsq.DataBean.ListBean> videoList = null;
	private Context context = null;
	private int screenWidth = 0;

	public SquareListAdapter(Context context, List<FateRsq.DataBean.ListBean> videoList) {
		this.context = context;
		this.videoList = videoList;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
	}

	@Override
	public int getCount() {
		// A null list yields zero cells.
		return (null == videoList) ? 0 : videoList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final FateRsq.DataBean.ListBean item = videoList.get(position);
		SquareViewHolder holder;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_square, null);
			holder = new SquareViewHolder();
			holder.coverIcon = (ImageView) convertView.findViewById(R.id.cover_icon);
			holder.nameText = (TextView) convertView.findViewById(R.id.name_tv);
			holder.headIcon = (ImageView) convertView.findViewById(R.id.head_icon);
			holder.likeText = (TextView) convertView.findViewById(R.id.like_tv);
			holder.avatarBackground = (RelativeLayout) convertView.findViewById(R.id.avatar_bg);
			// two columns, cover height is 1.5 times its width
			RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(screenWidth / 2, (int) (screenWidth / 2 * 1.5));
			// On a 1080 px screen the cover is 540 wide and 810 tall. Integer halving happens
			// before the 1.5 multiply, so a 1081 px screen also gives 540 by 810.
			holder.coverIcon.setLayoutParams(l);
			convertView.setTag(holder);
		} else {
			holder = (SquareViewHolder) convertView.getTag();
		}

		// Both images show their defaults when the cover URL is empty.
		if (!AppUtils.isEmpty(item.getVideo().getCoverImg())) {
			// centerCrop fills the fixed cover box, so covers of any aspect ratio keep the 2:3
			// cell shape.
			Glide.with(context)
					.load(item.getVideo().getCoverImg())
					.centerCrop().placeholder(R.mipmap.default_bg)
					.error(R.mipmap.default_bg)
					.into(holder.coverIcon);
			// The avatar request is chosen by the cover URL test above, not by whether the head
			// picture itself is empty.
			Glide.with(context)
					.load(item.getUser().getHeadPic())
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.transform(new AvatarTransform(context)).placeholder(R.mipmap.avatar_default)
					.error(R.mipmap.avatar_default)
					.into(holder.headIcon);
		} else {
			Glide.with(context).load(R.mipmap.default_bg).centerCrop().into(holder.coverIcon);
			Glide.with(context).load(R.mipmap.avatar_default).transform(new AvatarTransform(context)).into(holder.headIcon);
		}

		holder.nameText.setText(item.getUser().getNick());
		// The clicks value is what fills the like text, turned into a string with "".
		holder.likeText.setText(item.getVideo().getClicks() + "");
		// The avatar and the avatar background below both open the same user page, so either tap
		// target works.
		holder.headIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, UserPageActivity.class).putExtra("uid", item.getUser().getUid()));
			}
		});
		holder.coverIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The extras are read by name on the other side: "url", "videoId" and "recuid",
				// the last being the poster's uid.
				context.startActivity(new Intent(context, VideoPlayActivity.class).putExtra("url", item.getVideo().getUrl()).putExtra("videoId", item.getVideo().getVideoId()).putExtra("recuid", item.getUser().getUid()));
			}
		});
		holder.avatarBackground.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, UserPageActivity.class).putExtra("uid", item.getUser().getUid()));
			}
		});
	
		return convertView;
	}

	class SquareViewHolder {
		ImageView coverIcon;
		TextView nameText;
		ImageView headIcon;
		TextView likeText;
		RelativeLayout avatarBackground;
	}

}
