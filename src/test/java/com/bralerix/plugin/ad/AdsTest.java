/*
 * Robolectric tests of AdMob native ads through AdManager and AdmobNativeAdLoader. Counter counts
 * listener callbacks. Inside onAdLoaded it also records whether the Native_Apply ad is already
 * cached and whether the loader can show its ad, which lets the tests check that the ad is handed
 * over before the listener hears. AdFallbackTest reuses Counter.
 */
package com.bralerix.plugin.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bralerix.plugin.R;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.manager.App;
import com.obtetix.lib.activities.AdmobBrandInterstitialAcitivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    static class Counter extends SimpleAdListener {
        int loaded;
        int failed;
        int closed;
        boolean cachedWhenLoaded;
        boolean shownWhenLoaded;

        @Override
        public void onAdLoaded() {
            loaded++;
            cachedWhenLoaded = AdManager.getInstance().hasCachedNativeAd(AdConstants.AdUnit.Native_Apply.ordinal());
            // Calling showAd inside the callback means its result reflects what the loader holds
            // at that moment, and any showing it does happens then.
            shownWhenLoaded = AdmobNativeAdLoader.showAd(App.getContext());
        }

        @Override
        public void onAdLoadFailed() {
            failed++;
        }

        @Override
        public void onAdClosed() {
            closed++;
        }
    }

    @Test
    public void cachedNativeAdIsShownFullScreenOnceAndClosesOnce() {
        int unit = AdConstants.AdUnit.Native_Apply.ordinal();
        Counter loading = new Counter();
        AdManager.getInstance().loadSingleRefAdmobNativeAd(App.getContext(), unit, loading);
        // Idling the main looper delivers the load callbacks queued there.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, loading.loaded);
        assertTrue(loading.cachedWhenLoaded);

        Counter showing = new Counter();
        assertTrue(AdManager.getInstance().showNativeAd(unit, App.getContext(), showing));
        // Showing consumes the cached ad: the cache is empty, a second show returns false and
        // consuming gives null.
        assertFalse(AdManager.getInstance().hasCachedNativeAd(unit));
        assertFalse(AdManager.getInstance().showNativeAd(unit, App.getContext(), showing));
        assertNull(AdManager.getInstance().consumeCachedNativeAd(unit));

        // The full-screen screen is started from the application; it is rebuilt from that intent
        // and shows the ad's title.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AdmobBrandInterstitialAcitivity screen = Robolectric.buildActivity(AdmobBrandInterstitialAcitivity.class, intent).setup().get();
        assertEquals("admob/native_apply", ((TextView) screen.findViewById(R.id.nativeAdTitle)).getText().toString());
        // Skip finishes the screen and closes exactly once, on the showing listener.
        screen.findViewById(R.id.nativeAdSkip).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(1, showing.closed);
    }

    @Test
    public void splashLoaderHandsItsAdOnBeforeItsListenerHears() {
        Counter listener = new Counter();
        AdmobNativeAdLoader.loadAd(listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, listener.loaded);
        assertTrue(listener.shownWhenLoaded);
        // The brand ad stays showable after the listener's own showAd call.
        assertTrue(AdmobNativeAdLoader.showBrandAd(App.getContext()));
    }
}
