/*
 * Callbacks for preview changes; DataManager calls only onPreviewItemLoadSuccess, passing banner
 * items or the reversed preview slice.
 */
package com.bralerix.plugin.ui.datalogic;

import com.bralerix.plugin.request.model.Item;

import java.util.List;

public interface OnPreviewModelChangeListener {
    void addItem(Item recommend);

    void removePreviewItem(Item recommend);

    void appendRecommendItemToPreviewItem();

    void onPreviewItemLoadSuccess(List<Item> items);
}
