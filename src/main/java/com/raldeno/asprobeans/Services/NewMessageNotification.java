/*
 * Posts a text notification, titled with the app name, that opens the splash screen when tapped.
 * The public notify builds it with the app icon as both the small and large icon and with an
 * expandable text style. The private notify creates the channel and posts it.
 */
package com.raldeno.asprobeans.Services;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.raldeno.asprobeans.activity.ABSplashActivity;

import tortatix.com.R;

public class NewMessageNotification {

    private static final String NOTIFICATION_TAG = "NewMessage";

    public static void notify(final Context context, String text) {
        final Resources res = context.getResources();

        final String title = res.getString(R.string.app_name_mandiApp);

        // The launcher icon is decoded on every call to serve as the large icon.
        final Bitmap picture = BitmapFactory.decodeResource(res, R.mipmap.icon);
        /*a notification builder*/
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_TAG).
                setDefaults(android.app.Notification.DEFAULT_ALL).
                setSmallIcon(R.mipmap.icon).
                setContentTitle(title).
                setContentText(text).
                setPriority(Notification.PRIORITY_DEFAULT).
                setLargeIcon(picture).
                setTicker(text).
                setContentIntent(PendingIntent.getActivity( context, 0, new Intent(context, ABSplashActivity.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)).
                setStyle(new NotificationCompat.BigTextStyle().bigText(text).setBigContentTitle(title).setSummaryText("Thanx for using MandiApp")).
                setAutoCancel(true);
        // The tap intent uses request code 0 with FLAG_UPDATE_CURRENT, so every text notification
        // shares one pending intent for the splash screen.
        final Notification notification = builder.build();
        notify(context, notification);
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private static void notify(final Context context, final Notification notification) {
        final NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel has the same NewMessage id as in ImageNotification, so both kinds of
        // notification share one channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            nm.createNotificationChannel(new NotificationChannel(NOTIFICATION_TAG, context.getString(R.string.app_name_mandiApp), NotificationManager.IMPORTANCE_DEFAULT));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            // A fixed id of 0 under this tag means each new text notification replaces the last
            // one.
            nm.notify(NOTIFICATION_TAG, 0, notification);
        } else {
            // Below API 5 the tagged notify call does not exist, so the hash code of the tag is
            // used as the id.
            nm.notify(NOTIFICATION_TAG.hashCode(), notification);
        }
    }

}
