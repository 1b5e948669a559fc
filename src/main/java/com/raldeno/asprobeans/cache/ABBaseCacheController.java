/*
 * Provides the shared base for the SQLite cache controllers: every subclass uses one static
 * ABCacheHelper and the most recent context. It supplies a bulk INSERT builder whose placeholders
 * are filled by the bind helpers, a reflective cursor-to-model reader, bitmap and byte conversion,
 * and table wiping. The data methods here take a database from the helper inside try, close it in
 * finally, and signal failure by returning null or false instead of throwing.
 */
package com.raldeno.asprobeans.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.raldeno.asprobeans.model.BaseJsonParser;
import com.tortatix.helper.ABUtility;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ABBaseCacheController {
    /**
     * Both fields are static, so every controller shares them, and each constructor call
     * overwrites mContext with its own context.
     */
    protected static Context   mContext;
    protected static ABCacheHelper mHelper;

    protected ABBaseCacheController(Context context) {
        mContext = context;
        try {
            // The helper is created only once; if creation throws, the error is dropped and
            // mHelper stays null, so later mHelper calls fail inside their try blocks and return
            // their failure value.
            if (mHelper == null) {
                mHelper = new ABCacheHelper(mContext);
            }
        }catch (Exception e){
            // helper creation failures are ignored
        }
    }

    protected void closeDbAndCursor(SQLiteDatabase mdb, Cursor cur) {
        if (mdb != null) {
            mdb.close();
        }
        if (cur != null) {
            cur.close();
        }
    }

    protected String generateBulkInsertQuery(String table, List<String> columns) {
        return generateBulkInsertQuery(table, columns, true);
    }

    protected String generateBulkInsertWithIgnoreQuery(String table, List<String> columns) {
        return generateBulkInsertQuery(table, columns, false);
    }

    /**
     * For table "t" and columns [a, b] the result is "INSERT OR REPLACE INTO t (a , b ) values (
     * ?,? )", and a null or empty column list returns null. Placeholders are numbered from 1 in
     * column order, so binds must follow the same order.
     */
    private String generateBulkInsertQuery(String table, List<String> columns, boolean shouldReplace) {
        if (columns == null || columns.size() == 0) {
            return null;
        }

        StringBuilder query = new StringBuilder("INSERT OR ");
        // REPLACE deletes a row that clashes on a unique key and inserts the new one, while IGNORE
        // keeps the existing row and skips the new one.
        String replaceOrIgnore = (shouldReplace) ? "REPLACE" : "IGNORE";
        query.append(replaceOrIgnore);

        query.append(" INTO ").append(table).append(" (");
        String queryPart1 = "", queryPart2 = "";
        for (String col : columns) {
            queryPart1 += col + " , ";
            queryPart2 += "?,";
        }

        // Cuts off the trailing ", " left by the loop by cutting at the last comma; the same is
        // done for the trailing "?," below.
        queryPart1 = queryPart1.substring(0, queryPart1.lastIndexOf(","));

        queryPart2 = queryPart2.substring(0, queryPart2.lastIndexOf(","));

        query.append(queryPart1);

        query.append(") values ( ").append(queryPart2).append(" )");

        return query.toString();
    }

    // used to store image

    protected final byte[] getBytes(Bitmap bitmap) {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so Android ignores the quality argument of 0; any failure, such as
            // a null bitmap, is printed and null is returned.
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
            return stream.toByteArray();
        } catch (Exception e) {
            ABUtility.printException(e);
        }
        return null;

    }

    // used to retrieve image
    public static final Bitmap getImage(byte[] image) {
        // Returns null when the bytes are not a decodable image; a null array throws.
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }

    protected <T extends BaseJsonParser> ArrayList<T> parceGetCursor(Class<T> clazz, String tableName, String selections,
                                                                     String sortOrder) {
        return parceGetCursor(clazz, tableName, selections, null, sortOrder, null);
    }

    /**
     * Selects all columns, then builds each row through T's no-argument constructor and
     * fromCursor. No rows gives an empty list, but any exception, including a failing newInstance,
     * gives null, so callers must handle both.
     */
    protected <T extends BaseJsonParser> ArrayList<T> parceGetCursor(Class<T> clazz, String tableName, String selections,
                                                                     String groupByColumn, String sortOrder, String limits) {
        ArrayList<T> list = new ArrayList<T>();
        SQLiteDatabase mdb = null;
        Cursor cur = null;
        try {
            mdb = mHelper.getReadableDatabase();
            cur = mdb.query(tableName, null, selections, null, groupByColumn, null, sortOrder, limits);
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                do {
                    T obj = clazz.newInstance();
                    obj.fromCursor(cur);
                    list.add(obj);
                } while (cur.moveToNext());
            }
            return list;
        } catch (Exception e) {
            ABUtility.printException(e);
        } finally {
            closeDbAndCursor(mdb, cur);
        }
        return null;
    }

    protected void bindInt(SQLiteStatement stmt, int colIndex, int value) {
        // Integers and longs are bound as their text form, so 0 becomes "0" and is stored, not
        // turned into NULL.
        bindString(stmt, colIndex, String.valueOf(value));
    }

    protected void bindLong(SQLiteStatement stmt, int colIndex, long value) {
        bindString(stmt, colIndex, String.valueOf(value));
    }

    protected void bindString(SQLiteStatement stmt, int colIndex, String value) {
        // Null or empty strings are stored as SQL NULL, so an empty value cannot be told apart
        // from a missing one after reading back.
        if (TextUtils.isEmpty(value)) {
            stmt.bindNull(colIndex);
            return;
        } else
            stmt.bindString(colIndex, value);
    }

    protected void bindDouble(SQLiteStatement stmt, int colIndex, Double value) {
        // Doubles are also bound as text, for example 12.5 becomes "12.5".
        bindString(stmt, colIndex, String.valueOf(value));
    }

    protected void bindContentValues(ContentValues values, String key, String value) {
        // Mirrors bindString for ContentValues: null or empty text is put as NULL.
        if (TextUtils.isEmpty(value)) {
            values.putNull(key);
            return;
        } else
            values.put(key, value);
    }

    protected void bindContentValues(ContentValues values, String key, int value) {
        bindContentValues(values, key, String.valueOf(value));
    }

    protected void bindContentValues(ContentValues values, String key, long value) {
        bindContentValues(values, key, String.valueOf(value));
    }

    /**
     * Deletes every row from the four cache tables but keeps the tables; returns true on success
     * and false if anything throws.
     */
    public boolean cleanUp() {
        SQLiteDatabase mdb = null;
        try {
            mdb = mHelper.getWritableDatabase();
            ABCacheHelper.cleanupDb(mdb);
            return true;
        } catch (Exception e) {
            ABUtility.printException(e);
        } finally {
            closeDbAndCursor(mdb, null);
        }
        return false;
    }

    /**
     * A null or empty table name is skipped; the caller owns mdb and must close it.
     */
    protected void cleanUpTable(SQLiteDatabase mdb, String table) {
        if (!TextUtils.isEmpty(table)) {
            mdb.delete(table, null, null);
        }
    }
}
