/*
 * Opens the database file at version 1 and creates the four tables described by
 * KoalaSQLiteContract on first open. Callers pass a table name and standard SQLite arguments to
 * insert, read, update and delete. Each of these gets its connection lazily through
 * SQLiteOpenHelper and catches every exception, so a failure shows up only as a null cursor, a -1
 * or 0 count, or not at all for inserts. The schema SQL is built from the contract constants, so
 * changing a constant's value changes the created column name.
 */
package com.dc.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class KoalaSQLiteHelper extends SQLiteOpenHelper {

    /**
     * A different file name would open a separate, empty database.
     */
    public static final String DB_NAME = "quicksilver.db";
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade instead of onCreate on existing
     * databases, and onUpgrade has no statements, so the schema there stays as it was first
     * created.
     */
    public static final int DB_VERSION = 1;

    public KoalaSQLiteHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Runs only when the database has no stored version yet. SQLiteOpenHelper runs it inside a
     * transaction, so if one CREATE TABLE throws, none of the four tables is kept.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createTableUserInfo(db);
        createTableAdTrace(db);
        createTableBaseInfo(db);
        createTablePkgList(db);
    }

    /**
     * Called when the stored version is lower than DB_VERSION; with an empty body, an upgrade only
     * records the new version number.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    /**
     * The row id that SQLiteDatabase.insert returns, -1 on failure, is discarded, and exceptions
     * from opening the database are caught, so callers cannot tell whether the row was stored. The
     * null nullColumnHack means an empty ContentValues cannot be inserted.
     */
    public void insert(String tableName, ContentValues contentValues) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.insert(tableName, null, contentValues);
        } catch (Exception e) {

        }
    }

    /**
     * Runs a query with no GROUP BY or HAVING; null columns selects all, and selectionArgs fill
     * the ? placeholders in selection. Returns null if opening or querying throws, so callers must
     * check for null and close the cursor they receive.
     */
    public Cursor read(String tableName, String[] columns, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            cursor =  db.query(
                    tableName,   // The table to query
                    columns,             // The array of columns to return (pass null to get all)
                    selection,              // The columns for the WHERE clause
                    selectionArgs,          // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    sortOrder               // The sort order
            );
        } catch (Exception e) {

        }
        return cursor;
    }

    /**
     * Returns the number of changed rows: -1 means an exception was caught, while 0 means no row
     * matched. A null selection updates every row. getReadableDatabase normally returns the same
     * writable connection when the database can be opened for writing.
     */
    public int update(String tableName, ContentValues contentValues, String selection, String[] selectionArgs) {
        int count = -1;
        try {
            SQLiteDatabase db = getReadableDatabase();
            count = db.update(tableName, contentValues, selection, selectionArgs);
        } catch (Exception e) {

        }
        return count;
    }

    /**
     * Returns the number of deleted rows, and a null selection deletes every row. Unlike update, a
     * caught exception also yields 0, so a failure looks the same as no match.
     */
    public int delete(String tableName, String selection, String[] selectionArgs) {
        int count = 0;
        try {
            SQLiteDatabase db = getReadableDatabase();
            count = db.delete(tableName, selection, selectionArgs);
        } catch (Exception e) {

        }
        return count;
    }

    /**
     * Builds the statement for user_info, which starts as CREATE TABLE user_info (_id INTEGER
     * PRIMARY KEY AUTOINCREMENT, gaid TEXT, and continues with the remaining TEXT columns.
     */
    private void createTableUserInfo(SQLiteDatabase db) {
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE ").append(KoalaSQLiteContract.UserInfoEntry.TABLE_NAME).append(" (")
                .append(KoalaSQLiteContract.UserInfoEntry._ID).append(" ").append("INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append(KoalaSQLiteContract.UserInfoEntry.COLUMN_GAID).append(" ").append("TEXT,")
                .append(KoalaSQLiteContract.UserInfoEntry.COLUMN_AID).append(" ").append("TEXT,")
                .append(KoalaSQLiteContract.UserInfoEntry.COLUMN_MODEL).append(" ").append("TEXT,")
                .append(KoalaSQLiteContract.UserInfoEntry.COLUMN_RESOLUTION).append(" ").append("TEXT,")
                .append(KoalaSQLiteContract.UserInfoEntry.COLUMN_OS_VERSION).append(" ").append("TEXT);");
        db.execSQL(sb.toString());
    }

    /**
     * Uses INTEGER for the action type, ad id, results, filter flag, redirect count and durations,
     * and TEXT for every other column, so each timestamp is stored and compared as a string.
     */
    private void createTableAdTrace(SQLiteDatabase db) {
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE ").append(KoalaSQLiteContract.AdTraceEntry.TABLE_NAME).append(" (")
                .append(KoalaSQLiteContract.AdTraceEntry.COLUMN_SESSION_ID).append(" TEXT,")
                .append(KoalaSQLiteContract.AdTraceEntry.COLUMN_ACTION_TYPE).append(" INTEGER,")
                .append(KoalaSQLiteContract.AdTraceEntry.COLUMN_NETWORK_TYPE).append(" TEXT,")
                .append(KoalaSQLiteContract.AdTraceEntry.COLUMN_OID).append(" TEXT,")
                .append(KoalaSQLiteContract.AdTraceEntry.COLUMN_AD_ID).append(" INTEGER,")
                .append(KoalaSQLiteContract.AdTraceEntry.COLUMN_AD_PACKAGE_NAME).append(" TEXT,")
                .append(KoalaSQLiteContract.AdTraceEntry.COLUMN_SHOW_TIMESTAMP).append(" TEXT,")
                .append(KoalaSQLiteContract.AdTraceEntry.COLUMN_REQUEST_RESULT).append(" INTEGER,")
                .append(KoalaSQLiteContract.AdTraceEntry.COLUMN_REQUEST_FILTERED).append(" INTEGER,")
                .append(KoalaSQLiteContract.AdTraceEntry.COLUMN_REQUEST_START_TIMESTAMP).append(" TEXT,")
                .append(KoalaSQLiteContract.AdTraceEntry.COLUMN_REQUEST_END_TIMESTAMP).append(" TEXT,")
                .append(KoalaSQLiteContract.AdTraceEntry.COLUMN_REQUEST_TIME_CONSUMING).append(" INTEGER,")
                .append(KoalaSQLiteContract.AdTraceEntry.COLUMN_START_TIMESTAMP).append(" TEXT,")
                .append(KoalaSQLiteContract.AdTraceEntry.COLUMN_CLICK_TIMESTAMP).append(" TEXT,")
                .append(KoalaSQLiteContract.AdTraceEntry.COLUMN_OPEN_RESULT).append(" INTEGER,")
                .append(KoalaSQLiteContract.AdTraceEntry.COLUMN_OPEN_REDIRECT_CNT).append(" INTEGER,")
                .append(KoalaSQLiteContract.AdTraceEntry.COLUMN_OPEN_REDIRECT_URLS).append(" TEXT,")
                .append(KoalaSQLiteContract.AdTraceEntry.COLUMN_OPEN_START_TIMESTAMP).append(" TEXT,")
                .append(KoalaSQLiteContract.AdTraceEntry.COLUMN_OPEN_END_TIMESTAMP).append(" TEXT,")
                .append(KoalaSQLiteContract.AdTraceEntry.COLUMN_OPEN_TIME_CONSUMING).append(" INTEGER,")
                .append(KoalaSQLiteContract.AdTraceEntry.COLUMN_INSTALL_RESULT).append(" INTEGER,")
                .append(KoalaSQLiteContract.AdTraceEntry.COLUMN_INSTALL_TIMESTAMP).append(" TEXT,")
                .append(KoalaSQLiteContract.AdTraceEntry.COLUMN_INSTALL_TIME_CONSUMING).append(" INTEGER,")
                .append(KoalaSQLiteContract.AdTraceEntry.COLUMN_ITEM_UPDATE_TIMESTAMP).append(" TEXT);");
        db.execSQL(sb.toString());
    }

    /**
     * Every column is TEXT and there is no key, so repeated inserts add duplicate rows instead of
     * replacing one.
     */
    private void createTableBaseInfo(SQLiteDatabase db){
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE ").append(KoalaSQLiteContract.BaseInfoEntry.TABLE_NAME).append(" (")
                .append(KoalaSQLiteContract.BaseInfoEntry.COLUMN_APP_VERSION).append(" TEXT,")
                .append(KoalaSQLiteContract.BaseInfoEntry.COLUMN_SDK_VERSION).append(" TEXT,")
                .append(KoalaSQLiteContract.BaseInfoEntry.COLUMN_APP_KEY).append(" TEXT,")
                .append(KoalaSQLiteContract.BaseInfoEntry.COLUMN_PACKAGE_NAME).append(" TEXT,")
                .append(KoalaSQLiteContract.BaseInfoEntry.COLUMN_OPERATOR).append(" TEXT,")
                .append(KoalaSQLiteContract.BaseInfoEntry.COLUMN_OPERATOR_NAME).append(" TEXT,")
                .append(KoalaSQLiteContract.BaseInfoEntry.COLUMN_COUNTRY).append(" TEXT,")
                .append(KoalaSQLiteContract.BaseInfoEntry.COLUMN_LANGUAGE).append(" TEXT);");
        db.execSQL(sb.toString());
    }

    /**
     * There is no key or unique constraint, so one package name can appear in several rows unless
     * callers update or delete first.
     */
    private void createTablePkgList(SQLiteDatabase db){
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE ").append(KoalaSQLiteContract.PackageListEntry.TABLE_NAME).append(" (")
                .append(KoalaSQLiteContract.PackageListEntry.COLUMN_PACKAGE_NAME).append(" TEXT,")
                .append(KoalaSQLiteContract.PackageListEntry.COLUMN_PACKAGE_STATUS).append(" TEXT,")
                .append(KoalaSQLiteContract.PackageListEntry.COLUMN_PACKAGE_TYPE).append(" TEXT,")
                .append(KoalaSQLiteContract.PackageListEntry.COLUMN_UPDATE_TIMESTAMP).append(" TEXT);");
        db.execSQL(sb.toString());
    }



}
