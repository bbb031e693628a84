package com.bralerix.plugin.manager;

import com.bralerix.plugin.ad.SimpleAdListener;
import com.bralerix.plugin.state.State;

public class StateManager {

    /**
     * Always returns null and ignores the listener, so callers must handle a null state.
     */
    public static State getState(SimpleAdListener listener) {
        return null;
    }
}
