/*
 * Static statistics hooks and the string tags callers pass to them. statisticsAds checks that
 * place and state are set, forwards them to statisticsPlace, which tests the state against the
 * state constants, and then writes an error-level log line through LOG. statisticsValidatedUser
 * keeps per-day flags in the private preferences file statValidatedUser. It records whether a
 * download-success event and a use event have each been seen today, and when both have, it marks
 * the day as counted and logs once. All methods are static and the only fields are string
 * constants, so that preferences file is the only state the methods share.
 */
package com.obtetix.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Map;

public class StatUtils {

    public static final String ROOT = "root";
    public static final String UPDATE = "update";
    public static final String SUPPORT_US = "supportUs";

    /**
     * CLICK, DOWNLOAD_START, DOWNLOAD_SUCCESS, DOWNLOAD_FAIL, USE and INSTALL below are the state
     * values statisticsPlace tests; only DOWNLOAD_SUCCESS and USE drive statisticsValidatedUser.
     */
    public static final String MATCH = "match";
    //点击状态的字符串
    public static final String CLICK = "点击";
    //开始下载状态的字符串
    public static final String DOWNLOAD_START = "开始下载";

    //下载成功状态字符串
    public static final String DOWNLOAD_SUCCESS = "下载成功";
    //下载失败的字符串
    public static final String DOWNLOAD_FAIL = "下载失败";

    //使用状态的字符串
    public static final String USE = "使用";

    //安装应用状态的字符串
    public static final String INSTALL = "安装应用";

    public static final String DEFAULT = "default";

    public static final String GIFT_PREVIEW = "gift_preview";

    public static final String GIFT_LOADED_PREVIEW = "gift_loaded_preview";
    public static final String NECESSARY = "necessary";
    public static final String CAROUSEL = "carousel";
    public static final String CUSTOM_FONT = "custom";
    public static final String CLEAR_CACHE= "clear_cache";

    public static final String FIRST_PAGE= "firstPage";
    public static final String SDK_PREVIEW = "sdk_preview";
    public static final String SDK_LIST = "sdk_list";
    public static final String SDK_DIALOG = "sdk_dialog";

    public static final String HOT = "最热";

    public static final String NEW = "最新";

    public static final String ALL = "全部";

    public static final String RECOMMEND_ADS = "recommend_ads";

    public static final String ALL_SOURSE = "all";
    public static final String CAMPAIGN_SOURSE = "campaign";
    public static final String CATEGORY_ITEM_SOURSE = "categoryItem";
    public static final String CATEGORY_SOURSE = "category";
    public static final String DETAILS_SOURSE = "details";
    public static final String DOWNLOADED = "downloaded";
    public static final String DOWNLOADING = "downloading";
    public static final String EVERYDAY_SOURSE = "everyday";
    public static final String GOOGLEPLAY = "googleplay";
    public static final String HOT_APP = "hot_apps";
    public static final String HOT_SOURSE = "hot";
    public static final String NEW_SOURSE = "new";
    public static final String OTHER_SOURSE = "other";
    public static final String PUSH_SOURSE = "push";
    public static final String REWARDS = "rewards";
    public static final String SDK_SOURSE = "sdk";
    public static final String SEARCH_SOURSE = "search";
    public static final String SIMILAR_SOURSE = "similar";
    public static final String SOURCE = "source";
    public static final String SUBJECT_SOURSE = "colorfont";
    public static final String TAG_SOURSE = "tag";
    public static final String WEB_SOURSE = "web";

    public static void clickOnlineFont(Context context, String fontName){
    }

    public static void downloadOurAds(Context context, String provider){
    }

    public static void downloadFont(Context context, String fontName){
    }
    public static void downloadFontFailedForStat(Context context, Map<String, String> map){
    }

    public static void CustomeFont(Context context, String fontName){
    }

    public static void clickFontMessageBanner(Context context, String provider){
    }

    /**
     * 统计流量各入口
     */
    public static void statisticsAds(Context context, String place, String state , String name){

        // Nothing is recorded if place or state is null. A null name still logs, as the text
        // "null".
        if ( place != null && state != null) {
            // State goes first because statisticsPlace takes state before place, the reverse of
            // this method's parameter order.
            statisticsPlace(context, state, place);
            // For place carousel, state CLICK and name X this logs
            // 事件名称---zh_Ads_carousel---状态---点击---名称---X.
            LOG.e("事件名称---zh_Ads_" + place + "---状态---" + state + "---名称---" + name);
        }
    }

    public static void statisticsLeftSidebar(Context context, String  fontName){
    }

    public static void statisticsWebAds(Context context, String url) {
    }

    /**
     * Branches are tried in order and at most one matches; a state outside the six constants, such
     * as DEFAULT, matches none.
     */
    public static void statisticsPlace(Context context, String state, String place) {

        // Calling equals on the constant lets a null state fall through every branch without an
        // exception.
        if (StatUtils.CLICK.equals(state)) {
        } else if (StatUtils.DOWNLOAD_START.equals(state)) {
        } else if (StatUtils.DOWNLOAD_SUCCESS.equals(state)) {
        } else if (StatUtils.DOWNLOAD_FAIL.equals(state)) {
        } else if (StatUtils.USE.equals(state)) {
        } else if (StatUtils.INSTALL.equals(state)) {
        }
    }

    /**
     * Only DOWNLOAD_SUCCESS and USE enter the block; any other state, null included, returns
     * without opening the preferences file.
     */
    public static void statisticsValidatedUser(Context context, String state) {
        //验证安装下载量
        if (StatUtils.DOWNLOAD_SUCCESS.equals(state)||StatUtils.USE.equals(state)) {
            // The file holds the day, the two event flags and isStat.
            SharedPreferences sharedPreferences = context.getSharedPreferences("statValidatedUser", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Only the day of the month is kept, so the 5th of one month compares equal to the 5th
            // of another and the flags carry over.
            int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            // The default 0 is never a day of the month, so the very first call always takes this
            // reset path.
            if (sharedPreferences.getInt("day", 0) != today) {
                editor.putBoolean("isStatSuccess", false);
                editor.putBoolean("isStatUse", false);
                editor.putInt("day", today);
                editor.putBoolean("isStat", false);
            }

            // The reset and this flag share one editor, and the later put wins, so on a new day a
            // DOWNLOAD_SUCCESS call leaves isStatSuccess true, not false.
            if (StatUtils.DOWNLOAD_SUCCESS.equals(state)) {
                editor.putBoolean("isStatSuccess", true);
            } else if (StatUtils.USE.equals(state)) {
                editor.putBoolean("isStatUse", true);
            }
            // The flag must be committed before the reads below, which go to the preferences
            // object rather than to the editor.
            editor.commit();
            //判断统计
            boolean isStat = sharedPreferences.getBoolean("isStat", false);
            boolean isStatSuccess = sharedPreferences.getBoolean("isStatSuccess", false);
            boolean isStatUse = sharedPreferences.getBoolean("isStatUse", false);
            // Example: on day 7, a DOWNLOAD_SUCCESS call resets the flags and sets isStatSuccess,
            // but isStatUse is false, so nothing is logged. A later USE call that day skips the
            // reset and sets isStatUse. Both flags are now true and isStat is false, so this block
            // runs.
            if (!isStat && isStatSuccess && isStatUse) {
                // Setting isStat limits the success log to once per day, because later calls that
                // day read it as true and skip this block.
                editor.putBoolean("isStat", true);
                LOG.e("统计成功");
                editor.commit();
            }
        }
    }

    public static void statisticsLangFeedBack(Context context) {
    }

    public static void statisticsClickFeedback(Context context) {
    }

    public static void statisticsClickFlipFontPrew(Context context, String s) {
    }

    public static void statisticsClicDownFlipFont(Context context, String s) {
    }

    public static void statisticsClickRecomFlipFont(Context context, String s) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
