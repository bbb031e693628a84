/*
 * Stand-in for Facebook Audience Network's AdError (the ad network is an outside service, not
 * rebuilt here): why a load failed.
 */
package com.facebook.ads;

public class AdError {
    /** Reported when an ad is asked for without a placement id. */
    static final AdError NO_PLACEMENT = new AdError(1002, "No placement id");

    private final int mErrorCode;
    private final String mErrorMessage;

    public AdError(int errorCode, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
