package com.obtetix.lib.kika.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

/**
 * Model for a list of Emoji, filled from the "emoji-font_list" key by its JSON mapper and
 * Parcelable, so it can travel inside a Parcel. writeToParcel and the Parcel constructor must read
 * and write the same single typed list.
 */
@JsonObject
public class EmojiList implements Parcelable {

    @JsonField(name = "emoji-font_list")
    public List<Emoji> emojiList;

    @Override
    public String toString() {
        return "EmojiList{" +
                "emojiList=" + emojiList +
                '}';
    }

    public EmojiList() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a marker that createTypedArrayList reads back as null, so null
        // survives the round trip.
        dest.writeTypedList(this.emojiList);
    }

    protected EmojiList(Parcel in) {
        this.emojiList = in.createTypedArrayList(Emoji.CREATOR);
    }

    /**
     * Parcel uses this to rebuild instances through the protected constructor.
     */
    public static final Parcelable.Creator<EmojiList> CREATOR = new Parcelable.Creator<EmojiList>() {
        @Override
        public EmojiList createFromParcel(Parcel source) {
            return new EmojiList(source);
        }

        @Override
        public EmojiList[] newArray(int size) {
            return new EmojiList[size];
        }
    };
}
