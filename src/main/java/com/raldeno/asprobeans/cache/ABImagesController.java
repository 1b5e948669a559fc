/*
 * Caches image id and URL pairs in tbl_images through one lazily created shared instance.
 * addImages writes a whole list inside one transaction, and every read goes through
 * getImagesByWhere, which returns rows ordered by _id as ABImage objects.
 */
package com.raldeno.asprobeans.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.raldeno.asprobeans.model.ABImage;
import com.tortatix.helper.ABUtility;

import java.util.ArrayList;
import java.util.List;

public class ABImagesController extends ABBaseCacheController {

	private static ABImagesController mImageController;

	protected ABImagesController(Context mContext) {
		super(mContext);
	}

	/**
	 * Synchronized so that two threads cannot create two instances; the Context from the first
	 * call is kept and later arguments are ignored.
	 */
	public static synchronized ABImagesController getInstance(Context mContext) {

		if (mImageController == null) {
			mImageController = new ABImagesController(mContext);
		}

		return mImageController;
	}

	/**
	 * If any row throws, setTransactionSuccessful is skipped, so endTransaction rolls back every
	 * row and false is returned; a null list returns false without opening the database, and an
	 * empty list returns true.
	 */
	public boolean addImages(List<ABImage> imagesList) {

		if (null == imagesList) {
			return false;
		}

		SQLiteDatabase db = null;

		try {
			db = mHelper.getWritableDatabase();
			db.beginTransaction();

			SQLiteStatement stmt = db.compileStatement(generateBulkInsertQuery(
					ABDbTable.TableImages.TABLE, ABDbTable.TableImages.COLUMN_LIST));

			for (ABImage image : imagesList) {

				bindString(stmt, 1, image.getImageId());
				bindString(stmt, 2, image.getImageURL());
				
				stmt.execute();
			}

			db.setTransactionSuccessful();
		} catch (Exception e) {
			ABUtility.printException(e);
			return false;
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}

		return true;
	}

	public List<ABImage> getImages() {
		return getImagesByWhere(null, null);
	}

	private List<ABImage> getImagesByWhere(String where, String[] whereArgs) {

		List<ABImage> imagesList = new ArrayList<ABImage>();

		SQLiteDatabase db = null;
		Cursor cursor = null;

		try {
			db = mHelper.getWritableDatabase();

			cursor = db.query(ABDbTable.TableImages.TABLE, null, where, whereArgs, null, null,
					ABDbTable.TableImages.ID);

			// The count check guards moveToFirst and the do-while, which would otherwise try to
			// map a row from an empty cursor.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();

				do {
					ABImage image = new ABImage();
					image = image.fromCursor(cursor);
					imagesList.add(image);

				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			ABUtility.printException(e);
			imagesList = new ArrayList<ABImage>();
		} finally {
			closeDbAndCursor(db, cursor);
		}

		return imagesList;
	}

	public List<ABImage> getImagesId() {
		return getImagesByWhere(null, null);
	}

	public List<ABImage> getImagesForId(String imageId) {
		String where = null;
		String[] whereArgs = null;
		// A null or empty id applies no filter, so getImagesForId("") returns every image, while
		// "7" queries _id=? with {"7"}.
		if (imageId != null && imageId.length() > 0) {
			where = ABDbTable.TableImages.ID + "=?";
			whereArgs = new String[]{imageId};
		}
		return getImagesByWhere(where, whereArgs);
	}
}
