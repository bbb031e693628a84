package com.bralerix.plugin.state;

import android.app.Activity;

import com.nordara.theme.StateHolder;
import com.nordara.theme.core.action.ActionManager;
import com.bralerix.plugin.ad.ActiveAdState;
import com.bralerix.plugin.ad.SimpleAdListener;
import com.bralerix.plugin.ad.external.state.OnAdShownListener;

public class ThemeReadyKeyboardInactiveState extends ReadyState implements OnAdShownListener {

    private Activity mActivity;

    public ThemeReadyKeyboardInactiveState(StateHolder stateHolder, ActiveAdState activeAdState, SimpleAdListener adListener) {
        super(stateHolder, activeAdState, adListener);
    }

    @Override
    public int action(Activity activity) {
        // Kept so that onAdShown can run the deferred action on this activity.
        mActivity = activity;
        // showAd is called only if the condition holds. With an ad shown, 144 is returned and the
        // action waits for onAdShown, once the ad is closed; otherwise it runs now and 145 is
        // returned.
        if (mActiveAdState.checkShowAdCondition() && mActiveAdState.showAd(new SimpleAdListener() {
            @Override
            public void onAdOpened() {
                mAdListener.onAdOpened();
            }

            @Override
            public void onAdClicked() {
                mAdListener.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                mAdListener.onAdClosed();
                onAdShown();
            }
        })) {
            return 144;
        }
        ActionManager.action(mActivity, mImeState);
        return 145;
    }

    @Override
    public void onAdShown() {
        ActionManager.action(mActivity, mImeState);
    }
}
