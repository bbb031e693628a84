/*
 * Checks that DigitalClock shows the time in its own zone, using the 12- or 24-hour pattern chosen
 * by the system setting. The text must update after a zone change and after a minute tick
 * broadcast.
 */
package com.common.widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import com.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// Instrumented, so that the clock reads the time that the test sets.
@Config(instrumentedPackages = "com.common.widgets")
public class DigitalClockTest {

    @Test
    public void showsTheTimeInTheSystemsFormatAndItsZone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 2020-01-01 13:05 UTC
        SystemClock.setCurrentTimeMillis(1577883900000L);
        // The value "12" selects the format12Hour pattern, so 13:05 shows as 1:05 PM.
        Settings.System.putString(activity.getContentResolver(), Settings.System.TIME_12_24, "12");
        DigitalClock clock = new DigitalClock(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.format12Hour, "h:mm a")
                .addAttribute(R.attr.format24Hour, "HH:mm")
                .addAttribute(R.attr.timeZone, "UTC").build());
        // The first reading is taken once the clock is attached to a window.
        activity.setContentView(clock);
        assertEquals("1:05 PM", clock.getText().toString());

        Settings.System.putString(activity.getContentResolver(), Settings.System.TIME_12_24, "24");
        // Runs whatever the setting change posted to the main looper before the zone is changed
        // and the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        clock.setTimeZone("Asia/Tokyo");
        // Tokyo is nine hours ahead of UTC, so 13:05 becomes 22:05, now in the 24-hour pattern.
        assertEquals("22:05", clock.getText().toString());

        // 60000 milliseconds later than before, which is one minute on.
        SystemClock.setCurrentTimeMillis(1577883960000L);
        // The broadcast is delivered through the main looper, which is idled before the text is
        // read.
        activity.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("22:06", clock.getText().toString());
    }
}
