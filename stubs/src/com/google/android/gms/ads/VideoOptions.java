/*
 * Stand-in for AdMob's VideoOptions (the Google ad network is an outside service, not rebuilt
 * here): the plain ads carry no video, so the options change nothing.
 */
package com.google.android.gms.ads;

public final class VideoOptions {
    private VideoOptions() {
    }

    public static final class Builder {
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
