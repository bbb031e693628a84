package com.obtetix.lib.kika.model;

/**
 * The designer of an item, shown on its detail screen.
 */
public class Designer {
    public String name;
    public String icon;
}
