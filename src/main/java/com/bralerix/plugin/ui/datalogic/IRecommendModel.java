/*
 * Contract for the recommend queue: take the front item, or replace contents after a load.
 */
package com.bralerix.plugin.ui.datalogic;

import com.bralerix.plugin.request.model.Item;

import java.util.List;

public interface IRecommendModel {

    Item dequeue();

    void onLoadSuccess(List<Item> items);
}
