/*
 * Persists an ABUser as a row of tbl_user and reads the stored rows back as ABUser objects,
 * through one lazily created shared instance. addUser runs cleanUpTable on the table, fills
 * ContentValues by column name from every profile getter, and inserts with replace on conflict;
 * getUser maps every row of the unfiltered table. Failures come back as -1 from addUser and null
 * from getUser rather than as exceptions.
 */
package com.raldeno.asprobeans.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.raldeno.asprobeans.model.ABUser;
import com.tortatix.helper.ABUtility;

import java.util.ArrayList;
import java.util.List;

public class ABUserController extends ABBaseCacheController {

	private static ABUserController mUserController;

	protected ABUserController(Context mContext) {
		super(mContext);
	}

	/**
	 * Synchronized lazy creation; the first Context passed is the one every later caller shares.
	 */
	public static synchronized ABUserController getInstance(Context mContext) {

		if (mUserController == null) {
			mUserController = new ABUserController(mContext);
		}

		return mUserController;
	}

	/**
	 * user must be non-null, since getId is called before the try; TextUtils.isEmpty treats null
	 * and "" alike, so both return -1 without opening the database.
	 */
	public long addUser(ABUser user) {

		// Stays -1 unless insertWithOnConflict completes; that call returns the new rowid, or -1
		// itself when the insert fails.
		long success = -1;

		if (TextUtils.isEmpty(user.getId())) {
			return success;
		}

		SQLiteDatabase db = null;

		try {
			db = mHelper.getWritableDatabase();

			// Runs before the insert on the same handle; an exception here skips the insert and
			// leaves success at -1.
			cleanUpTable(db, ABDbTable.TableUser.TABLE);

			// Filled by column name, so TableUser's column order does not matter here; with
			// CONFLICT_REPLACE, a stored row with the same id primary key is replaced rather than
			// rejected.
			ContentValues values = new ContentValues();

			bindContentValues(values, ABDbTable.TableUser.K_ID, user.getId());
			bindContentValues(values, ABDbTable.TableUser.K_DEVICE_ID, user.getDeviceRegistrationId());
			bindContentValues(values, ABDbTable.TableUser.K_PRIMARY_MOBILE_NUMBER, user.getPrimaryMobileNumber());

			bindContentValues(values, ABDbTable.TableUser.company, user.getCompany());
			bindContentValues(values, ABDbTable.TableUser.K_LOCATION, user.getLocation());
			bindContentValues(values, ABDbTable.TableUser.K_LOCATION_ID, user.getLocationId());

			bindContentValues(values, ABDbTable.TableUser.K_NAME, user.getName());
			bindContentValues(values, ABDbTable.TableUser.K_COUNTARY_CODE, user.getCountryCode());
			bindContentValues(values, ABDbTable.TableUser.K_COUNTARY_NAME, user.getCountryName());

			bindContentValues(values, ABDbTable.TableUser.K_DESC, user.getDesc());
			bindContentValues(values, ABDbTable.TableUser.K_PIN_CODE, user.getPinCode());
			bindContentValues(values, ABDbTable.TableUser.K_EMAIL_ID, user.getEmailID());

			bindContentValues(values, ABDbTable.TableUser.K_ACCOUNT_STATE, user.getAccountState());
			bindContentValues(values, ABDbTable.TableUser.K_REGISTERD, user.getRegistered());
			bindContentValues(values, ABDbTable.TableUser.K_PROFILE_PIC, user.getProfilePic());

			bindContentValues(values, ABDbTable.TableUser.K_PASSWORD, user.getPassword());
			bindContentValues(values, ABDbTable.TableUser.K_USER_TYPE, user.getUserType());
			bindContentValues(values, ABDbTable.TableUser.K_OTP, user.getOtp());

			bindContentValues(values, ABDbTable.TableUser.K_supplierDetail, user.getSupplierDetail());
			bindContentValues(values, ABDbTable.TableUser.K_RATING, user.getRating());
			bindContentValues(values, ABDbTable.TableUser.K_CALL_ENABLE, user.getCallEnable());

			bindContentValues(values, ABDbTable.TableUser.K_REMARKS, user.getRemarks());
			bindContentValues(values, ABDbTable.TableUser.K_PEOPLE_VOTED, user.getPeopleVoted());
			bindContentValues(values, ABDbTable.TableUser.K_TOTAL_FEEDBACK_NUMBER, user.getTotalFeedbackNumber());

			bindContentValues(values, ABDbTable.TableUser.K_PROSECT, user.getProspect());
			bindContentValues(values, ABDbTable.TableUser.K_VERIFIED, user.getVerified());
			bindContentValues(values, ABDbTable.TableUser.K_CREATED_AT, user.getCreatedAt());

			// CONFLICT_REPLACE
			success = db.insertWithOnConflict(ABDbTable.TableUser.TABLE, null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
		} catch (Exception e) {
			ABUtility.printException(e);
		} finally {
			if (db != null)
				db.close();
		}

		return success;
	}

	// Returns null when no user is stored or reading fails.
	public List<ABUser> getUser() {

		SQLiteDatabase db = null;
		List<ABUser> userList = null;
		Cursor cursor = null;
		try {
			// A readable handle is enough here; rows come back in no specified order because the
			// query gives no ORDER BY.
			db = mHelper.getReadableDatabase();

			cursor = db.query(ABDbTable.TableUser.TABLE, null, null, null, null, null, null);

			if (cursor != null && cursor.getCount() != 0) {

				List<ABUser> users = new ArrayList<ABUser>();

				cursor.moveToFirst();

				do {
					ABUser user = new ABUser();
					user = user.fromCursor(cursor);
					users.add(user);
				} while (cursor.moveToNext());

				// Assigned only after every row is mapped, so a failure partway through never
				// yields a partial list.
				userList = users;
			}
		} catch (Exception e) {
			ABUtility.printException(e);
			// finally still passes db and cursor to closeDbAndCursor after this early return.
			return null;
		} finally {
			closeDbAndCursor(db, cursor);
		}

		return userList;
	}

}
