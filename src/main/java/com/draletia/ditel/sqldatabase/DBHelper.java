/*
 * Opens the app's SQLite database and keeps a single writable connection in a static field for
 * every caller. On first open the Contacts table is created from ContactData's definition, and a
 * version change drops and recreates it, losing its rows.
 */
package com.draletia.ditel.sqldatabase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    private static final String TAG = "DBHelper";

    private static final String DATABASE_NAME = "ditel.db";
    private static final int VERSION = 1;
    /**
     * Null until the first getDatabase call; afterwards shared by all callers.
     */
    private static SQLiteDatabase database;

    public DBHelper(Context context, String name,
                    SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public static SQLiteDatabase getDatabase(Context context) {
        // A connection that was closed, for example by ContactData.close, is replaced with a fresh
        // one instead of being handed out.
        if (database == null || !database.isOpen()) {
            database = new DBHelper(context, DATABASE_NAME, null, VERSION).getWritableDatabase();
        }

        return database;
    }

    // called when database is created
    @Override
    public void onCreate(SQLiteDatabase db) {
        // create contact table
        db.execSQL(ContactData.CREATE_TABLE);
    }

    // called when database upgrade
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // delete table
        db.execSQL("DROP TABLE IF EXISTS " + ContactData.TABLE_NAME);

        // create a new table
        onCreate(db);
    }
}
