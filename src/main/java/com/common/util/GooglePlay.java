/*
 * Sends the user to a Google Play listing, with a browser as fallback, and builds store URLs whose
 * referrer carries UTM values. For two known packages, and for launcher themes given a tracker URL
 * template, a tracker URL is formatted with the Android ID and handed to PreLoadWebviewService to
 * load in the background before the listing opens. Other packages go to
 * PackageUtil.gotoGooglePlay. The private getPromotionUrl builds every promotion URL, and the
 * public overloads fill in the caller's app name and package.
 */
package com.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.common.R;
import com.common.service.PreLoadWebviewService;
import com.bralerix.plugin.manager.App;
import com.obtetix.lib.utils.LOG;

public class GooglePlay {
  public static final String IKEY_PKG_NAME = "com.emoji.ikeyboard";
  public static final String PRO_PKG_NAME = "com.emoji.coolkeyboard";
  public static final String KIKA_PKG_NAME = "com.qisiemoji.inputmethod";
  /**
   * Launcher tracker templates; the single %s takes the Android ID in
   * startGooglePlayByKochavaForLauncher.
   */
  public static final String URL_LAUNCHER_THEME_EPL = "https://control.kochava.com/v1/cpi/click?campaign_id=YOUR_EMOJI_LAUNCHER_CAMPAIGN_ID&network_id=8232&site_id=1&device_id=%s";
  public static final String URL_LAUNCHER_THEME_MPL = "https://control.kochava.com/v1/cpi/click?campaign_id=YOUR_LAUNCHER_CAMPAIGN_ID&network_id=8232&site_id=1&device_id=%s";
  public static final String URL_LAUNCHER_THEME_CPL = "https://control.kochava.com/v1/cpi/click?campaign_id=YOUR_COLOR_LAUNCHER_CAMPAIGN_ID&network_id=8232&site_id=1&device_id=%s";

  /**
   * The first %s takes the Android ID and the second takes the app name as the site id.
   */
  private static final String URL_PRO = "https://control.kochava.com/v1/cpi/click?campaign_id=YOUR_PRO_CAMPAIGN_ID&network_id=6005&device_id=%s&device_id_type=android_id&site_id=%s&append_app_conv_trk_params=1";
  private static final String URL_KIKA = "https://control.kochava.com/v1/cpi/click?campaign_id=YOUR_KEYBOARD_CAMPAIGN_ID&network_id=6005&device_id=%s&device_id_type=android_id&site_id=%s&append_app_conv_trk_params=1";

  private static final Uri MARKET_DETAILS_URI = Uri.parse("market://details?id=");

  public static void gotoGooglePlay(Context context, String pkg) {
    if (TextUtils.isEmpty(pkg) || context == null) {
      return;
    }
    Intent intent = new Intent();
    try {
      intent.setAction(Intent.ACTION_VIEW);
      intent.setData(Uri.parse("market://details?id=" + pkg));
      // Aims the intent at the Play Store app first. The catch below retries with no package so
      // that any market handler can take it, and shows a toast only when that also fails.
      intent.setPackage("com.android.vending");
      // NEW_TASK lets a non-Activity context, such as a service or the application, start the
      // activity.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    } catch (Exception e) {
      try {
        intent.setPackage(null);
        context.startActivity(intent);
      } catch (Exception e1) {
        Toast.makeText(context, context.getResources().getString(R.string.no_market), Toast.LENGTH_SHORT).show();
      }
    }
  }

  public static boolean startGooglePlayOrByBrowser(Context context, String productUrl) {
    boolean isStartSucceed = false;
    try {
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(productUrl));
      // Naming one store activity makes startActivity throw when that class is absent, which sends
      // the URL to openBrowser. The result reports whether either start went through.
      intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
      isStartSucceed = true;
    } catch (Exception e) {
      isStartSucceed = openBrowser(context, productUrl);
    }
    return isStartSucceed;
  }

  public static void startApp(Context context, String packageName) {
    if (null == context || TextUtils.isEmpty(packageName)) {
      return;
    }
    try {
      // getLaunchIntentForPackage gives null for an app with no launcher entry; the failure that
      // follows is caught and ignored.
      Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
      context.startActivity(intent);
    } catch (Exception e) {

    }
  }

  public static boolean openBrowser(Context context, String productUrl) {
    boolean openSucceed = false;
    try {
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(productUrl));
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
      openSucceed = true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    // False only when startActivity threw, for example when nothing handles the URL.
    return openSucceed;
  }

  public static void startGooglePlayByKochava(String pkg, Context context) {
    startGooglePlayByKochava(pkg, context, "kika_theme");
  }

  public static void startGooglePlayByKochava(String pkg, Context context, @NonNull String referrerFlag) {
    if (context == null) {
      LOG.e("context is null");
    } else {
      try {
        if (KIKA_PKG_NAME.equals(pkg)) {
          // The tracker URL gets the Android ID and the app name as the site id, while the store
          // URL carries the referrer flag.
          String kochavaUrl = String.format(URL_KIKA, DeviceUtils.getAid(context), context.getString(R.string.app_name));
          Log.e("android id", DeviceUtils.getAid(context));
          Log.e("android id", kochavaUrl);
          String url = getPromotionUrl(pkg, context.getString(R.string.app_name), context.getPackageName(), referrerFlag);
          Intent intent = new Intent(context, PreLoadWebviewService.class);
          intent.putExtra(PreLoadWebviewService.EXTRA_URL, kochavaUrl);

          // The tracker load is handed to the started service before the store opens, so it does
          // not depend on this screen staying in front.
          context.startService(intent);
          startGooglePlayOrByBrowser(context, url);
        } else if (PRO_PKG_NAME.equals(pkg)) {
          String kochavaUrl = String.format(URL_PRO, DeviceUtils.getAid(context), context.getString(R.string.app_name));
          String url = getPromotionUrl(pkg, context.getString(R.string.app_name), context.getPackageName(), referrerFlag);
          Intent intent = new Intent(context, PreLoadWebviewService.class);
          intent.putExtra(PreLoadWebviewService.EXTRA_URL, kochavaUrl);

          context.startService(intent);
          startGooglePlayOrByBrowser(context, url);
        } else {
          // Other packages do not use referrerFlag; they pass the fixed flag "splash".
          PackageUtil.gotoGooglePlay(context, pkg, "splash");
        }
      } catch (IllegalStateException e) {
        e.printStackTrace();
      }
    }
  }

  public static void startGooglePlayByKochavaForLauncher(String pkg, Context context, @Nullable String kochavaUrl) {
    startGooglePlayByKochavaForLauncher(pkg, context, "theme_launcher", kochavaUrl);
  }

  private static void startGooglePlayByKochavaForLauncher(String pkg, Context context, @NonNull String referrerFlag, @Nullable String kochavaUrl) {
    if (context == null) {
      LOG.e("context is null");
    } else {
      try {
        // With no template the tracker step is skipped and only the store opens, with the referrer
        // flag.
        if (TextUtils.isEmpty(kochavaUrl)) {
          PackageUtil.gotoGooglePlay(context, pkg, referrerFlag);
        } else {
          // The template may hold at most one argument slot. A second one makes String.format
          // throw an exception that the IllegalStateException catch does not stop.
          String url = String.format(kochavaUrl, DeviceUtils.getAid(context));
          String gpUrl = getPromotionUrl(pkg, context.getString(R.string.app_name), context.getPackageName(), referrerFlag);
          Intent intent = new Intent(context, PreLoadWebviewService.class);
          intent.putExtra(PreLoadWebviewService.EXTRA_URL, url);

          context.startService(intent);
          startGooglePlayOrByBrowser(context, gpUrl);
        }
      } catch (IllegalStateException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Opens Google Play, or the browser when no store app can, for a package name or a store URL.
   * A package name gets a promotion URL with the referrer flag; a URL without a referrer gets one
   * naming the flag; a URL that has one is opened as it is.
   */
  public static boolean startGooglePlayOrByBrowserWithRef(Context context, String urlOrPkg, String referrerFlag) {
    if (context == null || TextUtils.isEmpty(urlOrPkg)) {
      return false;
    }
    String url;
    if (!urlOrPkg.contains("://")) {
      url = getPromotionUrl(urlOrPkg, referrerFlag, context);
    } else if (urlOrPkg.contains("referrer=")) {
      url = urlOrPkg;
    } else {
      // Example: a URL ending in "/app" with flag "f" becomes "/app?referrer=utm_source%3Df"; a
      // URL that already holds "?" gets "&referrer=" instead.
      url = urlOrPkg + (urlOrPkg.contains("?") ? "&" : "?") + "referrer=utm_source%3D" + referrerFlag;
    }
    return startGooglePlayOrByBrowser(context, url);
  }

  /**
   * As {@link #startGooglePlayOrByBrowserWithRef(Context, String, String)}, the referrer of a URL
   * that has none also naming the medium (the screen it comes from) when one is given.
   */
  public static boolean startGooglePlayOrByBrowserWithRef(Context context, String urlOrPkg, String referrerFlag,
                                                          @Nullable String medium) {
    // Example: flag "f" and medium "home" become "f%26utm_medium%3Dhome", which decodes to a
    // second UTM pair inside the referrer.
    return startGooglePlayOrByBrowserWithRef(context, urlOrPkg,
        TextUtils.isEmpty(medium) ? referrerFlag : referrerFlag + "%26utm_medium%3D" + medium);
  }

  /**
   * As {@link #getPromotionUrl(String, String, Context)}, for this app; the flag may hold spaces.
   */
  public static String getPromotionUrl(@NonNull String packageName, @NonNull String actionFlag) {
    // Uri.encode escapes spaces as %20 and also escapes & and =, so the flag cannot split the
    // referrer. The context comes from App.getContext().
    return getPromotionUrl(packageName, Uri.encode(actionFlag), App.getContext());
  }

  /**
   * The store URL of a package, its referrer naming this app and the flag.
   */
  public static String getPromotionUrl(@NonNull String packageName, @NonNull String actionFlag, @NonNull Context context) {
    // Fills the medium from the app_name string resource and the content from the context's
    // package name.
    return getPromotionUrl(packageName, context.getString(R.string.app_name), context.getPackageName(), actionFlag);
  }

  /**
   * %3D and %26 are the encoded = and &, so every UTM pair stays inside the single referrer
   * parameter. Example: package "com.x", flag "f", app name "A" and caller "com.me" give
   * "...details?id=com.x&referrer=utm_source%3Df%26utm_medium%3DA%26utm_campaign%3Dtheme%26utm_term%3D%26utm_content%3Dcom.me%26".
   * The term is always empty, and appName is appended without encoding.
   */
  private static String getPromotionUrl(@NonNull String packageName, String appName, @NonNull String callerPackage, @NonNull String actionFlag) {
    StringBuilder builder = new StringBuilder();
    builder.append("https://play.google.com/store/apps/details?id=");
    builder.append(packageName);
    builder.append("&referrer=");
    builder.append("utm_source%3D");
    builder.append(actionFlag);
    builder.append("%26");
    builder.append("utm_medium%3D");
    builder.append(appName);
    builder.append("%26");
    builder.append("utm_campaign%3D");
    builder.append("theme");
    builder.append("%26");
    builder.append("utm_term%3D");
    builder.append("%26");
    // callPackage
    builder.append("utm_content%3D");
    builder.append(callerPackage);
    builder.append("%26");
    return builder.toString();
  }
}
