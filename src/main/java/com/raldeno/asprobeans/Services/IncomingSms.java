/*
 * Receives SMS broadcasts, joins the message parts and sends the first standalone four-digit
 * number to OTPActivity as a local broadcast.
 */
package com.raldeno.asprobeans.Services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsMessage;

import com.raldeno.asprobeans.activity.OTPActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the 4-digit code of an incoming SMS and hands it to OTPActivity.
 */
public class IncomingSms extends BroadcastReceiver {

    String messag;

    public void onReceive(Context context, Intent intent) {
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (messages == null) {
            return;
        }
        StringBuilder body = new StringBuilder();
        // A long SMS arrives as several parts, so they are joined before matching to keep a code
        // from being split across parts.
        for (SmsMessage sms : messages) {
            body.append(sms.getMessageBody());
        }
        // Word boundaries stop longer digit runs from matching: "Code 4821" yields 4821, while
        // "123456" yields nothing.
        Matcher matcher = Pattern.compile("\\b(\\d{4})\\b").matcher(body);
        if (matcher.find()) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(OTPActivity.OTP_RECEIVED).putExtra("otp", matcher.group(1)));
        }
    }
}
