/*
 * One row of the home feed list, made only through the three factories. A block row reuses the
 * block's items and title, a loose row carries an item list with no block, and a title row of type
 * TYPE_TITLE carries no items. All fields are final, so a row never changes once made.
 */
package com.obtetix.lib.kika.model;

import com.bralerix.plugin.request.model.Item;

import java.util.List;

/**
 * One row of the home feed: a view type with the block or the items it shows.
 */
public class LayoutItemEntry {
    public static final int TYPE_TITLE = 2;

    public final int type;
    public final LayoutItem layoutItem;
    public final List<Item> items;
    public final String title;

    private LayoutItemEntry(int type, LayoutItem layoutItem, List<Item> items, String title) {
        this.type = type;
        this.layoutItem = layoutItem;
        this.items = items;
        this.title = title;
    }

    public static LayoutItemEntry createItem(int type, LayoutItem layoutItem) {
        // Reads items and title at creation, so layoutItem must not be null.
        return new LayoutItemEntry(type, layoutItem, layoutItem.items, layoutItem.title);
    }

    public static LayoutItemEntry createItem(int type, List<Item> items, String title) {
        return new LayoutItemEntry(type, null, items, title);
    }

    /**
     * The title row keeps its block but has null items.
     */
    public static LayoutItemEntry createTitle(LayoutItem layoutItem) {
        return new LayoutItemEntry(TYPE_TITLE, layoutItem, null, layoutItem.title);
    }
}
