/*
 * Robolectric tests of the ad paths when ResUtils yields no AdMob unit id for the splash's ad and
 * for Ins_active: a shadow replaces ResUtils.getString, and com.common.util is instrumented so the
 * shadow reaches it. One test lets the splash, with the keyboard installed, hold an Ins_splash ad
 * and show it on the way to Main. The other loads Ins_active, shows its Facebook fallback screen,
 * then a brand screen, counting closes with AdsTest.Counter. Units are addressed by their enum
 * ordinals.
 */
package com.bralerix.plugin.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.bralerix.plugin.R;
import com.bralerix.plugin.activity.BrandInterstitialAcitivity;
import com.bralerix.plugin.activity.FacebookInterstitialActivity;
import com.bralerix.plugin.activity.MainActivity;
import com.bralerix.plugin.activity.SplashActivity;
import com.bralerix.plugin.manager.AdManager;
import com.common.util.GooglePlay;
import com.common.util.ResUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.time.Duration;

/**
 * Runs with no AdMob id for the splash's native ad and for the Ins_active interstitial.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdFallbackTest.ShadowResUtils.class, instrumentedPackages = "com.common.util")
public class AdFallbackTest {

    @Implements(ResUtils.class)
    public static class ShadowResUtils {
        /**
         * Returns null for exactly the two unit-id names and passes every other name to the real
         * method.
         */
        @Implementation
        protected static String getString(Context context, String name) {
            if (name.equals("admob_ad_unit_id_splash") || name.equals("admob_ad_unit_id_ins_active")) {
                return null;
            }
            // The reflector's Direct call reaches the real ResUtils.getString rather than this
            // shadow, so it does not recurse.
            return reflector(ResUtilsReflector.class).getString(context, name);
        }
    }

    @ForType(ResUtils.class)
    interface ResUtilsReflector {
        @Static
        @Direct
        String getString(Context context, String name);
    }

    @Test
    public void splashWithoutItsNativeIdShowsTheInterstitialOnTheWayToMain() {
        int unit = AdConstants.AdUnit.Ins_splash.ordinal();
        // With the keyboard installed the splash goes straight on, without its install page.
        PackageInfo keyboard = new PackageInfo();
        keyboard.packageName = GooglePlay.KIKA_PKG_NAME;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(keyboard);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // After one simulated second the Ins_splash ad is already loaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(AdManager.getInstance().hasAd(unit));

        // Seven more simulated seconds, eight in all, let the splash finish and move on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Main is the only activity the splash starts, and afterwards the ad is no longer held, so
        // it was used.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(AdManager.getInstance().hasAd(unit));
        // Report events are read from the ReportEvent log tag; the list's text is both the failure
        // message and what is searched.
        String events = ShadowLog.getLogsForTag("ReportEvent").toString();
        assertTrue(events, events.contains("adIns/ad_success") && events.contains("adIns/ad_closed"));
    }

    @Test
    public void facebookFullScreenAdTakesAFailedInterstitialsPlaceAndClosesOnce() {
        int unit = AdConstants.AdUnit.Ins_active.ordinal();
        AdsTest.Counter loading = new AdsTest.Counter();
        AdManager.getInstance().loadAdmobInterstitialAd(unit, loading);
        shadowOf(Looper.getMainLooper()).idle();
        // With no id, the load still reports loaded once, and a Facebook ad is held for the unit.
        assertEquals(1, loading.loaded);
        assertNotNull(AdManager.getInstance().getFbAd(unit));

        AdsTest.Counter back = new AdsTest.Counter();
        // The first showing, with false, opens FacebookInterstitialActivity from the application,
        // showing the Facebook title for this unit.
        assertTrue(AdManager.getInstance().showAd(unit, back, false));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FacebookInterstitialActivity.class.getName(), intent.getComponent().getClassName());
        FacebookInterstitialActivity screen = Robolectric.buildActivity(FacebookInterstitialActivity.class, intent).setup().get();
        assertEquals("facebook/ins_active", ((TextView) screen.findViewById(R.id.nativeAdTitle)).getText().toString());
        screen.onBackPressed();
        // Back both finishes the screen and calls the listener's onAdClosed exactly once.
        assertTrue(screen.isFinishing());
        assertEquals(1, back.closed);

        AdsTest.Counter click = new AdsTest.Counter();
        // The unit can be shown again after closing; this time, with true, it opens
        // BrandInterstitialAcitivity, whose call-to-action click finishes it and closes once.
        assertTrue(AdManager.getInstance().showAd(unit, click, true));
        intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrandInterstitialAcitivity.class.getName(), intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(BrandInterstitialAcitivity.class, intent).setup().get();
        screen.findViewById(R.id.nativeAdCallToAction).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(1, click.closed);
        // The unit's entry in AdManager.mAdMap must report true from getState after both showings.
        assertTrue(AdManager.mAdMap.get(unit).getState());
    }
}
