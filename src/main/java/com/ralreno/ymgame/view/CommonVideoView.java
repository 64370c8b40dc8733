/*
 * A FrameLayout that wraps a MyVideoView with its own controller: a play/pause button, a seek bar,
 * time labels, a full-screen toggle and a tap-to-slide control bar. It also serves as the listener
 * for the media player, seek bar, clicks, touches and animation. The child views are looked up
 * only in onFinishInflate, so the public methods assume the view was inflated from a layout.
 * playVideo disables the controls, and onPrepared re-enables them, reads the duration in
 * milliseconds as the seek bar maximum, and starts a one-second Timer. The Timer's task posts a
 * message to a Handler that moves the seek bar while the video plays. Sizing for full screen and
 * normal screen uses LinearLayout parameters, so the parent is expected to be a LinearLayout.
 */
package com.ralreno.ymgame.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralreno.ymgame.R;

import java.util.Timer;
import java.util.TimerTask;

public class CommonVideoView extends FrameLayout implements Animator.AnimatorListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
        View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Kept for inflating the controller layout in initViews.
     */
    private Context context;
    private LinearLayout screenStatusButton;//set normal and full screen
    private ImageView screenStatusImage;//normal or full screen image
    private FrameLayout viewBoxLayout;
    private MyVideoView videoView;//video play view
    private LinearLayout pauseButton;//pause button

    private ImageView touchStatusImage;//touch left up image

    private TextView curTimeText;//current time
    private TextView totalTimeText;//all time
    private SeekBar seekBar;//video progress
    private final int progressInterval = 1000;//progress upate interval
    private ImageView playImage;
    private ImageView pauseImage;
    /**
     * In milliseconds, and also the seek bar maximum, so all seek bar progress values are
     * milliseconds.
     */
    private int duration;//all time
    private String totalTimeString;
    private boolean isNormalScreen = true;

    //touch parament
    private LinearLayout touchView;
    private TextView touchTimeText;
    private float downX;

    private boolean prepared = false;
    private boolean isTouching = false;
    private ProgressBar progressBar;
    private int savedPosition;

    /**
     * The height measured just before entering full screen. It stays 0 until then, in which case
     * exitFullScreen falls back to 300 pixels.
     */
    private int normalHeight = 0;
    private LinearLayout controllerLayout;

    private Timer progressTimer = null;
    private int hideDelay = 1000;
    private int pendingSeekPosition = -1;
    /**
     * Flipped only when a slide animation ends, not when it starts. Together with isAnimating, it
     * decides the direction of the next slide.
     */
    private boolean controllerShown = true;
    //是否正在执行动画
    private boolean isAnimating = false;

    public CommonVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public CommonVideoView(Context context) {
        this(context, null);
    }

    public CommonVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Requires initViews to have run. The pause button and seek bar stay disabled until
     * onPrepared, so they cannot act on a video that has not loaded.
     */
    public void playVideo(String mp4Url) {
        pauseButton.setEnabled(false);
        seekBar.setEnabled(false);
        videoView.setVideoURI(Uri.parse(mp4Url));
        videoView.start();
    }

    public void enterFullScreen() {
        touchStatusImage.setImageResource(R.mipmap.iconfont_exit);

        // Leaves isNormalScreen unchanged; the screen button handler sets it to false after this
        // call.
        LinearLayout.LayoutParams layoutPara = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        this.setLayoutParams(layoutPara);
        this.videoView.requestLayout();
    }

    public void exitFullScreen() {
        // Covers a call made before any full-screen entry has recorded a height.
        if (normalHeight == 0) {
            normalHeight = 300;
        }
        touchStatusImage.setImageResource(R.mipmap.iconfont_enter_32);
        LinearLayout.LayoutParams layoutPara = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, normalHeight);
        this.setLayoutParams(layoutPara);
        this.videoView.requestLayout();
        isNormalScreen = true;

        screenStatusImage.setImageResource(R.mipmap.iconfont_enter_32);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * Inflated with no root, so the root's own layout attributes are ignored. addView then gives
     * it FrameLayout's default parameters, which are MATCH_PARENT in both directions.
     */
    private void initViews() {
        //set  layout
        View view = LayoutInflater.from(context).inflate(
                R.layout.common_video_view, null);

        viewBoxLayout = (FrameLayout) view.findViewById(R.id.viewBox);
        screenStatusImage = (ImageView) view.findViewById(R.id.screen_status_img);

        videoView = (MyVideoView) view.findViewById(R.id.videoView);
        pauseButton = (LinearLayout) view.findViewById(R.id.videoPauseBtn);
        screenStatusButton = (LinearLayout) view.findViewById(R.id.screen_status_btn);
        controllerLayout = (LinearLayout) view.findViewById(R.id.videoControllerLayout);

        touchView = (LinearLayout) view.findViewById(R.id.touch_view);
        touchStatusImage = (ImageView) view.findViewById(R.id.touchStatusImg);
        touchTimeText = (TextView) view.findViewById(R.id.touch_time);

        curTimeText = (TextView) view.findViewById(R.id.videoCurTime);
        totalTimeText = (TextView) view.findViewById(R.id.videoTotalTime);
        seekBar = (SeekBar) view.findViewById(R.id.videoSeekBar);
        playImage = (ImageView) view.findViewById(R.id.videoPlayImg);
        playImage.setVisibility(View.GONE);
        pauseImage = (ImageView) view.findViewById(R.id.videoPauseImg);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        //set  listener
        pauseButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        screenStatusButton.setOnClickListener(this);
        playImage.setOnClickListener(this);
        videoView.setOnErrorListener(this);
        viewBoxLayout.setOnTouchListener(this);
        viewBoxLayout.setOnClickListener(this);

        this.addView(view);

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Example: 125000 ms gives 125 s, which shows as 02:05.
        duration = videoView.getDuration();
        int times[] = toMinutesSeconds(duration);
        totalTimeText.setText(String.format("%02d:%02d", times[0], times[1]));
        totalTimeString = String.format("%02d:%02d", times[0], times[1]);
        seekBar.setMax(duration);
        progressBar.setVisibility(View.GONE);

        mp.start();
        pauseButton.setEnabled(true);
        seekBar.setEnabled(true);
        pauseImage.setImageResource(R.mipmap.icon_video_pause);

        // TimerTask runs off the UI thread, so it only posts a message, and progressHandler
        // updates the SeekBar. A timer from an earlier video is stopped first.
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        progressTimer = new Timer();
        progressTimer.schedule(new ProgressTask(), 0, progressInterval);

        // Gates the full-screen toggle, so the size cannot change before a video is loaded.
        prepared = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // the progress timer ends with the view
        if (progressTimer != null) {
            progressTimer.cancel();
        }
    }

    @Override
    public void onCompletion(MediaPlayer arg0) {
        // Rewinds to the start and shows the play controls. The Timer keeps running, but the
        // handler updates the seek bar only while the video plays, so the bar stays at 0.
        videoView.seekTo(0);
        seekBar.setProgress(0);
        pauseImage.setImageResource(R.mipmap.icon_video_play);
        playImage.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
        // Returning false leaves the error to VideoView's default handling.
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Usually false, so the view's own touch handling still runs and the click listener on
        // viewBox still receives taps.
        boolean eventConsumed = false;
        switch (event.getAction()) {

            case MotionEvent.ACTION_MOVE:

                break;
            case MotionEvent.ACTION_UP:
                //if a seek position is pending, seek to it
                if(pendingSeekPosition != -1){
                    videoView.seekTo(pendingSeekPosition);
                    touchView.setVisibility(View.GONE);
                    pendingSeekPosition = -1;
                    //consume the event while the controller is shown
                    if(controllerShown) eventConsumed = true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // The touch start is recorded only during playback.
                if (videoView.isPlaying()) {
                    downX = event.getRawX();
                    Log.d("CommonVideoView", "downX" + downX);
                    savedPosition = videoView.getCurrentPosition();
                }
                break;
        }
        return eventConsumed;
    }

    /**
     * 把毫秒换算成分和秒
     *
     * @param millSeconds mill seconds
     * @return minutes and seconds, a[0] is minutes and a[1] is seconds
     */
    private int[] toMinutesSeconds(int millSeconds) {
        // Integer division truncates, and minutes are not capped at 59. For example, 61999 ms
        // gives 61 s, which shows as 01:01, and 3725000 ms shows as 62:05.
        int[] minutesSeconds = new int[2];

        int seconds = millSeconds / 1000;
        minutesSeconds[0] = seconds / 60;
        minutesSeconds[1] = seconds % 60;
        return minutesSeconds;
    }

    public void pausePlayback() {
        // Does nothing when the video is already paused or stopped, so the icons are not changed
        // then.
        if (this.videoView.isPlaying()) {
            videoView.pause();
            pauseImage.setImageResource(R.mipmap.icon_video_play);
            playImage.setVisibility(View.VISIBLE);
        }
    }

    public void resumePlayback() {
        progressBar.setVisibility(View.VISIBLE);
        videoView.start();
        pauseImage.setImageResource(R.mipmap.icon_video_pause);
        playImage.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.viewBox:
                // A tap slides the controller by its own height over 200 ms: down when it is
                // shown, up when it is hidden. For example, with y 500 and height 80, it moves
                // from 500 to 580. isAnimating makes taps during a slide do nothing. The end
                // callback arrives on a later frame, so adding the listener after start still
                // receives it.
                float y = controllerLayout.getY();
                if(!isAnimating && controllerShown){
                    isAnimating = true;
                    ObjectAnimator animator = ObjectAnimator.ofFloat(controllerLayout,"y",y,y+controllerLayout.getHeight());
                    animator.setDuration(200);
                    animator.start();
                    animator.addListener(this);
                }else if(!isAnimating){
                    isAnimating = true;
                    ObjectAnimator animator = ObjectAnimator.ofFloat(controllerLayout,"y",y,y-controllerLayout.getHeight());
                    animator.setDuration(200);
                    animator.start();
                    animator.addListener(this);
                }
                break;
            case R.id.videoPauseBtn:
                // Acts as a toggle. Pausing goes through pausePlayback, while resuming starts the
                // video directly and switches the icons.
                if (videoView.isPlaying()) {
                    pausePlayback();
                } else {
                    videoView.start();
                    pauseImage.setImageResource(R.mipmap.icon_video_pause);
                    playImage.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.screen_status_btn:
                if (prepared) {
                    if (isNormalScreen) {//full screen
                        // The current height is captured before the layout parameters change, so
                        // exitFullScreen can restore it later.
                        normalHeight = this.getHeight();
                        enterFullScreen();
                        isNormalScreen = false;
                        screenStatusImage.setImageResource(R.mipmap.iconfont_exit);
                    } else {//normal screen
                        isNormalScreen = true;
                        exitFullScreen();
                        screenStatusImage.setImageResource(R.mipmap.iconfont_enter_32);
                    }
                }
                break;
            case R.id.videoPlayImg:
                videoView.start();
                playImage.setVisibility(View.INVISIBLE);
                pauseImage.setImageResource(R.mipmap.icon_video_pause);
                break;
        }
    }


    @Override
    public void onAnimationStart(Animator animation) {

    }

    public boolean getIsNormal() {
        return isNormalScreen;
    }

    /**
     * isAnimating is cleared and the shown/hidden state flips only here, once the slide has
     * finished.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        isAnimating = false;
        controllerShown = !controllerShown;
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }


    /**
     * Runs on the Timer's own thread, so it only sends message 1000 and leaves all view changes to
     * progressHandler.
     */
    private class ProgressTask extends TimerTask {
        @Override
        public void run() {
            progressHandler.sendEmptyMessage(1000);
        }
    }

    /**
     * Created during construction with no Looper argument, so it handles messages on the thread
     * that built the view.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    // Only during playback, so a paused or finished video leaves the bar where it
                    // is.
                    if (videoView.isPlaying()) {
                        seekBar.setProgress(videoView.getCurrentPosition());
                    }
                    break;
            }
        }
    };

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int times[] = toMinutesSeconds(progress);
        curTimeText.setText(String.format("%02d:%02d", times[0], times[1]));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Pausing during a drag also stops the Timer updates, which apply only while playing, so
        // they cannot move the bar under the user's finger.
        videoView.pause();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks to the dropped position in milliseconds and resumes playback.
        videoView.seekTo(this.seekBar.getProgress());
        videoView.start();
        playImage.setVisibility(View.INVISIBLE);
        pauseImage.setImageResource(R.mipmap.icon_video_pause);
    }

}
