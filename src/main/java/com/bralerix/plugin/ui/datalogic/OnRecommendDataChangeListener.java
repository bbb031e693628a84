package com.bralerix.plugin.ui.datalogic;

import com.bralerix.plugin.request.model.Item;

import java.util.List;

public interface OnRecommendDataChangeListener {
    /**
     * DataManager passes the recommend list with installed packages already filtered out.
     */
    void onRecommendDataLoadSuccess(List<Item> items);
}
