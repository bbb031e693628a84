/*
 * Holds the table and column names for a local SQLite database of four tables, so that the helper
 * building the schema and the code reading and writing rows use the same strings. Each nested
 * class names one table in TABLE_NAME and its columns in COLUMN_ constants, and inherits _ID and
 * _COUNT from BaseColumns. The stored column names are short codes that differ from the constant
 * names, so SQL must be written with the constants.
 */
package com.dc.sqlite;

import android.provider.BaseColumns;

public final class KoalaSQLiteContract{
    /**
     * The private constructor keeps the class as a holder of constants that is never instantiated.
     */
    private KoalaSQLiteContract(){}

    /**
     * Columns for user_info, the one table that the helper creates with an autoincrement _ID key;
     * all other columns are TEXT.
     */
    public static class UserInfoEntry implements BaseColumns{
        public static final String TABLE_NAME = "user_info";
        public static final String COLUMN_GAID = "gaid";
        public static final String COLUMN_AID = "aid";
        public static final String COLUMN_MODEL = "md";
        public static final String COLUMN_RESOLUTION = "rs";
        public static final String COLUMN_OS_VERSION = "os";
    }

    /**
     * Columns for ad_trace. Although it implements BaseColumns, the created table has no _ID
     * column, so selecting _ID fails; SQLite's implicit rowid still exists.
     */
    public static class AdTraceEntry implements BaseColumns{
        public static final String TABLE_NAME = "ad_trace";
        public static final String COLUMN_SESSION_ID = "sid";
        public static final String COLUMN_ACTION_TYPE = "tp";
        public static final String COLUMN_NETWORK_TYPE = "nt";
        public static final String COLUMN_OID = "oid";
        public static final String COLUMN_AD_ID = "adid";
        public static final String COLUMN_AD_PACKAGE_NAME = "adpn";
        public static final String COLUMN_SHOW_TIMESTAMP = "sts";
        public static final String COLUMN_REQUEST_RESULT = "rrs";
        public static final String COLUMN_REQUEST_FILTERED = "rft";
        public static final String COLUMN_REQUEST_TIME_CONSUMING = "rtc";
        public static final String COLUMN_REQUEST_START_TIMESTAMP = "rsts";
        public static final String COLUMN_REQUEST_END_TIMESTAMP = "rets";
        public static final String COLUMN_START_TIMESTAMP = "ssts";
        public static final String COLUMN_CLICK_TIMESTAMP = "cts";
        public static final String COLUMN_OPEN_RESULT = "ors";
        public static final String COLUMN_OPEN_REDIRECT_CNT = "orc";
        public static final String COLUMN_OPEN_REDIRECT_URLS = "ourls";
        public static final String COLUMN_OPEN_START_TIMESTAMP = "osts";
        public static final String COLUMN_OPEN_END_TIMESTAMP = "oets";
        public static final String COLUMN_OPEN_TIME_CONSUMING = "otc";
        public static final String COLUMN_INSTALL_RESULT = "irt";
        public static final String COLUMN_INSTALL_TIMESTAMP = "its";
        public static final String COLUMN_INSTALL_TIME_CONSUMING = "itc";
        public static final String COLUMN_ITEM_UPDATE_TIMESTAMP = "dts";
    }

    /**
     * Columns for base_info, all created as TEXT and with no _ID column.
     */
    public static class BaseInfoEntry implements BaseColumns{
        public static final String TABLE_NAME = "base_info";
        public static final String COLUMN_APP_VERSION = "av";
        public static final String COLUMN_SDK_VERSION = "sv";
        public static final String COLUMN_APP_KEY = "ak";
        public static final String COLUMN_PACKAGE_NAME = "pn";
        public static final String COLUMN_OPERATOR = "op";
        public static final String COLUMN_OPERATOR_NAME = "opn";
        public static final String COLUMN_COUNTRY = "ct";
        public static final String COLUMN_LANGUAGE = "lg";
    }

    /**
     * Columns for package_list; status and type are TEXT columns too, so any numbers stored there
     * are kept and compared as strings.
     */
    public static class PackageListEntry implements BaseColumns{
        public static final String TABLE_NAME = "package_list";
        public static final String COLUMN_PACKAGE_NAME = "pkg";
        public static final String COLUMN_PACKAGE_STATUS = "stt";
        public static final String COLUMN_PACKAGE_TYPE = "stp";
        public static final String COLUMN_UPDATE_TIMESTAMP = "uts";
    }
}
