// Stand-in for the Google Analytics tracker (which needs Google's servers that this machine cannot reach).
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    public void send(Map<String, String> params) {
        Log.i("Tracker", String.valueOf(params));
    }
}
