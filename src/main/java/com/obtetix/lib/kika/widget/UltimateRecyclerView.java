/*
 * Wraps a RecyclerView in a FrameLayout together with a loading indicator and a clickable text,
 * and show() keeps one of its children visible at a time. The host calls showProgress while
 * loading and showEmptyText on failure. The list comes back by itself once the adapter reports a
 * change or an insert and has items. setLayoutManager and setAdapter pass straight through to the
 * inner list.
 */
package com.obtetix.lib.kika.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import im.amomo.loading.LoadingIndicatorView;

/**
 * A RecyclerView that shows, in its place, a loading indicator or a text (with its click, such as
 * a retry) until its adapter has items.
 */
public class UltimateRecyclerView extends FrameLayout {
    private final RecyclerView mRecyclerView;
    private final LoadingIndicatorView mProgress;
    private final TextView mEmptyText;

    public UltimateRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        mProgress = new LoadingIndicatorView(context);
        mEmptyText = new TextView(context);
        mEmptyText.setGravity(Gravity.CENTER);
        // 48 dp in pixels, for example 144 at density 3.0; used as the indicator's side and the
        // text's height.
        int size = Math.round(48 * getResources().getDisplayMetrics().density);
        // The add order only sets drawing order, with later children drawn on top, because show()
        // matches a child by identity.
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mProgress, new LayoutParams(size, size, Gravity.CENTER));
        addView(mEmptyText, new LayoutParams(LayoutParams.MATCH_PARENT, size, Gravity.CENTER));
        // The list is visible from the start, so the indicator and the text stay hidden until a
        // call asks for them.
        show(mRecyclerView);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(final RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
        // Only full changes and inserts are heard; removals and item updates do not switch what is
        // shown.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // An empty adapter leaves in place whatever is showing, such as the indicator or
                // the empty text.
                if (adapter.getItemCount() > 0) {
                    show(mRecyclerView);
                }
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                onChanged();
            }
        });
    }

    public void showProgress() {
        show(mProgress);
    }

    public void hideProgress() {
        // Shows the list even when the adapter is empty, hiding both the indicator and the text.
        show(mRecyclerView);
    }

    public void showEmptyText(String text, OnClickListener listener) {
        mEmptyText.setText(text);
        // The listener stays attached while the text is hidden until the next call replaces it;
        // passing null clears it.
        mEmptyText.setOnClickListener(listener);
        show(mEmptyText);
    }

    private void show(View view) {
        for (int i = 0; i < getChildCount(); i++) {
            // Children other than the given one become GONE, not INVISIBLE, so they take no space
            // in the layout.
            getChildAt(i).setVisibility(getChildAt(i) == view ? VISIBLE : GONE);
        }
    }
}
