/*
 * Stand-in for Fabric (the crash-report SDK is an outside service, not rebuilt here): keeps the
 * kits it is started with.
 */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Fabric {
    private static final List<Kit> sKits = new ArrayList<>();

    public static synchronized void with(Context context, Kit... kits) {
        sKits.addAll(Arrays.asList(kits));
    }
}
