package com.zendanex.adsdk.utils;

import android.content.Context;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * A one-line text that scrolls through: each round it enters on the right and leaves on the
 * left, taking the round's duration, and starts again.
 */
public class ScrollTextView extends TextView {
    private final Scroller mScroller;
    private int mRndDuration = 10000;
    private boolean mScrolling;

    public ScrollTextView(Context context) {
        super(context);
        setSingleLine();
        setEllipsize(null);
        mScroller = new Scroller(context, new LinearInterpolator());
        setScroller(mScroller);
    }

    /** The time of one round, in ms. */
    public void setRndDuration(int duration) {
        mRndDuration = duration;
    }

    public void startScroll() {
        mScrolling = true;
        scrollRound();
    }

    /** Starts a round once the view has a width and a text to scroll. */
    private void scrollRound() {
        int width = getWidth();
        int textWidth = (int) getPaint().measureText(getText().toString());
        if (width > 0 && textWidth > 0) {
            mScroller.startScroll(-width, 0, width + textWidth, 0, mRndDuration);
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mScrolling) {
            scrollRound();
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mScrolling && mScroller.isFinished()) {
            scrollRound();
        }
    }
}
