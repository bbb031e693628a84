/*
 * Stand-in for Facebook Audience Network's banner AdView (the ad network is an outside service,
 * not rebuilt here): a load shows a plain banner naming its placement id, posted to the main
 * looper; an empty placement id fails. A click on the banner reports the ad clicked.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout implements Ad {
    private final String mPlacementId;
    private final AdSize mAdSize;
    private AdListener mAdListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        mPlacementId = placementId;
        mAdSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mPlacementId)) {
                    mAdListener.onError(AdView.this, AdError.NO_PLACEMENT);
                    return;
                }
                TextView banner = new TextView(getContext());
                banner.setText(mPlacementId);
                banner.setGravity(Gravity.CENTER);
                banner.setTextColor(Color.BLACK);
                banner.setBackgroundColor(0xFFBBDEFB);
                banner.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAdListener.onAdClicked(AdView.this);
                    }
                });
                removeAllViews();
                addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT,
                        (int) (mAdSize.mHeightDp * getResources().getDisplayMetrics().density)));
                mAdListener.onAdLoaded(AdView.this);
            }
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
