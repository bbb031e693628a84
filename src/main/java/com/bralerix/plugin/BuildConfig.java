package com.bralerix.plugin;

/**
 * The build's flavour and feature switches.
 */
public final class BuildConfig {
    public static final String FLAVOR = "kikaWallpaper";
    public static final boolean THEME = true;
    public static final boolean KIKA_OR_PRO = true;
    public static final boolean SHOW_AD = true;
    public static final boolean SHOW_DETAIL_NATIVE_ADMOD_AD = true;
    public static final boolean THEME_APPLY_USE_NATIVE_ADMOD_AD = true;
    public static final boolean ENABLE_FEATURE_1_AND_3 = true;
    public static final boolean ENABLE_FEATURE_2 = true;
    public static final boolean SHOW_BATTERY_AD = true;
    public static final boolean EMOJI = false;
    public static final boolean SOUND = false;
    public static final boolean STICKER = false;
    public static final boolean SUPER_THEME = false;
}
