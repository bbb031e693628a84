/*
 * Contract for the preview list: rotate, remove an item, push one to the front, and replace
 * contents after a load.
 */
package com.bralerix.plugin.ui.datalogic;

import com.bralerix.plugin.request.model.Item;

import java.util.List;

public interface IPreviewModel {

    public List<Item> resetData(List<Item> list);

    void removePreviewItem(Item item);

    void appendRecommendItemToPreviewItem(Item item);

    void onLoadSuccess(List<Item> items);
}
