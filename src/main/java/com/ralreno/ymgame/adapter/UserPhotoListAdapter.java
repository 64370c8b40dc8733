/*
 * Shows another user's photos as a grid of square, round-cornered cells. getView sizes each cell
 * to a quarter of the screen width on first inflation and reuses it through a holder stored in the
 * view's tag. It loads the photo URL on every bind, and there is no click handling.
 */
package com.ralreno.ymgame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralreno.ymgame.R;
import com.ralreno.ymgame.rsq.UserDetailRsq;
import com.ralreno.ymgame.view.RoundedCornersTransform;

import java.util.List;

public class UserPhotoListAdapter extends BaseAdapter {

    /**
     * This is the photo list from a user detail response, shown read-only.
     */
    private List<UserDetailRsq.DataBean.PhotoListBean> photoList = null;
    private Context context = null;
    private int screenWidth = 0;

    public UserPhotoListAdapter(Context context, List<UserDetailRsq.DataBean.PhotoListBean> photoList) {
        this.context = context;
        this.photoList = photoList;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
    }

    @Override
    public int getCount() {
        // A null list yields an empty grid.
        return (null == photoList) ? 0 : photoList.size();
    }

    @Override
    public Object getItem(int position) {
        return photoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserDetailRsq.DataBean.PhotoListBean photo = photoList.get(position);
        UserPhotoViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_image, null);
            holder = new UserPhotoViewHolder();
            // The shared image item layout is reused, but only its image view is bound here.
            holder.imageView = (ImageView) convertView.findViewById(R.id.img_view);
            // Cells are square: a 1080 px screen gives 270 by 270. They are sized only at
            // inflation because recycled views keep their params.
            RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(screenWidth / 4, screenWidth / 4);
            holder.imageView.setLayoutParams(l);
            convertView.setTag(holder);
        } else {
            holder = (UserPhotoViewHolder) convertView.getTag();
        }

        // The URL is loaded on every bind without an emptiness check, with the default background
        // as placeholder and error image. RoundedCornersTransform receives 5 as its corner
        // argument.
        Glide.with(context).load(photo.getImgUrl()).diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new RoundedCornersTransform(context, 5)).placeholder(R.mipmap.default_bg)
                .error(R.mipmap.default_bg)
                .into(holder.imageView);

        return convertView;
    }

    class UserPhotoViewHolder {
        ImageView imageView;
    }
}
