/*
 * Holds the string keys used for tracking, grouped by screen or feature, and nothing else: no
 * methods and no state. The strings themselves are the keys, so changing a value changes the text
 * other code reads, while renaming a field does not. Values mix lower-case and upper-case styles,
 * and string comparison is case-sensitive, so these are distinct texts.
 */
package com.bralerix.plugin.track;

/**
 * Every field is a public static final String literal, which Java inlines into the classes that
 * reference it, so a changed value takes effect in those classes only after they are recompiled.
 */
public class TrackConstants {

    public static final String PAGE = "page";
    public static final String PAGE_ENTER = "page_enter";
    public static final String PAGE_MAIN = "page_main";

    public static final String PAGE_SPLASH = "page_splash";

    public static final String ROTATION_SLIDE = "rotation_slide";
    // keyboard installation notification
    public static final String KEYBOARD_INSTALL_NOTIFICATION = "keyboard_install_notification";
    /**
     * These values drop the "keyboard_install_notification" prefix. The CANCEL_DUE_INSTALL value
     * ends in "_on_show", and the NEW_THEME_TASK value is "cancel_due_install_task".
     */
    public static final String KEYBOARD_INSTALL_NOTIFICATION_CLICK = "keyboard_install_notification_click";
    public static final String KEYBOARD_INSTALL_NOTIFICATION_CANCEL_DUE_INSTALL = "cancel_due_install_on_show";
    public static final String KEYBOARD_INSTALL_NOTIFICATION_CANCEL_DUE_INSTALL_BEFORE_SHOW = "cancel_due_install_before_show";
    public static final String KEYBOARD_INSTALL_NOTIFICATION_CANCEL_DUE_NEW_THEME_TASK = "cancel_due_install_task";

    // Rate
    public static final String RATE_SHOW = "rate_show";
    /**
     * The four outcomes that pair with RATE_SHOW all share the "rate_" prefix.
     */
    public static final String RATE_OK = "rate_ok";
    public static final String RATE_NOT = "rate_not";
    public static final String RATE_CLOSE = "rate_close";
    public static final String RATE_CANCEL = "rate_cancel";

    // Back dialog
    public static final String BACK_DIALOG_SHOW = "back_dialog_show";
    /**
     * Follows the same ok/not/close/cancel pattern as the rate set, with the "back_dialog_"
     * prefix.
     */
    public static final String BACK_DIALOG_OK = "back_dialog_ok";
    public static final String BACK_DIALOG_NOT = "back_dialog_not";
    public static final String BACK_DIALOG_CLOSE = "back_dialog_close";
    public static final String BACK_DIALOG_CANCEL = "back_dialog_cancel";

    /**
     * Upper-case value equal to the field name, so it never matches "app_start" below.
     */
    public static final String APP_FRESH_START = "APP_FRESH_START";

    public static final String APP_START = "app_start";


    /**
     * These three values also repeat their field names in upper case.
     */
    public static final String IS_HILOCKER_INSTALLED = "IS_HILOCKER_INSTALLED";
    public static final String GO_TO_HILOCKER_GP = "GO_TO_HILOCKER_GP";
    public static final String GO_TO_LAUNCHER_GP = "GO_TO_LAUNCHER_GP";


    public static final String STORE_PAGE_GUIDE_INSTALL_KEYBOARD_DIALOG_LAYOUT = "store_page_guide_install_dialog";
    /**
     * The bare "show" and "dismiss" differ from SHOW ("SHOW") further down only by case.
     */
    public static final String STORE_PAGE_GUIDE_INSTALL_KEYBOARD_DIALOG_SHOW = "show";
    public static final String STORE_PAGE_GUIDE_INSTALL_KEYBOARD_DIALOG_DISMISS = "dismiss";
    /**
     * The four DISMISS_REASON_* values that follow are the short words "close", "get_it_now",
     * "keyboard_activate" and "activity_destroy".
     */
    public static final String STORE_PAGE_GUIDE_INSTALL_KEYBOARD_DIALOG_DISMISS_REASON = "dismiss_reason";
    public static final String STORE_PAGE_GUIDE_INSTALL_KEYBOARD_DIALOG_DISMISS_REASON_CLOSE = "close";
    public static final String STORE_PAGE_GUIDE_INSTALL_KEYBOARD_DIALOG_DISMISS_REASON_GET_IT_NOW = "get_it_now";
    public static final String STORE_PAGE_GUIDE_INSTALL_KEYBOARD_DIALOG_DISMISS_REASON_KB_ACTIVATE = "keyboard_activate";
    public static final String STORE_PAGE_GUIDE_INSTALL_KEYBOARD_DIALOG_DISMISS_REASON_ACTIVITY_DESTROY = "activity_destroy";

    //-----------------------------------Splash track --------------------------------------//
    public static final String SPLASH_INSTALL_PAGE = "splash_install_page";
    public static final String SPLASH_INSTALL_CLICK = "splash_install_click";
    public static final String SPLASH_INSTALL_CLICK_COUNT = "splash_install_click_count";
    public static final String SPLASH_INSTALL_DIALOG_SHOW = "splash_install_dialog_show";
    public static final String SPLASH_INSTALL_DIALOG_CLOSE = "splash_install_dialog_close";
    /**
     * The value ends in "_click", without the "_btn" in the field name.
     */
    public static final String SPLASH_INSTALL_DIALOG_CLICK_BTN = "splash_install_dialog_click";
    public static final String SPLASH_INSTALL_DIALOG_CLICK_IMG = "splash_install_dialog_click_img";
    /**
     * The value says "resume_count" although the field says SHOW_COUNT.
     */
    public static final String SPLASH_INSTALL_SHOW_COUNT = "splash_install_resume_count";
    public static final String SPLASH_NORMAL = "splash_normal";



    /**
     * Page and section names from here on are mostly upper-case copies of their field names.
     */
    public static final String MAIN_PAGE = "MAIN_PAGE";

    public static final String MAIN_PAGE_KEYBOARD = "MAIN_PAGE_KEYBOARD";
    public static final String KEYBOARD_THEME = "KEYBOARD_THEME";
    public static final String THEME_RECOMMEND_SHOW = "theme_recommend_show";
    public static final String THEME_RECOMMEND_CLICK = "theme_recommend_click";
    public static final String CARD_TARGET = "CARD_TARGET";
    public static final String THEME_PREFERENCE_LIKE = "theme_preference_like";
    public static final String THEME_PREFERENCE_NOPE = "theme_preference_nope";
    public static final String THEME_BANNER_SHOW = "theme_banner_show";
    public static final String THEME_BANNER_CLICK = "theme_banner_click";
    public static final String THEME_RESET = "theme_reset";

    public static final String MAIN_PAGE_THEME = "MAIN_PAGE_THEME";
    public static final String LAUNCHER_THEME = "LAUNCHER_THEME";
    /**
     * These three values drop the "item_" prefix, unlike ITEM_RECOMMEND, ITEM_PREVIEW,
     * ITEM_MORE_OPEN_APP, ITEM_MORE_URL and ITEM_BUTTON.
     */
    public static final String ITEM_ACTIVE_CLICK = "active_click";
    public static final String ITEM_GUESS_CLICK = "guess_click";
    public static final String ITEM_MORE_CLICK = "more_click";

    public static final String MAIN_PAGE_LOCKER = "MAIN_PAGE_LOCKER";
    public static final String LOCKER = "LOCKER";


    public static final String MAIN_PAGE_FONT = "MAIN_PAGE_FONT";


    /**
     * DOWNLOAD_CLICK and ITEM_CLICK keep the upper-case style of the page names.
     */
    public static final String DOWNLOAD_CLICK = "DOWNLOAD_CLICK";


    public static final String ITEM_CLICK = "ITEM_CLICK";
    public static final String ITEM_RECOMMEND = "item_recommend";
    public static final String ITEM_PREVIEW = "item_preview";
    public static final String ITEM_MORE_OPEN_APP = "item_more_open_app";
    public static final String ITEM_MORE_URL = "item_more_url";
    public static final String ITEM_BUTTON = "item_button";



    /**
     * EXTRA_* values are shorter than their names, e.g. "kbd_pkg" and "name".
     */
    public static final String EXTRA_ALL_KEYBOARD_NAME = "kbd_pkg";
    public static final String EXTRA_CURRENT_KEYBOARD_NAME = "current_kbd_name";
    public static final String EXTRA_KEYBOARD_VERSION = "kbd_version";
    public static final String EXTRA_APP_NAME = "name";
    public static final String EXTRA_APP_VERSION = "app_version";

    /**
     * The KB_OPEN key repeats the base key and adds "_kb_open".
     */
    public static final String CHECK_OUT_ACTIVITY_LAYOUT = "check_out_activity_layout";
    public static final String CHECK_OUT_ACTIVITY_LAYOUT_KB_OPEN = "check_out_activity_layout_kb_open";

    public static final String LOCK_PROMOTION_ICON_CLICK = "lock_promotion_icon_click";
    public static final String LOCK_PROMOTION_BACK = "lock_promotion_back";

    /**
     * The added, removed and updated values share the "kika_kb_" prefix.
     */
    public static final String KIKA_KB_ADDED = "kika_kb_added";
    public static final String KIKA_KB_REMOVED = "kika_kb_removed";
    public static final String KIKA_KB_UPDATED = "kika_kb_updated";

    /**
     * Two lower-case install keys followed by an upper-case APPLICATION.
     */
    public static final String LAUNCHER_INSTALL = "launcher_install";
    public static final String THEME_INSTALL = "theme_install";
    public static final String APPLICATION = "APPLICATION";

    public static final String PUSH_SHOW = "push_show";
    public static final String PUSH_CLICK = "push_click";

    /**
     * Generic upper-case words (CREATE, SHOW, START, ENTER, LEAVE and others) sit beside the
     * lower-case "app_launch".
     */
    public static final String OPENING_AD = "OPENING_AD";
    public static final String LOADING_AD_PAGE = "LOADING_AD_PAGE";
    public static final String LOADING_TIME = "LOADING_TIME";
    /**
     * The missing space before '=' has no effect on the value.
     */
    public static final String APPLY_CLICK= "APPLY_CLICK";
    public static final String CREATE = "CREATE";
    public static final String SHOW = "SHOW";
    public static final String START = "START";
    public static final String ENTER = "ENTER";
    public static final String LEAVE = "LEAVE";
    public static final String APP_LAUNCH = "app_launch";
    public static final String APP_NOT_INSTALL_PAGE = "APP_NOT_INSTALL_PAGE";
    public static final String BACK_CLICK = "BACK_CLICK";
    public static final String FONT = "FONT";
}
