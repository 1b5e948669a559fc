/*
 * Manages the commodities cache table through a singleton built on the shared cache helper. It can
 * wipe the table, bulk-insert a list inside one transaction, or read rows back as ABCommodity
 * objects. Reads come either all sorted by name or limited to six sorted by priority.
 */
package com.raldeno.asprobeans.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.raldeno.asprobeans.model.ABCommodity;
import com.tortatix.helper.ABUtility;

import java.util.ArrayList;
import java.util.List;

public class ABCommodityController extends ABBaseCacheController {

    private static ABCommodityController mCommodityController;

    protected ABCommodityController(Context context) {
        super(context);
    }

    /**
     * The context matters only on the first call, which creates the instance.
     */
    public static synchronized ABCommodityController getInstance(Context context) {
        if (mCommodityController == null) {
            mCommodityController = new ABCommodityController(context);
        }
        return mCommodityController;
    }

    public boolean cleanUpCommodityTable() {
        SQLiteDatabase mdb = null;
        try {
            mdb = mHelper.getWritableDatabase();
            cleanUpTable(mdb, ABDbTable.TableCommodities.TABLE);
            return true;
        } catch (Exception e) {
            ABUtility.printException(e);
        } finally {
            closeDbAndCursor(mdb, null);
        }
        return false;
    }

    public boolean addCommodities(List<ABCommodity> commodities) {
        // A null list returns false, while an empty list commits an empty transaction and returns
        // true.
        if (commodities == null) {
            return false;
        }
        SQLiteDatabase mdb = null;
        try {
            mdb = mHelper.getWritableDatabase();
            mdb.beginTransaction();
            // Uses INSERT OR REPLACE, so a row that clashes on a unique key is replaced. Bind
            // positions 1 to 5 must match the order of COLUMN_LIST.
            String query = generateBulkInsertQuery(ABDbTable.TableCommodities.TABLE,
                    ABDbTable.TableCommodities.COLUMN_LIST);
            // The statement is compiled once and rebound for each commodity; all five slots are
            // rebound every time, so no value carries over from the previous row.
            SQLiteStatement insertStmt = mdb.compileStatement(query);
            for (ABCommodity com : commodities) {
                bindString(insertStmt, 1, com.getCommodityIdtemp());
                bindString(insertStmt, 2, com.getCommodityNametemp());
                bindString(insertStmt, 3, com.getCommodityTypetemp());
                bindString(insertStmt, 4, com.getPriority());
                bindString(insertStmt, 5, com.getIconUrl());
                insertStmt.execute();
            }
            // Without this call endTransaction rolls back, so an exception part way through undoes
            // every row inserted in this batch.
            mdb.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            ABUtility.printException(e);
        } finally {
            // Ends the transaction and closes the database on both paths; this does not use
            // closeDbAndCursor, since the transaction must be ended before closing.
            if (mdb != null) {
                mdb.endTransaction();
                mdb.close();
            }
        }
        return false;
    }

    public List<ABCommodity> getCommoditiesForId(String Id) {
        // The id is pasted into the WHERE text as is, for example "5" gives "id=5".
        return getCommoditiesByWhere("id=" + Id);
    }

    public List<ABCommodity> getCommodities() {
        return getCommoditiesByWhere(null);
    }

    /**
     * A null filter returns every row sorted by name. No rows or an exception gives an empty list,
     * so the result is never null.
     */
    public List<ABCommodity> getCommoditiesByWhere(String where) {
        List<ABCommodity> commodities = new ArrayList<ABCommodity>();
        SQLiteDatabase mdb = null;
        Cursor cur = null;
        try {
            mdb = mHelper.getWritableDatabase();
            cur = mdb.query(ABDbTable.TableCommodities.TABLE, null, where, null, null, null,
                    "name");
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                do {
                    ABCommodity com = new ABCommodity();
                    com.fromCursor(cur);
                    commodities.add(com);
                } while (cur.moveToNext());
                return commodities;
            }
        } catch (Exception e) {
            ABUtility.printException(e);
            commodities = new ArrayList<ABCommodity>();
        } finally {
            closeDbAndCursor(mdb, cur);
        }
        return commodities;
    }

    // at most six commodities, ordered by priority
    public List<ABCommodity> getLimitedCommoditiesWhere(String where) {
        List<ABCommodity> commodities = new ArrayList<ABCommodity>();
        SQLiteDatabase mdb = null;
        Cursor cur = null;
        try {
            mdb = mHelper.getWritableDatabase();
            cur = mdb.query(ABDbTable.TableCommodities.TABLE, null, where, null, null, null,
                    "priority","6");
            // Like getCommoditiesByWhere, this returns an empty list rather than null when nothing
            // matches or the query fails.
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                do {
                    ABCommodity com = new ABCommodity();
                    com.fromCursor(cur);
                    commodities.add(com);
                } while (cur.moveToNext());
                return commodities;
            }
        } catch (Exception e) {
            ABUtility.printException(e);
            commodities = new ArrayList<ABCommodity>();
        } finally {
            closeDbAndCursor(mdb, cur);
        }
        return commodities;
    }

}
