/*
 * Shows a preloaded Facebook native ad full screen, chosen by the int extra "facebook" as an index
 * into the ad manager's cache. onCreate inflates getLayoutRes and, when the cached ad is loaded,
 * runs three steps. inflateView binds the ad's fields and calls registerAd, reLayout scales
 * margins from a 1080x1920 design to the display, and a click listener tracks the click and
 * closes. onResume closes the screen when no loaded ad exists, finish tells the Ad's listener it
 * was closed, and onDestroy undoes the registration. Subclasses change the layout, the registered
 * views and the height scale through the public methods.
 */
package com.bralerix.plugin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtetix.lib.utils.LOG;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.bralerix.plugin.R;
import com.bralerix.plugin.ad.Ad;
import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.manager.AdManager;

import java.util.LinkedList;
import java.util.List;

/**
 * Facebook插页广告
 */

public class FacebookInterstitialActivity extends Activity {
    /**
     * Root inflated in onCreate; registerAd hands it to the ad as the container for interaction.
     */
    protected View mContentView;
    private AdChoicesView mAdChoicesView;

    protected ImageView mNativeAdIcon;
    protected TextView mNativeAdTitle;
    protected TextView mNativeAdBody;
    protected MediaView mNativeAdMediaView;
    protected TextView mNativeAdCallToAction;
    private LinearLayout mNativeAdBodyView;
    protected LinearLayout mNativeAdStarRating;
    protected NativeAd mNativeAd;
    private DisplayMetrics mDm;
    private int mAdId;
    /**
     * True between registerAd and the cleanup in onDestroy.
     */
    protected boolean isAdRegistered;
    private Ad mAd;
    private ImageView mCancelView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mContentView = View.inflate(getBaseContext(), getLayoutRes(), null);
        setContentView(mContentView);
        if (getActionBar() != null) {
            getActionBar().hide();
        }
        // Defaults to -1 when the extra is missing; any value that is not negative must also be a
        // valid AdUnit ordinal, since values()[mAdId] is read next.
        mAdId = getIntent().getIntExtra("facebook", -1);
        LOG.e(mAdId);

        if (mAdId >= 0) {
            LOG.e(AdConstants.AdUnit.values()[mAdId].name());
            mNativeAd = AdManager.getInstance().getFbAd(mAdId);
            mAd = AdManager.mAdMap.get(mAdId);
            LOG.e(mNativeAd == null ? null : mNativeAd.getAdTitle());
            // mDm is only filled here, and getWidth and getHeight depend on it, so reLayout must
            // stay inside this branch.
            mDm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(mDm);
            // When the ad is missing or not yet loaded nothing is bound, and onResume then closes
            // the screen.
            if (mNativeAd != null && mNativeAd.isAdLoaded()) {
                inflateView();
                reLayout();
                Log.e("facebook", mAdId + "*" + mNativeAd.toString());
                mNativeAd.setAdListener(new AdListener() {
                    @Override
                    public void onError(com.facebook.ads.Ad ad, AdError error) {

                    }

                    @Override
                    public void onAdLoaded(com.facebook.ads.Ad ad) {

                    }

                    @Override
                    public void onAdClicked(com.facebook.ads.Ad ad) {
                        // Marks mAd as clicked and as a Facebook ad before tracking, then closes,
                        // which also fires onAdClosed.
                        mAd.setState(true);
                        mAd.setAdType(AdConstants.AdType.Facebook.name());
                        AdManager.getInstance().track("adIns", "click" , mAd);
                        finish();
                    }

                    @Override
                    public void onLoggingImpression(com.facebook.ads.Ad ad) {

                    }
                });
            }
        }
        // Looked up even without an ad; layouts without this view just have no cancel button.
        mCancelView = (ImageView) findViewById(R.id.nativeAdCancel);
        if (mCancelView != null) {
            mCancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Close if there is no loaded ad to show
        if (mAdId < 0 || mNativeAd == null || !mNativeAd.isAdLoaded() ) {
            // onResume follows onCreate, so a missing ad closes the screen right after it opens.
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every close path (cancel, back, ad click, skip or onResume) goes through here, so the
        // listener hears of each call.
        if (mAd != null && mAd.getAdListener() != null) {
            mAd.getAdListener().onAdClosed();
        }
    }

    /**
     * Needs mNativeAd non-null and loaded. Views are found before the ad data is set on them, and
     * registerAd runs last so an override sees every bound view.
     */
    public void inflateView() {
        ViewGroup adUnit = (ViewGroup) findViewById(R.id.ad_unit);
        mNativeAdMediaView = (MediaView) findViewById(R.id.nativeAdMedia);
        mNativeAdIcon = (ImageView) findViewById(R.id.nativeAdIcon);
        mNativeAdTitle = (TextView) findViewById(R.id.nativeAdTitle);
        mNativeAdBody = (TextView) findViewById(R.id.nativeAdBody);
        mNativeAdCallToAction = (Button) findViewById(R.id.nativeAdCallToAction);
        mNativeAdBodyView = (LinearLayout) findViewById(R.id.nativeAdBodyView);
        mNativeAdStarRating = (LinearLayout) findViewById(R.id.nativeAdStarRating);
        mNativeAd.downloadAndDisplayImage(mNativeAd.getAdIcon(),mNativeAdIcon);
        mNativeAd.getAdCoverImage();

        mNativeAdMediaView.setNativeAd(mNativeAd);

        // Setting the Text
        mNativeAdTitle.setText(mNativeAd.getAdTitle());
        mNativeAdBody.setText(mNativeAd.getAdBody());
        mNativeAdBody.setLineSpacing(0, 1.2f);
        mNativeAdCallToAction.setText(mNativeAd.getAdCallToAction());
        // AdChoice
        if (mAdChoicesView == null) {
            // The null check keeps a second call from adding another AdChoices view to the ad
            // unit.
            mAdChoicesView = new AdChoicesView(this, mNativeAd, true);
            adUnit.addView(mAdChoicesView);
        }
        // Setting the Ad
        registerAd();
        Log.e("Facebook","inflate");
    }

    public void reLayout() {
        FrameLayout.LayoutParams bodyViewParams = (FrameLayout.LayoutParams) mNativeAdBodyView.getLayoutParams();
        LinearLayout.LayoutParams childViewParams;
        // On a 720x1280 display getWidth(54) = (int)(720 * 0.05) = 36 and getHeight(108) =
        // (int)(1280 * 0.05625) = 72, so the body gets 36 px side margins and 72 px top and bottom
        // margins.
        bodyViewParams.setMargins(getWidth(54), getHeight(108),getWidth(54),getHeight(108));
        mNativeAdBodyView.setLayoutParams(bodyViewParams);
        mNativeAdIcon.setMaxHeight(getHeight(192));
        // Width also uses the height scale so both limits match, and the icon's cap follows screen
        // height.
        mNativeAdIcon.setMaxWidth(getHeight(192));
        childViewParams = (LinearLayout.LayoutParams) mNativeAdTitle.getLayoutParams();
        childViewParams.bottomMargin = getHeight(48);
        childViewParams.topMargin = getHeight(60);
        mNativeAdTitle.setLayoutParams(childViewParams);
        childViewParams = (LinearLayout.LayoutParams) mNativeAdStarRating.getLayoutParams();
        childViewParams.setMargins(0, 0,0, getHeight(48));
        mNativeAdStarRating.setLayoutParams(childViewParams);
        childViewParams = (LinearLayout.LayoutParams) mNativeAdCallToAction.getLayoutParams();
        childViewParams.leftMargin = childViewParams.rightMargin = getWidth(30);
        childViewParams.topMargin = getHeight(168);
        childViewParams.bottomMargin = getHeight(108);
        mNativeAdCallToAction.setLayoutParams(childViewParams);
        Log.e("Facebook","reLayout");
    }

    @Override
    public void onBackPressed() {
        // Back always closes here; a subclass can gate it.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes registerAd, whichever way the screen was closed, only if it ran and the ad is
        // still loaded. The media view is then released and cleared, and the shared ad lets go of
        // this screen's listener.
        if (isAdRegistered && mNativeAd != null && mNativeAd.isAdLoaded()) {
            mNativeAd.unregisterView();
            mNativeAd.setAdListener(null);
            mNativeAdMediaView.destroy();
            mNativeAdMediaView = null;
            isAdRegistered = false;
        }
    }

    // Scales a value given for a 1080 px wide design to the screen width
    public int getWidth(float value) {
        // Casting truncates toward zero; a 720 px wide display turns 54 into 36. mDm is only set
        // when onCreate had an ad id, so this must not run before that.
        return (int) (mDm.widthPixels * (value / 1080.0F));
    }

    // Scales a value given for a 1920 px high design to the screen height
    public int getHeight(float value) {
        // On a 1280 px high display 192 becomes 128; like getWidth, it needs mDm to be set.
        return (int) (mDm.heightPixels * (value / 1920.0F));
    }

    public int getLayoutRes() {
        return R.layout.activity_facebook_interstitial;
    }

    public void registerAd() {
        // Only the call-to-action button is registered as clickable; isAdRegistered tells
        // onDestroy to unregister.
        List<View> adViews = new LinkedList<>();
        adViews.add(mNativeAdCallToAction);
        mNativeAd.registerViewForInteraction(mContentView, adViews);
        isAdRegistered = true;
    }
}
