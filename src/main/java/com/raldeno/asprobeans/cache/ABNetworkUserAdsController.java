/*
 * Writes cached ads to tbl_networkingUserAds and clears that table, through one lazily created
 * shared instance. addNetworkUserAds binds each ad's getters by position into one compiled
 * statement, reused for every ad, inside a single transaction; cleanUpNetworkUserAdsAdvertisements
 * delegates to cleanUpTable and reports whether it ran without throwing.
 */
package com.raldeno.asprobeans.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.raldeno.asprobeans.model.ABNetworkUserAds;
import com.tortatix.helper.ABUtility;

import java.util.List;

public class ABNetworkUserAdsController extends ABBaseCacheController {

	private static ABNetworkUserAdsController mNetworkUserAdsController;

	protected ABNetworkUserAdsController(Context mContext) {
		super(mContext);
	}

	/**
	 * As in the other controllers, only the first Context passed is kept.
	 */
	public static synchronized ABNetworkUserAdsController getInstance(Context mContext) {

		if (mNetworkUserAdsController == null) {
			mNetworkUserAdsController = new ABNetworkUserAdsController(mContext);
		}

		return mNetworkUserAdsController;
	}

	/**
	 * A null list returns false without touching the database; an empty one commits an empty
	 * transaction and returns true.
	 */
	public boolean addNetworkUserAds(List<ABNetworkUserAds> networkUserAdsList) {

		if (null == networkUserAdsList) {
			return false;
		}

		SQLiteDatabase db = null;

		try {
			
			db = mHelper.getWritableDatabase();
			db.beginTransaction();

			SQLiteStatement stmt = db.compileStatement(generateBulkInsertQuery(
					ABDbTable.TableNetworkingUserAds.TABLE, ABDbTable.TableNetworkingUserAds.COLUMN_LIST));

			// Indices are placeholder positions in the compiled statement, so each one must match
			// the column at that place in the generated insert, and reordering COLUMN_LIST moves
			// every value.
			for (ABNetworkUserAds mAdsObj : networkUserAdsList) {
				
				bindString(stmt, 1, mAdsObj.getAdsId());
				bindString(stmt, 2, mAdsObj.getImageIds());
				bindString(stmt, 3, mAdsObj.getUserId());
				
				bindString(stmt, 4, mAdsObj.getCommodityId());
				bindString(stmt, 5, mAdsObj.getUpdatedAt());
				bindString(stmt, 6, mAdsObj.getAdType());
				
				bindString(stmt, 7, mAdsObj.getAdStatus());
				bindString(stmt, 8, mAdsObj.getDescription());
				bindString(stmt, 9, mAdsObj.getQuantity());
				
				bindString(stmt, 10, mAdsObj.getLocation());
				bindString(stmt, 11, mAdsObj.getSponsored());
				bindString(stmt, 12, mAdsObj.getDefaultValue1());

				bindString(stmt, 13, mAdsObj.getCommTypeId());
				bindString(stmt, 14, mAdsObj.getCommodityname());
				bindString(stmt, 15, mAdsObj.getCommodityTypeName());
				
				bindString(stmt, 16, mAdsObj.getCommodityUrl());
				bindString(stmt, 17, mAdsObj.getUnitId());
				bindString(stmt, 18, mAdsObj.getVarietyName());

				bindString(stmt, 19, mAdsObj.getCategoryId());
				bindString(stmt, 20, mAdsObj.getCategoryName());
				
				stmt.execute();
			}

			db.setTransactionSuccessful();
		} catch (Exception e) {
			// Returning from catch still runs finally, so the transaction ends without being
			// marked successful and every row already executed is rolled back; no exception detail
			// is printed on this path.
			return false;
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}

		return true;
	}
	
	public boolean cleanUpNetworkUserAdsAdvertisements() {

		boolean isExecuted = false;

		SQLiteDatabase db = null;

		try {
			db = mHelper.getWritableDatabase();
			cleanUpTable(db, ABDbTable.TableNetworkingUserAds.TABLE);

			// Reached only if cleanUpTable returned without throwing; no transaction wraps the
			// call.
			isExecuted = true;
		} catch (Exception e) {
			ABUtility.printException(e);
		} finally {
			closeDbAndCursor(db, null);
		}

		return isExecuted;
	}

}
