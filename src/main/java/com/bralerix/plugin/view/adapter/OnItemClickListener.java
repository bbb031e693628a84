/*
 * Callback contract for item taps and long presses in a list.
 */
package com.bralerix.plugin.view.adapter;

import android.view.View;

public interface OnItemClickListener<T> {
    void onItemClick(View view, int position, T item);

    void onItemLongClick(View view, int position, T item);
}
