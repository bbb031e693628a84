package com.obtetix.lib.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.bralerix.plugin.ad.AdmobNativeAdLoader;
import com.google.android.gms.ads.formats.NativeAd;
import com.obtetix.lib.Config;
import com.obtetix.lib.R;
import com.obtetix.lib.ads.AdController;

/**
 * Shows full screen the AdMob native ad that {@link AdController} holds for the unit id given in
 * {@link #EXTRA_AD_UNIT_ID} (the launcher's, {@link Config#getAdmobNativeIdLauncher()}, when none
 * is given), headed by the app's icon and name unless {@link #EXTRA_SHOW_BRAND} is false. Closes
 * at once when no ad is held.
 */
public class AdmobBrandInterstitialAcitivity extends Activity {
    public static final String EXTRA_SHOW_BRAND = "extra_show_brand";
    public static final String EXTRA_AD_UNIT_ID = "extra_ad_unit_id";

    private String mAdUnitId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mAdUnitId = getIntent().hasExtra(EXTRA_AD_UNIT_ID)
                ? getIntent().getStringExtra(EXTRA_AD_UNIT_ID) : Config.getAdmobNativeIdLauncher();
        NativeAd nativeAd = AdController.getInstance().getAdmobNativeAd(mAdUnitId);
        View view = getLayoutInflater().inflate(R.layout.activity_admob_brand_interstitial, null);
        View adView = nativeAd == null ? null : AdmobNativeAdLoader.wrapAdView(this, nativeAd, view);
        if (adView == null) {
            super.finish();
            return;
        }
        if (!getIntent().getBooleanExtra(EXTRA_SHOW_BRAND, true)) {
            view.findViewById(R.id.brand_bar).setVisibility(View.GONE);
        }
        view.findViewById(R.id.nativeAdSkip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(adView);
    }

    @Override
    public void finish() {
        super.finish();
        AdController.getInstance().onAdClosed(mAdUnitId);
    }
}
