/*
 * A launcher theme as the recommend API returns it. Gson fills each field by its own name, except
 * pkgName, which comes from pkg_name, and the object travels between components as a Parcelable.
 * All seven strings are written and read in one fixed order, so writeToParcel and the Parcel
 * constructor must change together.
 */
package com.obtetix.lib.kika.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A launcher theme: its list entry and its detail ("preview").
 */
public class Launcher implements Parcelable {
    public String key;
    public String name;
    public String description;
    public String icon;
    public String url;
    @SerializedName("pkg_name")
    public String pkgName;
    public String preview;

    /**
     * Gson uses this constructor, so any field missing from the JSON stays null.
     */
    public Launcher() {
    }

    protected Launcher(Parcel in) {
        key = in.readString();
        name = in.readString();
        description = in.readString();
        icon = in.readString();
        url = in.readString();
        pkgName = in.readString();
        preview = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(icon);
        dest.writeString(url);
        dest.writeString(pkgName);
        dest.writeString(preview);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Launcher> CREATOR = new Creator<Launcher>() {
        @Override
        public Launcher createFromParcel(Parcel source) {
            return new Launcher(source);
        }

        @Override
        public Launcher[] newArray(int size) {
            return new Launcher[size];
        }
    };
}
