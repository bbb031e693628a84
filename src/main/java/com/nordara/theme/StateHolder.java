package com.nordara.theme;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.nordara.theme.core.match.IndianKeyboardMatch;
import com.nordara.theme.core.match.KeyboardMatch;
import com.nordara.theme.core.match.MainKeyboardMatch;
import com.nordara.theme.core.match.PreInstallKeyboardMatch;
import com.nordara.theme.core.match.ThemeKeyboardMatch;

import java.util.Arrays;
import java.util.List;

/**
 * The keyboard's state: the installed keyboard that the matches find (main keyboards first, then
 * theme, pre-installed and Indian ones) and whether it is the input method in use.
 */
public class StateHolder {
    private final Context mContext;
    private final List<KeyboardMatch> mMatches;

    public StateHolder(Context context) {
        mContext = context.getApplicationContext();
        mMatches = Arrays.asList(new MainKeyboardMatch(mContext), new ThemeKeyboardMatch(mContext),
                new PreInstallKeyboardMatch(mContext), new IndianKeyboardMatch(mContext));
    }

    /**
     * Matches the installed packages again, so that the state is the one as it stands.
     */
    public void refresh() {
        for (KeyboardMatch match : mMatches) {
            match.clearAllCandidates();
        }
        for (PackageInfo info : mContext.getPackageManager().getInstalledPackages(0)) {
            for (KeyboardMatch match : mMatches) {
                match.match(info.packageName, info);
            }
        }
    }

    /**
     * @return the installed keyboard, or null when none is
     */
    public String getKeyboard() {
        for (KeyboardMatch match : mMatches) {
            if (!match.candidates().isEmpty()) {
                return match.installedHighestPriorityKeyboard();
            }
        }
        return null;
    }

    /**
     * @return the main keyboard to install when none is
     */
    public String getKeyboardToInstall() {
        return mMatches.get(0).notInstalledHighestPriorityKeyboard();
    }

    /**
     * Whether the installed keyboard is the input method in use.
     */
    public boolean isKeyboardActive() {
        String keyboard = getKeyboard();
        String current = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        return keyboard != null && current != null && current.startsWith(keyboard + "/");
    }
}
