/*
 * Holds shared constants for font handling: broadcast actions, intent and preference keys, int
 * status codes passed between install and download steps, and file locations. The storage folders
 * are built once, during class initialization, from GetAllSDPath. Loading the class can therefore
 * start a mount command when external storage is not writable. The cache, backup and similar
 * folders are joined onto FOLDER_FONT in declaration order, so FOLDER_FONT must be declared before
 * them. Several fields are not final and can be reassigned at run time.
 */
package com.obtetix.lib.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.InputStream;

public class Constant
{
    /**
     * change samsung mode emoji
     */
    public static final String ACTION_CHANGE_SAMSUNG_MODE = "action_change_samsung";

    /**
     * change normal mode emoji
     */
    public static final String ACTION_CHANGE_NORMALMODE = "action_change_normal";

    /**
     * language changed
     */
    public static final String ACTION_CHANGE_LANGUAGE = "changeLanguage";


    /**
     * file from key
     */
    public static final String FONT_FROM_KEY = "where";

    /**
     * 已安装的本地最新版本字体包id
     */
    public static final int DEFAULT_FONT_ID = -1;

    /**
     * 自定义输入字体 id
     */
    public static final int CUSTOMFONTID = -10;

    /**
     * activity from
     */
    public static final String ACTIVITY_FROM_NAME = "activity_from";

    /**
     * 自定义运营搜索关键词
     */
    public static String FILE_SEARCH_HOT_WORDS = "search_hot_words.dat";

    /**
     * 如果安装失败，检查手机状态，已安装字体id恢复为-1
     */
    public static final int INSTALL_FONT_FAILED_RESTORE_DEFALUT = 16;

    /**
     * 如果安装失败，检查手机状态，已安装字体id恢复为中文安装包
     */
    public static final int INSTALL_FONT_FAILED_RESTORE_ZH_DEFALUT = 17;

    /**
     * 如果安装失败，检查手机状态，已安装字体id恢复为英文安装包
     */
    public static final int INSTALL_FONT_FAILED_RESTORE_EN_DEFALUT = 18;

    /**
     * 更新安装
     */
    public static final int UPDATE_DOWNLOAD_FLAG = 2;

    /**
     * 在线下载字体包安装
     */
    public static final int ONLINE_DOWNLOAD_FLAG = 1;

    /**
     * 适配下  字体下载中 status
     */
    public static final int SOFTWARE_TYPE_ADAPTER = 0;

    /**
     * 默认下载字体状态
     */
    public static final int DEFAULT_DOWNLOAD_FLAG = 3;

    /**
     * 推荐页展示热门
     */
    public static final String RECOMEND_HOT = "hot";

    /**
     * 推荐页展示最新
     */
    public static final String RECOMEND_NEW = "new";

    /**
     * 推荐页展示热门 + 最新
     */
    public static final String RECOMEND_ALL = "all";

    /**
     * 广告id
     */
    public static final String WEBVIEW_ADS = "ads";

    /**
     * 广告APK下载
     */
    public static final String WEBVIEW_ADS_DOWNLOAD_INNER = "ads_download";

    /**
     * help 链接
     */
    public static final String WEBVIEW_HELP = "help";

    /**
     * 自定义广告链接
     */
    public static final String WEBVIEW_URL = "url";

    /**
     * 自定义广告标题
     */
    public static final String WEBVIEW_TITLE = "title";

    /**
     * 自定义广告跳转方式
     */
    public static final String WEBVIEW_JUMP = "jump";

    /**
     * 字体id
     */
    public static final String WEBVIEW_FONT = "font";

    /**
     * Evaluated during class initialization. If GetAllSDPath finds no writable storage it returns
     * an empty string, and this value becomes "/font/". Every font folder below is built from it.
     */
    public static final String FOLDER_FONT = GetAllSDPath() + "/font/";
    public static final String FOLDER_HISTORY_FONT = FOLDER_FONT + "/history/";
    /**
     * Not final, like the other folders that follow, so code elsewhere may reassign these at run
     * time.
     */
    public static String FOLDER_CACHE = FOLDER_FONT + "cache/";
    public static String FOLDER_TEMPFONT = FOLDER_FONT + "tempfont/";
    public static String FOLDER_SOFT_PIC = FOLDER_FONT + "softpic/";
    public static String FOLDER_PLUG_PIC = FOLDER_FONT + "plugicon/";
    public static String FOLDER_SOFTWARE = FOLDER_FONT + "software/";
    public static String FOLDER_SOFTWARE_RING = FOLDER_FONT + "ring/";
    /**
     * A fixed relative path that is not built from GetAllSDPath, so it does not follow the
     * fallback mount point.
     */
    public static String LOCAL_FOLDER_SOFTWARE_RING = "sdcard/font/ring";
    public static String FOLDER_CUSTOM_STATISTIS = FOLDER_FONT + "statistis/";
    /**
     * Fixed absolute paths on the system partition; they do not depend on external storage.
     */
    public static final String STSTEM_HI_FONT = "/system/fonts/hifont.ttf";
    public static final String STSTEM_MEDIUM = "/system/fonts/Roboto-Medium.ttf";
    public static final String STSTEM_HI_EOMJIFONT = "/system/fonts/HiEmoji.ttf";
    public static final String SYSTEM_FONT_EN = "/system/fonts/DroidSans.ttf";
    public static final String SYSTEM_FONT_EN_14 = "/system/fonts/Roboto-Regular.ttf";
    public static final String SYSTEM_FONT_EN_CONDENSED = "/system/fonts/RobotoCondensed-Regular.ttf";
    public static final String SYSTEM_FONT_EN_DRCOIDSANSMONO = "/system/fonts/DroidSansMono.ttf";
    public static final String SYSTEM_FONT_FangZhengLTH = "/system/fonts/FangZhengLTH.ttf";
    public static final String SYSTEM_FONT_ZH = "/system/fonts/DroidSansFallback.ttf";
    public static final String SYSTEM_MARSHMALLOWFONT = "/system/fonts/NotoSansSC-Regular.otf";
    /**
     * Not final, unlike the system font file paths above.
     */
    public static String SYSTEM_FONT_DIR = "/system/fonts/";
    public static String BACKUP_FONT_DIR = FOLDER_FONT + "backup/";
    /**
     * Memory check result codes 23 to 26; the values 23 and 24 are also used by the Huawei zip
     * results below.
     */
    public static final int HAS_EOUGH_MEMORY = 26;
    public static final int HAS_NOEOUGH_MEMORY_SYSTEM = 25;

    public static final int HAS_NOEOUGH_MEMORY = 23;

    public static final int HAS_NOEOUGH_MEMORY_X2 = 24;

    public static final int HAS_ROOT_SUCCESS = 19;

    public static final int HAS_ROOT_FAIL = 20;

    /**
     * 华为机型安装成功标示
     */
    public static final int INSTALL_HUAWEI_SUCCESS = 21;

    /**
     * 华为机型安装失败标示
     */
    public static final int INSTALL_HUAWEI_FAILED = 22;

    /**
     * Same value as HAS_NOEOUGH_MEMORY (23), so code that receives only the int sees the two as
     * one value.
     */
    public static final int ZIP_HUAWEI_FONT_SUCCESS = 23;

    /**
     * Same value as HAS_NOEOUGH_MEMORY_X2 (24).
     */
    public static final int ZIP_HUAWEI_FONT_FAILED = 24;

    /**
     * 中文安装
     */
    public static final int INSTALL_ZH_FONT_SUCCESS = 4;

    /**
     * 英文安装
     */
    public static final int INSTALL_EN_FONT_SUCCESS = 5;

    /**
     * root恢复系统字体成功
     */
    public static final int RECORVER_FONT_SUCCESS = 29;

    /**
     * root恢复系统字体失败
     */
    public static final int RECORVER_FONT_FAILED = 30;

    public static final int RECORVER_FONT_TIPS = 31;

    /**
     * Separate from the HAS_NOEOUGH_MEMORY codes, which take values 23 to 26.
     */
    public static final int INSTALL_MEMORY_NOT_ENOUGH = 6;


    /**
     * Makes its own GetAllSDPath call. Six fields in this class do so, and when storage is not
     * writable, class loading runs the mount fallback once for each of them.
     */
    public static final String FOLDER_FONT_FOR_HOLA = GetAllSDPath()
            + "/font_for_hola";


    public static final String FOLDER_FONT_EXTRA = GetAllSDPath() + "/fonts_extra";

    public static final int ZIP_MIUI_FONT_SUCCESS = 7;
    public static final int ZIP_MIUI_FONT_FAILED = 8;


    /**
     * miui 字体包存放地址
     */
    public static final String FOLDER_MIUI_SYSTEM_FONT = GetAllSDPath() + "/MIUI/theme/";
    public static final String FOLDER_MIUI_FONT = GetAllSDPath() + "/MIUI/theme/.data/meta/fonts";
    /**
     * Built from FOLDER_FONT rather than the MIUI theme folder above, so the temp copy stays under
     * the app's own font directory.
     */
    public static final String FOLDER_MIUI_TEMP = FOLDER_FONT + "miui/";
    public static final String HUAWEI_THEME = GetAllSDPath() + "/HWThemes/";

    /**
     * 记录累计下载字体次数 key
     */
    public static final String DOWNLOAD_FONT_NUM = "download_font_num";


    /**
     * 记录当前手机语言
     */
    public static final String LANGUAGE_CURRENT = "language";
    public static final String LANG_OTHERS = "other";

    /**
     * 下载字体文件通知UI刷新广播
     */
    public static final String ACTION_NEEDUPDATE_CHANGE = "downloadUpdateFontFinish";

    /**
     * 下载字体 receiver
     */
    public static final String ACTION_DOWNLOAD_FONT_CHANGE = "downloadFontChange";


    /**
     * 读取SD 字体完成 receiver
     */
    public static final String ACTION_LOAD_SD_FONT_FINISH = "loadSdFontFinish";

    /**
     * 读取本地存储字体完成 receiver
     */
    public static final String ACTION_LOAD_LOCAL_FONT_FINISH = "loadLocalFontFinish";

    /**
     * 读取默认字体完成 receiver
     */
    public static final String ACTION_LOAD_DEFAULT_FONT_FINISH = "loadDefaultFontFinish";

    public static final String ACTION_DELETE_FONT = "deleteFontFinish";

    public static final int LOAD_SDCARD_FONT_SUCCESS = 11;
    public static final int LOAD_SDCARD_FONT_FAILED = 12;
    public static final int INSTALL_SA_FONT_UNSUPPORT = 13;
    public static final int INSTALL_SA_FONT_SUCCESS = 14;
    public static final int INSTALL_SA_FONT_FAILED = 15;
    /**
     * Hold 2 and 3, the same numbers as UPDATE_DOWNLOAD_FLAG and DEFAULT_DOWNLOAD_FLAG; the int
     * alone does not show which group it came from.
     */
    public static final int INSTALL_FONT_SUCCESS = 2;
    public static final int INSTALL_FONT_FAILED = 3;


    /**
     * package name or activity name
     */
    public static final String PACKAGE_MIUI = "com.android.thememanager";
    public static final String ACTIVITY_MIUI = "com.android.thememanager.ThemeResourceTabActivity";
    public static final String PACKAGE_BAIDU = "com.baidu.thememanager.ui";
    public static final String ACTIVITY_BAIDU = "com.baidu.thememanager.ui.OpenThemeActivity";
    /**
     * Both Huawei entries use the same package and differ only in the activity they name.
     */
    public static final String PACKAGE_HUAWEI_P = "com.huawei.android.thememanager";
    public static final String ACTIVITY_HUAWEI_P = "com.huawei.android.thememanager.HwThemeManagerActivity";
    public static final String PACKAGE_HUAWEI_3C = "com.huawei.android.thememanager";
    public static final String ACTIVITY_HUAWEI_3C = "com.huawei.android.thememanager.font.FontManagerActivity";
    /**
     * 默认渠道开关
     */
    public static final String KEY_CHANNEL_TOGGLE = "google_toggle";
    /**
     * 国际化渠道开关
     */
    public static final String KEY_GLOBLE_SOURCE = "global_toggle";
    /**
     * Three candidate display-settings activities in the stock settings package.
     */
    public static final String PACKAGE_SAMSUNG = "com.android.settings";
    public static final String ACTIVITY_SAMSUNG_1 = "com.android.settings.ScreenDisplay";
    public static final String ACTIVITY_SAMSUNG_2 = "com.android.settings.DisplaySettings";
    public static final String ACTIVITY_SAMSUNG_3 = "com.android.settings.Display";
    /**
     * Always returns the same bundled asset page; no language check is made.
     */
    public static String getHelpUrl() {
        return "file:///android_asset/html/help_zh.html";
    }

    /**
     * Returns the external storage directory when it is non-empty and writable. Otherwise it runs
     * mount and takes the second whitespace-separated field of the first line that contains " vfat
     * " or " sdcardfs " and is writable. Example: the line "dev /storage/x sdcardfs rw" gives
     * "/storage/x". If no line qualifies, the empty string is returned.
     */
    public static String GetAllSDPath() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        // fall back to the writable vfat/sdcardfs mount point listed by "mount"
        if (TextUtils.isEmpty(path) || !new File(path).canWrite()) {
            try {
                ProcessBuilder execBuilder = new ProcessBuilder();
                execBuilder.command("mount");
                // Merges stderr into stdout so a single read loop drains all of the output.
                execBuilder.redirectErrorStream(true);
                Process process = execBuilder.start();
                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                InputStream outStream = process.getInputStream();
                int len = 0;
                while (-1 != (len = outStream.read(buffer))) {
                    // Each chunk is appended to the original path with no separator, so that path
                    // becomes a prefix of the first output line.
                    path = path + new String(buffer, 0, len);
                }
                outStream.close();
                // Waits for mount to exit only once its output is read, so a full pipe cannot
                // block it.
                process.waitFor();
                process.destroy();
            } catch (Exception e) {
                // A failure to start or read the process is printed, and parsing goes on with
                // whatever text was collected.
                e.printStackTrace();
            }

            // Resetting path means the result is empty unless some mount line qualifies.
            String[] lines = path.split("\n");
            path = "";
            for (String info : lines) {
                if (((-1 != info.indexOf(" vfat ")) || (-1 != info.indexOf(" sdcardfs ")))) {
                    // Splits on single whitespace characters, so repeated spaces produce empty
                    // fields; the empty check guards the mount-point slot.
                    String[] volumes = info.split("\\s");
                    if (volumes.length > 1 && !("").equals(volumes[1]) && new File(volumes[1]).canWrite()) {
                        return volumes[1];
                    }
                }
            }
        }
        return path;
    }


}
