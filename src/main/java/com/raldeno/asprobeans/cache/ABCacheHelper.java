/*
 * Opens the cache database and manages its schema, creating the user, variety, commodity and image
 * tables. A version change drops all four tables and recreates them, which discards every cached
 * row. Foreign-key enforcement is turned on for each connection.
 */
package com.raldeno.asprobeans.cache;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tortatix.helper.ABUtility;

public class ABCacheHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME    = "ASPROBEANS_DI";
    /**
     * Raising this number makes onUpgrade run on existing installs, which wipes all cached data.
     */
    private static final int    DATABASE_VERSION = 14;
    SQLiteDatabase db   = null;

    public ABCacheHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Opening a writable database here forces onCreate or onUpgrade to run while the helper is
        // being constructed.
        db = this.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Any failure while creating tables is only printed, so the database can end up with some
        // tables missing.
        try {
            db.execSQL(ABDbTable.TableUser.getCreateQuery());
            db.execSQL(ABDbTable.TableVarieties.getCreateQuery());
            db.execSQL(ABDbTable.TableCommodities.getCreateQuery());
            db.execSQL(ABDbTable.TableImages.getCreateQuery());
        } catch (Exception e) {
            ABUtility.printException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(ABDbTable.TableUser.getDropTableQuery());
        db.execSQL(ABDbTable.TableVarieties.getDropTableQuery());
        db.execSQL(ABDbTable.TableCommodities.getDropTableQuery());
        db.execSQL(ABDbTable.TableImages.getDropTableQuery());
        onCreate(db);
    }

    /**
     * Clears rows but keeps the schema, unlike onUpgrade, which drops the tables.
     */
    public static void cleanupDb(SQLiteDatabase db) {
        db.delete(ABDbTable.TableUser.TABLE, null, null);
        db.delete(ABDbTable.TableVarieties.TABLE, null, null);
        db.delete(ABDbTable.TableCommodities.TABLE, null, null);
        db.delete(ABDbTable.TableImages.TABLE, null, null);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (!db.isReadOnly()) {
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    @Override
    @TargetApi(16)
    public void onConfigure(SQLiteDatabase db) {
        // Runs before onCreate, onUpgrade and onOpen on API 16 and later, so constraints already
        // hold while tables are built.
        db.setForeignKeyConstraintsEnabled(true);
    }
}
