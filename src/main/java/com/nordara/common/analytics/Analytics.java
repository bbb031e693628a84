/*
 * Process-wide dispatcher that sends one analytics event to each backend selected by a bit mask.
 * Each backend is created on first use and reused afterwards.
 */
package com.nordara.common.analytics;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.nordara.common.analytics.facebook.FacebookTracker;
import com.nordara.common.analytics.firebase.FirebaseTracker;

import java.util.concurrent.ConcurrentHashMap;

public class Analytics {
    public static final int TRACKER_FACEBOOK = 0x0001;
    public static final int TRACKER_FIREBASE = 0x0002;
    public static final int TRACKER_ANSWERS = 0x0004;

    /**
     * Fixes the dispatch order: Facebook, then Firebase, then Answers.
     */
    private final int[] mSupportedTrackers = {TRACKER_FACEBOOK, TRACKER_FIREBASE, TRACKER_ANSWERS};

    private Context mContext;
    private ConcurrentHashMap<Integer, Tracker> mTrackers;
    private static volatile Analytics sInstance = null;

    private Analytics(Context context) {
        mTrackers = new ConcurrentHashMap<>();
        mContext = context.getApplicationContext();
    }

    /**
     * Double-checked on a volatile field so only one instance is built; the Context of the first
     * caller is the one kept.
     */
    public static Analytics getInstance(Context context) {
        if (sInstance == null) {
            synchronized (Analytics.class) {
                if (sInstance == null) {
                    sInstance = new Analytics(context);
                }
            }
        }
        return sInstance;
    }

    public void trackEvent(@NonNull String event, int trackers) {
        trackEvent(event, new Bundle(), trackers);
    }

    public void trackEvent(@NonNull String event, @Nullable Bundle bundle, int trackers) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        // Each flag whose bit is set is handled on its own, and all trackers get the same Bundle
        // instance. For example, trackers 0x0005 sends to Facebook and then to Answers and skips
        // Firebase.
        for (final int tracker : mSupportedTrackers) {
            if ((tracker & trackers) == tracker) {
                Tracker trackerInst = getTracker(tracker & trackers);
                if (trackerInst != null) {
                    trackerInst.trackEvent(event, bundle);
                }
            }
        }
    }

    /**
     * Facebook and Firebase trackers are built here; Answers is the FabricService that its creator
     * made (the app makes it at start). Other flags return null and are skipped by the caller.
     */
    private Tracker getTracker(int tracker) {
        // The lock-free lookup comes first, then a repeat check under the lock, so two threads
        // never create two trackers for one flag. For Answers, the arguments passed to getCreator
        // only apply if FabricService has no creator yet. A null result is not cached.
        if (mTrackers.containsKey(tracker)) {
            return mTrackers.get(tracker);
        }
        synchronized (this) {
            if (mTrackers.containsKey(tracker)) {
                return mTrackers.get(tracker);
            }
            Tracker trackerInst = null;
            if (tracker == TRACKER_FACEBOOK) {
                trackerInst = new FacebookTracker(mContext);
            } else if (tracker == TRACKER_FIREBASE) {
                trackerInst = new FirebaseTracker(mContext);
            } else if (tracker == TRACKER_ANSWERS) {
                trackerInst = (Tracker) FabricService.getCreator(ThreadMode.MAIN, false, false).create(mContext);
            }
            if (trackerInst != null) {
                mTrackers.put(tracker, trackerInst);
            }
            return trackerInst;
        }
    }
}
