package com.bralerix.plugin.cleaner;

import android.app.ActivityManager;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.bralerix.plugin.R;
import com.bralerix.plugin.activity.BaseActivity;
import com.common.track.Tracker;

/**
 * The battery window's "try" screen: stops the other apps' background processes, which drain the
 * battery, and says so. The extra names the window that opened it.
 */
@BaseActivity.PageName("battery_optimize")
public class BatteryOptimizeActivity extends BaseActivity {
    public static final String EXTRA_SOURCE_FROM = "extra_source_from";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ApplicationInfo app : getPackageManager().getInstalledApplications(0)) {
            if (!app.packageName.equals(getPackageName())) {
                activityManager.killBackgroundProcesses(app.packageName);
            }
        }
        TextView result = new TextView(this);
        result.setGravity(Gravity.CENTER);
        result.setText(R.string.battery_optimized);
        setContentView(result);
        Tracker.onEvent(this, getPage(), "source", getIntent().getStringExtra(EXTRA_SOURCE_FROM), null);
    }
}
