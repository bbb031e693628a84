/*
 * An emoji font entry whose three strings are filled from JSON by the generated mapper. It is
 * carried between components in a Parcel, written and read in the fixed order key, name, pkgName.
 */
package com.obtetix.lib.kika.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * An emoji font of an EmojiList; read and written by Emoji$$JsonObjectMapper.
 */
@JsonObject
public class Emoji implements Parcelable {
    @JsonField
    public String key;
    @JsonField
    public String name;
    @JsonField(name = "pkg_name")
    public String pkgName;

    public Emoji() {
    }

    /**
     * Must read in writeToParcel's order; swapping two lines would silently swap the fields'
     * values.
     */
    protected Emoji(Parcel in) {
        key = in.readString();
        name = in.readString();
        pkgName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(name);
        dest.writeString(pkgName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks this field up by the name CREATOR when unparcelling, so it must stay public
     * and static.
     */
    public static final Creator<Emoji> CREATOR = new Creator<Emoji>() {
        @Override
        public Emoji createFromParcel(Parcel source) {
            return new Emoji(source);
        }

        @Override
        public Emoji[] newArray(int size) {
            return new Emoji[size];
        }
    };
}
