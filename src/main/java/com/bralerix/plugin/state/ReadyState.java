package com.bralerix.plugin.state;

import com.bralerix.plugin.ad.ActiveAdState;
import com.bralerix.plugin.ad.SimpleAdListener;
import com.nordara.theme.StateHolder;

/**
 * A state in which the theme is ready to apply: it holds the keyboard's state, the ad that may
 * show first and the listener of that ad.
 */
public abstract class ReadyState implements State {
    protected final StateHolder mImeState;
    protected final ActiveAdState mActiveAdState;
    protected final SimpleAdListener mAdListener;

    public ReadyState(StateHolder stateHolder, ActiveAdState activeAdState, SimpleAdListener adListener) {
        mImeState = stateHolder;
        mActiveAdState = activeAdState;
        mAdListener = adListener;
    }
}
