/*
 * Static helpers for view animations: a heartbeat pulse that scales a view up and back over 500
 * ms, optionally with a listener, and an endless bobbing motion for floating views. A shared
 * AnimationSet is assembled once in the static block. Each pulse call creates and starts a fresh
 * ObjectAnimator, so repeated calls overlap rather than queue.
 */
package com.bralerix.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;

public class AnimatorUtil {


    /**
     * Scales height from 80% to full with the pivot at the bottom center, leaving width unchanged.
     */
    private static ScaleAnimation mScaleAnimation = new ScaleAnimation(1f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 1f);
    private static AlphaAnimation mAlphaAnimation = new AlphaAnimation(0.5f, 1f);
    /**
     * true makes the set's interpolator apply to both children, so with the 150 ms overshoot the
     * view springs up from its base while fading in from half opacity.
     */
    private static AnimationSet mAnimationSet = new AnimationSet(true);

    static {
        mAnimationSet.addAnimation(mScaleAnimation);
        mAnimationSet.addAnimation(mAlphaAnimation);
        mAnimationSet.setInterpolator(new OvershootInterpolator());
        mAnimationSet.setDuration(150);
    }


    public static void startHeartBeat(View view) {
        // Keyframes 1 → 1.4 → 1 on both axes; the overshoot interpolator carries the scale briefly
        // past the final keyframe before it settles at 1.
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 1.4f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 1.4f, 1f));

        anim.setDuration(500);
        anim.setInterpolator(new OvershootInterpolator());
        anim.start();
    }

    public static void startHeartBeat(View view, Animator.AnimatorListener listener) {
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 1.4f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 1.4f, 1f));

        anim.setDuration(500);
        anim.setInterpolator(new OvershootInterpolator());
        // Same pulse as above, with the listener attached before start so it also receives the
        // start callback.
        anim.addListener(listener);
        anim.start();
    }

    /**
     * A milder 1.1× pulse; a null listener is accepted and skipped.
     */
    public static void startLittleHeartBeat(View view, Animator.AnimatorListener listener) {
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 1.1f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 1.1f, 1f));

        anim.setDuration(500);
        anim.setInterpolator(new OvershootInterpolator());
        if (listener != null) {
            anim.addListener(listener);
        }
        anim.start();
    }


    public static ObjectAnimator registerFloatingViewAnimator(View view, boolean start) {
        // Seven values over 1500 ms give six 250 ms steps: hold, rise 15 px, fall, rise, fall,
        // hold, so the view bobs twice per cycle with a pause around the loop point.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0, 0, -15, 0, -15, 0, 0);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        if (start) {
            animator.start();
        }
        // Returned even when not started so the caller can start or cancel it later; with INFINITE
        // repeat it runs until cancelled.
        return animator;
    }

}
