/*
 * Adapts Facebook's native ads to the SDK's AdManager interface. loadAd starts one Facebook load;
 * on success it fills a fresh SDK NativeAd and records the pair in mFbAdMap, and later calls use
 * that SDK ad as the key to find the Facebook ad. registerNativeAdView reports an impression,
 * stores the click listener and hands the view to Facebook. Clicks return through the Facebook
 * listener, which notifies the stored listener and reports the click. Unregister and destroy undo
 * these steps, while list loading, image impressions, unPreload and open have empty bodies here.
 */
package com.zalrara.pluto.ad;

import android.content.Context;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.zalrara.pluto.util.KoalaNotification;
import com.zalrara.pluto.util.KoalaReport;
import com.zalrara.pluto.util.KoalaThirdSDKAdData;
import com.zendanex.adsdk.constants.ADDataConstants;
import com.zendanex.adsdk.nativeads.ADFactory;
import com.zendanex.adsdk.nativeads.AdManager;
import com.zendanex.adsdk.nativeads.NativeAd;
import com.zendanex.adsdk.nativeads.NativeAdListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Facebook native ads as the SDK's NativeAds; Facebook's own ad opens itself when clicked.
 */
public class FbNativeAdManager implements AdManager {
    private final Context mContext;
    /**
     * Holds entries only for ads that finished loading; destroyNativeAd removes them.
     */
    private final Map<NativeAd, com.facebook.ads.NativeAd> mFbAdMap = new HashMap<>();
    /**
     * Filled on register and cleared on unregister or destroy; a click with no entry passes null,
     * and KoalaNotification then posts nothing.
     */
    private final Map<NativeAd, NativeAdListener.NativeAdClickedListener> mClickedListenerMap = new HashMap<>();

    public FbNativeAdManager(Context context) {
        mContext = context;
    }

    /** The placement id is the oid's in FB_OID_AD_UNIT_ID_MAP, else the request's. */
    @Override
    public void loadAd(final ADFactory.ADRequestSetting adRequestSetting, final NativeAdListener.RequestAdListener requestAdListener) {
        // An oid mapped in the ad config overrides the request's id; e.g. oid "x" mapped to "123"
        // loads placement "123" whatever id the request carries.
        String placementId = KoalaThirdSDKAdData.FB_OID_AD_UNIT_ID_MAP.containsKey(adRequestSetting.getOid())
                ? KoalaThirdSDKAdData.FB_OID_AD_UNIT_ID_MAP.get(adRequestSetting.getOid()) : adRequestSetting.getFacebookAdUnitId();
        final com.facebook.ads.NativeAd fbNativeAd = new com.facebook.ads.NativeAd(mContext, placementId);
        // Created before loading so the listener callbacks share the object that onAdLoaded fills
        // and that callers later pass back as the key.
        final NativeAd nativeAd = new NativeAd();
        fbNativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // A failed load leaves no map entry, so register calls with this ad do nothing.
                KoalaNotification.notifyAdLoadFailed(requestAdListener, "facebook native ad load failed > " + adError.getErrorMessage(),
                        adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                nativeAd.setOid(adRequestSetting.getOid());
                nativeAd.setId(ADDataConstants.FACEBOOK_DEFAULT_AD_ID);
                nativeAd.setTitle(fbNativeAd.getAdTitle());
                nativeAd.setDescription(fbNativeAd.getAdBody());
                nativeAd.setCallToAction(fbNativeAd.getAdCallToAction());
                // Stored before the success notice, so a listener that registers the ad at once
                // finds it.
                mFbAdMap.put(nativeAd, fbNativeAd);
                KoalaNotification.notifyAdLoaded(requestAdListener, nativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Reads the listener at click time, so it is the one from the latest registration,
                // or null after unregistering.
                KoalaNotification.notifyAdClicked(mClickedListenerMap.get(nativeAd), "facebook ad clicked >" + nativeAd.getTitle());
                KoalaReport.reportPlutoData(mContext, ADDataConstants.AD_CLICK_TYPE, nativeAd.getOid(), nativeAd.getId(),
                        ADDataConstants.TTP_AD_CLICK, null);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        fbNativeAd.loadAd();
    }

    @Override
    public void loadAdList(ADFactory.ADRequestSetting adRequestSetting, NativeAdListener.RequestAdListListener requestAdListListener) {
    }

    @Override
    public void impression(NativeAd nativeAd) {
        KoalaReport.reportPlutoData(mContext, ADDataConstants.AD_SHOW_TYPE, nativeAd.getOid(), nativeAd.getId(),
                ADDataConstants.TTP_AD_SHOW, null);
    }

    @Override
    public void impressionImage(NativeAd nativeAd) {
    }

    @Override
    public void registerNativeAdView(NativeAd nativeAd, View view, NativeAdListener.NativeAdClickedListener nativeAdClickedListener) {
        // An ad not loaded here, or already destroyed, is ignored and reports no impression.
        if (mFbAdMap.containsKey(nativeAd)) {
            // Every registration reports an impression, so registering the same ad twice reports
            // two.
            impression(nativeAd);
            mClickedListenerMap.put(nativeAd, nativeAdClickedListener);
            mFbAdMap.get(nativeAd).registerViewForInteraction(view);
        }
    }

    @Override
    public void registerNativeAdView(NativeAd nativeAd, View view, NativeAdListener.NativeAdClickedListener nativeAdClickedListener, List<View> clickableViews) {
        // Same steps as the other overload, but only clickableViews take clicks.
        if (mFbAdMap.containsKey(nativeAd)) {
            impression(nativeAd);
            mClickedListenerMap.put(nativeAd, nativeAdClickedListener);
            mFbAdMap.get(nativeAd).registerViewForInteraction(view, clickableViews);
        }
    }

    @Override
    public void unregisterNativeAdView(NativeAd nativeAd) {
        // The Facebook ad stays in mFbAdMap, so the same ad can be registered again.
        if (mFbAdMap.containsKey(nativeAd)) {
            mFbAdMap.get(nativeAd).unregisterView();
            mClickedListenerMap.remove(nativeAd);
        }
    }

    @Override
    public void unPreload(NativeAd nativeAd) {
    }

    @Override
    public void open(NativeAd nativeAd, NativeAdListener.PreloadAdListener preloadAdListener) {
    }

    @Override
    public void destroyNativeAd(NativeAd nativeAd) {
        // remove returns the Facebook ad if one was stored; the listener entry is dropped either
        // way.
        com.facebook.ads.NativeAd fbNativeAd = mFbAdMap.remove(nativeAd);
        if (fbNativeAd != null) {
            fbNativeAd.unregisterView();
            fbNativeAd.destroy();
        }
        mClickedListenerMap.remove(nativeAd);
    }
}
