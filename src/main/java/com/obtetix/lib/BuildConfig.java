package com.obtetix.lib;

/**
 * The library's build switches.
 */
public final class BuildConfig {
    public static final boolean IS_LAUNCHER_OFFICIAL_SVR_READY = true;
    public static final boolean FUNC_PREINSTALL = false;
    public static final boolean IS_OEM = false;
}
