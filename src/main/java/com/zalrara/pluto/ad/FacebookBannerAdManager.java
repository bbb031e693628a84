/*
 * Loads a Facebook Audience Network 320x50 banner and delivers it inside a KoalaBannerAdView.
 * After a network check, the placement ID is taken from the oid map, then from the request
 * setting, and otherwise a fixed literal is kept. The Facebook AdView is added to the wrapper only
 * when onAdLoaded fires. Every outcome is reported through KoalaNotification callbacks, and clicks
 * are also reported as an ad_click event.
 */
package com.zalrara.pluto.ad;

import android.content.Context;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.zalrara.pluto.util.KoalaNotification;
import com.zalrara.pluto.util.KoalaReport;
import com.zalrara.pluto.util.KoalaThirdSDKAdData;
import com.zendanex.adsdk.nativeads.ADFactory;
import com.zendanex.adsdk.nativeads.KoalaBannerAdView;
import com.zendanex.adsdk.nativeads.NativeAdListener;
import com.zendanex.adsdk.utils.Log;
import com.zendanex.adsdk.utils.Util;

public class FacebookBannerAdManager {

    private Context mContext;

    public FacebookBannerAdManager(Context context) {
        mContext = context;
    }

    public void loadBannerAd(final ADFactory.ADRequestSetting adRequestSetting, final NativeAdListener.RequestBannerAdListener requestBannerAdListener) {
        // Without a network the caller is failed at once with code 1005 and no view is created.
        if(!Util.isNetworkAvailable(mContext)) {
            KoalaNotification.notifyBannerAdFailed(requestBannerAdListener, "banner load failed > no network", 1005);
            return;
        }

        String adUnitId = "YOUR_FACEBOOK_PLACEMENT_ID";
        // containsKey decides, so an oid present in the map overrides the setting even if its
        // mapped value is empty.
        if (KoalaThirdSDKAdData.FB_OID_AD_UNIT_ID_MAP.containsKey(adRequestSetting.getOid())) {
            adUnitId = KoalaThirdSDKAdData.FB_OID_AD_UNIT_ID_MAP.get(adRequestSetting.getOid());
        } else if (!TextUtils.isEmpty(adRequestSetting.getFacebookAdUnitId())){
            adUnitId = adRequestSetting.getFacebookAdUnitId();
        }

        final KoalaBannerAdView bannerAdView = new KoalaBannerAdView(mContext);
        // The wrapper spans the parent's width and wraps its height around the banner.
        bannerAdView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        final AdView adBannerView = new AdView(mContext, adUnitId, AdSize.BANNER_320_50);

        adBannerView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                if(Log.isLoggable()) {
                    Log.d("facebook banner ad load failed and error code is " + error.getErrorCode() + ", error message is " + error.getErrorMessage());
                }
                KoalaNotification.notifyBannerAdFailed(requestBannerAdListener, "banner load failed > " + error.getErrorMessage(), 1025);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The AdView joins the wrapper only after loading, so a failed load never hands
                // out a view.
                bannerAdView.addView(adBannerView);
                if (Log.isLoggable()) {
                    Log.d("facebook banner ad loaded");
                }
                KoalaNotification.notifyBannerAdLoaded(requestBannerAdListener, bannerAdView);
            }

            @Override
            public void onAdClicked(Ad ad) {
                KoalaNotification.notifyBannerAdClick(requestBannerAdListener);
                // The report passes "0" as the fourth argument, where the AdMob banner passes "1".
                KoalaReport.reportPlutoData(mContext, "ad_click", adRequestSetting.getOid() ,"0", "click", null);
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        // Returns at once; the listener above receives the result.
        adBannerView.loadAd();
    }
}
