package com.bralerix.plugin.ad;

/**
 * One ad of a unit ({@link AdConstants.AdUnit} ordinal): the network's ad, the network it came
 * from ({@link AdConstants.AdType} name), whether it was clicked, and who hears of it.
 */
public class Ad {
    private final int mAdUnit;
    private Object mAd;
    private String mAdType;
    private boolean mState;
    private SimpleAdListener mAdListener;

    public Ad(int adUnit, SimpleAdListener adListener) {
        mAdUnit = adUnit;
        mAdListener = adListener;
    }

    public int getAdUnit() {
        return mAdUnit;
    }

    public Object getAd() {
        return mAd;
    }

    public void setAd(Object ad) {
        mAd = ad;
    }

    public String getAdType() {
        return mAdType;
    }

    public void setAdType(String adType) {
        mAdType = adType;
    }

    public boolean getState() {
        return mState;
    }

    public void setState(boolean state) {
        mState = state;
    }

    public SimpleAdListener getAdListener() {
        return mAdListener;
    }

    public void setAdListener(SimpleAdListener adListener) {
        mAdListener = adListener;
    }
}
