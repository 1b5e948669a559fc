/*
 * Bulk-writes ABNetworking records to tbl_networking through one lazily created shared instance,
 * using a single transaction and one compiled statement rebound for each record, so a failure on
 * any record rolls all of them back and returns false.
 */
package com.raldeno.asprobeans.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.raldeno.asprobeans.model.ABNetworking;

import java.util.ArrayList;

public class ABNetworkingController extends ABBaseCacheController {

	private static ABNetworkingController mNetworkingController;

	protected ABNetworkingController(Context mContext) {
		super(mContext);
	}

	public static synchronized ABNetworkingController getInstance(Context mContext) {

		if (mNetworkingController == null) {
			mNetworkingController = new ABNetworkingController(mContext);
		}

		return mNetworkingController;
	}

	/**
	 * A null list returns false without opening the database; an empty list returns true.
	 */
	public boolean addNetworking(ArrayList<ABNetworking> networkingList) {

		if (null == networkingList) {
			return false;
		}

		SQLiteDatabase db = null;

		try {

			db = mHelper.getWritableDatabase();
			db.beginTransaction();

			SQLiteStatement stmt = db.compileStatement(generateBulkInsertQuery(
					ABDbTable.TableNetworking.TABLE, ABDbTable.TableNetworking.COLUMN_LIST));

			// Bind indices count placeholders of the statement generated from
			// TableNetworking.COLUMN_LIST, so they shift if that list is reordered.
			for (ABNetworking mObj : networkingList) {

				bindString(stmt, 1, mObj.getName());
				bindString(stmt, 2, mObj.getMobileNo());
				bindString(stmt, 3, mObj.getUserId());

				bindString(stmt, 4, mObj.getAdCounts());
				bindString(stmt, 5, mObj.getBuyAdsPosted());
				bindString(stmt, 6, mObj.getSellAdsPosted());
				bindString(stmt, 7, mObj.getLastAdPostedOn());

				stmt.execute();
			}

			db.setTransactionSuccessful();
		} catch (Exception e) {
			return false;
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}

		return true;
	}

}
