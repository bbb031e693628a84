/*
 * A RecyclerView that claims touch events for itself, keeping them from its item views, unless the
 * touch is over the last adapter item.
 */
package com.bralerix.plugin.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.obtetix.lib.utils.LOG;

public class FrozenRecyclerView extends RecyclerView {
    public FrozenRecyclerView(Context context) {
        super(context);
    }

    public FrozenRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FrozenRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // The count comes from the adapter, so an adapter must be set before any touch arrives.
        int childCount = getAdapter().getItemCount();
        float x = e.getX();
        float y = e.getY();
        int childPosition = getChildLayoutPosition(findChildViewUnder(x, y));
        LOG.e("x:" + x + "y: " + y + "childPosition:" + childPosition + " childCount" + childCount);

        // With five items, a touch over position 4 gets the usual RecyclerView handling, while a
        // touch over positions 0 to 3 returns true, so the RecyclerView takes the event instead of
        // the item view under the finger.
        return childPosition != childCount - 1 ? true : super.onInterceptTouchEvent(e);
    }
}
