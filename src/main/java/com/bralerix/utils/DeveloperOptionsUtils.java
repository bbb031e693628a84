/*
 * Keeps developer and debug on/off switches as booleans in one private SharedPreferences file,
 * keyed by the constants below. Each helper reopens that file through getSharedPreference. Reads
 * fall back to false when a key was never written. Writes go through apply, so the in-memory value
 * changes at once and the disk save happens later.
 */
package com.bralerix.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class DeveloperOptionsUtils {
    public static final String KEY_AD_BLOCK = "dp_ad_block";
    public static final String KEY_DEBUG_API = "dp_debug_api";
    public static final String KEY_MAGIC_TEXT = "dp_magic_text";
    public static final String KEY_PRE_API = "dp_pre_api";
    public static final String KEY_STICKER2 = "dp_sticker2";
    /**
     * Keys without the dp_ prefix, like this one, are still stored in the same dp_config file as
     * the prefixed ones.
     */
    public static final String KEY_KIKA_SDK = "kika_sdk";
    public static final String KEY_FACEBOOK_AD_TEST_DISABLE = "facebook_ad_test_disable";
    public static final String KEY_CLEAR_CACHE = "dp_clear_cache";
    public static final String KEY_VERSION = "dp_version";

    // 调试使用
    public static final String KEY_SHOW_ENGINE_LOG = "dp_show_engine_log";
    // 引擎进行ABTest实验
    public static final String KEY_ENGINE_ABTEST = "dp_engine_abtest";

    // 复制粘贴第一次处理
    public static final String KEY_COPY_PASTE_TIP = "dp_copy_paste_tip";

    public static final String KEY_DANGO = "dp_dango";
    public static final String SEND_WITHOUT_DANGO_POP_DISMISS = "send_without_dango_pop_dismiss";

    public static final String KEY_EMOJI_RECENT_STICKER = "emoji_recent_sticker";

    // meme在emojiprofile图标显示
    public static final String KEY_MEME = "meme";

    // 热词显示，默认是关闭的
    public static final String KEY_HOT_WORD = "hot_word";

    // after kappi mode, try to show keyboard
    public static final String KEY_TRY_KEYBOARD = "try_keyboard";

    // kappi keyboard
    public static final String KEY_KAPPI_KEYBOARD = "kappi_keyboard";

    public static final String KEY_OPEN_PLATFORM = "open_platform";

    public static final String KEY_OP_VIEW_PAGER = "open_platform_view_pager";

    public static final String KEY_OP_ICON_REDDOT = "op_icon_reddot";

    public static final String KEY_NEW_EXTRACT_7Z = "new_un7z_assets";

    public static final String KEY_APP_SEARCH = "app_search";

    public static final String KEY_NAVIGATION_BROWSER = "navigation_browser";

    public static final String KEY_SEARCH_BROWSER = "search_browser";

    public static final String KEY_LOCAL_NAVIGATION = "local_navigation";

    public static final String KEY_WEB_SEARCH_BROWSER = "web_search_browser";

    public static final String KEY_SUPPORT_VOICE_KEY = "is_support_voice_key";

    public static final String KEY_SUPPORT_KIKA_VOICE = "kika_voice";

    public static final String KEY_SUPPORT_NEW_VOICE_UI = "is_support_new_voice_ui";

    //true为老版应用tab 非同学版
    public static final String KEY_OLD_APP_LAYOUT = "old_app_layout";

    /**
     * Renaming this file name would leave every previously saved switch behind in the old file, so
     * all reads would return their defaults.
     */
    private static final String NAME_SHARED_PREFERENCE = "dp_config";

    public static final boolean DEFAULT_DANGO = false;
    /**
     * Value returned for any key that has never been written, including by the two-argument
     * readValue.
     */
    public static final boolean DEFAULT_VALUE = false;

    public static SharedPreferences getSharedPreference(Context context) {
        return context.getSharedPreferences(NAME_SHARED_PREFERENCE, Context.MODE_PRIVATE);
    }

    /**
     * Lets callers tell an absent key from a stored false, since readValue returns false in both
     * cases.
     */
    public static boolean contain(Context context, String key) {
        return getSharedPreference(context).contains(key);
    }

    /**
     * SharedPreferences.getBoolean throws ClassCastException if the key was stored with a
     * non-boolean type.
     */
    public static boolean readValue(Context context, String key, boolean defaultValue) {
        return getSharedPreference(context).getBoolean(key, defaultValue);
    }

    public static boolean readValue(Context context, String key) {
        return getSharedPreference(context).getBoolean(key, DEFAULT_VALUE);
    }

    /**
     * apply does not report failure; a crash before the background save finishes can lose the
     * value.
     */
    public static void writeValue(Context context, String key, boolean value) {
        getSharedPreference(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Returns false until writeValue(context, KEY_PRE_API, true) has run.
     */
    public static boolean isPreApiEnabled(Context context) {
        return readValue(context, KEY_PRE_API, DEFAULT_VALUE);
    }

    public static boolean isDebugApiEnable(Context context) {
        return readValue(context, KEY_DEBUG_API, DEFAULT_VALUE);
    }
}
