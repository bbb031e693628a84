/*
 * Loads an AdMob banner for a request and relays each of its lifecycle events to the caller's
 * listener through KoalaNotification. The ad unit ID comes from a per-oid table first, then from
 * the request's own AdMob ID, then from a fixed fallback, and each call builds a new AdView, so
 * every call loads an independent banner.
 */
package com.zalrara.pluto.ad;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zalrara.pluto.util.KoalaNotification;
import com.zalrara.pluto.util.KoalaThirdSDKAdData;
import com.zendanex.adsdk.nativeads.ADFactory;
import com.zendanex.adsdk.nativeads.NativeAdListener;

public class KoalaBannerAdManager {

    private Context mContext;

    public KoalaBannerAdManager(Context ctx) {
        this.mContext = ctx;
    }

    public void loadBannerAd(ADFactory.ADRequestSetting adRequestSetting, final NativeAdListener.KoalaBannerAdListener bannerAdListener) {

        // Precedence matters: when the oid is in the table, the table's ID is used even if the
        // request carries its own AdMob ID.
        String adUnitId;
        if (KoalaThirdSDKAdData.AM_OID_AD_UNIT_ID_MAP.containsKey(adRequestSetting.getOid())) {
            adUnitId = KoalaThirdSDKAdData.AM_OID_AD_UNIT_ID_MAP.get(adRequestSetting.getOid());
        } else if (!TextUtils.isEmpty(adRequestSetting.getAdmobAdUnitId())) {
            adUnitId = adRequestSetting.getAdmobAdUnitId();
        } else {
            // Used only when neither the table nor the request supplies an ID.
            adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
        }

        // Created per call and captured by the listener, so onAdLoaded hands this exact view to
        // the caller.
        final AdView bannerAdView = new AdView(mContext);
        bannerAdView.setAdSize(AdSize.BANNER);
        bannerAdView.setAdUnitId(adUnitId);
        // Each override runs the base behaviour first, then forwards the event; onAdFailedToLoad
        // passes the error code through unchanged.
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                KoalaNotification.notifyKoalaBannerAdClosed(bannerAdListener);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                KoalaNotification.notifyKoalaBannerAdFailedToLoad(bannerAdListener, errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                KoalaNotification.notifyKoalaBannerAdLeftApplication(bannerAdListener);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                KoalaNotification.notifyKoalaBannerAdOpened(bannerAdListener);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Detaches the view from any parent before handing it over, since Android refuses
                // to add a view that already has a parent to the caller's container.
                if (bannerAdView.getParent() != null) {
                    ((ViewGroup) bannerAdView.getParent()).removeView(bannerAdView);
                }
                KoalaNotification.notifyKoalaBannerAdLoaded(bannerAdListener, bannerAdView);
            }
        });

        // A default request with no targeting; loading starts at once and results arrive only
        // through the listener above.
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdView.loadAd(adRequest);
    }
}
