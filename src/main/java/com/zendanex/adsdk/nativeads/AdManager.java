/*
 * The contract for an ad source: request one ad or a list with a request setting, record that an
 * ad was shown, wire its views for clicks, open it, and release it.
 */
package com.zendanex.adsdk.nativeads;

import android.view.View;

import java.util.List;

/**
 * A source of native ads: loads them, counts their impressions and opens them when clicked.
 */
public interface AdManager {
    /**
     * loadAd reports one ad through RequestAdListener and loadAdList a list through
     * RequestAdListListener; both take the same request setting.
     */
    void loadAd(ADFactory.ADRequestSetting adRequestSetting, NativeAdListener.RequestAdListener requestAdListener);

    void loadAdList(ADFactory.ADRequestSetting adRequestSetting, NativeAdListener.RequestAdListListener requestAdListListener);

    void impression(NativeAd nativeAd);

    void impressionImage(NativeAd nativeAd);

    void registerNativeAdView(NativeAd nativeAd, View view, NativeAdListener.NativeAdClickedListener nativeAdClickedListener);

    void registerNativeAdView(NativeAd nativeAd, View view, NativeAdListener.NativeAdClickedListener nativeAdClickedListener, List<View> clickableViews);

    void unregisterNativeAdView(NativeAd nativeAd);

    void unPreload(NativeAd nativeAd);

    void open(NativeAd nativeAd, NativeAdListener.PreloadAdListener preloadAdListener);

    void destroyNativeAd(NativeAd nativeAd);
}
