/*
 * A LinearLayout that hosts a banner. loadBannerAd picks an ordered array of source names, and
 * loadSolarBannerAdByAdSource tries them one at a time, adding the first banner that loads as a
 * child of this view. The array comes from KoalaThirdSDKAdData.OID_AD_SOURCES_MAP when it has an
 * entry for the request's oid, otherwise from the request's own source, otherwise from
 * ADDataConstants.DEFAULT_BANNER_AD_PRIORITY. Each attempt builds a new manager for its source,
 * and each failure callback moves on to the next index until the array runs out.
 */
package com.zendanex.adsdk.nativeads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalrara.pluto.ad.AdmobBannerAdManager;
import com.zalrara.pluto.ad.FacebookBannerAdManager;
import com.zalrara.pluto.util.KoalaNotification;
import com.zalrara.pluto.util.KoalaThirdSDKAdData;
import com.zendanex.adsdk.constants.ADDataConstants;
import com.zendanex.adsdk.utils.Log;

public class KoalaBannerAdView extends LinearLayout {

    /**
     * Kept from the constructors; the load methods use the context passed to them instead.
     */
    private Context mContext;
    public KoalaBannerAdView(Context context) {
        super(context);
        this.mContext = context;
    }
    public KoalaBannerAdView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mContext = context;
    }

    /**
     * load banner ad(XM, AM, FB)
     * falls back to DEFAULT_BANNER_AD_PRIORITY when no ad source is configured
     */
    public void loadBannerAd(final Context context, ADFactory.ADRequestSetting adRequestSetting, final NativeAdListener.RequestBannerAdListener requestBannerAdListener) {
        // A null setting is reported with code 1010, and no source is tried.
        if (adRequestSetting == null) {
            KoalaNotification.notifyBannerAdFailed(requestBannerAdListener, "load banner ad adRequestSetting is null", 1010);//ad request setting is null error
            return;
        }
        // A per-oid entry in the map takes priority over the request's own source. When the map is
        // null, the request's source decides.
        if (KoalaThirdSDKAdData.OID_AD_SOURCES_MAP != null && KoalaThirdSDKAdData.OID_AD_SOURCES_MAP.containsKey(adRequestSetting.getOid())) {
            loadSolarBannerAdByAdSource(context, KoalaThirdSDKAdData.OID_AD_SOURCES_MAP.get(adRequestSetting.getOid()), 0, adRequestSetting, requestBannerAdListener);
        } else {
            if ("AM".equals(adRequestSetting.getAdSource())) {
                loadSolarBannerAdByAdSource(context, new String[]{"AM"}, 0, adRequestSetting, requestBannerAdListener);
            } else if ("FB".equals(adRequestSetting.getAdSource())) {
                loadSolarBannerAdByAdSource(context, new String[]{"FB"}, 0, adRequestSetting, requestBannerAdListener);
            } else if ("XM".equals(adRequestSetting.getAdSource())) {
                loadSolarBannerAdByAdSource(context, new String[]{"XM"}, 0, adRequestSetting, requestBannerAdListener);
            } else {
                // Any other value, null included, falls back to the default order. With {"AM",
                // "FB"}, AM is tried first and FB only if AM fails.
                loadSolarBannerAdByAdSource(context, ADDataConstants.DEFAULT_BANNER_AD_PRIORITY, 0, adRequestSetting, requestBannerAdListener);
            }
        }
    }

    /**
     * Tries adSources[adSourcePos] and, on failure, calls itself with the next index from inside
     * the failure callback. adSourcePos must be a valid index, and callers start at 0, so the
     * array needs at least one entry. With {"AM", "FB"} where both fail, the listener sees only
     * FB's message and code.
     */
    private void loadSolarBannerAdByAdSource(final Context context, final String[] adSources, final int adSourcePos, final ADFactory.ADRequestSetting adRequestSetting, final NativeAdListener.RequestBannerAdListener requestBannerAdListener) {
        if ("AM".equals(adSources[adSourcePos])) {
            AdmobBannerAdManager admobBannerAdManager = new AdmobBannerAdManager(context);
            admobBannerAdManager.loadBannerAd(adRequestSetting, new NativeAdListener.RequestBannerAdListener() {
                @Override
                public void onSuccess(KoalaBannerAdView bannerAdView) {
                    if (Log.isLoggable())
                        Log.d("AM banner ad load succeed.");
                    // The view is removed from its old parent first because addView throws
                    // IllegalStateException for a child that already has a parent. The FB and XM
                    // branches add their view without this step.
                    if (bannerAdView.getParent() != null)//a view can only have one parent
                        ((ViewGroup)bannerAdView.getParent()).removeView(bannerAdView);
                    // The loaded banner becomes a child of this view, but the listener receives
                    // that inner view rather than this one.
                    KoalaBannerAdView.this.addView(bannerAdView);
                    KoalaNotification.notifyBannerAdLoaded(requestBannerAdListener, bannerAdView);
                }
                @Override
                public void onFailure(String errorMessage, int errorCode) {
                    // Only a failure moves the chain on; a success stops it, and the last source's
                    // error is passed through unchanged.
                    if ((adSourcePos + 1) < adSources.length) {
                        loadSolarBannerAdByAdSource(context, adSources, adSourcePos + 1, adRequestSetting, requestBannerAdListener);
                    } else {
                        KoalaNotification.notifyBannerAdFailed(requestBannerAdListener, errorMessage, errorCode);
                    }
                }
                @Override
                public void onClick() {
                    // Click reports from the source's manager go straight to the caller's
                    // listener.
                    KoalaNotification.notifyBannerAdClick(requestBannerAdListener);
                }
            });
        } else if ("FB".equals(adSources[adSourcePos])) {
            FacebookBannerAdManager facebookBannerAdManager = new FacebookBannerAdManager(context);
            facebookBannerAdManager.loadBannerAd(adRequestSetting, new NativeAdListener.RequestBannerAdListener() {
                @Override
                public void onSuccess(KoalaBannerAdView bannerAdView) {
                    if (Log.isLoggable())
                        Log.d("FB banner ad load succeed.");
                    KoalaBannerAdView.this.addView(bannerAdView);
                    KoalaNotification.notifyBannerAdLoaded(requestBannerAdListener, bannerAdView);
                }
                @Override
                public void onFailure(String errorMessage, int errorCode) {
                    if ((adSourcePos + 1) < adSources.length) {
                        loadSolarBannerAdByAdSource(context, adSources, adSourcePos + 1, adRequestSetting, requestBannerAdListener);
                    } else {
                        KoalaNotification.notifyBannerAdFailed(requestBannerAdListener, errorMessage, errorCode);
                    }

                }
                @Override
                public void onClick() {
                    KoalaNotification.notifyBannerAdClick(requestBannerAdListener);
                }
            });
        } else if ("XM".equals(adSources[adSourcePos])) {
            // BannerAdManager sets the request source to "XM" and reports its failures as 1025, so
            // an XM failure that ends the chain reaches the caller with code 1025.
            BannerAdManager bannerAdManager = new BannerAdManager(context);
            bannerAdManager.loadBannerAd(adRequestSetting, new NativeAdListener.RequestBannerAdListener() {
                @Override
                public void onSuccess(KoalaBannerAdView bannerAdView) {
                    if (Log.isLoggable())
                        Log.d("XM banner ad load succeed.");
                    KoalaBannerAdView.this.addView(bannerAdView);
                    KoalaNotification.notifyBannerAdLoaded(requestBannerAdListener, bannerAdView);
                }
                @Override
                public void onFailure(String errorMessage, int errorCode) {
                    if ((adSourcePos + 1) < adSources.length) {
                        loadSolarBannerAdByAdSource(context, adSources, adSourcePos + 1, adRequestSetting, requestBannerAdListener);
                    } else {
                        KoalaNotification.notifyBannerAdFailed(requestBannerAdListener, errorMessage, errorCode);
                    }
                }
                @Override
                public void onClick() {
                    KoalaNotification.notifyBannerAdClick(requestBannerAdListener);
                }
            });
        } else {
            // An unknown name ends the chain at once instead of skipping to the next entry. With
            // {"AM", "XX", "FB"}, an AM failure leads to code 1017, and FB is never tried.
            KoalaNotification.notifyBannerAdFailed(requestBannerAdListener, "banner ad source not exists.", 1017);//banner ad source is not exists
        }
    }
}
