/*
 * Defines the schema of the local cache: each nested class names one table, its column-name
 * constants, a COLUMN_LIST that the bulk-insert controllers pass to generateBulkInsertQuery, and
 * static builders for its CREATE and DROP statements. Every getCreateQuery appends "column TYPE"
 * fragments that end in a PRIMARY KEY clause, then hands the body to the shared
 * getCreateTableQuery, which wraps it in parentheses after the table name. The column declarations
 * and COLUMN_LIST are kept by hand as separate lists, so adding a column means editing both, along
 * with any controller bind indices that count positions in COLUMN_LIST.
 */
package com.raldeno.asprobeans.cache;

import java.util.Arrays;
import java.util.List;

public class ABDbTable {

	/**
	 * Table of image id and URL pairs, keyed by the string _id; for example getCreateQuery yields
	 * "CREATE TABLE IF NOT EXISTS tbl_images ( _id VARCHAR, image_url VARCHAR , PRIMARY
	 * KEY(_id));".
	 */
	public static class TableImages {
		public static final String ID = "_id";
		public static final String URL = "image_url";

		public static final String TABLE = "tbl_images";
		
		/**
		 * ABImagesController binds the image id at position 1 and the URL at position 2, so this
		 * order and those indices must change together.
		 */
		public static final List<String> COLUMN_LIST = Arrays.asList(ID, URL);
		
		public static String getCreateQuery() {
			StringBuilder query = new StringBuilder();
			query.append(ID + " VARCHAR, ");
			query.append(URL + " VARCHAR , ");
			// The key clause comes last, after a comma, because column definitions must precede
			// table constraints in CREATE TABLE.
			query.append("PRIMARY KEY("+ID+")");
			return getCreateTableQuery(TABLE, query.toString());
		}

		public static String getDropTableQuery() {
			return ABDbTable.getDropTableQuery(TABLE);
		}

	}
	
	/**
	 * Varieties refer to commodities through COMMODITY_ID; the foreign key writes tbl_commodities
	 * and its id column as literals, so they must stay equal to TableCommodities.TABLE and
	 * TableCommodities.ID.
	 */
	public static class TableVarieties {
		public static final String ID = "_id";
		public static final String NAME = "name";
		public static final String COMMODITY_ID = "commodity_id";
		
		public static final String TABLE = "tbl_varieties";
		
		public static final List<String> COLUMN_LIST = Arrays.asList(ID, NAME, COMMODITY_ID);

		public static String getCreateQuery() {
			StringBuilder query = new StringBuilder();
			// NUMBER is not one of SQLite's built-in type names, so under its affinity rules these
			// columns get NUMERIC affinity, while VARCHAR columns get TEXT affinity.
			query.append(ID + " NUMBER, ");
			query.append(NAME + " VARCHAR ,");
			query.append(COMMODITY_ID + " NUMBER, ");
			query.append(" PRIMARY KEY(" + ID + ") ");
			query.append("FOREIGN KEY (" + COMMODITY_ID + ") REFERENCES tbl_commodities (id) ON DELETE CASCADE");
			
			return getCreateTableQuery(TABLE, query.toString());
		}

		public static String getDropTableQuery() {
			return ABDbTable.getDropTableQuery(TABLE);
		}
	}

	/**
	 * Commodities use the plain name id rather than _id as their key, and that is the column the
	 * varieties foreign key points at.
	 */
	public static class TableCommodities {

		public static final String ID = "id";
		public static final String NAME = "name";
		public static final String COMMTYPEID = "commTypeId";
		public static final String PRIORITY= "priority";
		public static final String ICONURL = "iconUrl";

		public static final String TABLE = "tbl_commodities";

		public static final List<String> COLUMN_LIST = Arrays.asList(ID, NAME,
				COMMTYPEID, PRIORITY, ICONURL);

		public static String getCreateQuery() {
			StringBuilder query = new StringBuilder();
			query.append(ID + " NUMBER, ");
			query.append(NAME + " VARCHAR, ");
			query.append(COMMTYPEID + " NUMBER, ");
			query.append(PRIORITY + " NUMBER, ");
			query.append(ICONURL + " VARCHAR , ");
			query.append(" PRIMARY KEY(" + ID + ")");
			return getCreateTableQuery(TABLE, query.toString());
		}

		public static String getDropTableQuery() {
			return ABDbTable.getDropTableQuery(TABLE);
		}

	}
	
	/**
	 * The constants keep the lower-case names they share with their values; the numeric _id key
	 * comes first in both the CREATE body and COLUMN_LIST, and every other column, counts
	 * included, is stored as VARCHAR.
	 */
	public static class TableNetworking {

		public static final String ID = "_id";
		public static final String name = "name";
		public static final String mobileNo = "mobileNo";
		public static final String userId = "userId";
		public static final String adCounts = "adCounts";
		public static final String buyAdsPosted = "buyAdsPosted";
		public static final String sellAdsPosted = "sellAdsPosted";
		public static final String lastAdPostedOn = "lastAdPostedOn";
		
		public static final String TABLE = "tbl_networking";

		public static final List<String> COLUMN_LIST = Arrays.asList(ID, name, mobileNo, 
				userId, adCounts, buyAdsPosted, sellAdsPosted, lastAdPostedOn);

		public static String getCreateQuery() {
			StringBuilder query = new StringBuilder();
			query.append(ID + " NUMBER, ");
			query.append(name + " VARCHAR ,");
			query.append(mobileNo + " VARCHAR ,");
			query.append(userId + " VARCHAR ,");
			query.append(adCounts + " VARCHAR ,");
			query.append(buyAdsPosted + " VARCHAR ,");
			query.append(sellAdsPosted + " VARCHAR ,");
			// The last column fragment ends with ", " so that the PRIMARY KEY constraint follows
			// as one more list item.
			query.append(lastAdPostedOn + " VARCHAR , ");
			query.append("PRIMARY KEY(" + ID + ")");
			return getCreateTableQuery(TABLE, query.toString());
		}

		public static String getDropTableQuery() {
			return ABDbTable.getDropTableQuery(TABLE);
		}

	}

	/**
	 * Holds the user profile: every column is VARCHAR except otp, which is declared BLOB, and the
	 * string id is the primary key that addUser's replace-on-conflict insert matches on.
	 */
	public static class TableUser {

		public static final String K_ID = "id";
		public static final String K_DEVICE_ID = "deviceRegistrationId";
		public static final String K_PRIMARY_MOBILE_NUMBER = "primaryMobileNumber";
		public static final String company = "company";
		public static final String K_LOCATION = "location";
		public static final String K_LOCATION_ID = "locationId";
		public static final String K_NAME = "name";
		public static final String K_COUNTARY_CODE = "countryCode";
		public static final String K_COUNTARY_NAME = "countryName";
		public static final String K_DESC = "desc";
		public static final String K_PIN_CODE = "pinCode";
		public static final String K_EMAIL_ID = "emailID";
		public static final String K_ACCOUNT_STATE = "accountState";
		public static final String K_REGISTERD = "registered";
		public static final String K_PROFILE_PIC = "profilePic";
		public static final String K_PASSWORD = "password";
		public static final String K_USER_TYPE = "userType";
		public static final String K_OTP = "otp";
		public static final String K_supplierDetail = "supplierDetail";
		public static final String K_RATING = "rating";
		public static final String K_CALL_ENABLE = "callEnable";
		public static final String K_REMARKS = "remarks";
		public static final String K_PEOPLE_VOTED = "peopleVoted";
		public static final String K_TOTAL_FEEDBACK_NUMBER = "totalFeedbackNumber";
		public static final String K_PROSECT = "prospect";
		public static final String K_VERIFIED = "verified";
		public static final String K_CREATED_AT = "createdAt";

		public static final String TABLE = "tbl_user";

		/**
		 * Lists the same 27 names in the same order as the CREATE body; addUser fills
		 * ContentValues by column name, so it does not depend on this order.
		 */
		public static final List<String> COLUMN_LIST = Arrays.asList(K_ID, K_DEVICE_ID,
				K_PRIMARY_MOBILE_NUMBER, company, K_LOCATION, K_LOCATION_ID,
				K_NAME, K_COUNTARY_CODE, K_COUNTARY_NAME, K_DESC, K_PIN_CODE,
				K_EMAIL_ID, K_ACCOUNT_STATE, K_REGISTERD, K_PROFILE_PIC,
				K_PASSWORD, K_USER_TYPE, K_OTP, K_supplierDetail, K_RATING,
				K_CALL_ENABLE, K_REMARKS, K_PEOPLE_VOTED,
				K_TOTAL_FEEDBACK_NUMBER, K_PROSECT, K_VERIFIED, K_CREATED_AT);

		public static String getCreateQuery() {
			StringBuilder query = new StringBuilder();
			query.append(K_ID + " VARCHAR, ");
			query.append(K_DEVICE_ID + " VARCHAR ,");
			query.append(K_PRIMARY_MOBILE_NUMBER + " VARCHAR ,");
			query.append(company + " VARCHAR ,");
			query.append(K_LOCATION + " VARCHAR ,");
			query.append(K_LOCATION_ID + " VARCHAR ,");
			query.append(K_NAME + " VARCHAR ,");
			query.append(K_COUNTARY_CODE + " VARCHAR ,");
			query.append(K_COUNTARY_NAME + " VARCHAR ,");
			query.append(K_DESC + " VARCHAR ,");
			query.append(K_PIN_CODE + " VARCHAR ,");
			query.append(K_EMAIL_ID + " VARCHAR ,");
			query.append(K_ACCOUNT_STATE + " VARCHAR ,");
			query.append(K_REGISTERD + " VARCHAR ,");
			query.append(K_PROFILE_PIC + " VARCHAR ,");
			query.append(K_PASSWORD + " VARCHAR ,");
			query.append(K_USER_TYPE + " VARCHAR ,");
			// BLOB affinity means a value stored here is kept as given rather than converted to
			// text.
			query.append(K_OTP + " BLOB ,");
			query.append(K_supplierDetail + " VARCHAR ,");
			query.append(K_RATING + " VARCHAR ,");
			query.append(K_CALL_ENABLE + " VARCHAR ,");
			query.append(K_REMARKS + " VARCHAR ,");
			query.append(K_PEOPLE_VOTED + " VARCHAR ,");
			query.append(K_TOTAL_FEEDBACK_NUMBER + " VARCHAR ,");
			query.append(K_PROSECT + " VARCHAR ,");
			query.append(K_VERIFIED + " VARCHAR ,");
			query.append(K_CREATED_AT + " VARCHAR , ");
			query.append("PRIMARY KEY(" + K_ID + ")");
			return getCreateTableQuery(TABLE, query.toString());
		}

		public static String getDropTableQuery() {
			return ABDbTable.getDropTableQuery(TABLE);
		}

	}
	
	/**
	 * Cached ads; COLUMN_LIST does not follow the CREATE order, e.g. updatedAt is fourth in the
	 * list but eleventh in the CREATE body, so bind positions must be counted against the list.
	 */
	public static class TableNetworkingUserAds {

		public static final String ID = "_id";
		public static final String userId = "userId";
		public static final String commodityId = "commodityId";
		public static final String adType = "adType";
		public static final String adStatus = "adStatus";
		public static final String sponsored = "sponsored";
		public static final String description = "description";
		public static final String quantity = "quantity";
		public static final String location = "location";
		public static final String updatedAt = "updatedAt";
		
		public static final String adsId = "adsId";
		public static final String defaultValue1 = "defaultValue1";
		public static final String commodityTypeName = "commodityTypeName";
		public static final String unitName = "unitName";
		public static final String commodityname = "commodityname";
		public static final String commTypeId = "commTypeId";
		public static final String varietyName = "varietyName";
		
		public static final String TABLE = "tbl_networkingUserAds";

		public static final List<String> COLUMN_LIST = Arrays.asList(ID, userId, commodityId, updatedAt,
				adType, adStatus, sponsored, description, quantity, location, defaultValue1,
				commodityTypeName, unitName, commodityname, commTypeId, varietyName);

		public static String getCreateQuery() {
			StringBuilder query = new StringBuilder();
			query.append(ID + " NUMBER, ");
			query.append(adsId + " VARCHAR ,");
			query.append(userId + " VARCHAR ,");
			query.append(commodityId + " VARCHAR ,");
			query.append(sponsored + " VARCHAR ,");
			query.append(adType + " VARCHAR ,");
			query.append(adStatus + " VARCHAR ,");
			query.append(description + " VARCHAR ,");
			
			query.append(quantity + " VARCHAR ,");
			query.append(location + " VARCHAR ,");
			query.append(updatedAt + " VARCHAR ,");
			query.append(defaultValue1 + " VARCHAR ,");
			query.append(commodityTypeName + " VARCHAR ,");
			query.append(unitName + " VARCHAR ,");

			query.append(commodityname + " VARCHAR ,");
			query.append(commTypeId + " VARCHAR ,");
			query.append(varietyName + " VARCHAR , ");
			query.append("PRIMARY KEY(" + ID + ")");
			return getCreateTableQuery(TABLE, query.toString());
		}

		public static String getDropTableQuery() {
			return ABDbTable.getDropTableQuery(TABLE);
		}

	}

	/**
	 * Table and column names are concatenated unquoted, so they must be plain identifiers; IF NOT
	 * EXISTS makes this a no-op on an existing table, so changed columns only take effect after
	 * the table is dropped and recreated.
	 */
	private static String getCreateTableQuery(String tableName, String cols) {
		return "CREATE TABLE IF NOT EXISTS " + tableName + " ( " + cols + ");";
	}
	
	/**
	 * Paired with getCreateTableQuery to rebuild a table; IF EXISTS lets it run on a fresh
	 * database without error.
	 */
	private static String getDropTableQuery(String tableName) {
		return "DROP TABLE IF EXISTS " + tableName + ";";
	}

	private static String getDropTriggerQuery(String triggerTable) {
		return "DROP TRIGGER IF EXISTS " + triggerTable + ";";
	}
	
}
