/*
 * Shows a Facebook native ad as a full-screen interstitial, reusing the parent activity's ad
 * lookup, view binding and scaling but with its own layout. The parent's onCreate calls the
 * overridden getLayoutRes, registerAd and getHeight. As a result, six ad views become clickable
 * and every vertical size shrinks to two thirds. onPostCreate then labels the skip view and sets
 * isAfterSkip, which gates both the skip click and the back key.
 */
package com.bralerix.plugin.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralerix.plugin.R;

import java.util.LinkedList;
import java.util.List;

/**
 * Facebook插页广告
 */

public class BrandInterstitialAcitivity extends FacebookInterstitialActivity {
    private TextView mSkip;
    private View.OnClickListener mFinishListener;
    private boolean isAfterSkip;
    private final int mDisableTime = 1000 * 8;
    private final int mInterval = 1000 * 2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public int getLayoutRes() {
        return R.layout.activity_brand_interstitial_acitivity;
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (mContentView != null) {
            mSkip = (TextView) findViewById(R.id.nativeAdSkip);
            mSkip.setText("SKIP");
            // Set before the listener is attached, so skip works at once; if mContentView is null
            // it stays false and back never closes the screen.
            isAfterSkip = true;
            ImageView brandIcon = (ImageView) findViewById(R.id.brand_icon);
            mFinishListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAfterSkip) {
                        finish();
                    }
                }
            };
            mSkip.setOnClickListener(mFinishListener);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored until onPostCreate has set isAfterSkip.
        if (isAfterSkip) {
            finish();
        }
    }
    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public int getHeight(float value) {
        // Integer division runs before the multiply, so a parent value of 100 gives 33 * 2 = 66
        // and 90 gives exactly 60.
        return super.getHeight(value) / 3 * 2;
    }

    @Override
    public void registerAd() {
        // Called from the parent's inflateView after all these views are bound; registering each
        // of them makes every one open the ad, not just the call-to-action button.
        List<View> adViews = new LinkedList<>();
        adViews.add(mNativeAdMediaView);
        adViews.add(mNativeAdIcon);
        adViews.add(mNativeAdStarRating);
        adViews.add(mNativeAdTitle);
        adViews.add(mNativeAdBody);
        adViews.add(mNativeAdCallToAction);
        mNativeAd.registerViewForInteraction(mContentView, adViews);
        isAdRegistered = true;
    }
}
