/*
 * Shows a splash screen that cycles loading frames, fills a progress bar from 0 to 100 percent
 * and, after a fixed delay, sends a local broadcast asking for the home screen. All timing runs on
 * one Handler through three self-contained Runnables: start clears and reposts them, and finish
 * cancels them. onCreate must run before start, since it finds the child views and builds the
 * scale animator that start uses. Progress pauses at two random points on its way up.
 */
package com.bralerix.plugin.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralerix.plugin.R;

import java.util.Random;

public class SplashView extends RelativeLayout {

    private static final int UPDATE_EMOJI_INTERVAL = 600;
    private static final int UPDATE_PROGRESS_INTERVAL_LARGE = 70;
    private static final int UPDATE_PROGRESS_INTERVAL_SMALL = 30;
    private static final int MAX_PROGRESS = 100;
    private static final int GOTO_MAIN_DELAY_LARGE = 7000;
    private static final int GOTO_MAIN_DELAY_SMALL = 3000;
    /**
     * Sent through the LocalBroadcastManager when the splash is done and the home should open.
     */
    public static final String ACTION_GOTO_MAIN = "com.bralerix.plugin.action.SPLASH_GOTO_MAIN";

    /**
     * PROGRESS1 falls in 20 to 54 and PROGRESS2 in 55 to 79, so the first stop always comes before
     * the second; being static, both are drawn once per process and shared by every SplashView.
     */
    private static final int PROGRESS1 = new Random().nextInt(35) + 20;
    private static final int PROGRESS2 = new Random().nextInt(25) + 55;

    private LocalBroadcastManager localBroadcastManager;
    private int curEmojiIndex = 0;
    private int[] emojiIds = new int[]{
            R.drawable.loading1,
            R.drawable.loading2,
            R.drawable.loading3,
            R.drawable.loading4,
            R.drawable.loading5
    };
    private int progress = 0;

    private ImageView imeLogoIV;
    private ImageView loadingIV;
    private TextView progressTV;
    private TextView statusTV;
    private ProgressBar loadingPB;
    private ValueAnimator valueAnimator;
    private int updateProgressInterval = UPDATE_PROGRESS_INTERVAL_LARGE;


    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, so every
     * Runnable below runs on that thread.
     */
    private Handler handler = new Handler();

    private Runnable updateEmojiRunnable = new Runnable() {
        @Override
        public void run() {
            updateEmoji();
        }
    };

    private Runnable updateProgressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    private Runnable gotoMainRunnable = new Runnable() {
        @Override
        public void run() {
            // This fires only while it is still posted; finish removes it, so calling finish
            // before the delay ends means no broadcast is sent.
            localBroadcastManager.sendBroadcast(new Intent(ACTION_GOTO_MAIN));
        }
    };

    public SplashView(Context context) {
        super(context);
    }

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SplashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must be called once the splash children are part of this view, since findViews looks them up
     * by id; savedInstanceState is not read.
     */
    public void onCreate(Bundle savedInstanceState) {
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        findViews();
        setupImeLogo();
        initEmojiAnim();
    }

    private void findViews() {
        imeLogoIV = findViewById(R.id.splash_ime_logo);
        loadingIV = findViewById(R.id.splash_loading);
        progressTV = findViewById(R.id.splash_progress_text);
        statusTV = findViewById(R.id.splash_status);
        loadingPB = findViewById(R.id.splash_progress_bar);
    }

    private void setupImeLogo() {
        imeLogoIV.setImageResource(R.drawable.ic_icon);
    }

    /**
     * The frame image breathes while the frames change.
     */
    private void initEmojiAnim() {
        // The scale swings from 0.9 to 1.1 in one frame interval and back in the next, in step
        // with the frame changes posted by updateEmoji.
        valueAnimator = ValueAnimator.ofFloat(0.9f, 1.1f);
        valueAnimator.setDuration(UPDATE_EMOJI_INTERVAL);
        valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                loadingIV.setScaleX(scale);
                loadingIV.setScaleY(scale);
            }
        });
    }

    /**
     * The time between two progress steps: UPDATE_PROGRESS_INTERVAL_LARGE (the default) or
     * UPDATE_PROGRESS_INTERVAL_SMALL; the splash ends after 100 steps of it.
     */
    public void setInterval(int interval) {
        updateProgressInterval = interval;
    }

    /**
     * Pending tasks are removed first, so calling start again restarts from 0 instead of running
     * two sets of timers side by side.
     */
    public void start() {
        removeAllHandleCallbacks();
        curEmojiIndex = 0;
        progress = 0;
        loadingIV.setImageResource(emojiIds[curEmojiIndex]);
        loadingPB.setMax(MAX_PROGRESS);
        showProgress();
        valueAnimator.start();
        postEmojiUpdateTask();
        postProgressTask();
        // The broadcast runs on its own timer and does not wait for progress: an interval above
        // UPDATE_PROGRESS_INTERVAL_SMALL, such as the default 70, gives 7000 ms, and 30 or less
        // gives 3000 ms.
        handler.postDelayed(gotoMainRunnable, updateProgressInterval > UPDATE_PROGRESS_INTERVAL_SMALL
                ? GOTO_MAIN_DELAY_LARGE : GOTO_MAIN_DELAY_SMALL);
    }


    private void postEmojiUpdateTask() {
        handler.postDelayed(updateEmojiRunnable, UPDATE_EMOJI_INTERVAL);
    }

    /**
     * At each of the two random stops the progress holds for one emoji frame.
     */
    private void postProgressTask() {
        // The check uses the value before the step: with PROGRESS1 = 30, the step from 30 to 31
        // waits 600 ms instead of the interval.
        boolean stop = progress == PROGRESS1 || progress == PROGRESS2;
        handler.postDelayed(updateProgressRunnable, stop ? UPDATE_EMOJI_INTERVAL : updateProgressInterval);
    }

    private void updateEmoji() {
        // The index wraps modulo the five frames, giving 0, 1, 2, 3, 4, 0, and the task reposts
        // itself until the callbacks are removed.
        curEmojiIndex = (curEmojiIndex + 1) % emojiIds.length;
        loadingIV.setImageResource(emojiIds[curEmojiIndex]);
        postEmojiUpdateTask();
    }

    private void updateProgress() {
        // Once progress reaches MAX_PROGRESS no step is taken and nothing is reposted, so it never
        // goes past 100.
        if (progress >= MAX_PROGRESS) {
            return;
        }
        progress++;
        showProgress();
        if (progress < MAX_PROGRESS) {
            postProgressTask();
        }
    }

    private void showProgress() {
        loadingPB.setProgress(progress);
        progressTV.setText(progress + "%");
    }

    /**
     * Stops the animation and shows the progress full.
     */
    public void finish() {
        // Removes all three tasks, including the pending home broadcast, before showing the bar
        // full.
        removeAllHandleCallbacks();
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        progress = MAX_PROGRESS;
        showProgress();
    }

    private void removeAllHandleCallbacks() {
        handler.removeCallbacks(updateEmojiRunnable);
        handler.removeCallbacks(updateProgressRunnable);
        handler.removeCallbacks(gotoMainRunnable);
    }
}
