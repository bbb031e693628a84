/*
 * Loads an AdMob banner for a request setting and hands it to the caller wrapped in a
 * KoalaBannerAdView. The ad unit ID comes from the oid map first, then from the request setting,
 * and otherwise a fixed literal is kept. Results reach the caller only through KoalaNotification
 * callbacks fired from the AdMob listener after loadAd; loadBannerAd itself returns nothing and
 * does no network check.
 */
package com.zalrara.pluto.ad;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zalrara.pluto.util.KoalaNotification;
import com.zalrara.pluto.util.KoalaReport;
import com.zalrara.pluto.util.KoalaThirdSDKAdData;
import com.zendanex.adsdk.nativeads.ADFactory;
import com.zendanex.adsdk.nativeads.KoalaBannerAdView;
import com.zendanex.adsdk.nativeads.NativeAdListener;
import com.zendanex.adsdk.utils.Log;

public class AdmobBannerAdManager {

    private Context mContext;

    public AdmobBannerAdManager(Context context) {
        mContext = context;
    }

    /**
     * Each call builds a new wrapper, AdView and listener, so repeated calls produce independent
     * banners.
     */
    public void loadBannerAd(final ADFactory.ADRequestSetting adRequestSetting, final NativeAdListener.RequestBannerAdListener requestBannerAdListener) {
        String adUnitId = "ca-app-pub-0000000000000000/0000000000";
        // containsKey decides here, so an oid present in the map overrides the setting's own ID
        // even when its mapped value is empty.
        if (KoalaThirdSDKAdData.AM_OID_AD_UNIT_ID_MAP.containsKey(adRequestSetting.getOid())) {
            adUnitId = KoalaThirdSDKAdData.AM_OID_AD_UNIT_ID_MAP.get(adRequestSetting.getOid());
        } else if (!TextUtils.isEmpty(adRequestSetting.getAdmobAdUnitId())){
            adUnitId = adRequestSetting.getAdmobAdUnitId();
        }
        // The wrapper is created up front so the listener can put the AdView inside it on load;
        // the caller only ever receives the wrapper.
        final KoalaBannerAdView adBannerAdView = new KoalaBannerAdView(mContext);
        adBannerAdView.setGravity(Gravity.CENTER);

        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        final AdView bannerAdView = new AdView(mContext);

        bannerAdView.setAdSize(AdSize.BANNER);
        bannerAdView.setAdUnitId(adUnitId);

        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if(Log.isLoggable()) {
                    Log.d("admob banner ad loaded");
                }

                // A view that already has a parent cannot be added to another ViewGroup, so the
                // AdView is detached first in case onAdLoaded runs more than once for it.
                if (bannerAdView.getParent() != null) {
                    ((ViewGroup)bannerAdView.getParent()).removeView(bannerAdView);
                }
                adBannerAdView.addView(bannerAdView, layoutParams);

                KoalaNotification.notifyBannerAdLoaded(requestBannerAdListener, adBannerAdView);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if(Log.isLoggable()) {
                    Log.d("admob banner ad load failed and admob error code is " + errorCode);
                }
                KoalaNotification.notifyBannerAdFailed(requestBannerAdListener, "banner load failed and admob error code is " + errorCode, 1025);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // onAdOpened is treated as the click: the caller is notified and an ad_click event
                // is reported with "1" as the fourth argument, where the Facebook banner passes
                // "0".
                KoalaNotification.notifyBannerAdClick(requestBannerAdListener);
                KoalaReport.reportPlutoData(mContext, "ad_click", adRequestSetting.getOid() ,"1", "click", null);
            }
        });

        // A plain request; the outcome arrives asynchronously through the listener above.
        bannerAdView.loadAd(new AdRequest.Builder().build());
    }
}
