package com.obtetix.lib.kika.model;

/**
 * A keyboard theme as a theme card shows it.
 */
public class Theme {
    public String name;
    public String icon;
}
