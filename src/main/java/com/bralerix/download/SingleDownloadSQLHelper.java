/*
 * Stores and reads back the parts of each download in the single_download_info table, one row per
 * URL and thread id, through the database helper that DownloadSQLHelper shares. init must run
 * first, as every other method uses the database it opens, and each method locks on the one
 * instance. saveInfos saves parts together. updateInfo writes one part's progress and status.
 * getInfos reads a URL's parts back, and delete removes them per URL.
 */
package com.bralerix.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The parts of each download in download_db, keyed by URL and thread id, so that a restarted
 * download carries on where its parts stopped.
 */
class SingleDownloadSQLHelper {
    private static final String TABLE = "single_download_info";
    private static final SingleDownloadSQLHelper INSTANCE = new SingleDownloadSQLHelper();

    static SingleDownloadSQLHelper getInstance() {
        return INSTANCE;
    }

    static String getCreateTableSQL() {
        return "CREATE TABLE " + TABLE + " (thread_id INTEGER, start_pos INTEGER, end_pos INTEGER,"
                + " complete_size INTEGER, url TEXT, status INTEGER, local_path TEXT,"
                + " PRIMARY KEY (url, thread_id))";
    }

    private SQLiteDatabase mDb;

    synchronized void init(Context context) {
        if (mDb == null) {
            mDb = DownloadSQLHelper.getDBHelper(context).getWritableDatabase();
        }
    }

    synchronized void saveInfos(List<SingleDownloadInfo> infos) {
        // The transaction makes the batch all or nothing: if an insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back every row.
        mDb.beginTransaction();
        try {
            for (SingleDownloadInfo info : infos) {
                ContentValues values = new ContentValues();
                values.put("thread_id", info.getThreadId());
                values.put("start_pos", info.getStartPosition());
                values.put("end_pos", info.getEndPosition());
                values.put("complete_size", info.getCompleleteSize());
                values.put("url", info.getUrl());
                values.put("status", info.getDownloadStatus());
                values.put("local_path", info.getLocalPath());
                // The (url, thread_id) primary key plus CONFLICT_REPLACE lets a second save of the
                // same parts overwrite the earlier rows instead of failing.
                mDb.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
        }
    }

    synchronized List<SingleDownloadInfo> getInfos(String url) {
        List<SingleDownloadInfo> infos = new ArrayList<>();
        // Sorted by thread_id so the list follows the parts' order; a URL with no rows gives an
        // empty list.
        Cursor cursor = mDb.query(TABLE, new String[]{"thread_id", "start_pos", "end_pos", "complete_size",
                "url", "status", "local_path"}, "url = ?", new String[]{url}, null, null, "thread_id");
        try {
            while (cursor.moveToNext()) {
                infos.add(new SingleDownloadInfo(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2),
                        cursor.getInt(3), cursor.getString(4), cursor.getInt(5), cursor.getString(6)));
            }
        } finally {
            cursor.close();
        }
        return infos;
    }

    synchronized boolean isHasInfos(String url) {
        Cursor cursor = mDb.query(TABLE, new String[]{"thread_id"}, "url = ?", new String[]{url}, null, null, null);
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    synchronized void updateInfo(SingleDownloadInfo info) {
        ContentValues values = new ContentValues();
        values.put("complete_size", info.getCompleleteSize());
        values.put("status", info.getDownloadStatus());
        // Only progress and status change; positions and path stay as saved, and nothing is
        // written when the URL and thread id pair is not stored.
        mDb.update(TABLE, values, "url = ? AND thread_id = ?",
                new String[]{info.getUrl(), String.valueOf(info.getThreadId())});
    }

    synchronized void delete(String url) {
        mDb.delete(TABLE, "url = ?", new String[]{url});
    }
}
