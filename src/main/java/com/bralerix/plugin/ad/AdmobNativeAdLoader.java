/*
 * Loads an AdMob native advanced ad for the splash slot in either the app-install or the content
 * format. The last loaded ad is kept on a lazily created shared instance, and showing it means
 * starting the brand interstitial activity. The static loadAd reads the unit id from a string
 * resource. With an id it requests a native ad; with none it goes straight to AdManager's splash
 * interstitial, and a failed native load falls back to that same interstitial. A loaded ad is
 * stored in mNativeAd and also registered with AdController under its unit id, which is what the
 * showAd and showBrandAd checks read. wrapAdView binds either format into a caller-supplied layout
 * that carries the expected view ids.
 */
package com.bralerix.plugin.ad;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.ResUtils;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.obtetix.lib.Config;
import com.obtetix.lib.activities.AdmobBrandInterstitialAcitivity;
import com.obtetix.lib.ads.AdController;
import com.bralerix.plugin.R;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.manager.App;

/**
 * Admob native ad loader, use for loading native ad in app,
 */
public class AdmobNativeAdLoader {

    /**
     * Builder used for the latest request, replaced on each instance loadAd call with a non-empty
     * unit id and exposed through getAdLoader.
     */
    private AdLoader.Builder mBuilder;
    /**
     * Last ad delivered by either format listener; null until a load succeeds, and this class
     * never clears it afterwards.
     */
    private NativeAd mNativeAd;
    /**
     * Shared instance, created on the first getInstance call.
     */
    private static AdmobNativeAdLoader sAdmobNativeAdLoader;

    // add native advanced ad in splash
    public static void loadAd(@Nullable SimpleAdListener adListener) {
        // A null listener is replaced by a plain SimpleAdListener so every later callback can call
        // it without a null check.
        if (adListener == null) {
            adListener = new SimpleAdListener();
        }
        String adUnitId = getAdUnitId("admob_ad_unit_id_splash");
        // An empty or missing resource value means no native unit is configured, so the splash
        // interstitial is requested instead with the same listener.
        if (TextUtils.isEmpty(adUnitId)) {
            AdManager.getInstance().loadAdmobInterstitialAd(AdConstants.AdUnit.Ins_splash.ordinal(), adListener);
        } else {
            getInstance().loadAd(App.getContext(), adUnitId, adListener);
        }
    }

    /**
     * Looks up a string resource by name through ResUtils; a null or empty name returns null
     * without touching resources.
     */
    public static String getAdUnitId(String resName) {
        if (TextUtils.isEmpty(resName)) {
            return null;
        }
        return ResUtils.getString(App.getContext(), resName);
    }

    /**
     * Requests the ad only when adUnitId is non-empty; otherwise nothing is loaded, mBuilder keeps
     * its old value and the listener is never called.
     */
    public void loadAd(@NonNull Context context, @NonNull String adUnitId,  @NonNull final SimpleAdListener simpleAdListener) {
        if (!TextUtils.isEmpty(adUnitId)) {
            mBuilder = loadAdmobNativeAd(context, adUnitId,
                    new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                        @Override
                        public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                            // Either format counts as loaded. The ad is kept in mNativeAd for
                            // showAd and wrapAdView callers, and handed to AdController for the
                            // brand screen, before the listener hears of it.
                            mNativeAd = nativeAppInstallAd;
                            AdController.getInstance().setAdmobNativeAd(adUnitId, nativeAppInstallAd, null);
                            simpleAdListener.onAdLoaded();
                        }
                    },
                    new NativeContentAd.OnContentAdLoadedListener() {
                        @Override
                        public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                            mNativeAd = nativeContentAd;
                            AdController.getInstance().setAdmobNativeAd(adUnitId, nativeContentAd, null);
                            simpleAdListener.onAdLoaded();
                        }
                    },
                    new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            // Closing is forwarded to the caller's listener.
                            simpleAdListener.onAdClosed();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            // On a native load failure the error code is dropped, and the same
                            // listener is handed to the splash interstitial load instead of being
                            // told of the failure.
                            AdManager.getInstance().loadAdmobInterstitialAd(AdConstants.AdUnit.Ins_splash.ordinal(), simpleAdListener);
                        }

                        @Override
                        public void onAdLeftApplication() {
                            super.onAdLeftApplication();
                        }

                        @Override
                        public void onAdLoaded() {
                            // Nothing is forwarded here; success reaches the caller from the two
                            // format listeners above, which carry the ad object.
                            super.onAdLoaded();
                        }

                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();
                            // Opening the ad is reported to the caller as a click.
                            simpleAdListener.onAdClicked();
                        }
                    });
        }
    }

    public static AdmobNativeAdLoader getInstance() {
        if (sAdmobNativeAdLoader == null) {
            sAdmobNativeAdLoader = new AdmobNativeAdLoader();
        }
        return sAdmobNativeAdLoader;
    }

    public NativeAd getNativeAd() {
        return mNativeAd;
    }

    public AdLoader.Builder getAdLoader() {
        return mBuilder;
    }

    /**
     * Configures one builder for both native formats and attaches the listeners and options, then
     * builds an AdLoader and fires a default AdRequest at once. The builder is returned, not the
     * AdLoader.
     */
    public static AdLoader.Builder loadAdmobNativeAd(Context context, String adUnitId, NativeAppInstallAd.OnAppInstallAdLoadedListener onAppInstallAdLoadedListener,
                                                     NativeContentAd.OnContentAdLoadedListener onContentAdLoadedListener,
                                                     com.google.android.gms.ads.AdListener adListener) {
        AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
        if (builder != null) {
            // The options ask for a single image per ad, start video muted and pass the AdChoices
            // placement as the raw value 3.
            builder.forAppInstallAd(onAppInstallAdLoadedListener)
                    .forContentAd(onContentAdLoadedListener)
                    .withAdListener(adListener)
                    .withNativeAdOptions(new NativeAdOptions.Builder()
                            // Methods in the NativeAdOptions.Builder class can be
                            // used here to specify individual options settings.
                            .setRequestMultipleImages(false)
                            .setVideoOptions(new VideoOptions.Builder()
                                    .setStartMuted(true)
                                    .build())
                            .setAdChoicesPlacement(3)
                            .build())
                    .build()
                    .loadAd(new AdRequest.Builder().build());
        } else {
            builder = null;
        }

        return builder;
    }

    /**
     * Wraps a caller-inflated layout in the SDK ad view matching adObj's runtime type and binds
     * the headline, icon or logo, call to action, body and first image. Any other type returns
     * null. The title, call-to-action and body views are dereferenced directly, so a layout
     * lacking one of them ends in the catch and also returns null.
     */
    public static View wrapAdView(Context context, Object adObj, View view) {
        NativeAdView nativeAdView = null;
        try {
            // The inflated layout fills the wrapper view it is added to.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (adObj instanceof NativeAppInstallAd) {
                final NativeAppInstallAdView nativeAppInstallAdView = new NativeAppInstallAdView(context);
                nativeAppInstallAdView.addView(view);
                TextView titleView = view.findViewById(R.id.nativeAdTitle);
                titleView.setText(((NativeAppInstallAd) adObj).getHeadline());
                ImageView imgIcon = view.findViewById(R.id.nativeAdIcon);
                NativeAd.Image icon = ((NativeAppInstallAd) adObj).getIcon();
                if (icon != null) {
                    // Icon and image views are optional; each is filled only when both the view
                    // and the asset exist.
                    if (imgIcon !=null) imgIcon.setImageDrawable(icon.getDrawable());
                }

                TextView callToActionView = (TextView) view.findViewById(R.id.nativeAdCallToAction);
                callToActionView.setText(((NativeAppInstallAd) adObj).getCallToAction());
                TextView bodyView = (TextView) view.findViewById(R.id.nativeAdBody);
                bodyView.setText(((NativeAppInstallAd) adObj).getBody());

                ImageView imgContent = (ImageView) view.findViewById(R.id.nativeAdImg);
                // Only the first image is shown; an ad with three images displays images.get(0).
                if (((NativeAppInstallAd) adObj).getImages() != null && !((NativeAppInstallAd) adObj).getImages().isEmpty()) {
                    if (imgContent != null) {
                        NativeAd.Image drawable = ((NativeAppInstallAd) adObj).getImages().get(0);
                        imgContent.setImageDrawable(drawable.getDrawable());
                    }
                }

                nativeAppInstallAdView.setHeadlineView(titleView);
                nativeAppInstallAdView.setIconView(imgIcon);
                nativeAppInstallAdView.setImageView(imgContent);
                nativeAppInstallAdView.setCallToActionView(callToActionView);
                nativeAppInstallAdView.setBodyView(bodyView);
                final MediaView mediaView = (MediaView) view.findViewById(R.id.nativeAdMedia);
                if (mediaView != null) {
                    // Here the media view is registered only when the ad carries video content.
                    if (((NativeAppInstallAd) adObj).getVideoController().hasVideoContent()) {
                        nativeAppInstallAdView.setMediaView(mediaView);
                    }
                }
                // Binding the ad object is posted to the UI thread, so it runs after this method
                // returns and after all asset views above are registered.
                nativeAppInstallAdView.post(new Runnable() {
                    @Override
                    public void run() {
                        nativeAppInstallAdView.setNativeAd((NativeAppInstallAd) adObj);
                    }
                });
                nativeAppInstallAdView.setMediaView(mediaView);
                nativeAdView = nativeAppInstallAdView;
            } else if (adObj instanceof NativeContentAd) {
                final NativeContentAdView nativeContentAdView = new NativeContentAdView(context);
                nativeContentAdView.addView(view);
                TextView tvTitle = (TextView) view.findViewById(R.id.nativeAdTitle);
                tvTitle.setText(((NativeContentAd) adObj).getHeadline());
                ImageView imgLogo = view.findViewById(R.id.nativeAdIcon);
                // Content ads expose a logo rather than an icon; it goes into the same
                // nativeAdIcon view and is registered as the logo view.
                NativeAd.Image logo = ((NativeContentAd) adObj).getLogo();
                if (logo != null) {
                    if (imgLogo != null) imgLogo.setImageDrawable(logo.getDrawable());
                }
                TextView tvCallToAction = (TextView) view.findViewById(R.id.nativeAdCallToAction);
                tvCallToAction.setText(((NativeContentAd) adObj).getCallToAction());
                TextView tvDesc = (TextView) view.findViewById(R.id.nativeAdBody);
                tvDesc.setText(((NativeContentAd) adObj).getBody());

                ImageView imgContent = (ImageView) view.findViewById(R.id.nativeAdImg);
                if (((NativeContentAd) adObj).getImages() != null && !((NativeContentAd) adObj).getImages().isEmpty()) {
                    if (imgContent != null) {
                        NativeAd.Image drawable = ((NativeContentAd) adObj).getImages().get(0);
                        imgContent.setImageDrawable(drawable.getDrawable());
                    }
                }

                nativeContentAdView.setHeadlineView(tvTitle);
                nativeContentAdView.setLogoView(imgLogo);
                nativeContentAdView.setImageView(imgContent);
                nativeContentAdView.setCallToActionView(tvCallToAction);
                nativeContentAdView.setBodyView(tvDesc);
                nativeContentAdView.setImageView(imgContent);
                nativeContentAdView.post(new Runnable() {
                    @Override
                    public void run() {
                        nativeContentAdView.setNativeAd((NativeContentAd) adObj);
                    }
                });
                nativeAdView = nativeContentAdView;
            } else {
                nativeAdView = null;
            }
        } catch (Exception e) {
            // Any binding failure is logged and yields null rather than a partly bound view.
            e.printStackTrace();
            nativeAdView = null;
        }
        return nativeAdView;
    }

    /**
     * Starts the brand interstitial activity only when this loader holds an ad from a prior load;
     * otherwise it starts nothing and returns false. FLAG_ACTIVITY_NEW_TASK lets a non-activity
     * context, such as the application context, start it.
     */
    public static boolean showAd(Context context) {
        if (getInstance().getNativeAd() != null) {
            Intent intent = new Intent(context, AdmobBrandInterstitialAcitivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Unlike showAd(Context), this checks AdController for an ad registered under Config's
     * launcher native id rather than this loader's mNativeAd. It is true for any ad registered
     * under that id, whoever loaded it.
     */
    public static boolean showBrandAd(Context context) {
        if (com.obtetix.lib.ads.AdController.getInstance().getAdmobNativeAd(Config.getAdmobNativeIdLauncher())!= null) {
            Intent intent = new Intent(context, AdmobBrandInterstitialAcitivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Makes the same check as showBrandAd and also passes showBrandSel to the activity as the
     * boolean extra "extra_show_brand".
     */
    public static boolean showAd(@NonNull Context context, boolean showBrandSel) {
        if (com.obtetix.lib.ads.AdController.getInstance().getAdmobNativeAd(Config.getAdmobNativeIdLauncher()) != null) {
            Intent intent = new Intent(context, AdmobBrandInterstitialAcitivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("extra_show_brand", showBrandSel);
            context.startActivity(intent);
            return true;
        }
        return false;
    }
}
