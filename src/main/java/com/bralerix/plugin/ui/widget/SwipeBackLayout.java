/*
 * Drags the first child vertically with a ViewDragHelper and finishes the hosting activity once
 * the child has left the screen. Touches reach the helper through onInterceptTouchEvent and
 * onTouchEvent. On release the helper settles the child either at the bottom or back at the top,
 * computeScroll drives that settling frame by frame, and the idle callback checks where the child
 * ended.
 */
package com.bralerix.plugin.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Lets its content be dragged away from the drag edge. Let go past a third of the height, or
 * flung, the content leaves the screen and the activity finishes; otherwise it slides back.
 */
public class SwipeBackLayout extends FrameLayout {
    public enum DragEdge {
        TOP
    }

    private final ViewDragHelper mDragHelper;
    private DragEdge mDragEdge = DragEdge.TOP;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return child == getChildAt(0);
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                // A non-zero range lets the helper intercept vertical drags that start over
                // clickable children.
                return getHeight();
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // From the top edge the content moves down only.
                return mDragEdge == DragEdge.TOP ? Math.max(0, Math.min(top, getHeight())) : 0;
            }

            @Override
            public void onViewReleased(View child, float xvel, float yvel) {
                // Integer division: with a height of 1800 the limit is 600, so a release at top
                // 700 sends the child away, while one at top 500 brings it back unless the
                // downward speed exceeds the helper's minimum.
                boolean away = child.getTop() > getHeight() / 3 || yvel > mDragHelper.getMinVelocity();
                mDragHelper.settleCapturedViewAt(0, away ? getHeight() : 0);
                invalidate();
            }

            @Override
            public void onViewDragStateChanged(int state) {
                // The layout's context must be an Activity, since it is cast to one here.
                if (state == ViewDragHelper.STATE_IDLE && getChildCount() > 0 && getChildAt(0).getTop() >= getHeight()) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    public void setDragEdge(DragEdge dragEdge) {
        mDragEdge = dragEdge;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        // Returning true keeps the later events of the gesture coming here.
        return true;
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
