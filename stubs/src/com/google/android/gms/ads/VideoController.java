/*
 * Stand-in for AdMob's VideoController (the Google ad network is an outside service, not rebuilt
 * here): a plain ad has no video.
 */
package com.google.android.gms.ads;

public final class VideoController {
    public boolean hasVideoContent() {
        return false;
    }
}
