/*
 * Holds the SDK's shared constants: short key strings, event type names with matching TTP_ values
 * and type=... query fragments, preference keys, fallback ad text, size limits, server endpoints,
 * preload status codes and the default banner source order. Nearly every member is static final
 * with a constant value, so the compiler copies the value into each class that reads it. The
 * exceptions are the debug flag and DEFAULT_BANNER_AD_PRIORITY, which can change at runtime.
 * KoalaBannerAdView reads DEFAULT_BANNER_AD_PRIORITY as its fallback order of banner sources.
 */
package com.zendanex.adsdk.constants;

public class ADDataConstants {
    
    /**
     * Not final, so any code can flip it at runtime, and every read sees the current value rather
     * than one fixed when the reading class was compiled.
     */
    public static boolean debug = false;
    
    public static final String TIMESTAMP = "ts";
    public static final int KEY_SIZE = 128;
    /**
     * As a compile-time constant, this value is copied into each class that reads it, and those
     * classes keep the old value until they are rebuilt.
     */
    public static final String adSDKVersion = "4.1.3.1";

    /**
     * Only the string values matter to code that uses these keys: renaming a field is harmless,
     * but editing a value changes the key itself.
     */
    public static final String DEVICE_UID = "duid";
    public static final String ANDROID_ID = "aid";
    public static final String GAID = "gaid";
    public static final String GMS = "gms";//google play service is available
    public static final String OS_VERSION = "os";
    public static final String APP_VERSION = "app";
    public static final String MODEL_NAME = "model";
    public static final String PRODUCT_NAME = "pn";
    public static final String MANUFACTURER_NAME = "mf";
    
    public static final String RESOLUTION = "res";
    public static final String LANGUAGE = "language";
    public static final String NATION = "na";
    public static final String NEWLINE = "\n";
    public static final String APP_KEY = "app_key";
    public static final String NETWORK_TYPE = "network";
    public static final String TIMEZONE = "tz";

    public static final String PRELOADERROR = "pe";
    public static final String ERROR_ID = "eid";
    public static final String STACK_TRACE = "st";
    
    // DC
    public static final String AD_META_TYPE = "ad_meta";
    /**
     * From here on most event kinds come as a trio: an ad_* type name, a TTP_ value and a type=...
     * query fragment. Not every kind has all three; ERROR_TYPE has no TTP_ value, and
     * TTP_AD_PRELOAD_TRACES stands alone. The fragments are not derived from the type names
     * (compare ad_load with type=adLoad), so each must be edited on its own. AD_EVENT and
     * TTP_AD_EVENT hold the same string.
     */
    public static final String TTP_AD_META = "meta";
    public static final String httpParamOfMeta = "type=admeta";
    public static final String AD_TRACKER_TYPE = "ad_tracker";
    public static final String httpParamOfTrackerAd = "type=adtracker";

    public static final String AD_USER_LOCATION = "ad_location";
    public static final String TTP_AD_USER_LOCATION = "user_loc";
    public static final String httpParamOfUserLocation = "type=aduserloc";
    public static final String AD_USER_INFO = "ad_userinfo";
    public static final String TTP_AD_USER_INFO = "userinfo";
    public static final String httpParamOfUserInfo = "type=aduserinfo";
    public static final String AD_KIKA_APP_INFO = "ad_kikaAppInfo";
    public static final String TTP_KIKA_APP_INFO = "kika_app_info";
    public static final String httpParamOfKikaAppInfo = "type=adAppInfo";
    public static final String AD_EVENT = "ad_event";
    public static final String TTP_AD_EVENT = "ad_event";
    public static final String httpParamOfAdEvent = "type=adEvent";
    public static final String AD_LOAD = "ad_load";
    public static final String TTP_AD_LOAD = "load";
    public static final String httpParamOfAdLoad = "type=adLoad";
    public static final String AD_GETADRESOURCE_TYPE = "ad_getadresource";
    public static final String TTP_AD_GETADRESOURCE = "AD_GETADRESOURCE";
    public static final String httpParamOfGetAdResourceAd = "type=adgetadresource";
    public static final String AD_GETADRESOURCE_TIMEUSED_TYPE = "ad_getadresource_timeused";
    public static final String TTP_AD_GETADRESOURCE_TIMEUSED = "getadresourcce_timeused";
    public static final String httpParamOfGetAdResourceTimeUsedAd = "type=adgetadresourcetimeused";
    public static final String AD_SHOW_TYPE = "ad_show";
    public static final String TTP_AD_SHOW = "show";
    public static final String httpParamOfShowAd = "type=adshow";
    public static final String AD_CLICK_TYPE = "ad_click";
    public static final String TTP_AD_CLICK = "click";
    public static final String httpParamOfClickAd = "type=adclick";
    public static final String AD_CLICK_DETAIL_TYPE = "ad_click_detail";
    public static final String TTP_AD_CLICK_DETAIL = "click_detail";
    public static final String httpParamOfClickAdDetail = "type=adclickDetail";
    public static final String AD_CLICK_FAIL_TYPE = "ad_click_fail";
    public static final String TTP_AD_CLICK_FAIL = "click_fail";
    public static final String httpParamOfClickAdFail = "type=adclickFail";
    public static final String AD_INSTALL_TYPE = "ad_install";
    public static final String TTP_AD_INSTALL = "install";
    public static final String httpParamOfInstallAd = "type=adinstall";
    public static final String AD_SHOW_IMAGE_TYPE = "ad_show_image";
    public static final String TTP_AD_SHOW_IMAGE = "show_image";
    public static final String httpParamOfShowAdImage = "type=adshowimage";
    public static final String AD_LIVE = "ad_live";
    public static final String TTP_AD_LIVE = "live";
    public static final String httpParamOfLive = "type=adLive";
    public static final String AD_PACKAGE = "ad_installpkg";
    public static final String TTP_AD_INSTALL_PKG = "installpkg";
    public static final String httpParamOfPackageInstall = "type=adintallpkg";
    public static final String ERROR_TYPE = "error";
    public static final String httpParamOfError = "type=error";
    public static final String ERROR_PRELOAD_TYPE = "error_preload";
    public static final String httpParamOfPreloadError = "type=preloaderror";
    public static final String TTP_AD_PRELOAD_TRACES = "preload_traces";
    public static final String AD_RUNNINGPROCESS_TYPE = "ad_runningprocess";
    public static final String TTP_AD_RUNNINGPROCESS = "runnningprocess";
    public static final String httpParamOfRunningProcess = "type=adrunningprocess";
    public static final String AD_PAGE_ENTER = "ad_page_enter";
    public static final String TTP_AD_PAGE_ENTER = "page_enter";
    public static final String httpParamOfAdPageEnter = "type=adPageEnter";
    public static final String AD_PAGE_EXIT = "ad_page_exit";
    public static final String TTP_AD_PAGE_EXIT = "page_exit";
    public static final String httpParamOfAdPageExit = "type=adPageExit";

    public static final String TRIGGER_TYPE = "ttp";
    public static final String APP_INSTALLED_FULL = "in_full";//for the app installed
    public static final String EXTRAINFO = "ext";
    public static final String OBJECT_ID = "oid";
    public static final String SIMOP = "simop";
    public static final String NETOP = "netop";
    public static final String TELECOM_OPERATOR = "op";//sim carrier
    
    //Ad meta info
    public static final String AD_ICON = "icon";
    public static final String AD_TITLE = "title";
    public static final String AD_SUB_TITLE = "subtitle";
    public static final String AD_CREATIVES = "creative";
    public static final String AD_STRATEGY = "strategy";
    public static final String AD_ID = "adid";
    public static final String AD_CTA = "cta";
    public static final String AD_DESC = "desc";
    public static final String AD_SDK_VERSION = "sdk_version";// sdk version

    //time config SharePreference
    public static final String LASTCONFIGTIME = "LASTCONFIGTIME";
    public static final String LASTRECORDMETATIME = "LASTRECORDMETATIME";
    public static final String LASTLIVETIME = "LASTLIVETIME";
    
    public static final String CUSTOME = "extra";
    
    public static final String DEFAULT_UA = "Apache-HttpClient/UNAVAILABLE (java 1.4)";
    public static final String GOOGLE_PLAY_HTTPS_ANCHOR = "https://play.google.com";
    public static final String GOOGLE_PLAY_HTTP_ANCHOR = "http://play.google.com";
    public static final String MARKET_ANCHOR = "market://";
    /**
     * Display flags are the strings "0" and "1", not ints or booleans, so they are compared with
     * equals.
     */
    public static final String DEFAULT_NO_DISPLAY = "0";
    public static final String DEFAULT_DISPLAY = "1";
    public static final String ISFIRST = "isfirst";
    public static final String ADMOB_DEFAULT_AD_ID = "1";
    public static final String FACEBOOK_DEFAULT_AD_ID = "0";
    public static final String DEFAULT_ICON_URL = "https://lh5.ggpht.com/tq3WqEUxtRyBn-d_0t3j6WKNHuJDrmLq-FE3GAYrsAMQFIaS7FIgRLfzzql2SvfvLqto=w100-rw";
    public static final String DEFAULT_AD_DESCRIPTION = "Enjoy your life start with this APP";
    public static final String DEFAULT_CALL_TO_ACTION = "INSTALL NOW";
    
    public static final int CONTENT_MAXLENGTH = 32767;
    public static final int HTML_CONTENT_MAXLENGTH = 1600;
    /**
     * The config and resource endpoints each have a production form and a DEBUG form on a separate
     * test host, while the usage and DC endpoints have one form each. Any switch between the two
     * forms has to be made per endpoint.
     */
    public static final String AD_USAGE_SERVER = "https://api.adservice.example/api/adUsage";
    public static final String AD_CONFIG_SERVER = "https://api.adservice.example/api/getADConfig";
    public static final String AD_CONFIG_DEBUG_SERVER = "https://test.adservice.example/api/getADConfig";
    public static final String AD_RESOURCE_SERVER = "https://api.adservice.example/api/getADResource";
    public static final String AD_RESOURCE_DEBUG_SERVER = "https://test.adservice.example/api/getADResource";

    public static final String AD_DC_SERVER = "https://dc.adservice.example/log/receive";
    
    /**
     * These are bare host names with no scheme or path, matching the production and DC endpoint
     * hosts above. They have to be kept in step by hand if an endpoint host changes.
     */
    public static final String AD_HOST = "api.adservice.example";
    public static final String DC_HOST = "dc.adservice.example";

    /**
     * Distinct ints from 0 to 3. Because Java initialises int fields to 0, an unset int field
     * already reads as CAN_PRELOAD_DEFAULT.
     */
    public static final int CAN_PRELOAD_DEFAULT = 0;
    public static final int CAN_PRELOAD_GOOGLE_PLAY = 1;
    public static final int CAN_PRELOAD_MARKET = 2;
    public static final int CAN_PRELOAD_SERVER_UNREACHABLE = 3;
    
    public static final String ZENDANEX_APP_WALL = "http://recommend.appwall.example/list";
    
    /**
     * KoalaBannerAdView.loadBannerAd uses this order when neither the oid map nor the request's
     * own source picks one: "AM" is tried first, and "FB" only if "AM" fails. The array is neither
     * final nor copied by that caller, so reassigning it or editing its elements changes the order
     * for every later load.
     */
    public static String[] DEFAULT_BANNER_AD_PRIORITY = {"AM","FB"};
    
}
