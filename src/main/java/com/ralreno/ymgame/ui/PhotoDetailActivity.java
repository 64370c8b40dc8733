/*
 * Shows a swipeable gallery of photos passed in the launching intent's extras under list, opening
 * at the position under index. One PhotoItemView is built per photo up front, and a PagerAdapter
 * hands these same views to the ViewPager. A page's image loads only when that page is selected,
 * or at start for the first page. Call order matters: initPager registers the page listener,
 * loadPhotoViews builds the views and sets the adapter, and showStartPhoto then moves to the start
 * page.
 */
package com.ralreno.ymgame.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralreno.ymgame.BaseActivity;
import com.ralreno.ymgame.R;
import com.ralreno.ymgame.rsq.PhotoListRsq;
import com.ralreno.ymgame.view.PhotoItemView;

import java.util.ArrayList;
import java.util.List;

public class PhotoDetailActivity extends BaseActivity {

    private ViewPager viewPager = null;
    private List<PhotoItemView> photoViews = new ArrayList<>();

    private List<PhotoListRsq.DataBean.ListBean> photos = null;
    /**
     * A zero-based position in photos that also indexes photoViews, since both lists follow the
     * same order.
     */
    private int startIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_photo_deatil);

        Bundle bundle = this.getIntent().getExtras();
        this.photos = (List<PhotoListRsq.DataBean.ListBean>) bundle.getSerializable("list");
        this.startIndex = bundle.getInt("index");

        this.initPager();
        this.loadPhotoViews();
        this.showStartPhoto();
    }

    private void showStartPhoto() {
        // Setting the pager to the page it already shows does not fire onPageSelected, so page 0
        // is loaded directly. Any other index goes through setCurrentItem, and the listener loads
        // that page.
        if(this.startIndex == 0) {
            this.photoViews.get(0).load();
        } else {
            this.viewPager.setCurrentItem(this.startIndex);
        }
    }

    private void initPager() {
        this.viewPager = (ViewPager) this.findViewById(R.id.view_pager);
        Button backBtn = (Button) this.findViewById(R.id.back_btn);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoDetailActivity.this.finish();
            }
        });

        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Loading is left to PhotoItemView; each selection calls load again, including on
                // pages that were shown before.
                photoViews.get(position).load();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
    }

    private void loadPhotoViews() {
        if(this.photos != null) {
            for(int i = 0; i < this.photos.size(); i++) {
                PhotoItemView pview = new PhotoItemView(this);
                pview.setImgUrl(this.photos.get(i).getImgUrl());
                photoViews.add(pview);
            }
        }
        // The adapter is set even when no list was passed; photoViews then stays empty and
        // getCount returns 0.
        this.viewPager.setAdapter(new PhotoPagerAdapter());
    }

    class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public int getCount() {
            return photoViews.size();
        }

        /**
         * Only detaches the view from the pager; the instance stays in photoViews, so
         * instantiateItem can add it back later.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(photoViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(photoViews.get(position));
            return photoViews.get(position);
        }

    }

}
