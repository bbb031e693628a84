/*
 * Shows the animated splash until SplashView sends its go-to-main action over a local broadcast.
 * gotoMain then either swaps in the keyboard install page, or opens MainActivity, shows an ad over
 * it and finishes. The install page can show only while mInstallPresenter is null, so back from
 * that page calls gotoMain again, and this time it opens the home. While the presenter exists, it
 * follows the activity's resume, pause and destroy.
 */
package com.bralerix.plugin.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.bralerix.plugin.R;
import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.ad.AdmobNativeAdLoader;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.manager.GuideInstallKikaKeyboardManager;
import com.bralerix.plugin.presenter.promotion.PromotionPresenter;
import com.bralerix.plugin.view.SplashInstallView;
import com.bralerix.plugin.view.SplashView;
import com.common.util.GooglePlay;
import com.common.util.PackageUtil;

/**
 * The launcher: shows the splash while its ad loads, then the keyboard's install page when the
 * keyboard is missing and the page may show (back goes on), then opens the home with the ad over
 * it.
 */
@BaseActivity.PageName("splash")
public class SplashActivity extends BaseActivity {
    private SplashView mSplashView;
    private PromotionPresenter mInstallPresenter;

    private final BroadcastReceiver mGotoMainReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            gotoMain();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        LocalBroadcastManager.getInstance(this).registerReceiver(mGotoMainReceiver,
                new IntentFilter(SplashView.ACTION_GOTO_MAIN));
        mSplashView = findViewById(R.id.splash_view);
        mSplashView.onCreate(savedInstanceState);
        mSplashView.start();
        AdmobNativeAdLoader.loadAd(null);
    }

    private void gotoMain() {
        // The splash's frames and progress stop here, also when the install page takes its place.
        mSplashView.finish();
        // The install page needs three things: it has not been shown yet in this activity, the
        // keyboard is missing, and the manager allows it now. The first check is what lets the
        // second gotoMain reach the home.
        if (mInstallPresenter == null && !PackageUtil.isPackageInstalled(this, GooglePlay.KIKA_PKG_NAME)
                && GuideInstallKikaKeyboardManager.getInstance().canShowInstallPage(this)) {
            GuideInstallKikaKeyboardManager.getInstance().logInstallShowTimeAndCount(this);
            setContentView(R.layout.view_splash_install);
            mInstallPresenter = new PromotionPresenter((SplashInstallView) findViewById(R.id.splash_install_page),
                    this, GooglePlay.KIKA_PKG_NAME);
            // onResume is called by hand because the activity is already resumed, so its own
            // onResume will not reach this new presenter.
            mInstallPresenter.onCreate();
            mInstallPresenter.onResume();
            return;
        }
        startActivity(new Intent(this, MainActivity.class));
        // The brand ad is tried first; only when it does not show is the Ins_splash interstitial
        // shown, and only if one is loaded.
        if (!AdmobNativeAdLoader.showBrandAd(this)) {
            AdManager.getInstance().showAd(AdConstants.AdUnit.Ins_splash.ordinal(), null, false);
        }
        // Finishing takes the splash off the back stack, so back from the home does not come back
        // here.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mInstallPresenter != null) {
            mInstallPresenter.onResume();
        }
    }

    @Override
    protected void onPause() {
        if (mInstallPresenter != null) {
            mInstallPresenter.onPause();
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // While the install page is up, back skips on to the home instead of leaving the app.
        if (mInstallPresenter != null) {
            gotoMain();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mGotoMainReceiver);
        mSplashView.finish();
        if (mInstallPresenter != null) {
            mInstallPresenter.onDestroy();
        }
        super.onDestroy();
    }
}
