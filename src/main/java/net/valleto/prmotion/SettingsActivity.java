/*
 * Settings screen with one switch backed by the battery preference keys. Toggling it saves both
 * keys and broadcasts this package's name with an activate or deactivate action.
 */
package net.valleto.prmotion;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import com.common.track.Tracker;

import net.valleto.lockerbase.R;
import com.bralerix.utils.SharedPreferencesUtils;

@BaseActivity.PageName("settings")
public class SettingsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    public static final String ACTION_THEME_ACTIVATE = "intent.action.kika.theme.activate";
    public static final String ACTION_THEME_DEACTIVATE = "intent.action.kika.theme.deactivate";

    public static final String EXTRA_NAME = "extra_name";

    /**
     * Implicit broadcast carrying the sender's package name in EXTRA_NAME, so receivers can tell
     * which package changed state.
     */
    public static void sendThemePackageActivateBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction(ACTION_THEME_ACTIVATE);
        intent.putExtra(EXTRA_NAME, context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void sendThemePackageDeactivateBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction(ACTION_THEME_DEACTIVATE);
        intent.putExtra(EXTRA_NAME, context.getPackageName());
        context.sendBroadcast(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        SwitchCompat batterySwitch = (SwitchCompat) findViewById(R.id.btn_battry);
        batterySwitch.setOnCheckedChangeListener(this);
        // Defaults to on when nothing is stored yet.
        boolean isBatteryOn = SharedPreferencesUtils.getBoolean(this, "pref_key_battry", true);
        // The listener is already attached, so this call reaches onCheckedChanged whenever the
        // stored value differs from the switch's initial state. That saves both keys and
        // broadcasts again.
        batterySwitch.setChecked(isBatteryOn);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both keys always receive the same value.
        SharedPreferencesUtils.setBoolean(this, "pref_key_battry", isChecked);
        SharedPreferencesUtils.setBoolean(this, "pref_key_battry_lock", isChecked);
        if (isChecked) {
            sendThemePackageActivateBroadcast(getApplicationContext());
        } else {
            sendThemePackageDeactivateBroadcast(getApplicationContext());
        }
        // The event name ends with the new state, e.g. "battery_switch-false".
        Tracker.onEvent(this, "battery_window", "battery_switch-"+isChecked);
    }
}
