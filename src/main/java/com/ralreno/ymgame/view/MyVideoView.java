/*
 * A VideoView subclass with no extra behavior. Its three constructors pass through, and
 * CommonVideoView looks it up from its layout as the playback surface.
 */
package com.ralreno.ymgame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class MyVideoView extends VideoView {
    public MyVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyVideoView(Context context) {
        super(context);
    }
}
