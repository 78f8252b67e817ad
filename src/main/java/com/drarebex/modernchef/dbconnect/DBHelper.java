package com.drarebex.modernchef.dbconnect;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The app's database info.db for one piece of work: statements run on the shared connection of
 * AssetsDatabaseManager, which this helper holds until close().
 */
public class DBHelper {

    public static final String DB_NAME = "info.db";

    private final SQLiteDatabase db;

    public DBHelper(Context context) {
        AssetsDatabaseManager.initManager(context);
        db = AssetsDatabaseManager.getManager().getDatabase(DB_NAME);
        // Each helper takes its own reference, which close() gives back once; the manager's own
        // reference keeps the connection open.
        db.acquireReference();
    }

    public SQLiteDatabase getDatabase() {
        return db;
    }

    public Cursor rawQuery(String sql) {
        // No arguments are bound, so sql must hold no "?".
        return db.rawQuery(sql, null);
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    public void close() {
        db.releaseReference();
    }
}
