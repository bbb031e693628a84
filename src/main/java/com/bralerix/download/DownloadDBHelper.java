/*
 * Opens the SQLite database "download_db" at schema version 2 and builds its tables from SQL
 * supplied by the two helper classes.
 */
package com.bralerix.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DownloadDBHelper extends SQLiteOpenHelper {
    private static final String DOWNLOAD_DB_NAME = "download_db";
    private static final int DB_VERSION = 2;

    public DownloadDBHelper(Context context) {
        super(context, DOWNLOAD_DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SingleDownloadSQLHelper.getCreateTableSQL());
        db.execSQL(DownloadSQLHelper.getCreateTableSQL());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only a step from 1 to 2 adds the DownloadSQLHelper table; any other version pair changes
        // nothing.
        if (oldVersion == 1 && newVersion == 2) {
            db.execSQL(DownloadSQLHelper.getCreateTableSQL());
        }
    }
}
