package com.nordara.theme.core.action;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.nordara.theme.StateHolder;

/**
 * Applies this theme: the keyboard in use is asked to take it; a keyboard that is installed but
 * not in use is to be turned on first, in the input-method settings.
 */
public class ActionManager {
    /**
     * The extra of the keyboard's launch intent that names the theme's package.
     */
    public static final String EXTRA_THEME_PACKAGE = "extra_theme_package";

    public static void action(Activity activity, StateHolder imeState) {
        if (!imeState.isKeyboardActive()) {
            activity.startActivity(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS));
            return;
        }
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(imeState.getKeyboard());
        if (intent != null) {
            intent.putExtra(EXTRA_THEME_PACKAGE, activity.getPackageName());
            activity.startActivity(intent);
        }
    }
}
