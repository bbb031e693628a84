package com.bralerix.plugin.view;

import android.support.annotation.DrawableRes;
import android.view.View;

/**
 * The splash install page, as its presenter drives it.
 */
public interface SplashInstallView {
    void setInstallDescription(String description);

    void setLogo(@DrawableRes int resId);

    void setRoundImageResource(@DrawableRes int resId);

    void setOnInstallListener(View.OnClickListener listener);

    void startAnimation();

    void cancelAnimation();
}
