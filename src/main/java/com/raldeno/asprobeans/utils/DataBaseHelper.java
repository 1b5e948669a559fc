/*
 * Manages one SQLite database with four tables: a general item table read and written as ABNews
 * rows, a news table, a table of chosen commodity and market pairs, and a table of recently viewed
 * commodities. Each add method opens the writable database, inserts one row and closes it. Each
 * read method runs SELECT * and maps columns by position, so the column order in onCreate and the
 * indices in the readers must change together. The pair and recent-view tables stay short because
 * one row is deleted before an insert once a count passes a limit. Raising the version drops and
 * rebuilds every table.
 */
package com.raldeno.asprobeans.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raldeno.asprobeans.model.ABNews;
import com.raldeno.asprobeans.model.ABNewsModel;
import com.raldeno.asprobeans.model.ABRecentViewCommodity;
import com.raldeno.asprobeans.model.SelectedMandiCardModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DataBaseHelper extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    public static final int DATABASE_VERSION = 14;

    // Database Name
    public static final String DATABASE_NAME = "databaseName";

    // Contacts table name
    public static final String TABLE_NAME = "tableName";
    public static final String selectedMarketTable = "selectedMarketTable";
    private static final String TABLE_NAME_NEWS = "news";
    //Common fields
    public static final String ID = "id";
    /**
     * Holds the same text as TITLE, so both name the one title column; URL and url likewise share
     * the name "url".
     */
    public static final String title = "title";
    public static final String DATA = "data";
    public static final String DATA1 = "data1";
    public static final String DATA2 = "data2";
    public static final String URL = "url";
    /**
     * Holds the seen flag; getUnreadCount treats only the exact value 'n' as unread.
     */
    public static final String isSeen = "isSeen";

    //Contact table field
    public static final String TITLE = "title";
    //News table field
    private static final String DESC = "desc";
    public static final String attachmentType = "attachmentType";
    public static final String attachmentUrl = "attachmentUrl";
    //Recently Viewed Commodity table fields
    public static final String commodityName = "commodityName";
    public static final String market = "market";
    public static final String commodity = "commodity";

    public static final String comType = "comType";
    public static final String editMode = "editMode";


    public static final String url = "url";
    public static final String recentViewCommodity = "recentViewCommodity";

    public DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    public void onCreate(SQLiteDatabase db) {

        // INTEGER PRIMARY KEY makes id an alias of the SQLite rowid, so an insert that leaves id
        // out gets the next id automatically. The column order here fixes the indices 0 to 6 that
        // getAllContacts and getUnreadCount read.
        String CreateTable1SQL = "CREATE TABLE " +
                TABLE_NAME + "(" +
                ID + " INTEGER PRIMARY KEY," +
                TITLE + " TEXT," +
                DATA + " TEXT," +
                DATA1 + " TEXT," +
                DATA2 + " TEXT," +
                URL + " TEXT," +
                isSeen + " TEXT" +
                ")";

        db.execSQL(CreateTable1SQL);
        // getAllNews reads indices 0 to 6 in this order: id, title, desc, url, attachmentType,
        // attachmentUrl, isSeen.
        String CreateTableNewsSQL = "CREATE TABLE " +
                TABLE_NAME_NEWS + "(" +
                ID + " INTEGER PRIMARY KEY," +
                TITLE + " TEXT," +
                DESC + " TEXT," +
                URL + " TEXT," +
                attachmentType + " TEXT," +
                attachmentUrl + " TEXT," +
                isSeen + " TEXT" +
                ")";

        db.execSQL(CreateTableNewsSQL);

        String CreateTableSelectedMarketSQL = "CREATE TABLE " +
                selectedMarketTable + "(" +
                ID + " INTEGER PRIMARY KEY," +
                commodity + " TEXT," +
                market + " TEXT" +
                ")";

        db.execSQL(CreateTableSelectedMarketSQL);

        // Both commodityName and title are unique, so an insert that repeats a value in either
        // column fails; SQLiteDatabase.insert reports that by returning -1 rather than throwing.
        String CreateTableRecentViewCommoditySQL = "CREATE TABLE " +
                recentViewCommodity + "(" +
                ID + " INTEGER PRIMARY KEY," +
                commodityName + " TEXT unique," +
                URL + " TEXT," +
                comType + " TEXT," +
                commodity + " TEXT," +
                editMode + " TEXT," +
                title + " TEXT unique" +
                ")";

        db.execSQL(CreateTableRecentViewCommoditySQL);
    }

    // Upgrading database
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed

        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        // Together with the drop before it, all four tables are removed whatever oldVersion and
        // newVersion are, and onCreate then rebuilds them empty, so an upgrade loses every stored
        // row.
        db.execSQL("DROP TABLE IF EXISTS " + recentViewCommodity);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_NEWS);
        db.execSQL("DROP TABLE IF EXISTS " + selectedMarketTable);

        // Create tables again
        onCreate(db);
    }

    // Updating single contact
    public int updateContact(ABNews con) {
        // Finds the row by con.getId() and overwrites all six data columns. The return value is
        // the number of rows changed, which is 0 when no row has that id.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();

        cv.put(TITLE, con.getTitle());
        cv.put(DATA, con.getData());
        cv.put(DATA1, con.getData1());
        cv.put(DATA2, con.getData2());
        cv.put(URL, con.getUrl());
        cv.put(isSeen, con.getIsSeen());

        // updating row
        return db.update(TABLE_NAME, cv, ID + " = ?",
                new String[]{String.valueOf(con.getId())});
    }

    // Deleting single contact
    public void deleteContact(ABNews con) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes at most one row because id is the primary key; an unknown id deletes nothing.
        db.delete(TABLE_NAME, ID + " = ?",
                new String[]{String.valueOf(con.getId())});
        db.close();
    }


    //Inserting Data into table
    public void AddData(ABNews con) {
        SQLiteDatabase db = this.getWritableDatabase();

        // No id is put, so SQLite assigns the next rowid instead of using con.getId().
        ContentValues values = new ContentValues();

        values.put(TITLE, con.getTitle());
        values.put(DATA, con.getData());
        values.put(DATA1, con.getData1());
        values.put(DATA2, con.getData2());
        values.put(URL, con.getUrl());
        values.put(isSeen, con.getIsSeen());

        // Inserting Row
        db.insert(TABLE_NAME, null, values);
        db.close(); // Closing database connection
    }

    // Getting All Contacts
    public List<ABNews> getAllContacts() {
        List<ABNews> contactList = new ArrayList<ABNews>();
// Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_NAME;

        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // SELECT * returns columns in table order: 0 is id, 1 title, 2 data, 3 data1, 4 data2, 5
        // url and 6 isSeen. On an empty table moveToFirst is false, which yields an empty list.
        Cursor cursor = db.rawQuery(selectQuery, null);
// looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                ABNews con = new ABNews();
                con.setId(Integer.parseInt(cursor.getString(0)));
                con.setTitle(cursor.getString(1));
                con.setData(cursor.getString(2));
                con.setData1(cursor.getString(3));
                con.setData2(cursor.getString(4));
                con.setUrl(cursor.getString(5));
                con.setIsSeen(cursor.getString(6));
                contactList.add(con);
            } while (cursor.moveToNext());
        }
// return contact list
        return contactList;
    }

    public int getUnreadCount() {

// Select unread rows
        List<ABNews> contactList = new ArrayList<ABNews>();
        // The value 'n' must match exactly; rows whose isSeen is null or any other text are not
        // counted.
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE isSeen='n'";

        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Cursor cursor = db.rawQuery(selectQuery, null);

// looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                ABNews con = new ABNews();
                con.setId(Integer.parseInt(cursor.getString(0)));
                con.setTitle(cursor.getString(1));
                con.setData(cursor.getString(2));
                con.setData1(cursor.getString(3));
                con.setData2(cursor.getString(4));
                con.setUrl(cursor.getString(5));
                con.setIsSeen(cursor.getString(6));
                contactList.add(con);
            } while (cursor.moveToNext());
        }
// return number of unread rows
        int size = contactList.size();
        return size;
    }

    //Inserting news into table
    public void AddNewsData(ABNewsModel news) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(TITLE, news.getTitle());
        values.put(DESC, news.getDescription());
        // The url column stores the image URL, and getAllNews reads it back at index 3 into
        // urlToImage.
        values.put(URL, news.getUrlToImage());
        values.put(attachmentType, news.getAttachmentType());
        values.put(attachmentUrl, news.getAttachmentUrl());
        values.put(isSeen, news.getIsSeen());

        // Inserting Row
        db.insert(TABLE_NAME_NEWS, null, values);
        db.close(); // Closing database connection
    }

    public ArrayList<ABNewsModel> getAllNews() {
        ArrayList<ABNewsModel> newsList = new ArrayList<ABNewsModel>();
// Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_NAME_NEWS;

        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Cursor cursor = db.rawQuery(selectQuery, null);
// looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                ABNewsModel con = new ABNewsModel();
                // Each index follows the news table order in onCreate; desc comes back at index 2
                // as the description.
                con.setId(Integer.parseInt(cursor.getString(0)));
                con.setTitle(cursor.getString(1));
                con.setDescription(cursor.getString(2));
                con.setUrlToImage(cursor.getString(3));
                con.setAttachmentType(cursor.getString(4));
                con.setAttachmentUrl(cursor.getString(5));
                con.setIsSeen(cursor.getString(6));
                newsList.add(con);
            } while (cursor.moveToNext());
        }
// return news list
        return newsList;

    }

    public ArrayList<SelectedMandiCardModel> getAllSelectedCommodity() {
        ArrayList<SelectedMandiCardModel> selectedCommodityList = new ArrayList<SelectedMandiCardModel>();
        // Select All Query
        String selectQuery = "SELECT * FROM " + selectedMarketTable;

        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Cursor cursor = db.rawQuery(selectQuery, null);
// looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                SelectedMandiCardModel selectedCommodity = new SelectedMandiCardModel();
                // Indices follow the table order: 0 is id, 1 commodity, 2 market.
                selectedCommodity.setId(Integer.parseInt(cursor.getString(0)));
                selectedCommodity.setCommodity(cursor.getString(1));
                selectedCommodity.setMarket(cursor.getString(2));
                selectedCommodityList.add(selectedCommodity);
            } while (cursor.moveToNext());
        }
        // newest entries first
        Collections.reverse(selectedCommodityList);
        return selectedCommodityList;

    }

    public void addSelectedMarket(String commodity, String market) {
        // The count is checked before the insert. With 6 rows nothing is deleted and the insert
        // makes 7. The next call sees 7, which is over 6, so it deletes one row and then inserts,
        // and the table settles at 7 rows.
        int countTemp = getCount();
        if (countTemp > 6) {
            deleteDataFromSelectedMarketTable();
        }
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        // The names are qualified to reach the class constants, because the parameters shadow them
        // with the caller's values.
        values.put(DataBaseHelper.commodity, commodity);
        values.put(DataBaseHelper.market, market);

        // Inserting Row
        db.insert(selectedMarketTable, null, values);
        db.close(); // Closing database connection
    }

    /**
     * Counts the stored commodity and market pairs; addSelectedMarket uses this count to decide
     * whether to delete a row first.
     */
    public int getCount() {
        // COUNT(*) always yields one row; its value is read here as text and parsed to an int.
        String countQuery = "SELECT COUNT(*) FROM " + selectedMarketTable;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Cursor cursor = db.rawQuery(countQuery, null);
        if (cursor.moveToFirst()) {
            int i = Integer.parseInt(cursor.getString(0));
            return i;
        } else {
            return 0;
        }

    }

    public void deleteDataFromSelectedMarketTable() {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Removes exactly one row, whichever the LIMIT 1 subquery returns first. No ORDER BY is
        // given, so scan order decides which row goes. An empty table deletes nothing.
        db.execSQL("DELETE FROM " + selectedMarketTable + " WHERE " + ID + " IN (SELECT id FROM " + selectedMarketTable + " LIMIT 1);");
    }

    public List<ABRecentViewCommodity> getRecentViewCommodity() {
        List<ABRecentViewCommodity> recentList = new ArrayList<ABRecentViewCommodity>();
// Select All Query
        String selectQuery = "SELECT  * FROM " + recentViewCommodity;

        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Cursor cursor = db.rawQuery(selectQuery, null);
// looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                ABRecentViewCommodity con = new ABRecentViewCommodity();
                // Indices follow onCreate: 1 is commodityName, 2 url, 3 comType, 4 commodity, 5
                // editMode, 6 title. editMode is stored as TEXT and comes back as a String.
                con.setId(Integer.parseInt(cursor.getString(0)));
                con.setCommodityName(cursor.getString(1));
                con.setUrl(cursor.getString(2));
                con.setComType(cursor.getString(3));
                con.setCommodity(cursor.getString(4));
                con.setEditMode(cursor.getString(5));
                con.setTitle(cursor.getString(6));
                recentList.add(con);
            } while (cursor.moveToNext());
        }
// return recently viewed commodity list
        return recentList;

    }

    public void addRecentViewCommodity(ABRecentViewCommodity comodity) {
        // Uses the same cap pattern with a limit of 4: when 5 rows exist, one is deleted before
        // inserting, so the table holds at most 5 rows.
        int countTemp = getCountRecentlyViewCommodity();
        if (countTemp > 4) {
            deleteDataFromRecentlyViewCommodity();
        }
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(commodityName, comodity.getCommodityName());
        // The parameter is spelled comodity, so commodity here still names the column constant.
        values.put(commodity, comodity.getCommodity());
        values.put(comType, comodity.getComType());
        values.put(editMode, comodity.getEditMode());
        values.put(URL, comodity.getUrl());
        values.put(title, comodity.getTitle());

        // Inserting Row
        db.insert(recentViewCommodity, null, values);
        db.close(); // Closing database connection
    }

    public int getCountRecentlyViewCommodity() {
        // Uses the same single-row COUNT(*) read as getCount, here for the recent-view table.
        String countQuery = "SELECT COUNT(*) FROM " + recentViewCommodity;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Cursor cursor = db.rawQuery(countQuery, null);
        if (cursor.moveToFirst()) {
            int i = Integer.parseInt(cursor.getString(0));
            return i;
        } else {
            return 0;
        }

    }

    public void deleteDataFromRecentlyViewCommodity() {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // As with the market table, exactly one row is removed, chosen by the LIMIT 1 subquery,
        // which has no ORDER BY.
        db.execSQL("DELETE FROM " + recentViewCommodity + " WHERE " + ID + " IN (SELECT id FROM " + recentViewCommodity + " LIMIT 1);");
    }
}
