/*
 * Fills and animates the splash install page's child views, which it finds by id, so the layout
 * must already hold them before any setter runs. startAnimation and cancelAnimation share mPulse,
 * the one pulse of the install button that may be running.
 */
package com.bralerix.plugin.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralerix.plugin.R;

/**
 * The splash install page: the keyboard's logo, a round preview of the theme, a description and
 * the install button, which pulses while the page is shown.
 */
public class SplashInstallPageView extends LinearLayout implements SplashInstallView {
    private ValueAnimator mPulse;

    public SplashInstallPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setInstallDescription(String description) {
        ((TextView) findViewById(R.id.splash_install_description)).setText(description);
    }

    @Override
    public void setLogo(int resId) {
        ((ImageView) findViewById(R.id.splash_install_logo)).setImageResource(resId);
    }

    @Override
    public void setRoundImageResource(int resId) {
        // Decodes the whole bitmap for the resource and draws it with circular corners.
        RoundedBitmapDrawable round = RoundedBitmapDrawableFactory.create(getResources(),
                BitmapFactory.decodeResource(getResources(), resId));
        round.setCircular(true);
        ((ImageView) findViewById(R.id.splash_install_preview)).setImageDrawable(round);
    }

    @Override
    public void setOnInstallListener(OnClickListener listener) {
        findViewById(R.id.splash_install_button).setOnClickListener(listener);
    }

    @Override
    public void startAnimation() {
        // Cancelling first keeps a single pulse running when startAnimation is called twice.
        cancelAnimation();
        // The button grows to 108% over 600 ms, shrinks back over the next 600 ms, and repeats
        // until cancelled.
        mPulse = ObjectAnimator.ofPropertyValuesHolder(findViewById(R.id.splash_install_button),
                PropertyValuesHolder.ofFloat(SCALE_X, 1f, 1.08f), PropertyValuesHolder.ofFloat(SCALE_Y, 1f, 1.08f));
        mPulse.setDuration(600);
        mPulse.setRepeatMode(ValueAnimator.REVERSE);
        mPulse.setRepeatCount(ValueAnimator.INFINITE);
        mPulse.start();
    }

    @Override
    public void cancelAnimation() {
        if (mPulse != null) {
            // cancel stops the scale where it is, not back at 1; clearing mPulse makes a second
            // call do nothing.
            mPulse.cancel();
            mPulse = null;
        }
    }
}
