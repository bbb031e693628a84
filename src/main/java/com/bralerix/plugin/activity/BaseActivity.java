/*
 * Gives its subclasses common analytics and a main-thread delayed-task helper. On create it
 * records a page-enter event and a usage bundle under the page name, which comes from the PageName
 * annotation on the subclass or a default. On pause it sends queued report and timing events. On
 * destroy it drops pending handler tasks and clears the Glide memory cache. postDelay and
 * removeCallbacks share one handler on the main looper.
 */
package com.bralerix.plugin.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.common.track.Tracker;
import com.common.track.TrackerCompat;
import com.common.track.event.MoreTimeEvent;
import com.common.track.event.ReportEvent;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Activity Base Class
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Put on an activity subclass to set its tracking name; runtime retention lets getPage read it
     * by reflection.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface PageName {
        String value();
    }

    private String mPageName;

    protected Handler mExeHandler;
    private long mTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTime = System.currentTimeMillis();

        Tracker.onEvent(this, getPage(), "page_enter");

        // The usage bundle carries the page name and a fixed launch type of app.
        Bundle eventBundle = new Bundle();
        eventBundle.putString("page_name", getPage());
        eventBundle.putString("launch_type", "app");
        mExeHandler = new Handler(Looper.getMainLooper());

        TrackerCompat.getAnalyticsService().onUse(eventBundle);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs each time the screen loses the foreground, not only when it closes.
        ReportEvent.sendAll(BaseActivity.this);
        MoreTimeEvent.sendAll(BaseActivity.this);
    }

    @Override
    public void onBackPressed() {
        Tracker.onEvent(this, getPage(), "back");
        super.onBackPressed();
        Log.e("back", "event");
    }

    @Override
    public void finish() {
        super.finish();
        Log.e("finsih", "event");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runnables posted through postDelay die with the activity.
        if (mExeHandler != null) {
            mExeHandler.removeCallbacksAndMessages(null);
        }
        Glide.get(this).clearMemory();
    }

    protected String getPage() {
        if (mPageName != null) {
            return mPageName;
        }
        PageName pageName = this.getClass().getAnnotation(PageName.class);
        if (pageName != null) {
            mPageName = pageName.value();
        } else {
            mPageName = "page";
        }
        return mPageName;
    }

    /**
     * Creates the handler if it is missing, so posting works even before onCreate; delay is in
     * milliseconds.
     */
    public void postDelay(Runnable runnable, long delay) {
        if (mExeHandler == null) {
            mExeHandler = new Handler(Looper.getMainLooper());
        }
        mExeHandler.postDelayed(runnable, delay);
    }

    /**
     * Does nothing when no handler exists yet or when runnable is null.
     */
    public void removeCallbacks(Runnable runnable) {
        if (mExeHandler == null) {
            return;
        }
        if (runnable != null) {
            mExeHandler.removeCallbacks(runnable);
        }
    }

}
