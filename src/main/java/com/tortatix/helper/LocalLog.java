/*
 * Passes info messages with their tag straight to Android's Log.i.
 */
package com.tortatix.helper;

import android.util.Log;

public class LocalLog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
