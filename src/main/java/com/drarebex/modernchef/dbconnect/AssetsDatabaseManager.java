package com.drarebex.modernchef.dbconnect;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens the databases shipped in assets/. The first time a database is asked for, its asset is
 * copied to the app's database folder; later it is opened from there, so what the app wrote stays.
 * Each database is opened once and shared by everyone who asks for it.
 */
public class AssetsDatabaseManager {

    private static AssetsDatabaseManager mInstance;

    private final Context context;
    private final Map<String, SQLiteDatabase> databases = new HashMap<String, SQLiteDatabase>();

    private AssetsDatabaseManager(Context context) {
        this.context = context;
    }

    /** Makes the manager of this application; asking again for the same application keeps it. */
    public static synchronized void initManager(Context context) {
        // Keeps the application context. A different one makes a new manager with no databases
        // open yet.
        Context app = context.getApplicationContext();
        if (mInstance == null || mInstance.context != app) {
            mInstance = new AssetsDatabaseManager(app);
        }
    }

    /**
     * Null until initManager has run.
     */
    public static synchronized AssetsDatabaseManager getManager() {
        return mInstance;
    }

    /** The open database of that name, copied from assets/ first if the app has none yet. */
    public synchronized SQLiteDatabase getDatabase(String dbfile) {
        SQLiteDatabase db = databases.get(dbfile);
        // A database closed elsewhere is opened again rather than handed out closed.
        if (db != null && db.isOpen()) return db;
        File file = context.getDatabasePath(dbfile);
        // A file already there is kept as it is, even where the asset differs.
        if (!file.exists()) {
            copyAsset(dbfile, file);
        }
        db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        databases.put(dbfile, db);
        return db;
    }

    private void copyAsset(String dbfile, File file) {
        File part = new File(file.getPath() + ".part");
        // The database folder may not exist before the first copy.
        file.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(dbfile);
             OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[8192];
            int n;
            // read gives -1 at the end of the asset.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // Unchecked, so callers need no catch; the .part file is written over on the next try.
            throw new IllegalStateException("cannot copy database " + dbfile, e);
        }
        // Renamed only when whole, so a copy cut short is made again on the next start.
        part.renameTo(file);
    }
}
