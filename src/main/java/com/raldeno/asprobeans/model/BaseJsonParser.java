/*
 * Gives model classes one contract: an id of type T, a name, and a way to fill an instance from a
 * JSON object or from a database cursor. The static fromJSON builds a typed list from a JSON array
 * by creating and filling one instance per element. The protected cursor helpers all go through
 * getString, so empty values become null or zero.
 */
package com.raldeno.asprobeans.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.tortatix.helper.ABUtility;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseJsonParser<T> implements Serializable {
    private static final long serialVersionUID = 888048102192660731L;

    public static final Object NULL = null;

    public abstract T getId();

    public abstract String getName();

    public abstract BaseJsonParser fromJSON(JSONObject jsonObject) throws Exception;

    public abstract BaseJsonParser fromCursor(Cursor cursor);

    /**
     * Needs a no-argument constructor on objClass, and each element fills its own new instance;
     * the value returned by the instance fromJSON is not used. Any failure, such as an element
     * that is not an object, is logged and gives null rather than a partial list.
     */
    public static <T extends BaseJsonParser> ArrayList<T> fromJSON(Class<T> objClass, JSONArray jsonArray) {

        try {

            int length = jsonArray.length();
            ArrayList<T> list = new ArrayList<T>(length);

            for (int i = 0; i < length; i++) {
                T obj = objClass.newInstance();
                obj.fromJSON(jsonArray.getJSONObject(i));
                list.add(obj);
            }
            return list;
        } catch (Exception e) {
            ABUtility.printException(e);
        }
        return null;
    }


    protected String getString(Cursor cursor, String columnName) {
        String value = cursor.getString(cursor.getColumnIndex(columnName));
        // An empty value and the literal text "null" in any letter case both become null, so
        // callers see a single marker for absent data.
        value = (TextUtils.isEmpty(value) || value.equalsIgnoreCase("null")) ? null : value;
        return value;
    }

    protected long getLong(Cursor cursor, String columnName) {
        String result = getString(cursor, columnName);
        // A null or empty column gives 0, while text that is not a whole number makes parseLong
        // throw.
        long value = TextUtils.isEmpty(result) ? 0 : Long.parseLong(result);
        return value;
    }

    protected int getInt(Cursor cursor, String columnName) {
        String result = getString(cursor, columnName);
        int value = TextUtils.isEmpty(result) ? 0 : Integer.parseInt(result);
        return value;
    }

    protected Double getDouble(Cursor cursor, String columnName) {
        String result = getString(cursor, columnName);
        Double value = TextUtils.isEmpty(result) ? 0 : Double.parseDouble(result);
        return value;
    }

}
