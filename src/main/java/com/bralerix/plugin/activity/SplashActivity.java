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
import com.bralerix.plugin.view.SplashView;

/**
 * The launcher: shows the splash while its ad loads, then opens the home with the ad over it.
 */
@BaseActivity.PageName("splash")
public class SplashActivity extends BaseActivity {
    private SplashView mSplashView;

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
        mSplashView.finish();
        startActivity(new Intent(this, MainActivity.class));
        if (!AdmobNativeAdLoader.showBrandAd(this)) {
            AdManager.getInstance().showAd(AdConstants.AdUnit.Ins_splash.ordinal(), null, false);
        }
        finish();
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mGotoMainReceiver);
        mSplashView.finish();
        super.onDestroy();
    }
}
