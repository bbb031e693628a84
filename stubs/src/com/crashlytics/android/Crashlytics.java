/*
 * Stand-in for Crashlytics (the crash-report service is outside, not rebuilt here): a Fabric kit.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
