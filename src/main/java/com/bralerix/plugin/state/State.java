package com.bralerix.plugin.state;

import android.app.Activity;

/**
 * What applying the theme does, given the keyboard's state.
 */
public interface State {
    /**
     * @return a code of what was done
     */
    int action(Activity activity);
}
