package com.obtetix.lib.kika.model;

import com.bralerix.plugin.request.model.Item;

import java.util.List;

/**
 * A block of the home feed as the server lays it out: its kind, how many items it prefers to
 * show (0 for all), its title and its items.
 */
public class LayoutItem {
    public int type;
    public int prefer;
    public String title;
    public List<Item> items;
}
