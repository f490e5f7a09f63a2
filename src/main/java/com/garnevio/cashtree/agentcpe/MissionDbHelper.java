/*
 * Opens the mission database under the name and version held by CashTreeRecordDB. It keeps one
 * MissionStatus table whose rows hold an app id plus the status, msg, error and err strings that a
 * mission response carries.
 */
package com.garnevio.cashtree.agentcpe;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class MissionDbHelper extends SQLiteOpenHelper {
    MissionDbHelper(Context context) {
        super(context, CashTreeRecordDB.DATABASE_NAME, null, CashTreeRecordDB.DATABASE_VERSION);
    }

    public final void onCreate(SQLiteDatabase db) {
        // Dropping first makes creation start from an empty table even if one is already there.
        db.execSQL("DROP TABLE IF EXISTS MissionStatus");
        db.execSQL("CREATE TABLE IF NOT EXISTS MissionStatus(id INTEGER PRIMARY KEY AUTOINCREMENT,app_id TEXT,status TEXT,msg TEXT,error TEXT,err TEXT);");
    }

    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version rise discards every stored row; nothing is migrated.
        if (oldVersion < newVersion) {
            db.execSQL("DROP TABLE IF EXISTS MissionStatus");
            onCreate(db);
        }
    }
}
