package com.bralerix.plugin.cleaner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;

/**
 * A button that flashes to draw the eye: it fades and comes back, as many times as its repeat
 * count says (-1 for ever).
 */
public class FlashButton extends Button {
    private static final long FLASH_DURATION = 600;
    private int mRepeatCount;

    public FlashButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRepeatCount(int repeatCount) {
        mRepeatCount = repeatCount;
    }

    public void startAnimation() {
        AlphaAnimation flash = new AlphaAnimation(1f, 0.4f);
        flash.setDuration(FLASH_DURATION);
        flash.setRepeatMode(Animation.REVERSE);
        flash.setRepeatCount(mRepeatCount);
        startAnimation(flash);
    }
}
