/*
 * Shows a grid of the user's own photos, where an entry flagged as the add button is drawn as an
 * add tile instead of a picture. A delete tap shows the activity's loading dialog and calls
 * ApiRequests.deletePhoto with the photo id and session token. On success it removes the bean from
 * the shared list and repaints. A tap on the add tile is forwarded to a PhotoActionListener set by
 * the host. The context is a BaseActivity because the loading dialog comes from it.
 */
package com.ralreno.ymgame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralreno.ymgame.BaseActivity;
import com.ralreno.ymgame.R;
import com.ralreno.ymgame.api.ResponseCallbacks.DeletePhotoCallback;
import com.ralreno.ymgame.api.ApiRequests;
import com.ralreno.ymgame.rsq.DeletePhotoRsq;
import com.ralreno.ymgame.rsq.PhotoListRsq;
import com.ralreno.ymgame.model.UserSession;
import com.ralreno.ymgame.util.AppUtils;

import java.util.List;

public class PhotoListAdapter extends BaseAdapter {

    /**
     * This is the caller's list itself, so deletions made here shrink the caller's list as well.
     */
    private List<PhotoListRsq.DataBean.ListBean> photoList = null;
    private BaseActivity context = null;
    private int screenWidth = 0;
    /**
     * This listener is optional; while it is null, taps on the add tile do nothing.
     */
    private PhotoActionListener actionListener = null;

    public PhotoListAdapter(BaseActivity context, List<PhotoListRsq.DataBean.ListBean> photoList) {
        this.context = context;
        this.photoList = photoList;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
    }

    public void setActionListener(PhotoActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public int getCount() {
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
        final PhotoListRsq.DataBean.ListBean photo = photoList.get(position);
        PhotoViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_image, null);
            holder = new PhotoViewHolder();

            holder.imageView = (ImageView) convertView.findViewById(R.id.img_view);
            holder.addButtonIcon = (ImageView) convertView.findViewById(R.id.add_btn);
            holder.deleteButton = (Button) convertView.findViewById(R.id.delete_btn);

            // Cells are a quarter of the screen wide and 3 px shorter than they are wide; on a
            // 1080 px screen that is 270 by 267. Sizes are set only on fresh views, because
            // recycled views keep them.
            RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(screenWidth/4, screenWidth/4-3);
            holder.imageView.setLayoutParams(l);
            // A separate params object is made so the image and the add icon do not share one
            // instance.
            l = new RelativeLayout.LayoutParams(screenWidth/4, screenWidth/4-3);
            holder.addButtonIcon.setLayoutParams(l);

            convertView.setTag(holder);
        } else {
            holder = (PhotoViewHolder) convertView.getTag();
        }

        // Visibility is set for the views in both branches, because a recycled cell may have shown
        // the other kind of entry.
        if (photo.isAddBtn()) {
            holder.addButtonIcon.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.GONE);
        } else {
            holder.addButtonIcon.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);

            // A photo without a small picture gets the default background, so no stale image
            // survives recycling.
            if (!AppUtils.isEmpty(photo.getSmallPic())) {
                Glide.with(context)
                        .load(photo.getSmallPic())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.mipmap.default_bg)
                        .error(R.mipmap.default_bg)
                        .into(holder.imageView);
            } else {
                Glide.with(context).load(R.mipmap.default_bg).into(holder.imageView);
            }

            if (photo.isShowDeleteBtn()) {
                holder.deleteButton.setVisibility(View.VISIBLE);
            } else {
                holder.deleteButton.setVisibility(View.GONE);
            }
        }

        // The listener is bound even while the button is hidden. It captures this position's
        // photo, so the delete always targets that exact bean.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.getLoadingDialog().showWithMessage("删除中...");

                ApiRequests.deletePhoto(context, photo.getPhotoId(), UserSession.getInstance().getToken(), new DeletePhotoCallback() {
                    @Override
                    public void onSuccess(DeletePhotoRsq data) {
                        // The dialog is dismissed on both outcomes.
                        context.getLoadingDialog().dismiss();
                        // The removal is by object, not index, so it still hits the right entry if
                        // rows shifted while the request was running.
                        photoList.remove(photo);
                        AppUtils.showToast(context, "删除成功");
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onError(String err) {
                        context.getLoadingDialog().dismiss();
                        // On failure the list is left as it was.
                        AppUtils.showToast(context, "删除失败");
                    }
                });
            }
        });

        holder.addButtonIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != actionListener)
                    actionListener.onAddClick();
            }
        });

        return convertView;
    }

    class PhotoViewHolder {
        ImageView addButtonIcon;
        ImageView imageView;
        Button deleteButton;
    }

    /**
     * This is implemented by the host screen to start adding a photo when the add tile is tapped.
     */
    public interface PhotoActionListener {
        void onAddClick();
    }
}
