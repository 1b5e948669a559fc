/*
 * Keeps up to four recent search ids as a JSON-serialised stack in UserPreference under one key,
 * with the oldest id at index 0. saveArrayList reloads the stored stack, removes any earlier copy
 * of the id, drops the oldest entry when full, pushes the new id and writes the stack back.
 * getArrayList always reads fresh from preferences, while getIdStack returns the in-memory stack
 * from the last save. The helper is a process-wide singleton that keeps the context passed on its
 * first use.
 */
package com.raldeno.asprobeans.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Stack;

public class RecentSearchesHelper {
    private static RecentSearchesHelper recentSearchesHelper;
    private Context context;
    private final int SIZE = 4;
    private Stack<String> stack = new Stack<>();
    private final String PREFERENCES_KEY="RECENT_SEARCHES_KEY";
    private Gson gson = new Gson();
    private UserPreference preference;
    private RecentSearchesHelper(Context context)
    {
        preference =  UserPreference.getInstance(context);
        this.context = context;
    }
    public static RecentSearchesHelper getInstance(Context context)
    {
        if (recentSearchesHelper == null) {
            recentSearchesHelper = new RecentSearchesHelper(context);
        }
        return recentSearchesHelper;
    }
    public Stack<String> getArrayList() {
        Gson gson = new Gson();
        // Returns null when nothing has been saved under the key yet.
        String json = preference.LoadPreferences(PREFERENCES_KEY, null);
        if(json!= null) {
            Type type = new TypeToken<Stack<String>>() {
            }.getType();
            Stack<String> idStack = gson.fromJson(json, type);
            return idStack;
        }
        return null;
    }

    public void saveArrayList(String id) {
        try {
            stack = getArrayList();
            if (stack == null) {
                stack = new Stack<>();
            }
            // Example: stored [a, b, c, d] with id "b" gives [a, c, d], which is under four, then
            // [a, c, d, b]; saving "e" instead drops "a" and gives [b, c, d, e].
            stack.removeAll(Collections.singleton(id));
            if (stack.size() >= SIZE)
                stack.remove(0);
            stack.push(id);
            String json = gson.toJson(stack);
            preference.SavePreferences(PREFERENCES_KEY, json);
        }catch (NullPointerException e)
        {
            e.printStackTrace();
        }
    }
    public Stack<String> getIdStack()
    {
        return stack;
    }

}
