/*
 * Wraps a nullable list of RecommendData, parsed from the resource_list key, and lets it pass
 * through a Parcel. Each entry is written with its own writeToParcel and rebuilt with
 * RecommendData.CREATOR, so the entries keep their order and their data types.
 */
package com.bralerix.plugin.utils.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@JsonObject
public class RecommendList implements Parcelable {
    @Nullable
    @JsonField(name = "resource_list")
    @SerializedName("resource_list")
    public List<RecommendData> recommendList;

    @Override
    public String toString() {
        return "RecommendList{" +
                "recommendList=" + recommendList +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList records a null list as a length of -1, which createTypedArrayList reads
        // back as null, so a missing list stays null after the round trip.
        dest.writeTypedList(this.recommendList);
    }

    public RecommendList() {
    }

    protected RecommendList(Parcel in) {
        this.recommendList = in.createTypedArrayList(RecommendData.CREATOR);
    }

    public static final Creator<RecommendList> CREATOR = new Creator<RecommendList>() {
        @Override
        public RecommendList createFromParcel(Parcel source) {
            return new RecommendList(source);
        }

        @Override
        public RecommendList[] newArray(int size) {
            return new RecommendList[size];
        }
    };
}
