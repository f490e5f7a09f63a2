/*
 * Stores the outcome of each mission report in a one-table SQLite database through
 * MissionDbHelper. open() must be called first, because db stays null until then. updateDB writes
 * one aid's result, isComplete answers whether any mission has succeeded, and showDB logs every
 * row. close() releases the helper's connection.
 */
package com.garnevio.cashtree.agentcpe;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * The mission record: one row in MissionStatus per app_id, holding the last outcome the server
 * gave for it.
 */
final class CashTreeRecordDB
{
    /**
     * Package-visible so the tests can find the database file with getDatabasePath.
     */
    static final String DATABASE_NAME = "CashTreeRecord.db";
    static final int DATABASE_VERSION = 1;
    private static final String TABLE = "MissionStatus";

    private final MissionDbHelper helper;
    private SQLiteDatabase db;

    CashTreeRecordDB(Context context)
    {
        helper = new MissionDbHelper(context);
    }

    void open() throws SQLException
    {
        db = helper.getWritableDatabase();
    }

    void close()
    {
        helper.close();
    }

    /** Replaces the row of this aid with the given outcome. */
    boolean updateDB(String aid, String status, String msg, String error, String err)
    {
        ContentValues values = new ContentValues();
        values.put("app_id", aid);
        values.put("status", status);
        values.put("msg", msg);
        values.put("error", error);
        values.put("err", err);
        // Deleting first keeps at most one row per app_id, so a repeated aid overwrites its
        // earlier outcome instead of adding a second row.
        db.delete(TABLE, "app_id = ?", new String[] { aid });
        // insert returns the new row id, or -1 on failure, which becomes false here.
        return db.insert(TABLE, null, values) != -1;
    }

    /** Whether a mission has been recorded as done. */
    boolean isComplete()
    {
        // Matches any app_id. Once one row holds status "true", every later aid counts as
        // complete, which is how the tests see a second report with a new aid refused.
        Cursor cursor = db.query(TABLE, null, "status = ?", new String[] { "true" }, null, null, null);
        try
        {
            return cursor.getCount() > 0;
        }
        finally
        {
            cursor.close();
        }
    }

    void showDB()
    {
        Cursor cursor = db.query(TABLE, new String[] { "app_id", "status", "msg", "error", "err" }, null, null, null, null, null);
        try
        {
            while (cursor.moveToNext())
                LogUtil.v("app_id:" + cursor.getString(0) + " status:" + cursor.getString(1) + " msg:" + cursor.getString(2) + " error:" + cursor.getString(3) + " err:" + cursor.getString(4));
        }
        finally
        {
            cursor.close();
        }
    }
}
