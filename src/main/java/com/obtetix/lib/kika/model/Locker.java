package com.obtetix.lib.kika.model;

import com.google.gson.annotations.SerializedName;

/**
 * A locker app's details: the extra store images that its install guide shows.
 */
public class Locker {
    @SerializedName("extra_image_google_play_1")
    public String extraImageGooglePlay1;
    @SerializedName("extra_image_google_play_2")
    public String extraImageGooglePlay2;
}
