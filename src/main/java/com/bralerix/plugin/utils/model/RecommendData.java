/*
 * Holds one recommended entry whose numeric and string fields are filled from JSON, either by the
 * LoganSquare mapper or by Gson, and carries it between Android components as a Parcelable. It
 * also keeps a request data type that is never part of the JSON and must be set with setDataType
 * after parsing, though it does travel in the parcel. Equality and hashing depend on pkgName
 * alone, so hash-based collections treat entries with the same package name as one item.
 */
package com.bralerix.plugin.utils.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.bralerix.plugin.request.request.RequestManager;
import com.google.gson.annotations.SerializedName;

/**
 * NONPRIVATE_FIELDS makes every public field a JSON field under its own name unless a JsonField
 * gives another name; the private mDataType is thereby kept out of the JSON.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class RecommendData implements Parcelable {
    public int id;
    public int priority;
    public int type;
    /**
     * Starts as UNKNOWN so getDataType returns a value even for an object that was parsed or built
     * with the no-arg constructor.
     */
    @NonNull
    private RequestManager.RequestType mDataType = RequestManager.RequestType.UNKNOWN;
    public String key;
    public String name;
    public String description;
    public String icon;
    public String url;
    @JsonField(name = "pkg_name")
    @SerializedName("pkg_name")
    public String pkgName;
    @JsonField(name = "img")
    @SerializedName("img")
    public String image;
    @JsonField(name = "download_url")
    @SerializedName("download_url")
    public String downloadUrl;
    @JsonField(name = "detail_icon")
    @SerializedName("detail_icon")
    public String detailIcon;

    public void setDataType(RequestManager.RequestType type) {
        this.mDataType = type;
    }

    @NonNull
    public RequestManager.RequestType getDataType() {
        return mDataType;
    }

    @Override
    public String toString() {
        return "RecommendData{" +
                "id=" + id +
                "', key='" + key + '\'' +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", description='" + description + '\'' +
                ", priority=" + priority +
                ", icon='" + icon + '\'' +
                ", image='" + image + '\'' +
                ", url='" + url + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", detailIcon='" + detailIcon + '\'' +
                '}';
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write and read order must match exactly: three ints, the data type id, then nine strings in
     * the order key, name, description, icon, url, pkgName, image, downloadUrl, detailIcon; a new
     * field has to go at the same place in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.priority);
        dest.writeInt(this.type);
        // The type is stored as its id and turned back into a RequestType with fromId in the
        // parcel constructor.
        dest.writeInt(mDataType.getId());
        dest.writeString(this.key);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.icon);
        dest.writeString(this.url);
        dest.writeString(this.pkgName);
        dest.writeString(this.image);
        dest.writeString(this.downloadUrl);
        dest.writeString(this.detailIcon);
    }

    public RecommendData() {
    }

    protected RecommendData(Parcel in) {
        this.id = in.readInt();
        this.priority = in.readInt();
        this.type = in.readInt();
        this.mDataType = RequestManager.RequestType.fromId(in.readInt());
        this.key = in.readString();
        this.name = in.readString();
        this.description = in.readString();
        this.icon = in.readString();
        this.url = in.readString();
        this.pkgName = in.readString();
        this.image = in.readString();
        this.downloadUrl = in.readString();
        this.detailIcon = in.readString();
    }

    public static final Creator<RecommendData> CREATOR = new Creator<RecommendData>() {
        @Override
        public RecommendData createFromParcel(Parcel source) {
            return new RecommendData(source);
        }

        @Override
        public RecommendData[] newArray(int size) {
            return new RecommendData[size];
        }
    };

    /**
     * Returns null when url is null or empty, otherwise the parsed Uri.
     */
    @Nullable
    public Uri uri() {
        return TextUtils.isEmpty(url) ? null : Uri.parse(url);
    }

    /**
     * Two entries are equal when their pkgName values are equal, with null and empty counted as
     * the same; every other field is ignored, so {pkgName="a", id=1} equals {pkgName="a", id=2},
     * and two entries without a package name are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The class check means an instance of a subclass never equals a plain RecommendData.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        if (!(o instanceof RecommendData)) {
            return false;
        }

        RecommendData recommendData = (RecommendData) o;
        if (!TextUtils.isEmpty(pkgName)) {
            return pkgName.equals(recommendData.pkgName);
        } else {
            if (!TextUtils.isEmpty(recommendData.pkgName)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Uses pkgName only, matching equals, so equal entries produce the same hash.
     */
    @Override
    public int hashCode() {
        return pkgName != null ? pkgName.hashCode() : 0;
    }
}
