// Stand-in for the Firebase Cloud Messaging service (which needs Google's servers that this machine cannot reach).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /** Delivers a MESSAGING_EVENT intent as FCM does: data keys as extras, the notification body as "gcm.notification.body". */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        Map<String, String> data = new HashMap<String, String>();
        for (String key : extras.keySet()) {
            if (!key.startsWith("gcm.") && !key.equals("from")) data.put(key, extras.getString(key));
        }
        onMessageReceived(new RemoteMessage(extras.getString("from"), data, extras.getString("gcm.notification.body")));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
