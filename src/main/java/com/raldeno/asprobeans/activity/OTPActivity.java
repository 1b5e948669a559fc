/*
 * Lets the user confirm a login with a code, either typed and sent with the button or filled in by
 * a local broadcast. Both paths store the trimmed code on the cached logged-in user and then ask
 * ABUtility to log in, so the code travels inside that user object. The receiver is registered in
 * onCreate and removed in onDestroy. The SMS permission is requested when it is not yet granted.
 */
package com.raldeno.asprobeans.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tortatix.helper.ABCache;
import com.tortatix.helper.ABUtility;

import tortatix.com.R;

/**
 * Logs in with the 4-digit code the server sent by SMS; the server's login checks it. Services/IncomingSms
 * hands over the code of an incoming SMS through OTP_RECEIVED.
 */
public class OTPActivity extends AppCompatActivity {

    /**
     * Action of the local broadcast; the sender puts the code in the "otp" extra.
     */
    public static final String OTP_RECEIVED = "tortatix.com.OTP_RECEIVED";

    Context context = this;
    EditText edtOtp;

    private final BroadcastReceiver otpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            // The text is set first because verifyOtp reads the code back from the field.
            edtOtp.setText(intent.getStringExtra("otp"));
            verifyOtp();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        setTitle(R.string.otp_title);

        TextView txtOtpInfo = (TextView) findViewById(R.id.txtOtpInfo);
        edtOtp = (EditText) findViewById(R.id.edtOtp);
        Button btnVerify = (Button) findViewById(R.id.btnVerify);
        txtOtpInfo.setText(getString(R.string.otp_info, getIntent().getStringExtra("countryCode"), getIntent().getStringExtra("mobileNumber")));

        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyOtp();
            }
        });

        // Registered only after edtOtp is found, so an early broadcast never meets a null field.
        // It stays registered until onDestroy.
        LocalBroadcastManager.getInstance(context).registerReceiver(otpReceiver, new IntentFilter(OTP_RECEIVED));
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
            // 100 is the request code handed back to the permission result callback.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECEIVE_SMS}, 100);
        }
    }

    private void verifyOtp() {
        // The code must be on the cached user before performLogIn runs, since that call takes no
        // code of its own.
        ABCache.getInstance().getLoggedInUser(context).setOtp(edtOtp.getText().toString().trim());
        ABUtility.getInstance(context).performLogIn(context);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(otpReceiver);
        super.onDestroy();
    }
}
