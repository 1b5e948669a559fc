/*
 * Shows the support contact screen and turns taps on the phone and e-mail fields into a dial
 * intent and an e-mail compose intent, both started through open().
 */
package com.raldeno.asprobeans.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import tortatix.com.R;

/**
 * Support contact: tapping the number dials it, tapping the address opens an e-mail to it.
 */
public class ABContactUsActivity extends AppCompatActivity {
    Context mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        setTitle(R.string.contact_us_title);

        findViewById(R.id.txtSupportPhone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                open(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.support_phone))));
            }
        });

        findViewById(R.id.txtSupportEmail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_SENDTO with a mailto: URI lets only e-mail apps handle it, and the
                // subject is the app name followed by " support".
                open(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.support_email)))
                        .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name_mandiApp) + " support"));
            }
        });
    }

    /**
     * Any exception from startActivity is caught and logged, for example when no app can dial or
     * send mail, so a tap leaves the screen open instead of crashing it.
     */
    private void open(Intent intent) {
        try {
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
