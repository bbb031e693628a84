package com.bralerix.plugin.view.swipecard;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays the last {@link CardConfig#MAX_SHOW_COUNT} items out as a stack, centred on one another,
 * the last item on top; each card below is scaled and moved down by its level, as
 * {@link SwipeCallback} does while the top card moves.
 */
public class OverLayCardLayoutManager extends RecyclerView.LayoutManager {
    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = getItemCount();
        for (int position = Math.max(0, count - CardConfig.MAX_SHOW_COUNT); position < count; position++) {
            View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int width = getDecoratedMeasuredWidth(view);
            int height = getDecoratedMeasuredHeight(view);
            int left = (getWidth() - width) / 2;
            int top = (getHeight() - height) / 2;
            layoutDecoratedWithMargins(view, left, top, left + width, top + height);

            // The deepest card shown keeps the height and offset of the one above it.
            int level = count - position - 1;
            int yLevel = Math.min(level, CardConfig.MAX_SHOW_COUNT - 2);
            view.setScaleX(1 - CardConfig.SCALE_GAP * level);
            view.setScaleY(1 - CardConfig.SCALE_GAP * yLevel);
            view.setTranslationY(CardConfig.TRANS_Y_GAP * yLevel);
        }
    }
}
