/*
 * Base for detail screens that show one item of type T with a preview image, a download button and
 * an ad slot. onCreate picks one of two layouts from a build flag, reads the source and push
 * extras and binds the views; onPostCreate plays the slide-in and starts loadAd. With the flag on,
 * loadAd shows a cached native ad at once or schedules a network load 100 ms later; with it off,
 * it tries a banner twice. Subclasses supply the item and the banner ad id, and call buildUi to
 * set the preview and button state. Back and the back button both run the slide-out before
 * finishing.
 */
package com.bralerix.plugin.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.common.util.PackageUtils;
import com.common.widgets.RatioImageView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.R;
import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.ad.SimpleAdListener;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.ui.widget.SwipeBackLayout;

import im.amomo.loading.LoadingIndicatorView;

/**
 * T is the item type passed to fetchItem and the abstract buildUi; onClick, needed for
 * buttonDownload, is left to subclasses.
 */
public abstract class BaseDetailActivity<T> extends BaseActivity
        implements View.OnClickListener {
    /**
     * Reached at the end of exitAnimation.
     */
    @Override
    public void supportFinishAfterTransition() {
        super.supportFinishAfterTransition();

    }
    /**
     * Null before onCreate binds it; both Snackbar helpers check for that.
     */
    @SuppressWarnings("NullableProblems")
    @Nullable
    public View getRootLayout() {
        return mRootLayout;
    }

    /**
     * Shows a short Snackbar on the root CoordinatorLayout, or does nothing when that layout is
     * not bound yet.
     */
    public void showSnackbar(CharSequence message) {
        if (getRootLayout() != null) {
            Snackbar.make(getRootLayout(), message, Snackbar.LENGTH_SHORT)
                    .show();
        }
    }

    public void showSnackbar(@StringRes int messageResId) {
        if (getRootLayout() != null) {
            Snackbar.make(getRootLayout(), messageResId, Snackbar.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Subclasses render a fetched item here; the protected buildUi overload below does the shared
     * image and button work.
     */
    protected abstract void buildUi(@NonNull T item);

    public static final String KEY_ITEM_RECOMMEND_DATA = "key_item_recommend_data";
    public static final String KEY_SOURCE = "key_source";
    public static final String KEY_PUSH = "key_push";

    private CoordinatorLayout mRootLayout;

    private View mLayoutContainer;
    private View mLayoutInfo;
    private RatioImageView mImagePreview;
    /**
     * Protected so subclasses can use it; buildUi sets its enabled state and background from
     * whether the target package is installed.
     */
    protected AppCompatButton buttonDownload;
    /**
     * Holds whichever ad view gets loaded; ads are added at index 0, below any children already in
     * the container.
     */
    private FrameLayout mAdContainerView;
    /**
     * Ad spinner, separate from mDataLoadingIndicator, which tracks the preview image.
     */
    private LoadingIndicatorView mLoadingView;
    private AppCompatImageView mAdCornerIcon;
    private LoadingIndicatorView mDataLoadingIndicator;

    protected String itemName;
    protected String source;
    protected int pushId;

    private NativeAdView mNativeAdView;

    private AdView mFbAdView;

    /**
     * Lets lazyLoadAdmobNativeAdmob post the delayed load at most once per activity.
     */
    private boolean mAdmobNativeAdInitialized = false;
    /**
     * Copied from the build flag in onCreate; it picks both the layout and the ad path in loadAd.
     */
    private boolean mUseAdmobAd = false;

    protected abstract void fetchItem(@NonNull T item);

    /**
     * A null id means no banner, and loadAd hides the ad container.
     */
    @Nullable
    protected abstract String getDetailFacebookAdId();

    protected abstract String getKAEDetail();

    /**
     * Native ad this screen has taken from the cache; onDestroy destroys it.
     */
    private NativeAd mAd;

    /**
     * Kept as a field so onDestroy can cancel it through removeCallbacks before it runs.
     */
    private Runnable mAdmobNativeAdRunnable = new Runnable() {
        @Override
        public void run() {
            loadAdmobNativeAd(getApplicationContext(), AdConstants.AdUnit.Native_Detail.ordinal());
        }
    };

    @Override
    public void onCreate(@Nullable Bundle state) {
        super.onCreate(state);
        mUseAdmobAd = BuildConfig.SHOW_DETAIL_NATIVE_ADMOD_AD;
        if (mUseAdmobAd) {
            setContentView(R.layout.activity_base_category_item_detail_admob_local);
        } else {
            setContentView(R.layout.activity_base_category_item_detail_local);
        }

        // source is null and pushId is 0 when the intent lacks the extra.
        source = getIntent().getStringExtra(KEY_SOURCE);
        pushId = getIntent().getIntExtra(KEY_PUSH, 0);

        mRootLayout = (CoordinatorLayout) findViewById(R.id.root_layout);
        SwipeBackLayout sbl = (SwipeBackLayout) findViewById(R.id.layout_main_sbl);
        mLayoutContainer = findViewById(R.id.container);
        mLayoutInfo = findViewById(R.id.layout_info);

        View backView = findViewById(R.id.btn_back);
        mImagePreview = (RatioImageView) findViewById(R.id.image_preview);
        // Hidden entirely when a subclass returns false from showDetailImage.
        mImagePreview.setVisibility(showDetailImage() ? View.VISIBLE : View.GONE);

        mDataLoadingIndicator = (LoadingIndicatorView) findViewById(R.id.data_loading);
        // Stays visible until buildUi settles the preview.
        mDataLoadingIndicator.setVisibility(View.VISIBLE);

        buttonDownload = (AppCompatButton) findViewById(R.id.button_download);

        mAdContainerView = (FrameLayout) findViewById(R.id.ad_container);
        mLoadingView = (LoadingIndicatorView) findViewById(R.id.loading);
        mAdCornerIcon = (AppCompatImageView) findViewById(R.id.icon);

        sbl.setDragEdge(SwipeBackLayout.DragEdge.TOP);
        buttonDownload.setOnClickListener(this);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity finishes only when the slide-out ends.
                exitAnimation();
            }
        });

    }

    @Override
    public void onDestroy() {
        // Wrapped so that an exception from an ad SDK cannot stop removeCallbacks and
        // super.onDestroy from running.
        try {
            if (mFbAdView != null) {
                mFbAdView.destroy();
            }
            // A null mAd fails both instanceof checks, so nothing is destroyed when no native ad
            // was taken.
            if (mAd instanceof NativeAppInstallAd) {
                ((NativeAppInstallAd)mAd).destroy();
            } else if (mAd instanceof NativeContentAd) {
                ((NativeContentAd)mAd).destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cancels the delayed native load if it has not run yet.
        removeCallbacks(mAdmobNativeAdRunnable);
        mLoadingView.setVisibility(View.GONE);
        super.onDestroy();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate, so the views bound there exist.
        enterAnimation();
        loadAd();
    }

    /**
     * Shows the ad spinner and hides the corner icon, then fills the slot. On the native path it
     * takes a cached ad from Native_Detail, else from Native_Detail_Default. For example, when
     * neither unit has a cached ad, nativeAd stays null and isEmpty stays true, so
     * lazyLoadAdmobNativeAdmob schedules a fresh load.
     */
    private void loadAd() {
        mLoadingView.setVisibility(View.VISIBLE);
        mAdCornerIcon.setVisibility(View.GONE);
        if (mUseAdmobAd) {
            // Starts true, so no cached ad, an unknown ad subtype and a blank headline all fall
            // through to the lazy load.
            boolean isEmpty = true;
            NativeAd nativeAd = null;
            if (AdManager.getInstance().hasCachedNativeAd(AdConstants.AdUnit.Native_Detail.ordinal())) {
                nativeAd = AdManager.getInstance().consumeCachedNativeAd(AdConstants.AdUnit.Native_Detail.ordinal());
            } else if (AdManager.getInstance().hasCachedNativeAd(AdConstants.AdUnit.Native_Detail_Default.ordinal())) {
                nativeAd = AdManager.getInstance().consumeCachedNativeAd(AdConstants.AdUnit.Native_Detail_Default.ordinal());
            }

            if (nativeAd != null) {
                // Stored before the headline check, so onDestroy can destroy it either way.
                mAd = nativeAd;
                if (mAd instanceof NativeAppInstallAd) {
                    isEmpty = TextUtils.isEmpty(((NativeAppInstallAd) mAd).getHeadline());
                    if (!isEmpty) {
                        mNativeAdView = loadNativeAppInstallAd((NativeAppInstallAd) mAd);
                    }

                } else if (mAd instanceof NativeContentAd) {
                    isEmpty = TextUtils.isEmpty(((NativeContentAd) mAd).getHeadline());
                    if (!isEmpty) {
                        mNativeAdView = loadNativeContentAd((NativeContentAd) mAd);
                    }
                }


                // The spinner gives way to the ad only when a view was built.
                if (!isEmpty) {
                    mLoadingView.setVisibility(View.GONE);
                    mAdCornerIcon.setVisibility(View.VISIBLE);
                    mAdContainerView.addView(mNativeAdView, 0);
                }
            }

            if (isEmpty) {
                lazyLoadAdmobNativeAdmob();
            }
        } else {
            // A null id hides the slot here; an empty id is hidden inside loadFacebookAd.
            if (getDetailFacebookAdId() != null) {
                loadFacebookAd(true, getDetailFacebookAdId());
            } else {
                mAdContainerView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Adds a hidden banner 50 dp high to the container and loads it. On the first error the view
     * is removed and destroyed, and the load runs once more with isFirstTime false. A second error
     * only hides the spinner, leaving the container empty.
     */
    private void loadFacebookAd(final boolean isFirstTime, final String facebookAdId) {
        if (TextUtils.isEmpty(facebookAdId)) {
            mAdContainerView.setVisibility(View.GONE);
            return;
        }
        mFbAdView = new AdView(this, facebookAdId, AdSize.BANNER_HEIGHT_50);
        // Kept GONE until onAdLoaded, so a failed banner takes no space.
        mFbAdView.setVisibility(View.GONE);
        mAdContainerView.addView(mFbAdView, 0);
        mFbAdView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                if (isFirstTime) {
                    // The failed view leaves before the retry adds a new one, so the container
                    // never holds two banners.
                    mAdContainerView.removeView(mFbAdView);
                    mFbAdView.destroy();
                    loadFacebookAd(false, facebookAdId);
                } else {
                    mLoadingView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // On success the banner and corner icon replace the spinner.
                mFbAdView.setVisibility(View.VISIBLE);
                mLoadingView.setVisibility(View.GONE);
                mAdCornerIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {}

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        mFbAdView.loadAd();
    }

    /**
     * Posts the network load 100 ms later through postDelay; after the first call the flag turns
     * later calls into no-ops.
     */
    private void lazyLoadAdmobNativeAdmob() {
        if (!mAdmobNativeAdInitialized) {
            mAdmobNativeAdInitialized = true;
            postDelay(mAdmobNativeAdRunnable, 100);
        }
    }

    /**
     * A cache hit for adUnit is shown at once. Otherwise AdManager loads an ad, and the success
     * callback takes it from the cache by unit rather than from the callback.
     */
    private void loadAdmobNativeAd(Context context, final int adUnit) {
        // The build flag is read again, so nothing loads when native detail ads are off.
        if (BuildConfig.SHOW_DETAIL_NATIVE_ADMOD_AD) {
            if (AdManager.getInstance().hasCachedNativeAd(adUnit)) {
                mAd = AdManager.getInstance().consumeCachedNativeAd(adUnit);
                showNativeAd(mAd);
            } else {
                AdManager.getInstance().loadSingleRefAdmobNativeAd(context, adUnit, new SimpleAdListener() {
                    @Override
                    public void onAdLoaded() {
                        // A screen already closed leaves the ad in the cache for the next one.
                        if (isDestroyed()) {
                            return;
                        }
                        mAd = AdManager.getInstance().consumeCachedNativeAd(adUnit);
                        showNativeAd(mAd);
                    }

                    @Override
                    public void onAdLoadFailed() {
                        // A failure only hides the spinner; there is no banner fallback.
                        mLoadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdClosed() {}

                    @Override
                    public void onAdClicked() {}

                    @Override
                    public void onAdStartLoad(boolean isStart) {}

                    @Override
                    public void onAdOpened() {}
                });
            }
        }


    }

    /**
     * Dispatches by native ad kind; null or any other subtype leaves the spinner showing.
     */
    private void showNativeAd(@Nullable NativeAd nativeAd) {
        if (nativeAd != null) {
            if (nativeAd instanceof NativeAppInstallAd) {
                showAppInstalledAd((NativeAppInstallAd) nativeAd);
            } else if (nativeAd instanceof NativeContentAd) {
                showContentAd((NativeContentAd) nativeAd);
            }
        }
    }


    /**
     * Same headline rule as loadAd: a blank headline hides the spinner and shows no ad.
     */
    private void showAppInstalledAd(@NonNull NativeAppInstallAd nativeAppInstallAd) {
        boolean isEmpty = TextUtils.isEmpty(nativeAppInstallAd.getHeadline());
        if (isEmpty) {
            mLoadingView.setVisibility(View.GONE);
        } else {
            mNativeAdView = loadNativeAppInstallAd(nativeAppInstallAd);
            mLoadingView.setVisibility(View.GONE);
            mAdCornerIcon.setVisibility(View.VISIBLE);
            mAdContainerView.addView(mNativeAdView, 0);
        }

    }

    private void showContentAd(@NonNull NativeContentAd nativeContentAd) {
        boolean isEmpty = TextUtils.isEmpty(nativeContentAd.getHeadline());
        if (isEmpty) {
            mLoadingView.setVisibility(View.GONE);
        } else {
            mNativeAdView = loadNativeContentAd(nativeContentAd);
            mLoadingView.setVisibility(View.GONE);
            mAdCornerIcon.setVisibility(View.VISIBLE);
            mAdContainerView.addView(mNativeAdView, 0);
        }
    }

    /**
     * Inflates the install-ad layout with no parent and registers the headline, body,
     * call-to-action and icon views with the ad view. It then fills them from the ad and calls
     * setNativeAd last, after the views are registered. The icon loads through Glide only when the
     * ad has one.
     */
    public NativeAppInstallAdView loadNativeAppInstallAd(NativeAppInstallAd admobAd) {
        NativeAppInstallAdView adView = (NativeAppInstallAdView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.detail_ad_admob_app_install_ad_view_deprecated,
                null, false);
        AppCompatTextView titleTextView = (AppCompatTextView) adView.findViewById(R.id.ad_title);
        AppCompatTextView contentTextView = (AppCompatTextView) adView.findViewById(R.id.ad_desc);
        AppCompatButton callToActionButton = (AppCompatButton) adView.findViewById(R.id.ad_button);
        AppCompatImageView iconImageView = (AppCompatImageView) adView.findViewById(R.id.ad_icon);

        adView.setCallToActionView(callToActionButton);
        adView.setHeadlineView(titleTextView);
        adView.setBodyView(contentTextView);
        adView.setIconView(iconImageView);

        if (admobAd.getIcon() != null) {
            Glide.with(iconImageView.getContext()).load(admobAd.getIcon().getUri()).into(iconImageView);
        }
        titleTextView.setText(admobAd.getHeadline());
        callToActionButton.setText(admobAd.getCallToAction());
        contentTextView.setText(admobAd.getBody());

        adView.setNativeAd(admobAd);
        return adView;
    }

    /**
     * Unlike install ads, the logo goes into the icon slot, the button gets a fixed label in place
     * of the ad's call to action, and no icon view is registered.
     */
    public NativeContentAdView loadNativeContentAd(NativeContentAd admobContentAd) {
        NativeContentAdView contentAdView = (NativeContentAdView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.detail_ad_admob_content_ad_view_deprecated,
                null, false);
        AppCompatTextView titleTextView = (AppCompatTextView) contentAdView.findViewById(R.id.ad_title);
        AppCompatTextView contentTextView = (AppCompatTextView) contentAdView.findViewById(R.id.ad_desc);
        AppCompatButton callToActionButton = (AppCompatButton) contentAdView.findViewById(R.id.ad_button);
        AppCompatImageView iconImageView = (AppCompatImageView) contentAdView.findViewById(R.id.ad_icon);

        contentAdView.setCallToActionView(callToActionButton);
        contentAdView.setHeadlineView(titleTextView);
        contentAdView.setBodyView(contentTextView);

        if (admobContentAd.getLogo() != null) {
            Glide.with(iconImageView.getContext()).load(admobContentAd.getLogo().getUri()).into(iconImageView);
        }
        titleTextView.setText(admobContentAd.getHeadline());
        callToActionButton.setText(R.string.label_go_key);
        contentTextView.setText(admobContentAd.getBody());

        contentAdView.setNativeAd(admobContentAd);
        return contentAdView;
    }

    /**
     * Slides the info panel in from the bottom with a fast-out-slow-in curve.
     */
    private synchronized void enterAnimation() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
        animation.setInterpolator(new FastOutSlowInInterpolator());
        mLayoutInfo.setAnimation(animation);
        animation.start();
    }

    @Override
    public void finish() {
        // Asks for the platform fade-in and fade-out pair as the close transition.
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
        super.finish();
    }

    /**
     * Moves the whole container down by the info panel's height over the platform medium animation
     * time, then finishes. For example, an info panel 600 px tall moves the container 600 px down
     * before the screen closes.
     */
    synchronized void exitAnimation() {
        mLayoutContainer.animate().translationY(mLayoutInfo.getHeight())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        supportFinishAfterTransition();
                    }
                })
                .setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime))
                .setInterpolator(new FastOutSlowInInterpolator())
                .start();
    }

    /**
     * The data spinner stays visible until the preview image loads or fails, or goes at once when
     * no preview is shown. Both callbacks return
     * false, so Glide still applies the result to mImagePreview.
     */
    @SuppressWarnings("SameParameterValue")
    protected void buildUi(Context context, String title, String imageUrl,
                           String targetPackage) {
        // itemName keeps the title for subclasses, and the data spinner is shown again on every
        // call.
        itemName = title;
        if (mDataLoadingIndicator != null) {
            mDataLoadingIndicator.setVisibility(View.VISIBLE);
        }
        if (showDetailImage()) {
            Glide.with(this).load(imageUrl).centerCrop()
                    .placeholder(R.color.image_place_holder)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e,
                                                   String model, Target<GlideDrawable> target,
                                                   boolean isFirstResource) {
                            if (mDataLoadingIndicator != null) {
                                mDataLoadingIndicator.setVisibility(View.GONE);
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model,
                                                       Target<GlideDrawable> target, boolean fromMemoryCache,
                                                       boolean isFirstResource) {
                            if (mDataLoadingIndicator != null) {
                                mDataLoadingIndicator.setVisibility(View.GONE);
                            }
                            return false;
                        }
                    }).into(mImagePreview);
        } else if (mDataLoadingIndicator != null) {
            mDataLoadingIndicator.setVisibility(View.GONE);
        }
        // An installed target package gets a disabled button with the downloaded background;
        // otherwise the button is enabled with the primary background.
        if (PackageUtils.isPackageInstalled(context, targetPackage)) {
            buttonDownload.setEnabled(false);
            buttonDownload.setBackgroundResource(R.drawable.btn_downloaded_button_bg);
        } else {
            buttonDownload.setEnabled(true);
            buttonDownload.setBackgroundResource(R.drawable.btn_primary_background);
        }
    }

    /**
     * Override to return false to drop the preview; onCreate and buildUi both read it.
     */
    protected boolean showDetailImage() {
        return true;
    }

    /**
     * System back runs the slide-out instead of finishing at once; BaseActivity.onBackPressed and
     * its back tracking event are not called.
     */
    @Override
    public void onBackPressed() {
        exitAnimation();
    }

    /**
     * Empty hook for subclasses to override.
     */
    protected void onClickDownload() {
    }
}
