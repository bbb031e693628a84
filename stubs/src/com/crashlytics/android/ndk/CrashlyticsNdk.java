/*
 * Stand-in for Crashlytics' NDK kit (native crash reports; the service is outside, not rebuilt
 * here).
 */
package com.crashlytics.android.ndk;

import io.fabric.sdk.android.Kit;

public class CrashlyticsNdk extends Kit {
}
