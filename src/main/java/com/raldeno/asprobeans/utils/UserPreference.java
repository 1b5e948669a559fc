/*
 * Wraps the private SharedPreferences file "user_preference" behind a singleton and offers typed
 * save and load calls for string, boolean, int and long values keyed by name. Each write goes
 * through commit, so it is written synchronously on the calling thread. The class also holds two
 * static time helpers that touch no preferences.
 */
package com.raldeno.asprobeans.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * This class is used to store preference of the user.
 * <p/>
 */
public class UserPreference {

    //Preference name
    private final String USER_PREFERENCE = "user_preference";

    //Preference editor
    private SharedPreferences mSharedPreferences;

    private static UserPreference ourInstance;

    private UserPreference(Context context) {
        mSharedPreferences = context.getSharedPreferences(USER_PREFERENCE,
                Context.MODE_PRIVATE);
    }

    /**
     * The first caller's context creates the instance; contexts passed in later calls are ignored.
     */
    public static UserPreference getInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new UserPreference(context);
        }

        return ourInstance;
    }

    /**
     * This method is used to clear preferences
     */
    public void ClearPreferences() {
        // Removes every key in the file, including the recent-search stack stored under
        // RECENT_SEARCHES_KEY.
        mSharedPreferences.edit().clear().commit();
    }

    /**
     * This method is used to save preference
     */

    public void SavePreferences(String strKey, String strData) {
        if (mSharedPreferences != null) {
            SharedPreferences.Editor mEditor = mSharedPreferences.edit();
            mEditor.putString(strKey, strData);
            mEditor.commit();
        }
    }

    /**
     * This method is used to load preferences.
     */
    public String LoadPreferences(String strKey, String strDef) {
        // With no preferences object, the caller's default is returned instead of throwing.
        if (mSharedPreferences == null)
            return strDef;
        return mSharedPreferences.getString(strKey, strDef);
    }

    public void SavePreferencesBoolean(String strKey, Boolean strData) {
        if (mSharedPreferences != null) {
            SharedPreferences.Editor mEditor = mSharedPreferences.edit();
            mEditor.putBoolean(strKey, strData);
            mEditor.commit();
        }
    }

    public boolean LoadPreferencesBoolean(String strKey,
                                          Boolean strDef) {
        return mSharedPreferences.getBoolean(strKey, strDef);
    }

    public void SavePreferencesInt(String strKey, int strData) {
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putInt(strKey, strData);
        mEditor.commit();
    }

    public void SavePreferencesLong(String strKey, long strData) {
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putLong(strKey, strData);
        mEditor.commit();
    }

    public long LoadPreferencesLong(String strKey, long strDef) {
        return mSharedPreferences.getLong(strKey, strDef);
    }

    public int LoadPreferencesInt(String strKey, int intDef) {
        return mSharedPreferences.getInt(strKey, intDef);
    }

    public void deletePreference(String strKey) {
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.remove(strKey);
        mEditor.commit();
    }

    public boolean exists(String strKey) {
        return mSharedPreferences.contains(strKey);
    }


    /**
     * Because the difference is taken as an absolute value, the argument order does not matter;
     * the conversion truncates, so 90,000 ms in MINUTES gives 1.
     */
    public static long getDateDiff(long startDate, long endDate, TimeUnit timeUnit) {
        long diffInMillies = (Math.abs(endDate - startDate));
        return timeUnit.convert(diffInMillies,
                TimeUnit.MILLISECONDS);
    }

    // a static method to get the current timestamp in milliseconds
    public static long getTodayDateMili() {
        // Current time in epoch milliseconds, the same scale getDateDiff expects.
        Calendar cal = Calendar.getInstance();
        return cal.getTimeInMillis();
    }

}
