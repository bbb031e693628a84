/*
 * Starts the app at its splash under Robolectric and follows it to the main screen. With the
 * keyboard package installed, the splash starts nothing at once. After eight seconds of
 * main-looper time it has started the splash interstitial, then MainActivity, and is finishing.
 * The ad screen built from the started intent must show the splash ad unit's title.
 */
package com.bralerix.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.bralerix.plugin.activity.MainActivity;
import com.bralerix.plugin.activity.SplashActivity;
import com.bralerix.plugin.manager.App;
import com.common.util.GooglePlay;
import com.obtetix.lib.activities.AdmobBrandInterstitialAcitivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensMainAfterTheSplashWithTheSplashAdOverIt() {
        // The test relies on Robolectric having created the manifest's App class as the
        // application.
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        // With the keyboard installed the splash goes straight on, without its install page.
        PackageInfo keyboard = new PackageInfo();
        keyboard.packageName = GooglePlay.KIKA_PKG_NAME;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(keyboard);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Right after setup the splash has started nothing.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        // Moves the main looper's clock on by 8 s, so the splash's delayed work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));

        Intent ad = shadowOf(splash).getNextStartedActivity();
        // The ad is the first activity started.
        assertEquals(AdmobBrandInterstitialAcitivity.class.getName(), ad.getComponent().getClassName());
        AdmobBrandInterstitialAcitivity adScreen = Robolectric.buildActivity(AdmobBrandInterstitialAcitivity.class, ad).setup().get();
        // The ad screen, built from the same intent, shows the splash unit's title text.
        assertEquals("admob/ins_splash", ((TextView) adScreen.findViewById(R.id.nativeAdTitle)).getText().toString());

        // Main comes next, after the ad.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
