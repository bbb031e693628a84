/*
 * A keyboard sound pack read from JSON by LoganSquare. Each field uses its own name as the key,
 * except detailIcon and pkgName, which use detail_icon and pkg_name.
 */
package com.obtetix.lib.kika.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * A keyboard sound pack; read and written by Sound$$JsonObjectMapper.
 */
@JsonObject
public class Sound {
    @JsonField
    public String description;
    @JsonField(name = "detail_icon")
    public String detailIcon;
    @JsonField
    public String icon;
    @JsonField
    public int id;
    @JsonField
    public String key;
    @JsonField
    public String name;
    @JsonField(name = "pkg_name")
    public String pkgName;
    @JsonField
    public int priority;
    @JsonField
    public int type;
    @JsonField
    public String url;
}
