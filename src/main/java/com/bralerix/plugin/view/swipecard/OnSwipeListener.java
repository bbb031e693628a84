package com.bralerix.plugin.view.swipecard;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.bralerix.plugin.request.model.Item;

/**
 * Hears the card stack: a card swiped away, and the progress of the swipe under way.
 */
public interface OnSwipeListener {
    /**
     * @param direction ItemTouchHelper.LEFT or RIGHT
     */
    void onSwipe(int position, Item item, int direction, RecyclerView.ViewHolder viewHolder);

    void onFling(double fraction, int position, @Nullable Item item, int direction, RecyclerView.ViewHolder viewHolder);
}
