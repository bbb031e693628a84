/*
 * Stand-in for AdMob's banner AdView (the Google ad network is an outside service, not rebuilt
 * here): a load shows a plain banner naming its unit id, posted to the main looper; an empty unit
 * id fails. A click on the banner reports the ad clicked and opened.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private AdSize mAdSize = AdSize.BANNER;
    private String mAdUnitId;
    private AdListener mAdListener = new AdListener() {
    };

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mAdUnitId)) {
                    mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                    return;
                }
                TextView banner = new TextView(getContext());
                banner.setText(mAdUnitId);
                banner.setGravity(Gravity.CENTER);
                banner.setTextColor(Color.BLACK);
                banner.setBackgroundColor(0xFFFFE082);
                banner.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAdListener.onAdClicked();
                        mAdListener.onAdOpened();
                    }
                });
                removeAllViews();
                addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT,
                        (int) (mAdSize.mHeightDp * getResources().getDisplayMetrics().density)));
                mAdListener.onAdLoaded();
            }
        });
    }
}
