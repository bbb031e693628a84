/*
 * Races a Facebook native ad load against a PubNative load for the same request and reports
 * exactly one outcome to the caller, then routes later operations on the delivered ad to the
 * manager that loaded it. loadAd starts both loads, whose callbacks only record status and ad in
 * AD_STATUS_MAP under prefixed oid keys. A runnable posted to the normal handler then polls those
 * entries until Facebook succeeds, PubNative succeeds after Facebook has failed, both fail, or the
 * timeout flag is set from the data handler. The delivered ad is stored in AD_MANAGER_MAP with its
 * manager, so impression, view registration, open and destroy calls can be forwarded to it.
 */
package com.zalrara.pluto.ad;

import android.content.Context;
import android.view.View;

import com.zalrara.pluto.util.KoalaNotification;
import com.zendanex.adsdk.nativeads.ADFactory;
import com.zendanex.adsdk.nativeads.AdManager;
import com.zendanex.adsdk.nativeads.NativeAd;
import com.zendanex.adsdk.nativeads.NativeAdListener;
import com.zendanex.adsdk.utils.Log;
import com.zendanex.adsdk.utils.ThreadManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FbPnRacingAdManager implements AdManager {

    private Context mContext;
    /**
     * Maps each delivered ad to the manager that produced it; being static, an ad loaded through
     * one instance can be routed through any other. Entries are added by the polling loop and
     * removed in unregisterNativeAdView.
     */
    private static Map<NativeAd, AdManager> AD_MANAGER_MAP = new HashMap<>();
    /**
     * One entry per network per request, keyed by prefix plus oid, so oid "x" gives RACING_FB_x
     * and RACING_PN_x; a new load for the same oid replaces both entries.
     */
    private static Map<String, RacingAd> AD_STATUS_MAP = new HashMap<>();

    private static final String FB_PREFIX = "RACING_FB_";
    private static final String PN_PREFIX = "RACING_PN_";

    /**
     * Milliseconds the polling loop waits for a result before reporting failure with code 1001.
     */
    private static final int TIMEOUT = 8000;

    /**
     * A network's load stays DEFAULT while pending, then its callback moves it to SUCCEED or
     * FAILED.
     */
    private static final int STATUS_DEFAULT = 0;
    private static final int STATUS_SUCCEED = 1;
    private static final int STATUS_FAILED = 2;

    /**
     * Holds one network's outcome for one load; nativeAd is set only on success.
     */
    class RacingAd {
        int adStatus;
        NativeAd nativeAd;

        RacingAd(int adStatus) {
            this.adStatus = adStatus;
        }

        public int getAdStatus() {
            return adStatus;
        }

        public void setAdStatus(int adStatus) {
            this.adStatus = adStatus;
        }

        public NativeAd getNativeAd() {
            return nativeAd;
        }

        public void setNativeAd(NativeAd nativeAd) {
            this.nativeAd = nativeAd;
        }
    }

    /**
     * Written by the timeout task and read by the polling loop; volatile so the loop sees a write
     * made from another thread.
     */
    private volatile boolean isAdLoadTimeout = false;

    private boolean isAdLoadTimeout() {
        return isAdLoadTimeout;
    }

    private void setAdLoadTimeout(boolean adLoadTimeout) {
        isAdLoadTimeout = adLoadTimeout;
    }

    public FbPnRacingAdManager(Context ctx) {
        mContext = ctx;
    }

    private void loadRacingAd(ADFactory.ADRequestSetting adRequestSetting, final NativeAdListener.RequestAdListener requestAdListener) {
        final String fbKey = FB_PREFIX + adRequestSetting.getOid();
        final String pnKey = PN_PREFIX + adRequestSetting.getOid();

        // Both entries must exist before either load starts, because the callbacks and the loop
        // call get on these keys without a null check.
        AD_STATUS_MAP.put(fbKey, new RacingAd(STATUS_DEFAULT));
        AD_STATUS_MAP.put(pnKey, new RacingAd(STATUS_DEFAULT));

        final AdManager fbNativeAdManager = new FbNativeAdManager(mContext);
        fbNativeAdManager.loadAd(adRequestSetting, new NativeAdListener.RequestAdListener() {
            @Override
            public void onSuccess(NativeAd nativeAd) {
                if (Log.isLoggable()) {
                    Log.d("facebook ad load succeed > " + nativeAd.getTitle());
                }
                // Only records the result; the caller is notified by the polling loop, which
                // decides between the two networks.
                AD_STATUS_MAP.get(fbKey).setAdStatus(STATUS_SUCCEED);
                AD_STATUS_MAP.get(fbKey).setNativeAd(nativeAd);
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
                if (Log.isLoggable()) {
                    Log.d("facebook ad load failed > " + errorMessage);
                }
                AD_STATUS_MAP.get(fbKey).setAdStatus(STATUS_FAILED);
            }
        });

        // Started at the same time as the Facebook load rather than after its failure, so a
        // PubNative result can already be waiting when Facebook fails.
        final AdManager pnNativeAdManager = new PubNativeNativeAdManager(mContext);
        pnNativeAdManager.loadAd(adRequestSetting, new NativeAdListener.RequestAdListener() {
            @Override
            public void onSuccess(NativeAd nativeAd) {
                if (Log.isLoggable()) {
                    Log.d("PubNative ad load succeed > " + nativeAd.getTitle());
                }
                AD_STATUS_MAP.get(pnKey).setAdStatus(STATUS_SUCCEED);
                AD_STATUS_MAP.get(pnKey).setNativeAd(nativeAd);
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
                if (Log.isLoggable()) {
                    Log.d("PubNative ad load failed > " + errorMessage);
                }
                AD_STATUS_MAP.get(pnKey).setAdStatus(STATUS_FAILED);
            }
        });

        ThreadManager.getNormalHandler().post(new Runnable() {
            @Override
            public void run() {
                // A timeout ends only the load it belongs to; this load starts without one.
                setAdLoadTimeout(false);
                final Runnable timeoutTask = new Runnable() {
                    @Override
                    public void run() {
                        // Setting the flag makes the polling loop report the timeout and exit; only
                        // the loop notifies, so a load racing the timeout is reported once.
                        setAdLoadTimeout(true);
                    }
                };
                ThreadManager.getDataHandler().postDelayed(timeoutTask, TIMEOUT);
                // Poll until the Facebook ad wins, PubNative takes over after a Facebook failure,
                // both fail, or the timeout fires.
                while (true) {
                    // Checked first so that once the timeout has fired, a late success is not
                    // reported as well.
                    if (isAdLoadTimeout()) {
                        KoalaNotification.notifyAdLoadFailed(requestAdListener, "load racing ad timeout", 1001);
                        break;
                    } else if (AD_STATUS_MAP.get(fbKey).getAdStatus() == STATUS_SUCCEED) {
                        // The ad is registered before the caller is notified, so a caller that
                        // calls impression or registerNativeAdView from onSuccess finds its
                        // manager.
                        AD_MANAGER_MAP.put(AD_STATUS_MAP.get(fbKey).getNativeAd(), fbNativeAdManager);
                        KoalaNotification.notifyAdLoaded(requestAdListener, AD_STATUS_MAP.get(fbKey).getNativeAd());
                        // Cancels the pending timeout so it does not fire after this load has
                        // already been reported.
                        ThreadManager.getDataHandler().removeCallbacks(timeoutTask);
                        break;
                    } else if (AD_STATUS_MAP.get(fbKey).getAdStatus() == STATUS_FAILED
                            && AD_STATUS_MAP.get(pnKey).getAdStatus() == STATUS_SUCCEED) {
                        // Example: PubNative succeeds at 1 s and Facebook fails at 2 s, so this
                        // branch delivers the PubNative ad at 2 s; if Facebook is still pending, a
                        // PubNative success is held until Facebook resolves or the 8000 ms timeout
                        // fires.
                        AD_MANAGER_MAP.put(AD_STATUS_MAP.get(pnKey).getNativeAd(), pnNativeAdManager);
                        KoalaNotification.notifyAdLoaded(requestAdListener, AD_STATUS_MAP.get(pnKey).getNativeAd());
                        ThreadManager.getDataHandler().removeCallbacks(timeoutTask);
                        break;
                    } else if (AD_STATUS_MAP.get(fbKey).getAdStatus() == STATUS_FAILED
                            && AD_STATUS_MAP.get(pnKey).getAdStatus() == STATUS_FAILED) {
                        // Uses the same code 1001 as the timeout, so only the message tells a
                        // double failure apart from a timeout.
                        KoalaNotification.notifyAdLoadFailed(requestAdListener, "load racing ad failed", 1001);
                        ThreadManager.getDataHandler().removeCallbacks(timeoutTask);
                        break;
                    }
                }
            }
        });

    }

    @Override
    public void loadAd(ADFactory.ADRequestSetting adRequestSetting, NativeAdListener.RequestAdListener requestAdListener) {
        loadRacingAd(adRequestSetting, requestAdListener);
    }

    @Override
    public void loadAdList(ADFactory.ADRequestSetting adRequestSetting, NativeAdListener.RequestAdListListener requestAdListListener) {

    }

    /**
     * Ads not delivered by this class, or already unregistered, are ignored without error; the
     * other forwarding methods below follow the same rule.
     */
    @Override
    public void impression(NativeAd ad) {
        if (AD_MANAGER_MAP.containsKey(ad) && AD_MANAGER_MAP.get(ad) != null) {
            AD_MANAGER_MAP.get(ad).impression(ad);
        }
    }

    @Override
    public void impressionImage(NativeAd nativeAd) {
        if (AD_MANAGER_MAP.containsKey(nativeAd) && AD_MANAGER_MAP.get(nativeAd) != null) {
            AD_MANAGER_MAP.get(nativeAd).impressionImage(nativeAd);
        }
    }

    @Override
    public void registerNativeAdView(NativeAd ad, View v, NativeAdListener.NativeAdClickedListener nativeAdClickedListener) {
        if (AD_MANAGER_MAP.containsKey(ad) && AD_MANAGER_MAP.get(ad) != null) {
            AD_MANAGER_MAP.get(ad).registerNativeAdView(ad, v, nativeAdClickedListener);
        }
    }

    @Override
    public void registerNativeAdView(NativeAd ad, View v, NativeAdListener.NativeAdClickedListener nativeAdClickedListener, List<View> clickableViews) {
        if (AD_MANAGER_MAP.containsKey(ad) && AD_MANAGER_MAP.get(ad) != null) {
            AD_MANAGER_MAP.get(ad).registerNativeAdView(ad, v, nativeAdClickedListener, clickableViews);
        }
    }

    /**
     * Also drops the mapping, so afterwards every forwarding method ignores this ad;
     * destroyNativeAd or unPreload must come before this call to reach the underlying manager.
     */
    @Override
    public void unregisterNativeAdView(NativeAd ad) {
        if (AD_MANAGER_MAP.containsKey(ad) && AD_MANAGER_MAP.get(ad) != null) {
            AD_MANAGER_MAP.get(ad).unregisterNativeAdView(ad);
            AD_MANAGER_MAP.remove(ad);
        }
    }

    @Override
    public void unPreload(NativeAd nativeAd) {
        if (AD_MANAGER_MAP.containsKey(nativeAd) && AD_MANAGER_MAP.get(nativeAd) != null) {
            AD_MANAGER_MAP.get(nativeAd).unPreload(nativeAd);
        }
    }

    @Override
    public void open(NativeAd ad, NativeAdListener.PreloadAdListener preloadAdListener) {
        if (AD_MANAGER_MAP.containsKey(ad) && AD_MANAGER_MAP.get(ad) != null) {
            AD_MANAGER_MAP.get(ad).open(ad, preloadAdListener);
        }
    }

    @Override
    public void destroyNativeAd(NativeAd nativeAd) {
        if (AD_MANAGER_MAP.containsKey(nativeAd) && AD_MANAGER_MAP.get(nativeAd) != null) {
            AD_MANAGER_MAP.get(nativeAd).destroyNativeAd(nativeAd);
        }
    }


}
