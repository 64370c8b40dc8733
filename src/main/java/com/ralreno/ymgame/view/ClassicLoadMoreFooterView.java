/*
 * A load-more footer that reacts to SwipeToLoadLayout's callbacks. While the user pulls, it
 * switches its hint text at one footer height. During loading it shows a progress bar, and on
 * completion it swaps the progress bar for a success icon, which is hidden again on prepare or
 * reset.
 */
package com.ralreno.ymgame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeLoadMoreFooterLayout;
import com.ralreno.ymgame.R;

public class ClassicLoadMoreFooterView extends SwipeLoadMoreFooterLayout {

    private TextView tipText;
    private ImageView successImage;
    private ProgressBar loadingBar;

    private int footerHeight;

    public ClassicLoadMoreFooterView(Context context) {
        this(context, null);
    }

    public ClassicLoadMoreFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassicLoadMoreFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The pull distance, in pixels, at which the hint changes from "pull" to "release".
        footerHeight = getResources().getDimensionPixelOffset(R.dimen.load_more_footer_height_classic);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children exist only after inflation finishes, so they are looked up here and not in
        // the constructor. Every callback below assumes these lookups succeeded.
        tipText = (TextView) findViewById(R.id.tvLoadMore);
        successImage = (ImageView) findViewById(R.id.ivSuccess);
        loadingBar = (ProgressBar) findViewById(R.id.progressbar);
    }

    @Override
    public void onPrepare() {
        successImage.setVisibility(GONE);
    }

    @Override
    public void onMove(int swipingToLoadMoreDistance, boolean triggered, boolean refreshing) {
        // Once loading is triggered, the text is left alone. The code negates the distance, so an
        // upward pull is expected to be negative. For example, with footerHeight 60, a distance of
        // -70 gives 70 ≥ 60 and shows the release hint.
        if (!triggered) {
            successImage.setVisibility(GONE);
            loadingBar.setVisibility(GONE);
            if (-swipingToLoadMoreDistance >= footerHeight) {
                tipText.setText("释放以加载更多");
            } else {
                tipText.setText("上拉刷新");
            }
        }
    }

    @Override
    public void onLoadMore() {
        tipText.setText("加载中...");
        loadingBar.setVisibility(VISIBLE);
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onComplete() {
        // The progress bar is swapped for the success icon. onReset or onPrepare hides the icon
        // again before the next pull.
        loadingBar.setVisibility(GONE);
        successImage.setVisibility(VISIBLE);
    }

    @Override
    public void onReset() {
        successImage.setVisibility(GONE);
    }
}
