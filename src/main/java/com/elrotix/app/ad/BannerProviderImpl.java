/*
 * Loads a native ad for one push and places its view at the top of a container, driven by a
 * three-step state of init, loading and loaded. fill() stores the container weakly. It starts a
 * load from init, ignores calls while loading, and when loaded reuses an ad younger than 12 hours
 * or destroys it and loads again. The ad listener moves the state: an error goes back to init and
 * hides the view, a load stamps the time and attaches the view, and a click is reported with the
 * push id. resetToInitStep() detaches the view and releases the ad.
 */
package com.elrotix.app.ad;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.obtetix.lib.App;
import com.elrotix.app.R;
import com.elrotix.app.ElroTixConfig;
import com.elrotix.app.report.Tracker;

import java.lang.ref.WeakReference;

public class BannerProviderImpl implements BannerProvider {

    private static final int STEP_INIT = 0;
    private static final int STEP_LOADING = 1;
    private static final int STEP_LOADED = 2;

    private ViewGroup mView = null;
    private int step = STEP_INIT;
    /**
     * Set when a load starts and again when it completes, so the 12-hour age check measures from
     * completion.
     */
    private long loadTime = 0;
    /**
     * A weak reference keeps the provider from holding the container alive. Each fill() replaces
     * it, so a late load attaches to the most recent container.
     */
    private WeakReference<ViewGroup> container = null;
    private NativeAd nativeAd;
    /**
     * Created only while this field is null, so only the first ad view this provider inflates gets
     * an AdChoices icon.
     */
    private AdChoicesView mAdChoicesView;
    private long elroTixId = 0; // 用于跟踪此推送。

    public BannerProviderImpl(long elroTixId) {
        this.elroTixId = elroTixId;
    }

    @Override
    public void fill(ViewGroup container) {
        this.container = new WeakReference<>(container);
        switch (step) {
            case STEP_INIT:
                step = STEP_LOADING;
                loadTime = System.currentTimeMillis();
                doLoad();
                break;
            case STEP_LOADING:
                break;
            case STEP_LOADED:
                // 12 × 3600 × 1000 = 43,200,000 ms fits in an int. An ad loaded 11 hours ago is
                // reused, while one loaded 13 hours ago is reloaded.
                if (loadTime > System.currentTimeMillis() - 12 * 3600 * 1000) {
                    addToContainer();
                } else {
                    // The state moves to loading before doLoad(). If no placement is configured,
                    // doLoad() resets it back to init.
                    step = STEP_LOADING;
                    // The expired ad is released before a new one takes its place.
                    destroy();
                    doLoad();
                }
                break;
        }
    }

    private void doLoad() {
        // The value is a string resource id for the placement. An id of 0 cannot be resolved, so
        // the provider resets.
        int adRes = ElroTixConfig.getInstance().getAdRes();
        if (adRes==0){
            // 缺少广告位id
            resetToInitStep();
        }else {
            Context c = getAppContext();
            // The application context is used, so the ad does not hold on to an activity.
            nativeAd = new NativeAd(c, c.getString(adRes));
            nativeAd.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // The failed ad stays in nativeAd.
                    nativeAd = (NativeAd) ad;
                    // Back to the first step, so a later fill() loads again.
                    step = STEP_INIT;
                    if (mView != null) {
                        mView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // If the container has been collected, addToContainer() still builds the view
                    // but attaches it nowhere.
                    step = STEP_LOADED;
                    loadTime = System.currentTimeMillis();
                    addToContainer();
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Clicks are reported under the event name "ad_show", keyed by this push's id.
                    trackAdClick();
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
            // Loading is asynchronous, and every result arrives through the listener above.
            nativeAd.loadAd();
        }

    }



    private void addToContainer() {
        ViewGroup group = container.get();
        // The ad view built before is replaced, not left beside the new one.
        if (mView != null && mView.getParent() instanceof ViewManager) {
            ((ViewManager) mView.getParent()).removeView(mView);
        }
        // A fresh view is inflated on every call, including when a cached ad is reused.
        inflateAd(nativeAd);
        if (group != null && mView != null) {
            ViewParent vp = mView.getParent();
            if (vp != group) {
                if (vp instanceof ViewManager) {
                    ((ViewManager) vp).removeView(mView);
                }
                // Index 0 puts the ad ahead of the container's other children.
                group.addView(mView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            group.setVisibility(View.VISIBLE);
        }
    }

    private void inflateAd(NativeAd nativeAd) {
        Context c = getAppContext();
        // The layout's root must be a LinearLayout for this cast.
        mView = (LinearLayout) LayoutInflater.from(c).inflate(R.layout.facebook_ad_unit, null);
        // Create native UI using the ad metadata.
        ImageView nativeAdIcon = (ImageView) mView.findViewById(R.id.nativeAdIcon);
        TextView nativeAdTitle = (TextView) mView.findViewById(R.id.nativeAdTitle);
        TextView nativeAdCallToAction = (TextView) mView.findViewById(R.id.nativeAdCallToAction);
        // Setting the Text
        nativeAdTitle.setText(nativeAd.getAdTitle());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

        // Downloading and setting the ad icon.
        NativeAd.Image adIcon = nativeAd.getAdIcon();
        // The icon is downloaded and set asynchronously.
        NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

        // Wire up the View with the native ad, the whole ad view will be clickable
        nativeAd.registerViewForInteraction(mView);

        // Add adChoices icon
        if (mAdChoicesView == null) {
            mAdChoicesView = new AdChoicesView(c, nativeAd, true);
            mView.addView(mAdChoicesView, 0);
        }
    }

    @Override
    public void resetToInitStep() {
        if (mView !=null){
            ViewParent parent = mView.getParent();
            if (parent instanceof ViewManager){
                ((ViewManager)parent).removeView(mView);
            }
            // The ad is released only when a view exists. Without one, only the state is reset.
            destroy();
        }
        mView = null;
        step = STEP_INIT;
    }

    /**
     * Unregisters the view before destroying the ad, then clears the field so repeat calls do
     * nothing.
     */
    private void destroy() {
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    private Context getAppContext() {
        return App.getContext();
    }


    /**
     * Sends the event right away, with the push id fixed at construction.
     */
    private void trackAdClick() {
        Bundle bundle = new Bundle();
        bundle.putString("push_id",  String.valueOf(elroTixId));
        Tracker.onEventRealTime(getAppContext(), "push", "ad_show", "tech", bundle);
    }
}
