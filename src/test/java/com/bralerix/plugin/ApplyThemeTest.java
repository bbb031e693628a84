/*
 * Checks what MainActivity's apply button does in each keyboard state. An installed keyboard that
 * is not the current input method leads to the input method settings. With none installed an
 * install dialog appears, at most twice, and its get button opens the Play listing. A keyboard
 * that is the current input method and has a launcher activity is opened, with this app's package
 * passed as the theme. A cached apply native ad shows first, and the action waits until its screen
 * closes. Before each test the stub server is started and StateManager's static keyboard state is
 * cleared by reflection. Two tests check the matchers that decide which packages count as theme or
 * Indian keyboards.
 */
package com.bralerix.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;

import com.bralerix.plugin.activity.MainActivity;
import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.manager.StateManager;
import com.bralerix.stub.StubServer;
import com.nordara.theme.StateHolder;
import com.nordara.theme.core.action.ActionManager;
import com.nordara.theme.core.match.IndianKeyboardMatch;
import com.nordara.theme.core.match.ThemeKeyboardMatch;
import com.obtetix.lib.activities.AdmobBrandInterstitialAcitivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

/**
 * Main's apply button: the keyboard's state decides what applying does.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplyThemeTest {
    /**
     * Installed but never made the default input method, this package is a keyboard that is
     * present but not in use.
     */
    private static final String KEYBOARD = "com.emoji.ikeyboard";

    @Before
    public void setUp() throws Exception {
        // The stub server answers the app's network requests, including the keyboard list that
        // aKeyboardInUseIsAskedToTakeTheTheme waits for.
        StubServer.start();
        // The keyboard's state outlives a test in Robolectric's sandbox.
        imeStateField().set(null, null);
    }

    @Test
    public void aKeyboardNotInUseIsTurnedOnInItsSettings() throws Exception {
        install(KEYBOARD);
        MainActivity main = startMain();
        // Both apply ad units are used up, so the click runs the action at once instead of showing
        // an ad.
        consumeApplyAds();

        main.findViewById(R.id.main_apply).performClick();

        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, nextStarted().getAction());
    }

    @Test
    public void aCachedApplyAdShowsFirstAndTheActionRunsOnceItIsClosed() throws Exception {
        install(KEYBOARD);
        MainActivity main = startMain();
        // startMain leaves an apply native ad cached, which the click must show.
        assertTrue(AdManager.getInstance().hasCachedNativeAd(AdConstants.AdUnit.Native_Apply.ordinal()));

        main.findViewById(R.id.main_apply).performClick();

        Intent ad = nextStarted();
        assertEquals(AdmobBrandInterstitialAcitivity.class.getName(), ad.getComponent().getClassName());
        // While the ad is open the action has not run yet.
        assertNull(nextStarted());
        // Finishing the ad screen lets the held action run.
        Robolectric.buildActivity(AdmobBrandInterstitialAcitivity.class, ad).setup().get().finish();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, nextStarted().getAction());
    }

    @Test
    public void withoutAKeyboardTheInstallDialogShowsTwiceIn24Hours() throws Exception {
        MainActivity main = startMain();

        // Each of two presses shows a dialog that its close button dismisses.
        for (int press = 1; press <= 2; press++) {
            main.findViewById(R.id.main_apply).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(R.id.btn_close).performClick();
            assertFalse(dialog.isShowing());
        }
        // After two showings a third press must add no dialog, so the latest dialog is still the
        // second.
        Dialog second = ShadowDialog.getLatestDialog();
        main.findViewById(R.id.main_apply).performClick();

        assertSame(second, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theInstallDialogOpensGooglePlayForTheKeyboard() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.main_apply).performClick();

        ShadowDialog.getLatestDialog().findViewById(R.id.btn_get).performClick();

        // The Play intent's data names the keyboard package as its id parameter.
        assertTrue(nextStarted().getDataString().contains("id=com.qisiemoji.inputmethod"));
    }

    @Test
    public void aKeyboardInUseIsAskedToTakeTheTheme() throws Exception {
        String keyboard = "com.bralerix.keyboard";
        install(keyboard);
        // A launcher activity with a MAIN/LAUNCHER filter gives the apply action something to open
        // in the keyboard's package.
        ComponentName launcher = new ComponentName(keyboard, keyboard + ".Launcher");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launcher, filter);
        // Making the package's .Ime the default input method puts the keyboard in use.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD, keyboard + "/.Ime");
        MainActivity main = startMain();
        // Only the server lists this keyboard: its list comes in after the first state.
        StateManager.getState(null);
        StateHolder imeState = imeState();
        // Polls up to 100 times: each pass advances the looper 100 ms, sleeps 20 ms for the server
        // reply and refreshes, until the state names a keyboard; at most about 12 s.
        for (int i = 0; i < 100 && imeState.getKeyboard() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            imeState.refresh();
        }

        main.findViewById(R.id.main_apply).performClick();

        Intent intent = nextStarted();
        // The click opens the keyboard's launcher, passing this app's package under
        // EXTRA_THEME_PACKAGE.
        assertEquals(launcher, intent.getComponent());
        assertEquals(main.getPackageName(), intent.getStringExtra(ActionManager.EXTRA_THEME_PACKAGE));
    }

    @Test
    public void aThemePackageWithoutMetaDataIsNoThemeKeyboard() {
        String pkg = "com.ikeyboard.theme.plain";
        install(pkg);

        // A plain installed package with no meta-data is not a theme keyboard.
        assertFalse(new ThemeKeyboardMatch(RuntimeEnvironment.getApplication()).match(pkg, null));
    }

    @Test
    public void theIndianKeyboardsMatchIsOneOfItsCandidates() {
        IndianKeyboardMatch match = new IndianKeyboardMatch(RuntimeEnvironment.getApplication());

        assertTrue(match.match("com.nordara.keyboard.emoji.indian", null));
        // The Indian matcher lists exactly one candidate, the package it matches.
        assertEquals(Collections.singletonList("com.nordara.keyboard.emoji.indian"), match.candidates());
    }

    /**
     * Builds Main, runs pending main-looper work, then drains every activity started so far, so
     * nextStarted afterwards sees only what a click starts.
     */
    private static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        while (nextStarted() != null) {
            // What Main opened as it started is not what the button does.
        }
        return main;
    }

    /**
     * sImeState is a private static of StateManager; this opens it for clearing in setUp and for
     * reading in imeState.
     */
    private static Field imeStateField() throws NoSuchFieldException {
        Field imeState = StateManager.class.getDeclaredField("sImeState");
        imeState.setAccessible(true);
        return imeState;
    }

    private static StateHolder imeState() throws ReflectiveOperationException {
        return (StateHolder) imeStateField().get(null);
    }

    private static void consumeApplyAds() {
        // Consumes Native_Apply and Native_Apply_Default, so neither unit has a cached ad left.
        AdManager.getInstance().consumeCachedNativeAd(AdConstants.AdUnit.Native_Apply.ordinal());
        AdManager.getInstance().consumeCachedNativeAd(AdConstants.AdUnit.Native_Apply_Default.ordinal());
    }

    private static Intent nextStarted() {
        // Returns and removes the next started activity intent, or null once none are left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Registers a package with only its name, no activities and no meta-data.
     */
    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
