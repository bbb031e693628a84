/*
 * A wallpaper's image address and package, read by Gson from the keys img and pkg_name. It is
 * passed between components as a Parcelable, with both strings written and read back in the same
 * order.
 */
package com.obtetix.lib.kika.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A wallpaper: its image and the package it belongs to.
 */
public class KikaWallpaperInfo implements Parcelable {
    @SerializedName("img")
    public String imgUrl;
    @SerializedName("pkg_name")
    public String pkgName;

    /**
     * With no no-argument constructor, Gson creates instances without running any constructor, so
     * a field whose key is missing stays null.
     */
    public KikaWallpaperInfo(String imgUrl, String pkgName) {
        this.imgUrl = imgUrl;
        this.pkgName = pkgName;
    }

    /**
     * Must read in writeToParcel's order, image first and then package.
     */
    protected KikaWallpaperInfo(Parcel in) {
        imgUrl = in.readString();
        pkgName = in.readString();
    }

    public String getImgUrl() {
        return imgUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imgUrl);
        dest.writeString(pkgName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<KikaWallpaperInfo> CREATOR = new Creator<KikaWallpaperInfo>() {
        @Override
        public KikaWallpaperInfo createFromParcel(Parcel source) {
            return new KikaWallpaperInfo(source);
        }

        @Override
        public KikaWallpaperInfo[] newArray(int size) {
            return new KikaWallpaperInfo[size];
        }
    };
}
