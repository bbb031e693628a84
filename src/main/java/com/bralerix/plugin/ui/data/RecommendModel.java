/*
 * Holds the recommend items as a queue. onLoadSuccess copies the loaded items into its own list,
 * and dequeue hands out items from the front while always keeping at least
 * RECOMMEND_COUNT_THRESHOLD of them.
 */
package com.bralerix.plugin.ui.data;

import com.bralerix.plugin.request.model.Item;
import com.bralerix.plugin.ui.datalogic.IRecommendModel;

import java.util.ArrayList;
import java.util.List;

public class RecommendModel implements IRecommendModel {

    private List<Item> mItems;
    /**
     * Also the recommend count that DataManager.assignData reserves.
     */
    public static final int RECOMMEND_COUNT_THRESHOLD = 4;

    public RecommendModel() {
        mItems = new ArrayList<>();
    }

    public List<Item> getItems(){
        return mItems;
    }

    protected void setItems(List<Item> items) {
        this.mItems = items;
    }

    @Override
    public Item dequeue() {
        Item result = null;

        // With 6 items, two calls return items and a third returns null, leaving 4.
        if (mItems != null && !mItems.isEmpty() && mItems.size() > RECOMMEND_COUNT_THRESHOLD) {
            result = mItems.remove(0);
        }

        return result;
    }

    @Override
    public void onLoadSuccess(List<Item> items){
        mItems.clear();
        // Copies the entries, so later changes to the passed list don't reach this model.
        mItems.addAll(items);
    }
}
