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

    private final Kit[] mKits;

    private Fabric(Kit[] kits) {
        mKits = kits;
    }

    public static synchronized void with(Context context, Kit... kits) {
        sKits.addAll(Arrays.asList(kits));
    }

    public static synchronized void with(Fabric fabric) {
        sKits.addAll(Arrays.asList(fabric.mKits));
    }

    public static class Builder {
        private Kit[] mKits = new Kit[0];

        public Builder(Context context) {
        }

        public Builder kits(Kit... kits) {
            mKits = kits;
            return this;
        }

        public Builder debuggable(boolean debuggable) {
            return this;
        }

        public Fabric build() {
            return new Fabric(mKits);
        }
    }
}
