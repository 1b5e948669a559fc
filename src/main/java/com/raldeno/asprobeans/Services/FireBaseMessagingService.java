/*
 * Receives Firebase messages and turns each data payload into a system notification whose tap
 * opens a screen chosen by the payload. onMessageReceived parses the data map as JSON. It fills
 * the title, desc, url and intent fields according to the numeric flag, or it saves a news row
 * when there is no flag but there is a message. It then calls showImageNotification, which
 * downloads the image at url through the app's Volley queue and hands the result to
 * ImageNotification. A message that also carries a notification part is posted a second time as
 * plain text through NewMessageNotification.
 */
package com.raldeno.asprobeans.Services;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.raldeno.asprobeans.activity.ABEditProfileActivity;
import com.raldeno.asprobeans.activity.ABGovtMandiRateActivity;
import com.raldeno.asprobeans.activity.ABMatchingUserAdsActivity;
import com.raldeno.asprobeans.activity.ABMembershipDetailActivity;
import com.raldeno.asprobeans.activity.ABNetworkingLandingPageActivity;
import com.raldeno.asprobeans.activity.ABNotificationActivity;
import com.raldeno.asprobeans.activity.ABNotificationAdActivity;
import com.raldeno.asprobeans.activity.ABReferAndEarnActivity;
import com.raldeno.asprobeans.activity.ABUserRatingActivity;
import com.raldeno.asprobeans.app.ABAppController;
import com.raldeno.asprobeans.model.ABNews;
import com.raldeno.asprobeans.utils.DataBaseHelper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns incoming data messages into image notifications whose tap target depends on the "flag"
 * field. Per-message values are kept in fields, so each of them must be set before showImageNotification() runs.
 */
public class FireBaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Per-message state written by onMessageReceived and read by showImageNotification. data1 and
     * data2 are only set on the message branch.
     */
    String title, data, data1, data2, attachmentUrl, attachmentType, url;
    int flag, x = 1;
    /**
     * Tap target for the next notification, replaced on every handled message.
     */
    Intent intent;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());


        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            try {
                // Firebase delivers data values as strings, so the map becomes a JSONObject of
                // string values.
                JSONObject json = new JSONObject(remoteMessage.getData());
                if (json.has("flag")) {

                    // getInt also parses a numeric string, so a value of "3" gives 3. A
                    // non-numeric flag throws and is caught by the outer handler, so nothing is
                    // posted.
                    flag = json.getInt("flag");

                    // Only flags 1 to 9 are handled, and any other value passes through the switch
                    // with no notification. In each case a missing title, desc, url or extra field
                    // throws before showImageNotification, so nothing is posted for that message.
                    switch (flag) {

                        case 1:

                            try {

                                title = json.getString("title");
                                data = json.getString("desc");
                                url = json.getString("url");
                                // Case 1 loads the picture from url, but its tap opens
                                // attachmentUrl in whatever app handles ACTION_VIEW for that URI.
                                attachmentUrl = json.getString("attachmentUrl");

                                intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(attachmentUrl));
                                showImageNotification();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        // Cases 2 to 9 differ only in the activity opened and, for cases 5 and 6,
                        // the adsId extra.
                        case 2:

                            try {
                                title = json.getString("title");
                                data = json.getString("desc");
                                url = json.getString("url");

                                intent = new Intent(getApplicationContext(), ABMembershipDetailActivity.class);
                                showImageNotification();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            break;
                        case 3:
                            try {

                                title = json.getString("title");
                                data = json.getString("desc");
                                url = json.getString("url");

                                intent = new Intent(getApplicationContext(), ABUserRatingActivity.class);
                                showImageNotification();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            break;
                        case 4:
                            try {

                                title = json.getString("title");
                                data = json.getString("desc");
                                url = json.getString("url");

                                intent = new Intent(getApplicationContext(), ABEditProfileActivity.class);
                                showImageNotification();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            break;
                        case 5:

                            try {
                                title = json.getString("title");
                                data = json.getString("desc");
                                url = json.getString("url");

                                intent = new Intent(getApplicationContext(), ABMatchingUserAdsActivity.class);
                                // The flag extra is the string "true" here, while case 6 puts a
                                // boolean under the same key.
                                intent.putExtra("adsId", json.getString("adsId")).putExtra("flag", "true");
                                showImageNotification();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            break;
                        case 6:
                            try {
                                title = json.getString("title");
                                data = json.getString("desc");
                                url = json.getString("url");


                                intent = new Intent(getApplicationContext(), ABNotificationAdActivity.class);
                                // true: back from the ad goes to the notification list
                                intent.putExtra("flag", true);
                                intent.putExtra("adsId", json.getString("adsId"));
                                showImageNotification();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case 7:
                            try {
                                title = json.getString("title");
                                data = json.getString("desc");
                                url = json.getString("url");

                                intent = new Intent(getApplicationContext(), ABGovtMandiRateActivity.class);
                                showImageNotification();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            break;
                        case 8:
                            try {

                                title = json.getString("title");
                                data = json.getString("desc");
                                url = json.getString("url");

                                intent = new Intent(getApplicationContext(), ABNetworkingLandingPageActivity.class);
                                showImageNotification();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            break;
                        case 9:
                            try {

                                title = json.getString("title");
                                data = json.getString("desc");
                                url = json.getString("url");

                                intent = new Intent(getApplicationContext(), ABReferAndEarnActivity.class);
                                showImageNotification();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            break;
                    }
                } else
                    try {
                        // Without a flag, a payload with message is stored as news and also shown.
                        // It needs subMessage, id, type and url too, or it throws and neither
                        // happens.
                        if (json.has("message")) {

                            // Here the title and text come from message and subMessage, not from
                            // title and desc.
                            title = json.getString("message");
                            data = json.getString("subMessage");
                            data1 = json.getString("id");
                            data2 = json.getString("type");
                            url = json.getString("url");

                            // The row is written before the image request is queued, so it is
                            // stored however the download ends.
                            new DataBaseHelper(this).AddData(new ABNews(title, data, data1, data2, url, "n"));
                            intent = new Intent(getApplicationContext(), ABNotificationActivity.class);
                            showImageNotification();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // This check is independent of the data branch, so a message with both parts produces two
        // notifications.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            // NewMessageNotification always posts under the same tag and id, so a newer text
            // notification replaces the previous one.
            NewMessageNotification.notify(getApplicationContext(), remoteMessage.getNotification().getBody());
        }

    }

    /**
     * Posts the notification once the image at url loads, or without a picture when the load
     * fails. A max width and height of 0 keeps the original size, and a null config leaves the
     * decoder on its default.
     */
    public void showImageNotification() {
        // Kept per message: the image may arrive after the next message has reset the fields.
        final Intent intent = this.intent;
        final String title = this.title, data = this.data;
        // If url fails to load, the error listener still posts the notification without a picture,
        // so the message is not lost to a bad image link.
        ImageRequest request = new ImageRequest(url,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {

                        // The bitmap becomes both the large icon and the expanded picture.
                        ImageNotification.notify(getApplicationContext(), intent, bitmap, title, data);

                    }
                }, 0, 0, null,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ImageNotification.notify(getApplicationContext(), intent, null, title, data);
                    }
                });

        // The request goes on the app-wide queue from ABAppController, so its callbacks run after
        // this method returns.
        ABAppController.getInstance().addToRequestQueue(request);
    }
}
