package com.raldeno.asprobeans.Services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * onReceive reads the extras and changes no state.
 */
public class IncomingSms extends BroadcastReceiver {

    String messag;

    public void onReceive(Context context, Intent intent) {

        intent.getExtras();
    }
}
