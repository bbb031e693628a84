/*
 * Collects the ad module's shared constants: string keys and action names, event category, action
 * and type labels grouped in nested classes, layout tags, and enums for ad units, strategies and
 * networks. Nothing here has behavior. Callers such as ActiveAdState pass an AdUnit constant's
 * ordinal() to AdManager as an int ad unit id, so the enum's declaration order itself carries
 * meaning.
 */
package com.bralerix.plugin.ad;

public class AdConstants {

    public static final String AD_LOAD_SUCCESS_ACTION = "com.bralerix.plugin.ad_load_success";
    public static final String ACTION_AD_LOADED = "ad_loaded";
    public static final String ACTION_AD_FAILED_TO_LOAD = "ad_failed_to_load";
    public static final String POWER_CONNECTED_KEY = "power_connected_key";
    public static final String ADMOB_INS_BATTERY_WINDOW = "admob_ins_unit_id_battery_window";
    public static final String FACEBOOK_AD_UNIT_ID_WHITELIST = "fb_bannner_ad_unit_id_whitelist";
    public static final String FACEBOOK_AD_UNIT_ID_GAME_TREASURE="facebook_ad_unit_id_game_treasure";
    public static final String UNITYADs_PlACEMENT_ID_GAMECENTER="unityads_placement_id_gamecenter";
    /**
     * Each constant's ordinal() is used as its int unit id, counting from zero in declaration
     * order, so Ins_active is 2, Native_Apply is 16 and Native_Apply_Default is 17. Inserting,
     * removing or reordering entries shifts every later id, so new units belong at the end.
     */
    public enum AdUnit {
        Ins_splash,
        Ins_splash_default,
        Ins_active,
        Ins_more,
        Ins_locker,
        Ins_back,
        Native_recommend,
        Native_back,
        Native_home,
        Native_locker,
        Banner_main,
        Banner_detail,
        Banner_locker,
        Banner_try,
        Banner_gameCenter,
        Ins_Battery,
        Native_Apply,
        Native_Apply_Default,
        Native_Detail,
        Native_Detail_Default
    }

    public static final String LAYOUT_BANNER = "adBanner";
    public static final String LAYOUT_INS = "adIns";
    public static final String LAYOUT_NATIVE = "adNative";

    public static class GAMECENTER{
        public static final String CATEGORY_SHORTCUT = "shortcut";
        public static final String POPEMIJI = "popemoji";

        /**
         * ACTION and TYPE are inner, not static, classes, but their fields are compile-time
         * constants, so they are read as GAMECENTER.ACTION.PLAY with no instance needed.
         */
        public class ACTION {
            public static final String PLAY = "play";
            /**
             * This value is capitalized, unlike ADS.ACTION.CLICK and ITEM_CLICK, which are both
             * lowercase "click", and string comparisons of these labels are case-sensitive.
             */
            public static final String CLICK = "Click";
            public static final String SHORTCUT_OPEN = "gamecenter_open";
            public static final String SHORTCUT_ADD = "shortcut_add";
        }
        public class TYPE {
            public static final String GAME_CLICK="Game_Clicked";
            public static final String GAME_PLAY="Game_Play";
            public static final String GAME_ADD="game_add";
            public static final String GAME_DOWMLOAD_POPEMOJI="download_popemoji";
            public static final String GAME_POPEMOJI="play_popemoji";
        }
    }

    public static class ADS{

        public static final String CATEGORY_KOALA_GAME="GAME";
        /**
         * This has the same value as GAMECENTER.CATEGORY_SHORTCUT, so the two categories cannot be
         * told apart by value.
         */
        public static final String CATEGORY_SHORTCUT = "shortcut";
        public class  ACTION {
            public static final String SHOW = "SHOW";
            public static final String CLICK = "click";
            public static final String KOALA_GAME_OID = "game_center_applist";
            public static final String GAMECENTER_FBBANNER = "gamecenter_fbbanner";
            public static final String GAMECENTER_KOALAADLIST = "gamecenter_adlist";
            public static final String GAMECENATER_UNITYADS="UnityAds";
            public static final String GAMECENATER_GAEM_TREASURE="treasure";
            public static final String GAMEWHITE_FBBANNER="gamewhite_fbbanner";
        }
        public class  TYPE {
            public static final String ADLOAD_CLICK="AdClicked";
            public static final String ADLOAD_OPEN="AdOpen";
            public static final String ADLOAD_CLOSED="AdClosed";
            public static final String ADLOAD_FAILED="LoadFailed";
            public static final String ADLOAD_SUCCESSED="LoadSuccessed";

        }

    }



    public static final String ITEM_CLICK = "click";
    public static final String ITEM_LOAD = "load";
    public static final String ITEM_IMPRESSION = "impression";

    public enum AdStrategy {
        Native_ins,
        Integrated_ins
    }

    public enum AdType {
        Facebook,
        Admob,
        Koala
    }

    public static final String ADMOB_NATIVE_THEME_SPLASH = "banner_ad_unit_id";
}
