package com.zendanex.adsdk.nativeads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zalrara.pluto.util.KoalaNotification;
import com.zendanex.adsdk.utils.Log;
import com.zendanex.adsdk.utils.ThreadManager;
import com.zendanex.adsdk.utils.Util;

import java.util.HashSet;
import java.util.List;

/**
 * Talks to an ad's own links: fires its impression beacons and opens it where its link lands.
 */
public class ADServer {
    private volatile boolean mCancelled;

    /** Requests each of the ad's impression urls in the background. */
    public void impression(Context context, NativeAd nativeAd) {
        List<String> impressionUrls = nativeAd.getImpressionUrls();
        if (impressionUrls == null) {
            return;
        }
        final String userAgent = Util.getUserAgent(context);
        for (final String url : impressionUrls) {
            ThreadManager.getBackHandler().post(new Runnable() {
                @Override
                public void run() {
                    Util.getFinalUrlInBackground(url, false, null, new HashSet<String>(), null, System.currentTimeMillis(), 0, userAgent);
                }
            });
        }
    }

    /**
     * Follows the ad's link through its redirects to a store page or the last page, opens that,
     * then reports onComplete with it. A task cancelled meanwhile opens nothing.
     */
    public void open(final Context context, final NativeAd nativeAd, final NativeAdListener.PreloadAdListener preloadAdListener) {
        mCancelled = false;
        final String userAgent = Util.getUserAgent(context);
        ThreadManager.getBackHandler().post(new Runnable() {
            @Override
            public void run() {
                final String target = Util.getFinalUrlInBackground(nativeAd.getAdUrl(), true, null, new HashSet<String>(), null,
                        System.currentTimeMillis(), 0, userAgent);
                ThreadManager.getUIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCancelled || TextUtils.isEmpty(target)) {
                            return;
                        }
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        } catch (ActivityNotFoundException e) {
                            if (Log.isLoggable()) {
                                Log.d("no app opens " + target);
                            }
                            return;
                        }
                        KoalaNotification.notifyAdPreloaded(preloadAdListener, target);
                    }
                });
            }
        });
    }

    public void cancelTask(String reason) {
        mCancelled = true;
        if (Log.isLoggable()) {
            Log.d(reason);
        }
    }
}
