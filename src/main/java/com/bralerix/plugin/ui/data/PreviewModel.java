/*
 * Holds the preview item list. onLoadSuccess adopts the loaded list and appends a trailing
 * placeholder item keyed with ThemePreviewAdapter.VIEW_TYPE_ACTIVE_PREVIEW. Items can then be
 * removed, or recommend items pushed to the front ahead of the existing ones. resetData performs
 * the same rotation as DataManager.resetData.
 */
package com.bralerix.plugin.ui.data;

import com.bralerix.plugin.request.model.Item;
import com.bralerix.plugin.ui.datalogic.IPreviewModel;
import com.bralerix.plugin.view.adapter.ThemePreviewAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class PreviewModel implements IPreviewModel {

    /**
     * Upper bound on the preview slice in DataManager.assignData.
     */
    public static final int PREVIEW_COUNT_THRESHOLD = 40;

    private List<Item> mItems;

    public PreviewModel() {
        mItems = new ArrayList<>();
    }

    public List<Item> getItems(){
        return mItems;
    }

    public void setItems(List<Item> items) {
        // Adopts the caller's list by reference, so later add and remove calls change that list.
        this.mItems = items;
    }

    @Override
    public List<Item> resetData(List<Item> list) {

        if (list == null || list.isEmpty()) {
            return list;
        }

        ListIterator<Item> previewItemListIterator = list.listIterator();
        List<Item> movedItems = new ArrayList<>();

        // Move every item up to and including the active preview item to the end
        while (previewItemListIterator.hasNext()) {
            Item pItem = previewItemListIterator.next();
            if (pItem != null && "VIEW_TYPE_ACTIVE_PREVIEW".equals(pItem.key)) {
                previewItemListIterator.remove();
                movedItems.add(pItem);
                break;
            } else {
                previewItemListIterator.remove();
                movedItems.add(pItem);
            }
        }

        if (!movedItems.isEmpty()) {
            list.addAll(movedItems);
        }

        return list;
    }

    private boolean remove(Item item){
        // Removes the first equal item only; a missing item is ignored.
        return mItems.remove(item);
    }

    @Override
    public void removePreviewItem(Item item) {
        this.remove(item);
    }

    @Override
    public void appendRecommendItemToPreviewItem(Item item){
        // Index 0, so the most recently pushed item comes first.
        mItems.add(0, item);
    }

    @Override
    public void onLoadSuccess(List<Item> items){
        // The old list is emptied first; if items is that same object, it ends up holding only the
        // placeholder.
        mItems.clear();
        this.mItems = items;
        // Appends to the passed list itself, so the caller's list gains the placeholder too.
        this.mItems.add(getEmptyItem());
    }

    private Item getEmptyItem(){
        Item emptyItem = new Item();
        emptyItem.key = ThemePreviewAdapter.VIEW_TYPE_ACTIVE_PREVIEW;
        return emptyItem;
    }
}
