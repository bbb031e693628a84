/*
 * Stand-in for AdMob's AdRequest (the Google ad network is an outside service, not rebuilt here):
 * one request for an ad, with nothing targeted.
 */
package com.google.android.gms.ads;

public class AdRequest {
    /** Reported when an ad is asked for without a unit id. */
    static final int ERROR_CODE_INVALID_REQUEST = 1;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
