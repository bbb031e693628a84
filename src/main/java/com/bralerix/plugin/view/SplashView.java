package com.bralerix.plugin.view;

import android.animation.ValueAnimator;
import android.content.Context;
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
     * nextInt(35) + 20 gives 20 to 54, and nextInt(25) + 55 gives 55 to 79, so PROGRESS1 is always
     * below PROGRESS2. Both are fixed once per class load and shared by all instances.
     */
    private static final int PROGRESS1 = new Random().nextInt(35) + 20;
    private static final int PROGRESS2 = new Random().nextInt(25) + 55;

    private LocalBroadcastManager localBroadcastManager;
    private int curEmojiIndex = 0;
    /**
     * Five frames, in display order.
     */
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
    private int updateProgressInterval;


    /**
     * new Handler() binds to the constructing thread's Looper, so the view must be built on a
     * thread that has one.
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
     * This is not a View lifecycle method, and the framework never calls it.
     */
    protected void onCreate(Bundle savedInstanceState) {
    }

    private void findViews() {
    }

    private void setupImeLogo() {
    }

    private void initEmojiAnim() {

    }

    public void setInterval(int interval) {
    }

    public void start() {

    }


    private void postEmojiUpdateTask() {
    }

    private void postProgressTask() {
    }

    private void updateEmoji() {
    }

    private void updateProgress() {

    }

    public void finish() {
    }

    private void removeAllHandleCallbacks() {
    }
}
