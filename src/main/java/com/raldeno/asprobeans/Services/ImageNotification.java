/*
 * Builds and posts a big-picture notification from a tap intent, image, title and text, under a
 * tag and channel named NewMessage. The package-level notify wraps the intent and builds the
 * notification. The private notify then creates the channel where needed and posts it.
 */
package com.raldeno.asprobeans.Services;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import tortatix.com.R;

import java.util.Random;

class ImageNotification {

    private static final String NOTIFICATION_TAG = "NewMessage";

// Put the image into a notification and notify the system manager.
    static void notify(final Context context,Intent intent, final Bitmap icon,
                       String title, String data)
    {
        // CLEAR_TOP brings the target activity to the front if it is already in the task, closing
        // the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this pending intent fire only once. The request code is the
        // notification id, so each notification keeps its own extras.
        int id = new Random().nextInt(20000);
        // Ids range from 0 to 19999, so two notifications that draw the same number replace each
        // other.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);


        // icon is null after a failed download, and the notification is then built without an
        // image.
        final Notification noti = new NotificationCompat.Builder(context, NOTIFICATION_TAG).setDefaults(android.app.Notification.DEFAULT_ALL).
                setSmallIcon(R.mipmap.icon).setContentTitle(title).setContentText(data).setPriority(Notification.PRIORITY_DEFAULT).setLargeIcon(icon).
                setContentIntent(resultPendingIntent).setStyle(new NotificationCompat.BigPictureStyle().bigPicture(icon).setBigContentTitle(title)).
                setAutoCancel(true).
        build();
        notify(context, noti, id);
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private static void notify(final Context context, final Notification notification, int id) {

        final NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from Android O on, and creating one that already exists does not add a
        // second.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            nm.createNotificationChannel(new NotificationChannel(NOTIFICATION_TAG, context.getString(R.string.app_name_mandiApp), NotificationManager.IMPORTANCE_DEFAULT));
        nm.notify(NOTIFICATION_TAG, id, notification);
    }

/**
* Cancels the notification of this tag with id 0.
 */
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public static void cancel(final Context context) {
        final NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // NewMessageNotification posts under the same tag with id 0, so this call removes that
        // notification, not the random-id ones posted here.
        nm.cancel(NOTIFICATION_TAG, 0);
    }
}
