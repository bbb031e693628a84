/*
 * Carries a theme's key, name, package and image through a Parcel, so an Item can travel in an
 * Intent or Bundle; the parcel constructor reads the four strings in exactly the order
 * writeToParcel writes them.
 */
package com.bralerix.plugin.request.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A theme as the preview cards, the recommend row and the library's home feed show it.
 */
public class Item implements Parcelable {
    public String key;
    public String name;
    public String pkgName;
    public String image;

    public Item() {
    }

    /**
     * Any field may be null, since writeString and readString carry null as it is.
     */
    protected Item(Parcel in) {
        key = in.readString();
        name = in.readString();
        pkgName = in.readString();
        image = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(name);
        dest.writeString(pkgName);
        dest.writeString(image);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel source) {
            return new Item(source);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };
}
