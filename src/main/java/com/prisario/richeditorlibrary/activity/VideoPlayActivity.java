/*
 * Shows a player for a list of videos passed in the intent, drawing onto a SurfaceView while
 * playback itself is driven through VideoPlayerManager.h(). The activity implements
 * VideoPlayerListener, and its onVideoChanged, onPlayStateChanged and onPlayProgress callbacks
 * refresh the title, times, seek bar and play button. The top and bottom control bars share one
 * main-thread handler. A pending hide runnable removes the bars after 5 seconds without touches,
 * and a tap on the video container posts a delayed toggle, or calls s() instead on a quick second
 * tap. Padding and surface size are recomputed 200 ms after each configuration change.
 */
package com.prisario.richeditorlibrary.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prisario.richeditorlibrary.editor.entity.VideoEntity;
import com.prisario.richeditorlibrary.entity.Video;
import com.prisario.richeditorlibrary.view.TouchLinearLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import n7.AnimationEndListener;
import n7.DensityUtils;
import n7.DeviceUtils;
import n7.StatusBarUtils;
import n7.ThemeUtils;
import n7.TimeUtils;

import net.calrorex.notes.activity.base.BaseActivity;

import o6.VideoPlayerListener;
import o6.VideoPlayerManager;

import s6.ShareUtils;
import s6.SystemBarUtils;
import s6.ViewThemeUtils;

import tool.notepad.notes.notebooks.R;

import z5.VideoDialogUtils;

public class VideoPlayActivity extends BaseActivity implements View.OnClickListener, TouchLinearLayout.OnDispatchTouchListener, VideoPlayerListener, SeekBar.OnSeekBarChangeListener {

    private View videoContainer;// 视频播放容器
    private SurfaceView surfaceView;// 视频播放控件

    /**
     * Main-thread handler that queues the auto-hide and tap-toggle runnables, so both run on the
     * UI thread and can be cancelled with removeCallbacks.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Time of the previous tap on the video container, compared against the next tap to detect a
     * double tap.
     */
    private long lastClickTime;
    /**
     * Count of quick taps in the current burst; reaching 2 resets it to 0 and triggers s().
     */
    private int clickCount;

    /**
     * Thin progress bar kept at alpha 0 while the controls show and faded in when they hide; it
     * mirrors playback progress.
     */
    private ProgressBar loadingProgressBar;
    private TouchLinearLayout topLayout;
    private TextView titleText;

    private TouchLinearLayout bottomLayout;
    private ImageView playPauseButton;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private SeekBar progressSeekBar;
    private View statusBarSpace;

    /**
     * Auto-hide step, posted 5 seconds after launch, after the show animation ends and after each
     * touch on a bar ends; it does nothing if the controls are already hidden.
     */
    private Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            if (topLayout.getVisibility() == View.VISIBLE) {
                setControlsVisible(false);
            }
        }
    };

    /**
     * Single-tap action, posted 180 ms after a first tap, so a second tap arriving within those
     * 180 ms removes it before it runs.
     */
    private Runnable toggleControlsRunnable = new Runnable() {
        @Override
        public void run() {
            setControlsVisible(topLayout.getVisibility() != View.VISIBLE);
        }
    };

    /**
     * Packs the list and start index under the extras that initView reads back; the list goes in
     * as parcelables.
     */
    public static void startPlayer(Activity activity, ArrayList<Video> videos, int index) {
        Intent itPlay = new Intent(activity, VideoPlayActivity.class);
        itPlay.putParcelableArrayListExtra("KEY_VIDEO_LIST", videos);
        itPlay.putExtra("KEY_VIDEO_INDEX", index);
        activity.startActivity(itPlay);
    }

    /**
     * Converts each entity to a Video from its path and title, passing 0 for the last two
     * constructor arguments, then starts the player through startPlayer.
     */
    public static void startPlayerWithEntities(Activity activity, List<VideoEntity> videos, int index) {
        ArrayList<Video> list = new ArrayList();
        Iterator iterator = videos.iterator();
        while (iterator.hasNext()) {
            VideoEntity v = (VideoEntity) iterator.next();
            list.add(new Video(v.path, v.title, 0, 0));
        }
        startPlayer(activity, list, index);
    }

    @Override
    protected boolean shouldUseToolbarTitle() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_play;
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        ThemeUtils.b(this);
        return super.onPreCreate(savedInstanceState);
    }

    @Override
    protected void initView(View v, Bundle b) {
        // Window flag 128 is added here for the activity's lifetime, and onDestroy clears the same
        // flag.
        getWindow().addFlags(128);
        boolean dark = true;
        SystemBarUtils.f(this, true);
        SystemBarUtils.g(this, Color.BLACK);
        ArrayList videoList = null;
        int videoIndex = 0;
        Intent intent = getIntent();
        if (intent != null) {
            videoList = intent.getParcelableArrayListExtra("KEY_VIDEO_LIST");
            videoIndex = intent.getIntExtra("KEY_VIDEO_INDEX", 0);
        }
        // A missing intent or list falls back to an empty list and index 0, so the later q call
        // still receives a non-null list.
        if (videoList == null) {
            videoList = new ArrayList();
        }
        statusBarSpace = findViewById(R.id.status_bar_space);
        StatusBarUtils.h(statusBarSpace);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_back);
        toolbar.setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoPlayActivity.this.onBackPressed();
            }
        });
        // Both bars report raw touches through TouchLinearLayout, so onDispatchTouch can hold off
        // the auto-hide while a finger is on them.
        topLayout = findViewById(R.id.top_layout);
        topLayout.setOnClickListener(this);
        topLayout.setOnDispatchTouchListener(this);
        titleText = topLayout.findViewById(R.id.title);
        topLayout.findViewById(R.id.menu_share).setOnClickListener(this);
        topLayout.findViewById(R.id.menu_delete).setOnClickListener(this);
        bottomLayout = findViewById(R.id.bottom_layout);
        bottomLayout.setOnClickListener(this);
        bottomLayout.setOnDispatchTouchListener(this);
        bottomLayout.findViewById(R.id.play_previous).setOnClickListener(this);
        bottomLayout.findViewById(R.id.play_next).setOnClickListener(this);
        playPauseButton = bottomLayout.findViewById(R.id.play_pause);
        playPauseButton.setOnClickListener(this);
        currentTimeText = bottomLayout.findViewById(R.id.play_cur_time);
        totalTimeText = bottomLayout.findViewById(R.id.play_total_time);
        progressSeekBar = bottomLayout.findViewById(R.id.play_progress);
        progressSeekBar.setOnSeekBarChangeListener(this);
        loadingProgressBar = findViewById(R.id.progressBar);
        // Starts invisible because the controls begin shown; the hide animation fades it in.
        loadingProgressBar.setAlpha(0.0F);
        videoContainer = findViewById(R.id.video_container);
        videoContainer.setOnClickListener(this);
        surfaceView = findViewById(R.id.surfaceView);
        // Hands the holder to the manager's x whenever the surface is created or changes, and null
        // once it is destroyed, so no destroyed holder is left with the manager.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                VideoPlayerManager.h().x(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                VideoPlayerManager.h().x(holder);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                VideoPlayerManager.h().x(null);
            }
        });
        ViewThemeUtils.d(progressSeekBar, 989855743);
        if (!DeviceUtils.t(getResources().getConfiguration())) {
            dark = false;
        }
        applyFullscreen(dark);
        // First auto-hide, 5 seconds after the controls appear on launch.
        handler.postDelayed(hideControlsRunnable, 5000L);
        VideoPlayerManager.h().a(this);
        // A fresh launch hands the list and index to q. After recreation the saved bundle is
        // non-null, so the views are instead refreshed from the manager's current video, play
        // state and progress by calling this activity's own callbacks with isInit true.
        if (b == null) {
            VideoPlayerManager.h().q(videoList, videoIndex);
        } else {
            onVideoChanged(VideoPlayerManager.h().i(), true);
            onPlayStateChanged(VideoPlayerManager.h().k());
            onPlayProgress(VideoPlayerManager.h().j());
        }
    }

    @Override
    protected void onResume() {
        if (VideoPlayerManager.h().l()) {
            VideoPlayerManager.h().z();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (VideoPlayerManager.h().k()) {
            VideoPlayerManager.h().y(true);
            VideoPlayerManager.h().o();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clears the flag added in initView and calls v with this activity, the counterpart of the
        // a call made there.
        getWindow().clearFlags(128);
        VideoPlayerManager.h().v(this);
        super.onDestroy();
    }

    @Override
    public void onPlayProgress(int progress) {
        // Skips updates while the user holds the seek bar, so playback progress does not pull the
        // thumb away from the drag; onProgressChanged shows the time during the drag instead.
        if (!progressSeekBar.isPressed()) {
            loadingProgressBar.setProgress(progress);
            progressSeekBar.setProgress(progress);
            currentTimeText.setText(TimeUtils.c((long) progress));
        }
    }

    @Override
    public void onPlayStateChanged(boolean playing) {
        playPauseButton.setSelected(playing);
    }

    @Override
    public void onDispatchTouch(View v, MotionEvent ev) {
        // Any touch on a bar cancels the pending auto-hide; only ACTION_UP or ACTION_CANCEL
        // restarts the 5-second countdown, so the controls stay up while a finger is down.
        handler.removeCallbacks(hideControlsRunnable);
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            handler.postDelayed(hideControlsRunnable, 5000L);
        }
    }

    private void setControlsVisible(final boolean show) {
        // Passes !show to SystemBarUtils.e when DeviceUtils.u is true and true otherwise, then
        // drops any pending auto-hide before animating; the show animation schedules a new one
        // when it finishes.
        SystemBarUtils.e(this, DeviceUtils.u(this) ? !show : true);
        handler.removeCallbacks(hideControlsRunnable);
        animateControls(topLayout, bottomLayout, show);
    }

    @Override
    public void onVideoChanged(Video video, boolean isInit) {
        // With isInit false the size passed is 0 by 0, which makes updateSurfaceSize hide the
        // surface; with isInit true the Video's own width and height are used.
        if (!isInit) {
            updateSurfaceSize(0, 0, DeviceUtils.s(this));
        } else {
            updateSurfaceSize(video.getWidth(), video.getHeight(), DeviceUtils.s(this));
        }
        titleText.setText(video.getTitle());
        // Both bars take the duration as their max, so positions from onPlayProgress and from the
        // seek bar are in the same units.
        loadingProgressBar.setMax(video.getDuration());
        loadingProgressBar.setProgress(0);
        progressSeekBar.setMax(video.getDuration());
        progressSeekBar.setProgress(0);
        totalTimeText.setText(TimeUtils.c((long) video.getDuration()));
        currentTimeText.setText(TimeUtils.c(0));
    }

    @Override
    public void onBackPressed() {
        // Calls u on the manager before the activity finishes.
        VideoPlayerManager.h().u();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_share:
                ShareUtils.v(this, VideoPlayerManager.h().i().getPath());
                return;
            case R.id.menu_delete:
                VideoDialogUtils.a(this, VideoPlayerManager.h().i());
                return;
            case R.id.play_next:
                VideoPlayerManager.h().m();
                return;
            case R.id.play_pause:
                VideoPlayerManager.h().s();
                return;
            case R.id.play_previous:
                VideoPlayerManager.h().t();
                return;
            case R.id.video_container:
                // a single tap toggles the controls after a short delay, a double tap toggles playback
                handler.removeCallbacks(toggleControlsRunnable);
                long clickTime = System.currentTimeMillis();
                // Example: taps at 1000 ms and 1150 ms after an older previous tap. The first has
                // a gap of at least 230 ms, sets the count to 1 and posts the toggle for 1180 ms.
                // The second removes that toggle, sees a 150 ms gap, raises the count to 2, resets
                // it and calls s(). A third tap at 1300 ms only raises the count to 1 and posts no
                // toggle.
                if (clickTime - lastClickTime < 230) {
                    if (++clickCount >= 2) {
                        this.clickCount = 0;
                        VideoPlayerManager.h().s();
                    }
                } else {
                    clickCount = 1;
                    handler.postDelayed(toggleControlsRunnable, 180L);
                }
                lastClickTime = clickTime;
                return;
            default:
                return;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        final Configuration configuration = newConfig;
        // The layout is reworked 200 ms later rather than inside this callback, so
        // updateSurfaceSize reads the container size at that later time.
        handler.postDelayed(() -> applyConfiguration(configuration), 200);
    }

    private void applyFullscreenLayout(boolean fullscreen) {
        // Fullscreen puts padding from DensityUtils.a for 80 on both sides of the container and
        // hides the status bar spacer; updateSurfaceSize subtracts that padding from the width it
        // fits to.
        int padding = fullscreen ? DensityUtils.a(this, 80.0F) : 0;
        this.videoContainer.setPadding(padding, 0, padding, 0);
        this.statusBarSpace.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
        SystemBarUtils.e(this, fullscreen);
    }

    private void applyConfiguration(Configuration configuration) {
        // The same DeviceUtils.t result picks both the padding mode and whether updateSurfaceSize
        // scales by height or by width.
        boolean fullscreen = DeviceUtils.t(configuration);
        this.applyFullscreenLayout(fullscreen);
        Video video = VideoPlayerManager.h().i();
        this.updateSurfaceSize(video.getWidth(), video.getHeight(), fullscreen);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user rewrite the current time here; onPlayProgress already sets the
        // text when it moves the bar itself.
        if (fromUser) {
            currentTimeText.setText(TimeUtils.c(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks by passing the released position to w, then moves both bars there at once instead
        // of waiting for the next progress callback.
        VideoPlayerManager.h().w(seekBar.getProgress());
        loadingProgressBar.setProgress(seekBar.getProgress());
        progressSeekBar.setProgress(seekBar.getProgress());
    }

    private void animateControls(final LinearLayout topLayout, final LinearLayout bottomLayout, boolean show) {
        // Clearing both animations first stops a show or hide that is still running before the
        // opposite one starts.
        topLayout.clearAnimation();
        bottomLayout.clearAnimation();
        Animation animTop;
        Animation animBottom;
        if (show) {
            // Bars are made visible before the show animation so that it is drawn, and the thin
            // progress bar is hidden at once; the auto-hide is rescheduled only when the top
            // animation ends.
            topLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            loadingProgressBar.animate().cancel();
            loadingProgressBar.setAlpha(0.0F);
            animTop = AnimationUtils.loadAnimation(VideoPlayActivity.this, R.anim.video_group_top_show);
            animBottom = AnimationUtils.loadAnimation(VideoPlayActivity.this, R.anim.video_group_bottom_show);
            topLayout.startAnimation(animTop);
            bottomLayout.startAnimation(animBottom);
            animTop.setAnimationListener(new AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    handler.postDelayed(hideControlsRunnable, 5000);
                }
            });
        } else {
            // Bars stay visible while the hide animation runs and become GONE only when the top
            // animation ends, when the thin progress bar also fades in over 300 ms; only the top
            // animation carries a listener, so both bars rely on it.
            animTop = AnimationUtils.loadAnimation(VideoPlayActivity.this, R.anim.video_group_top_hide);
            animBottom = AnimationUtils.loadAnimation(VideoPlayActivity.this, R.anim.video_group_bottom_hide);
            topLayout.startAnimation(animTop);
            bottomLayout.startAnimation(animBottom);
            animTop.setAnimationListener(new AnimationEndListener() {
                @Override
                public void onAnimationEnd(final Animation animation) {
                    loadingProgressBar.animate().cancel();
                    loadingProgressBar.setAlpha(0.0F);
                    loadingProgressBar.animate().alpha(1.0F).setDuration(300L).start();
                    VideoPlayActivity.this.topLayout.setVisibility(View.GONE);
                    VideoPlayActivity.this.bottomLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Writes new layout params only when they exist and differ, so an unchanged size skips
     * setLayoutParams and the layout request it causes.
     */
    public static void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null && (layoutParams.width != width || layoutParams.height != height)) {
            layoutParams.width = width;
            layoutParams.height = height;
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Fits the video to the container keeping its aspect ratio: landscape fixes the height and
     * scales the width, portrait fixes the width and scales the height. Example: a 1920 by 1080
     * video in a 1080 pixel wide portrait container gives 1080 / 1920 * 1080 = 607.5, truncated to
     * a height of 607.
     */
    private void updateSurfaceSize(int videoWidth, int videoHeight, boolean isLandscape) {
        int width;
        // An unknown video size hides the surface and leaves its layout size as it was.
        if (videoWidth <= 0 || videoHeight <= 0) {
            surfaceView.setVisibility(View.INVISIBLE);
            return;
        }
        int containerWidth = this.videoContainer.getWidth() - this.videoContainer.getPaddingLeft() - this.videoContainer.getPaddingRight();
        int containerHeight = this.videoContainer.getHeight();
        // A container not yet measured reports 0, so the surface stays hidden until a later call
        // finds real sizes.
        if (containerWidth != 0 && containerHeight != 0) {
            this.surfaceView.setVisibility(View.VISIBLE);
            if (isLandscape) {
                width = (int)((float)containerHeight * 1.0F / (float)videoHeight * (float)videoWidth);
                setViewSize(this.surfaceView, width, containerHeight);
            } else {
                int height = (int)((float)containerWidth * 1.0F / (float)videoWidth * (float)videoHeight);
                setViewSize(this.surfaceView, containerWidth, height);
            }

        } else {
            this.surfaceView.setVisibility(View.INVISIBLE);
        }
    }
}
