/*
 * Keeps one row per download task, keyed by URL, in the download_info table of the shared download
 * database. The single instance needs init before saveInfo or delete, because both use the
 * database that init opens. All three of those methods lock on the instance, and getDBHelper locks
 * on the class, so this helper and SingleDownloadSQLHelper end up with the same database helper.
 */
package com.bralerix.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * The download tasks in download_db, one row a URL.
 */
class DownloadSQLHelper {
    private static final String TABLE = "download_info";
    private static final DownloadSQLHelper INSTANCE = new DownloadSQLHelper();
    private static DownloadDBHelper sDBHelper;

    static DownloadSQLHelper getInstance() {
        return INSTANCE;
    }

    static String getCreateTableSQL() {
        return "CREATE TABLE " + TABLE + " (url TEXT PRIMARY KEY, url_id INTEGER, save_path TEXT,"
                + " file_size INTEGER, status INTEGER)";
    }

    /**
     * The one helper over download_db, shared with {@link SingleDownloadSQLHelper}.
     */
    static synchronized DownloadDBHelper getDBHelper(Context context) {
        if (sDBHelper == null) {
            sDBHelper = new DownloadDBHelper(context.getApplicationContext());
        }
        return sDBHelper;
    }

    private SQLiteDatabase mDb;

    synchronized void init(Context context) {
        if (mDb == null) {
            mDb = getDBHelper(context).getWritableDatabase();
        }
    }

    synchronized void saveInfo(DownloadInfo info) {
        ContentValues values = new ContentValues();
        values.put("url", info.getUrlStr());
        values.put("url_id", info.getUrlId());
        values.put("save_path", info.getSavePath());
        values.put("file_size", info.getFileSize());
        values.put("status", info.getStatus());
        // With CONFLICT_REPLACE, saving a URL that is already stored overwrites its row, so
        // saveInfo serves for both insert and update.
        mDb.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    synchronized void delete(DownloadInfo info) {
        mDb.delete(TABLE, "url = ?", new String[]{info.getUrlStr()});
    }
}
