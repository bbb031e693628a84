package com.bralerix.plugin.manager;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.bralerix.event.Tracker;
import com.bralerix.plugin.activity.BrandInterstitialAcitivity;
import com.bralerix.plugin.activity.FacebookInterstitialActivity;
import com.bralerix.plugin.ad.Ad;
import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.ad.AdmobNativeAdLoader;
import com.bralerix.plugin.ad.SimpleAdListener;
import com.bralerix.plugin.ad.SimpleAdmobAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.obtetix.lib.activities.AdmobBrandInterstitialAcitivity;
import com.obtetix.lib.ads.AdController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The app's ad hub. Units are addressed by {@link AdConstants.AdUnit} ordinal.
 */
public class AdManager {
    private static final String AD_UNIT_ID_RES_PREFIX = "admob_ad_unit_id_";
    private static final String FACEBOOK_AD_UNIT_ID_RES_PREFIX = "facebook_ad_unit_id_";

    /**
     * The string resource name of each unit's ad unit id, in AdUnit ordinal order.
     */
    public static final List<String> mAdmobAdUintId = new ArrayList<>();

    /**
     * Each unit's interstitial: AdMob's, or, when that fails to load, a Facebook native ad shown
     * full screen.
     */
    public static final Map<Integer, Ad> mAdMap = new HashMap<>();

    private static final AdManager INSTANCE = new AdManager();

    /**
     * One loaded AdMob native ad per unit, until it is consumed.
     */
    private final Map<Integer, NativeAd> mNativeAds = new HashMap<>();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        synchronized (mAdmobAdUintId) {
            mAdmobAdUintId.clear();
            for (AdConstants.AdUnit unit : AdConstants.AdUnit.values()) {
                mAdmobAdUintId.add(AD_UNIT_ID_RES_PREFIX + unit.name().toLowerCase(Locale.US));
            }
        }
    }

    /**
     * Loads an AdMob native ad for the unit; it is cached, replacing the one before, and then the
     * listener hears onAdLoaded.
     */
    public void loadSingleRefAdmobNativeAd(Context context, final int adUnit, @Nullable SimpleAdListener adListener) {
        final SimpleAdListener listener = adListener != null ? adListener : new SimpleAdListener();
        AdmobNativeAdLoader.loadAdmobNativeAd(context, getAdUnitId(mAdmobAdUintId.get(adUnit)),
                new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                        mNativeAds.put(adUnit, nativeAppInstallAd);
                        listener.onAdLoaded();
                    }
                },
                new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                        mNativeAds.put(adUnit, nativeContentAd);
                        listener.onAdLoaded();
                    }
                },
                new SimpleAdmobAdListener(AdConstants.LAYOUT_NATIVE) {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        listener.onAdLoadFailed();
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        listener.onAdClicked();
                    }

                    @Override
                    public void onAdOpened() {
                        listener.onAdOpened();
                    }
                });
    }

    public boolean hasCachedNativeAd(int adUnit) {
        return mNativeAds.get(adUnit) != null;
    }

    /**
     * @return the unit's cached native ad, taken out of the cache, or null
     */
    public NativeAd consumeCachedNativeAd(int adUnit) {
        return mNativeAds.remove(adUnit);
    }

    /**
     * Shows the unit's cached native ad full screen; the listener hears onAdClosed when the screen
     * closes.
     *
     * @return false when no native ad is cached for the unit
     */
    public boolean showNativeAd(int adUnit, Context context, @Nullable final SimpleAdListener adListener) {
        NativeAd nativeAd = consumeCachedNativeAd(adUnit);
        if (nativeAd == null) {
            return false;
        }
        String adUnitId = getAdUnitId(mAdmobAdUintId.get(adUnit));
        AdController.getInstance().setAdmobNativeAd(adUnitId, nativeAd, new SimpleAdmobAdListener(AdConstants.LAYOUT_NATIVE) {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }
        });
        Intent intent = new Intent(context, AdmobBrandInterstitialAcitivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(AdmobBrandInterstitialAcitivity.EXTRA_AD_UNIT_ID, adUnitId);
        context.startActivity(intent);
        return true;
    }

    /**
     * Loads the unit's AdMob interstitial; when it fails, a Facebook native ad for the unit
     * (string resource facebook_ad_unit_id_&lt;unit&gt;) takes its place.
     */
    public void loadAdmobInterstitialAd(int adUnit, @Nullable SimpleAdListener adListener) {
        final Ad ad = new Ad(adUnit, adListener != null ? adListener : new SimpleAdListener());
        ad.setAdType(AdConstants.AdType.Admob.name());
        InterstitialAd interstitialAd = new InterstitialAd(App.getContext());
        interstitialAd.setAdUnitId(getAdUnitId(mAdmobAdUintId.get(adUnit)));
        interstitialAd.setAdListener(new SimpleAdmobAdListener(AdConstants.LAYOUT_INS) {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                loadFacebookNativeAd(ad);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                ad.getAdListener().onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                ad.getAdListener().onAdOpened();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                ad.getAdListener().onAdClicked();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                ad.getAdListener().onAdClosed();
            }
        });
        ad.setAd(interstitialAd);
        mAdMap.put(adUnit, ad);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private void loadFacebookNativeAd(final Ad ad) {
        String resName = FACEBOOK_AD_UNIT_ID_RES_PREFIX
                + AdConstants.AdUnit.values()[ad.getAdUnit()].name().toLowerCase(Locale.US);
        com.facebook.ads.NativeAd nativeAd = new com.facebook.ads.NativeAd(App.getContext(), getAdUnitId(resName));
        ad.setAd(nativeAd);
        ad.setAdType(AdConstants.AdType.Facebook.name());
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(com.facebook.ads.Ad fbAd, com.facebook.ads.AdError error) {
                ad.getAdListener().onAdLoadFailed();
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad fbAd) {
                ad.getAdListener().onAdLoaded();
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad fbAd) {
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad fbAd) {
            }
        });
        nativeAd.loadAd();
    }

    /**
     * @return whether the unit's interstitial is loaded and not yet shown
     */
    public boolean hasAd(int adUnit) {
        Ad ad = mAdMap.get(adUnit);
        if (ad != null && ad.getAd() instanceof InterstitialAd) {
            return ((InterstitialAd) ad.getAd()).isLoaded();
        }
        com.facebook.ads.NativeAd fbAd = getFbAd(adUnit);
        return fbAd != null && fbAd.isAdLoaded();
    }

    /**
     * Shows the unit's interstitial: AdMob's itself, a Facebook native ad in
     * {@link FacebookInterstitialActivity}, or in {@link BrandInterstitialAcitivity} when
     * showBrand. The listener hears what happens to the ad from now on.
     *
     * @return false when the unit has no loaded ad
     */
    public boolean showAd(int adUnit, @Nullable SimpleAdListener adListener, boolean showBrand) {
        if (!hasAd(adUnit)) {
            return false;
        }
        Ad ad = mAdMap.get(adUnit);
        ad.setAdListener(adListener != null ? adListener : new SimpleAdListener());
        if (ad.getAd() instanceof InterstitialAd) {
            ((InterstitialAd) ad.getAd()).show();
        } else {
            Intent intent = new Intent(App.getContext(),
                    showBrand ? BrandInterstitialAcitivity.class : FacebookInterstitialActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("facebook", adUnit);
            App.getContext().startActivity(intent);
        }
        return true;
    }

    /**
     * @return the unit's Facebook native ad, or null when the unit holds none
     */
    public com.facebook.ads.NativeAd getFbAd(int adUnit) {
        Ad ad = mAdMap.get(adUnit);
        return ad != null && ad.getAd() instanceof com.facebook.ads.NativeAd
                ? (com.facebook.ads.NativeAd) ad.getAd() : null;
    }

    /**
     * Reports an event of the ad at once, with its unit, network and state.
     */
    public void track(String layout, String action, Ad ad) {
        Tracker.Extra extra = new Tracker.Extra();
        extra.put("unit", AdConstants.AdUnit.values()[ad.getAdUnit()].name());
        extra.put("type", ad.getAdType());
        extra.put("state", String.valueOf(ad.getState()));
        com.common.track.Tracker.onEventRealTime(App.getContext(), layout, action, extra);
    }

    /**
     * Loads the interstitial shown when the app opens (Ins_splash), unless one is loaded already.
     */
    public void loadOpeningAdIfNeeded(@Nullable SimpleAdListener adListener) {
        if (!hasAd(AdConstants.AdUnit.Ins_splash.ordinal())) {
            loadAdmobInterstitialAd(AdConstants.AdUnit.Ins_splash.ordinal(), adListener);
        }
    }

    /**
     * Sends the action to the app's local receivers.
     */
    public void broadcast(String action) {
        LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(new Intent(action));
    }

    /**
     * The ad unit id that the string resource of this name holds, or null.
     */
    public static String getAdUnitId(String resName) {
        return AdmobNativeAdLoader.getAdUnitId(resName);
    }
}
