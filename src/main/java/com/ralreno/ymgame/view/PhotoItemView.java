/*
 * An ImageView that holds a URL and loads it through Glide only when load() is called, caching on
 * disk.
 */
package com.ralreno.ymgame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * 大图浏览中的一张照片，load() 时才加载
 */
public class PhotoItemView extends ImageView {

    private String imgUrl = null;

    public PhotoItemView(Context context) {
        super(context);
    }

    public PhotoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void load() {
        // Loads whatever URL was set last, so setImgUrl must come first.
        Glide.with(getContext()).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(this);
    }
}
