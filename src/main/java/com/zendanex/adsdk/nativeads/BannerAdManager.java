/*
 * Builds a banner 320 by 50 dp in size in code and fills it with one native ad fetched through
 * NativeAdManager. loadBannerAd checks the network, calls initBannerWidget to create fresh widgets
 * in the fields, sets the request's source to "XM" and starts the load. On success it records an
 * impression, then posts a Runnable that loads the icon, trims the texts, fills the widgets, sets
 * the click handler and passes the finished KoalaBannerAdView to the listener. On failure, or with
 * no network, the listener gets an error code instead. The Runnable reads the widget fields when
 * it runs, not when it is posted.
 */
package com.zendanex.adsdk.nativeads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrara.pluto.controller.KoalaADAgent;
import com.zalrara.pluto.util.KoalaNotification;
import com.zendanex.adsdk.utils.Log;
import com.zendanex.adsdk.utils.ScrollTextView;
import com.zendanex.adsdk.utils.ThreadManager;
import com.zendanex.adsdk.utils.Util;

public class BannerAdManager {

    private ScrollTextView mDescTxtView;
    private Context mContext;
    private KoalaBannerAdView mBannerAdView;
    private ImageView mIconImgView;
    private TextView mTitleTxtView;
    private TextView mCtaTxtView;
    /**
     * A fixed id lets the description's RelativeLayout.BELOW rule refer to the title. It only has
     * to be unique among the children of bannerInfoLayout.
     */
    private static final int AD_TITLE_TEXT_VIEW_ID = 2132193232;// some random id

    public BannerAdManager(Context context) {
        this.mContext = context;
    }

    public void loadBannerAd(final ADFactory.ADRequestSetting adRequestSetting,
            final NativeAdListener.RequestBannerAdListener requestBannerAdListener) {
        // With no network, nothing is built or requested, and the listener gets code 1005 at once.
        if (Util.isNetworkAvailable(mContext)) {
            initBannerWidget();
            // This overwrites the source the caller set, so the caller's ADRequestSetting still
            // says "XM" after this call returns.
            adRequestSetting.setAdSource("XM");
            final NativeAdManager nativeAdManager = new NativeAdManager(mContext);
            nativeAdManager.loadAd(adRequestSetting, new NativeAdListener.RequestAdListener() {
                @Override
                public void onSuccess(final NativeAd nativeAd) {
                    nativeAdManager.impression(nativeAd);
                    ThreadManager.getBackHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Util.loadBitmap runs inside the Runnable posted to
                            // ThreadManager.getBackHandler(), not directly inside the load
                            // callback.
                            Bitmap icon = Util.loadBitmap(nativeAd.getIcon());
                            // A null or empty call-to-action falls back to "FREE".
                            String cta = !TextUtils.isEmpty(nativeAd.getCallToAction()) ? nativeAd.getCallToAction() : "FREE";
                            String title = nativeAd.getTitle();
                            // Titles longer than 25 characters keep the first 25 plus "...". A
                            // 30-character title becomes 28 characters, while a title of exactly
                            // 25 is left whole.
                            title = title.length()>25?title.substring(0, 25)+"...":title;
                            String desc = nativeAd.getDescription();
                            // Descriptions are cut to 150 characters with no ellipsis. The
                            // [more...] line added below appears whether or not anything was cut;
                            // a 200-character description shows its first 150.
                            desc = desc.length()>150?desc.substring(0, 150):desc;
                            if (Log.isLoggable()) {
                                Log.d("koala banner ad load succeed");
                                Log.d("banner ad cta > " + cta);
                            }
                            // Title and description are placed into the markup as they are, so any
                            // tags inside them are interpreted by Html.fromHtml rather than shown
                            // as text.
                            String titleText = "<html><head></head><body><strong>" + title + "</strong></body></html>";//every title text can have max 25 letters
                            String descText = "<html><head></head><body><em>" + desc + "" +
                                    "<br/>[more...]</em></body></html>";
                            mIconImgView.setImageBitmap(icon);
                            mTitleTxtView.setText(Html.fromHtml(titleText));
                            mDescTxtView.setText(Html.fromHtml(descText));
                            mCtaTxtView.setText(cta);
                            // A click anywhere on the banner opens the ad through
                            // KoalaADAgent.openAd. This class reports only load success or failure
                            // to the listener.
                            mBannerAdView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    KoalaADAgent.openAd(nativeAd, null);
                                }
                            });
                            // Success is reported only after every widget is filled, and the
                            // listener receives the KoalaBannerAdView built by initBannerWidget.
                            KoalaNotification.notifyBannerAdLoaded(requestBannerAdListener, mBannerAdView);
                        }
                    });
                }

                @Override
                public void onFailure(String errorMessage, int errorCode) {
                    // The upstream errorCode is dropped: every load failure on this path carries
                    // 1025 together with the upstream message.
                    KoalaNotification.notifyBannerAdFailed(requestBannerAdListener, errorMessage, 1025);//xm banner ad error
                }
            });
        } else {
            KoalaNotification.notifyBannerAdFailed(requestBannerAdListener, "banner load failed > no network", 1005);
        }
    }

    private void initBannerWidget() {
        float density = mContext.getApplicationContext().getResources().getDisplayMetrics().density;//for mobile screen adaptation
        RelativeLayout bannerInfoLayout = new RelativeLayout(mContext);//banner info container
        mBannerAdView = new KoalaBannerAdView(mContext);//banner container
        mIconImgView = new ImageView(mContext);//banner icon
        mTitleTxtView = new TextView(mContext);//banner title
        mDescTxtView = new ScrollTextView(mContext);//banner description
        mCtaTxtView = new TextView(mContext);//banner cta button

        mBannerAdView.setBackgroundColor(Color.parseColor("#FFFFFF"));//banner ad color
        mBannerAdView.setGravity(Gravity.CENTER);//set banner ad content at the center
        // Every size is a dp value multiplied by density and truncated by the int cast. The
        // children add up to 50 + 5 + 180 + 85 = 320, the banner width. At density 2.0 that gives
        // 100 + 10 + 360 + 170 = 640 px. At density 1.5 the halves are dropped (7.5 becomes 7,
        // 127.5 becomes 127), so the parts total 479 px inside a 480 px banner.
        LinearLayout.LayoutParams bannerAdLayoutParam = new LinearLayout.LayoutParams((int) (320 * density), (int) (50 * density));//set banner ad width and height
        bannerAdLayoutParam.gravity = Gravity.CENTER;//banner ad content start at the center

        mIconImgView.setBackgroundColor(Color.parseColor("#4CDD24"));//icon color
        mIconImgView.setScaleType(ImageView.ScaleType.FIT_XY);//set icon content fill the whole icon container
        LinearLayout.LayoutParams iconContainerParam = new LinearLayout.LayoutParams((int) (50 * density), (int) (50 * density));//set icon width and height
        LinearLayout.LayoutParams infoContainerParam = new LinearLayout.LayoutParams((int) (180 * density), (int) (50 * density));//set info container width and height
        infoContainerParam.leftMargin = (int) (5 * density);
        // The id must be set before descParam.addRule reads getId() below; otherwise the rule
        // would not point at the title.
        mTitleTxtView.setId(AD_TITLE_TEXT_VIEW_ID);
        mTitleTxtView.setTextColor(Color.parseColor("#5C5C5C"));//title font color gray
        mTitleTxtView.setTextSize(13);//title font size
        mTitleTxtView.setSingleLine();//single line title

        RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);//set title width and height
        titleParam.topMargin = (int) (2 * density);//title top margin
        mDescTxtView.setTextColor(Color.parseColor("#5C5C5C"));//description font color gray
        mDescTxtView.setTextSize(13);//description font size
        RelativeLayout.LayoutParams descParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);//set description width and height
        descParam.topMargin = (int) (4 * density);
        descParam.addRule(RelativeLayout.BELOW, mTitleTxtView.getId());//place description below the title
        mDescTxtView.setRndDuration(20000);//the scroll duration time unit ms
        mDescTxtView.startScroll();
        bannerInfoLayout.addView(mTitleTxtView, titleParam);
        bannerInfoLayout.addView(mDescTxtView, descParam);

        mCtaTxtView.setBackgroundColor(Color.parseColor("#4CDD24"));//cta green color
        mCtaTxtView.setTextColor(Color.parseColor("#FFFFFF"));//cta font color
        mCtaTxtView.setGravity(Gravity.CENTER);//cta text display at the center
        mCtaTxtView.setTextSize(14);
        TextPaint ctaTxtPaint = mCtaTxtView.getPaint();
        ctaTxtPaint.setFakeBoldText(true);//bold font
        LinearLayout.LayoutParams ctaBtnContainerParam = new LinearLayout.LayoutParams((int) (85 * density), (int) (50 * density));//set cta width and height

        mBannerAdView.addView(mIconImgView, iconContainerParam);
        mBannerAdView.addView(bannerInfoLayout, infoContainerParam);
        mBannerAdView.addView(mCtaTxtView, ctaBtnContainerParam);
        // These LinearLayout params fit the KoalaBannerAdView that receives this view. addView
        // without params keeps the child's own params, so the 320 by 50 dp size survives.
        mBannerAdView.setLayoutParams(bannerAdLayoutParam);//whole banner uses bannerAdLayoutParam size
    }
}
