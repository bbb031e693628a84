/*
 * Robolectric tests that drive the splash, main and install-guide activities with StubServer
 * running. They cover the splash's install page and its button, back from that page to Main with
 * the alarm-driven reminder notification, the page appearing only twice, and the guide's result
 * once the main program package is installed. The tests share the default SharedPreferences, where
 * the splash keeps its counts, and the application's queues of started activities and services,
 * which started and startedService drain. setUp clears two static singletons so no state crosses
 * tests.
 */
package com.bralerix.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;

import com.bralerix.plugin.activity.GuideToInstallActivity;
import com.bralerix.plugin.activity.MainActivity;
import com.bralerix.plugin.activity.SplashActivity;
import com.bralerix.plugin.lock.LockerAppListManager;
import com.bralerix.plugin.service.KeyboardInstallNotificationService;
import com.bralerix.plugin.utils.ThemeFlavorPackageUtils;
import com.bralerix.stub.StubServer;
import com.common.service.PreLoadWebviewService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * The splash install page, its reminder, and the install guide of the app the theme is made for.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallGuideTest {
    /**
     * Prefix the URL handed to PreLoadWebviewService must start with after the splash's install
     * button; the guide's button is checked against a different campaign prefix.
     */
    private static final String TRACKER = "https://control.kochava.com/v1/cpi/click?campaign_id=YOUR_LAUNCHER_CAMPAIGN_ID";
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void setUp() throws Exception {
        // Started before any activity is built, since the guide's pager fills from it; its address
        // is not needed here.
        StubServer.start();
        // The singletons outlive a test in Robolectric's sandbox.
        for (Class<?> type : Arrays.asList(LockerAppListManager.class, com.obtetix.lib.kika.request.RequestManager.class)) {
            // The two classes keep their instance in differently named static fields; a renamed
            // field makes getDeclaredField throw and fails every test in setUp.
            Field instance = type.getDeclaredField(type == LockerAppListManager.class ? "mInstance" : "sInstance");
            instance.setAccessible(true);
            // The null receiver suits a static field; clearing it drops whatever instance an
            // earlier test built.
            instance.set(null, null);
        }
    }

    @Test
    public void withTheKeyboardMissingTheSplashShowsTheInstallPageWhoseButtonGoesToGooglePlayThroughTheTracker() throws Exception {
        SplashActivity splash = splash().get();
        // Besides checking Main was not started, this drains the started-activity queue, so the
        // next getNextStartedActivity sees only what the click starts.
        assertNull(started(MainActivity.class));

        splash.findViewById(R.id.splash_install_button).performClick();

        Intent tracker = startedService(PreLoadWebviewService.class);
        assertTrue(tracker.getStringExtra(PreLoadWebviewService.EXTRA_URL).startsWith(TRACKER));
        // The Google Play intent names the main program package in its id query parameter.
        assertEquals(ThemeFlavorPackageUtils.getMainProgramPackage(), shadowOf(app).getNextStartedActivity().getData().getQueryParameter("id"));
        // The click count is polled, since it may be written only after later looper or background
        // work; the page count of 1 marks this as the first showing.
        waitFor(() -> prefs.getInt("install_page_click_install_count", 0) == 1);
        assertEquals(1, prefs.getInt("install_page_count", 0));
    }

    @Test
    public void backLeavesTheInstallPageForMainAndTheReminderShowsWhileTheKeyboardIsMissing() throws Exception {
        ActivityController<SplashActivity> controller = splash();

        controller.get().onBackPressed();
        assertNotNull(started(MainActivity.class));
        // The alarm is read only after the splash is destroyed, so whatever it scheduled up to and
        // including its destruction counts.
        controller.destroy();

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Rather than letting the alarm fire, the intent saved in its PendingIntent is delivered
        // straight to the reminder service.
        Intent reminder = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        Robolectric.buildService(KeyboardInstallNotificationService.class, reminder).create().startCommand(0, 1);
        // The keyboard was never installed, so the service is expected to have posted; the first
        // notification is checked by its title.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals(app.getString(R.string.keyboard_install_notification_title),
                notification.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void theInstallPageShowsTwiceThenTheSplashGoesStraightToMain() throws Exception {
        splash();
        splash();

        // Built directly rather than through splash(), which would assert the install page is
        // present.
        SplashActivity third = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertNull(third.findViewById(R.id.splash_install_page));
        assertNotNull(started(MainActivity.class));
    }

    @Test
    public void mainOpensTheGuideWhichAddsTheServersImagesAndReturnsOkOnceTheLauncherIsInstalled() throws Exception {
        // Without the main program package installed, Main starts the install guide; started()
        // picks its intent out of the queue.
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent intent = started(GuideToInstallActivity.class);
        GuideToInstallActivity guide = Robolectric.buildActivity(GuideToInstallActivity.class, intent).setup().get();
        ViewPager pager = guide.findViewById(R.id.cell_phone_content_view_pager);
        // Three bundled images, then the two of the locker details.
        waitFor(() -> pager.getAdapter().getCount() == 5);
        // A success callback with a null result is delivered by hand after the pager already holds
        // the server's images.
        guide.onLockerInfoFetchSuccess(null);

        guide.findViewById(R.id.guide_install_main_program_btn).performClick();
        assertTrue(startedService(PreLoadWebviewService.class).getStringExtra(PreLoadWebviewService.EXTRA_URL).startsWith(
                "https://control.kochava.com/v1/cpi/click?campaign_id=KOCHAVA_CAMPAIGN_ID_LAUNCHER"));
        // Back before the main program package is installed leaves the result cancelled; after
        // installing it through the shadow package manager, the same back press sets OK, so the
        // guide checks installation when back is pressed.
        guide.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(guide).getResultCode());
        PackageInfo launcher = new PackageInfo();
        launcher.packageName = ThemeFlavorPackageUtils.getMainProgramPackage();
        shadowOf(app.getPackageManager()).installPackage(launcher);
        guide.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());
    }

    /**
     * A splash that has gone on to its install page.
     */
    private ActivityController<SplashActivity> splash() {
        // setup runs the activity up to resumed; eight simulated seconds then let the splash move
        // on, and the assertion fails every caller whose splash never shows the install page, as
        // with the keyboard installed.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertNotNull(controller.get().findViewById(R.id.splash_install_page));
        return controller;
    }

    /**
     * Takes intents off the application's started-activity queue until one names the given class;
     * those before it are discarded, implicit intents with no component are skipped, and null
     * comes back once the queue is empty, leaving it drained.
     */
    private Intent started(Class<?> activity) {
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activity.getName())) {
                return intent;
            }
        }
        return null;
    }

    private Intent startedService(Class<?> service) {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(service.getName())) {
                return intent;
            }
        }
        return null;
    }

    /**
     * Polls up to 200 rounds of 100 simulated ms of main-looper time plus 20 real ms of sleep,
     * about 20 simulated seconds, giving background threads real time to finish; the last check
     * fails with "timed out".
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
