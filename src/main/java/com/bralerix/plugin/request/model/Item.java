package com.bralerix.plugin.request.model;

/**
 * A theme as the preview cards and the recommend row show it.
 */
public class Item {
    public String key;
    public String pkgName;
    public String image;
}
