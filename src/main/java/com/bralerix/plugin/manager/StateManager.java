package com.bralerix.plugin.manager;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.bralerix.plugin.ad.KeyboardInactiveAdState;
import com.bralerix.plugin.ad.SimpleAdListener;
import com.bralerix.plugin.state.State;
import com.bralerix.plugin.state.ThemeReadyKeyboardInactiveState;
import com.common.util.GooglePlay;
import com.nordara.theme.StateHolder;
import com.nordara.theme.core.action.ActionManager;

public class StateManager {
    private static StateHolder sImeState;

    /**
     * The state of applying the theme, from the keyboard's state as it stands: a missing keyboard
     * is offered for install, one not in use gets the apply ad first, one in use takes the theme.
     */
    public static State getState(SimpleAdListener listener) {
        if (sImeState == null) {
            sImeState = new StateHolder(App.getContext());
        }
        final StateHolder imeState = sImeState;
        imeState.refresh();
        if (imeState.getKeyboard() == null) {
            return activity -> guideInstall(activity, imeState.getKeyboardToInstall());
        }
        if (!imeState.isKeyboardActive()) {
            return new ThemeReadyKeyboardInactiveState(imeState, new KeyboardInactiveAdState(), listener);
        }
        return activity -> {
            ActionManager.action(activity, imeState);
            return 145;
        };
    }

    /**
     * Offers to install the keyboard, at most as often as the install page may show.
     *
     * @return 0: nothing is applied
     */
    private static int guideInstall(final Activity activity, final String keyboard) {
        final GuideInstallKikaKeyboardManager manager = GuideInstallKikaKeyboardManager.getInstance();
        if (manager.canShowInstallPage(activity)) {
            final Dialog[] dialog = new Dialog[1];
            View.OnClickListener install = v -> {
                dialog[0].dismiss();
                GooglePlay.startGooglePlayByKochava(keyboard, activity);
            };
            try {
                dialog[0] = manager.showGuideInstallKikaKeyboardDialog(activity,
                        shown -> manager.logInstallShowTimeAndCount(activity), null,
                        install, install, v -> dialog[0].dismiss(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }
}
