/*
 * Stand-in for Facebook Audience Network's Ad (the ad network is an outside service, not rebuilt
 * here): any ad that reports to an AdListener.
 */
package com.facebook.ads;

public interface Ad {
}
