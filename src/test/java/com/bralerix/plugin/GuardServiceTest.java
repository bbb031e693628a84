/*
 * Tests GuardService's low-battery window and the job that starts the service again. A test sets
 * the local hour by changing the default time zone, starts the service, sends a battery broadcast
 * and reads the views added through the shadow WindowManager. The window shows only outside the
 * quiet hours and while the battery preference is on. Its try button opens BatteryOptimizeActivity
 * and its close icon removes it, and the optimizer then kills another package's background
 * processes. Creating the service schedules a periodic job with id 1001 for AliveJobService, whose
 * onStartJob starts GuardService. tearDown removes the window, destroys the service and restores
 * the default time zone, so none of them carries into the next test.
 */
package com.bralerix.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.bralerix.plugin.cleaner.BatteryOptimizeActivity;
import com.bralerix.plugin.cleaner.GuideWindow;
import com.bralerix.plugin.cleaner.GuideWindowManager;
import com.bralerix.plugin.keeplive.GuardService;
import com.bralerix.plugin.keeplive.schedulerjob.AliveJobService;
import com.bralerix.plugin.keeplive.schedulerjob.JobSchedulerManager;
import com.common.util.SharedPreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class GuardServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<GuardService> guard;

    /** Sets the local time zone so that it is now the given hour of the day. */
    private static void setLocalHour(int hour) {
        // utcHour is the current UTC hour; the offset is chosen so that UTC plus it lands on the
        // wanted hour.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Adding 36 keeps the sum positive before % 24, and subtracting 12 puts the offset in
        // -12..+11; e.g. hour 12 at 20 UTC gives (12-20+36)%24-12 = -8, so "GMT-8" and local time
        // 12.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", (hour - utcHour + 36) % 24 - 12)));
    }

    private List<View> windows() {
        WindowManager windowManager = (WindowManager) guard.get().getSystemService(Context.WINDOW_SERVICE);
        // The shadow lists the views currently added, so a removed window drops out of it.
        return ((ShadowWindowManagerImpl) shadowOf(windowManager)).getViews();
    }

    private List<View> lowBatteryWindows(int hour) {
        setLocalHour(hour);
        // The service is started first, so it is already running when the broadcast arrives.
        guard = Robolectric.buildService(GuardService.class).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        // Idle delivers the broadcast and any work it posts before the windows are read.
        shadowOf(Looper.getMainLooper()).idle();
        return windows();
    }

    @After
    public void tearDown() {
        GuideWindowManager.getInstance().destoryView(app);
        if (guard != null) {
            guard.destroy();
        }
        // null restores the JVM's default zone, undoing setLocalHour.
        TimeZone.setDefault(null);
    }

    @Test
    public void aLowBatteryShowsTheWindowWhoseButtonsOpenTheOptimizerAndClose() {
        List<View> windows = lowBatteryWindows(12);
        assertEquals(1, windows.size());
        GuideWindow window = (GuideWindow) windows.get(0);
        // A second event while the window shows leaves that window.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(window), windows());
        // The window is added as an application overlay.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                ((WindowManager.LayoutParams) window.getLayoutParams()).type);
        assertEquals(app.getString(R.string.battery_low), ((TextView) window.findViewById(R.id.contentTV)).getText().toString());

        window.findViewById(R.id.tryBtn).performClick();
        // The try button removes the window and starts the optimizer with the source tag checked
        // below.
        assertTrue(windows().isEmpty());
        Intent optimize = shadowOf(app).getNextStartedActivity();
        assertEquals(BatteryOptimizeActivity.class.getName(), optimize.getComponent().getClassName());
        assertEquals("type_battert_low", optimize.getStringExtra(BatteryOptimizeActivity.EXTRA_SOURCE_FROM));

        // Once the window is gone, a new power event shows it again.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, windows().size());
        windows().get(0).findViewById(R.id.closeIV).performClick();
        assertTrue(windows().isEmpty());
        assertFalse(GuideWindowManager.getInstance().isLogWindowShowing());

        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.game";
        shadowOf(app.getPackageManager()).installPackage(other);
        Robolectric.buildActivity(BatteryOptimizeActivity.class, optimize).setup();
        // The shadow ActivityManager keeps the last package whose background processes were
        // killed; it must be the other installed package.
        assertEquals("com.example.game", shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
    }

    @Test
    public void noWindowInTheQuietHours() {
        // Hour 3 is inside the quiet hours, so no window appears.
        assertTrue(lowBatteryWindows(3).isEmpty());
    }

    @Test
    public void noWindowWhenTheBatterySwitchIsOff() {
        // commit writes the preference synchronously, so the switch is already off when the
        // service starts.
        SharedPreferenceUtil.getDefault(app).edit().putBoolean("pref_key_battry", false).commit();
        assertTrue(lowBatteryWindows(12).isEmpty());
    }

    @Test
    public void theGuardSchedulesTheJobThatStartsItAgain() {
        // Only create is run; creating the service is enough to schedule the job.
        guard = Robolectric.buildService(GuardService.class).create();
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo job = shadowOf(scheduler).getPendingJob(1001);
        assertEquals(AliveJobService.class.getName(), job.getService().getClassName());
        assertTrue(job.isPeriodic());

        ServiceController<AliveJobService> alive = Robolectric.buildService(AliveJobService.class).create();
        assertTrue(AliveJobService.isJobServiceAlive());
        // Earlier started services are cleared, so the next one read is the one onStartJob
        // started.
        shadowOf(app).clearStartedServices();
        // onStartJob returns false, so no work goes on after it returns, and it starts
        // GuardService again.
        assertFalse(alive.get().onStartJob(null));
        assertEquals(GuardService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        alive.destroy();
        // Destroying the job service clears the alive flag.
        assertFalse(AliveJobService.isJobServiceAlive());

        JobSchedulerManager.stopJobScheduler(app);
        // stopJobScheduler cancels job 1001.
        assertNull(shadowOf(scheduler).getPendingJob(1001));
    }
}
