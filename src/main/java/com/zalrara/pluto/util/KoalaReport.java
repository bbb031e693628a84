/*
 * Records each ad show or click twice: as a row in the local ad trace table and as a GET to the
 * log server. reportPlutoData does all its work on ThreadManager's data handler, so the caller
 * returns at once and reports run in posting order. The row and the request share one timestamp.
 * Every row carries SESSION_ID, so rows from one process run can be grouped.
 */
package com.zalrara.pluto.util;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.dc.sqlite.KoalaSQLiteContract;
import com.dc.sqlite.KoalaSQLiteHelper;
import com.zendanex.adsdk.constants.ADDataConstants;
import com.zendanex.adsdk.utils.HttpUtil;
import com.zendanex.adsdk.utils.ThreadManager;
import com.zendanex.adsdk.utils.Util;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;

/**
 * Reports what happened to an ad (shown, clicked): keeps it in the ad trace table and sends it to
 * the log server.
 */
public class KoalaReport {
    /** Points the log server elsewhere (see README, "Remote addresses"). */
    private static final String AD_LOG_SERVER_PROPERTY = "bralerix.adlog.url";
    /** The ad trace table's action types. */
    public static final int ACTION_SHOW = 1;
    /**
     * Stored in the action type column; the action is chosen from ttp.
     */
    public static final int ACTION_CLICK = 2;
    /**
     * One random UUID made when the class loads, so it changes each time the process restarts.
     */
    private static final String SESSION_ID = UUID.randomUUID().toString();

    /**
     * @param type ADDataConstants' AD_SHOW_TYPE or AD_CLICK_TYPE
     * @param ttp  its trigger, TTP_AD_SHOW or TTP_AD_CLICK
     * @param ext  extra values sent along, or null
     */
    public static void reportPlutoData(Context context, final String type, final String oid, final String adId,
                                       final String ttp, final Map<String, String> ext) {
        // Only the application context is captured by the background task, so an Activity passed
        // in is not held.
        final Context appContext = context.getApplicationContext();
        ThreadManager.getDataHandler().post(new Runnable() {
            @Override
            public void run() {
                String timestamp = String.valueOf(System.currentTimeMillis());
                // The action follows ttp, not type; e.g. type AD_SHOW_TYPE with ttp TTP_AD_CLICK
                // stores a click row with a click timestamp.
                boolean click = ADDataConstants.TTP_AD_CLICK.equals(ttp);
                ContentValues values = new ContentValues();
                values.put(KoalaSQLiteContract.AdTraceEntry.COLUMN_SESSION_ID, SESSION_ID);
                values.put(KoalaSQLiteContract.AdTraceEntry.COLUMN_ACTION_TYPE, click ? ACTION_CLICK : ACTION_SHOW);
                values.put(KoalaSQLiteContract.AdTraceEntry.COLUMN_NETWORK_TYPE, Util.getConnectionType(appContext));
                values.put(KoalaSQLiteContract.AdTraceEntry.COLUMN_OID, oid);
                values.put(KoalaSQLiteContract.AdTraceEntry.COLUMN_AD_ID, adId);
                // Each row gets exactly one of the show or click timestamps, plus the update
                // timestamp with the same value.
                values.put(click ? KoalaSQLiteContract.AdTraceEntry.COLUMN_CLICK_TIMESTAMP
                        : KoalaSQLiteContract.AdTraceEntry.COLUMN_SHOW_TIMESTAMP, timestamp);
                values.put(KoalaSQLiteContract.AdTraceEntry.COLUMN_ITEM_UPDATE_TIMESTAMP, timestamp);
                // A helper is opened and closed for each report.
                KoalaSQLiteHelper helper = new KoalaSQLiteHelper(appContext);
                helper.insert(KoalaSQLiteContract.AdTraceEntry.TABLE_NAME, values);
                helper.close();

                // The two known types map to preset parameter strings; any other is sent as
                // "type=" plus its encoded value, e.g. "video start" becomes "type=video%20start".
                String httpParam = ADDataConstants.AD_CLICK_TYPE.equals(type) ? ADDataConstants.httpParamOfClickAd
                        : ADDataConstants.AD_SHOW_TYPE.equals(type) ? ADDataConstants.httpParamOfShowAd : "type=" + Uri.encode(type);
                // Values are URL-encoded except package name, SDK version and timestamp; ext goes
                // as a JSON object string, or empty when null.
                String query = httpParam
                        + "&" + ADDataConstants.TRIGGER_TYPE + "=" + Uri.encode(ttp)
                        + "&" + ADDataConstants.OBJECT_ID + "=" + Uri.encode(oid)
                        + "&" + ADDataConstants.AD_ID + "=" + Uri.encode(adId)
                        + "&" + ADDataConstants.EXTRAINFO + "=" + Uri.encode(ext == null ? "" : new JSONObject(ext).toString())
                        + "&" + ADDataConstants.PRODUCT_NAME + "=" + appContext.getPackageName()
                        + "&" + ADDataConstants.AD_SDK_VERSION + "=" + ADDataConstants.adSDKVersion
                        + "&" + ADDataConstants.TIMESTAMP + "=" + timestamp;
                // The reply is ignored, and a failed send leaves the inserted row in place.
                HttpUtil.sendGet(System.getProperty(AD_LOG_SERVER_PROPERTY, ADDataConstants.AD_DC_SERVER), query);
            }
        });
    }
}
