/*
 * Lets a logged-in user request an advertisement banner by mailing a typed description together
 * with the cached user's name, number and location. Two extra panels either open the phone dialer
 * or log an analytics event. All behaviour lives in listeners wired up in onCreate. The submit
 * listener reads the cached logged-in user at click time, so that user must be available when the
 * button is pressed. A successful send closes the screen; a false result or an exception leaves it
 * open with a retry message.
 */
package com.raldeno.asprobeans.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.raldeno.asprobeans.app.ABAppController;
import com.raldeno.asprobeans.utils.Mail;
import com.tortatix.helper.ABCache;
import com.tortatix.helper.ABConstants;
import com.tortatix.helper.ABUtility;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import tortatix.com.R;

public class ABAddAdvertisemnetMandiApp extends AppCompatActivity {

    /**
     * The activity itself, kept as a field so the anonymous listeners can pass it as a Context
     * without qualifying this.
     */
    Context mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the toolbar navigation icon through normal back handling, so going up
                // behaves like the system back key.
                ABAddAdvertisemnetMandiApp.this.onBackPressed();
            }
        });

        final EditText edtQuery=(EditText)findViewById(R.id.edtQuery);
        Button btn=(Button)findViewById(R.id.btnSubmit);

        LinearLayout llCall=(LinearLayout)findViewById(R.id.llCall);
        LinearLayout llChat=(LinearLayout)findViewById(R.id.llChat);


        llCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls the helper's sentMail routine first, then opens the dialer with a fixed
                // number. ACTION_DIAL only fills in the dialer, so the user still has to place the
                // call.
                ABUtility.getInstance(mContext).sentMail(mContext);
                String dialUri="tel:" + "+910000000000";
                // startActivity throws when no app handles ACTION_DIAL; catching it keeps the tap
                // from crashing the screen.
                try
                {
                    Intent intent=new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse(dialUri));
                    mContext.startActivity(intent);
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        llChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Tracking
                Tracker mTracker = ABAppController.tracker();
                // Sends a NeedHelp/Chat_button event whose label is the text joined directly to
                // the stored primary mobile number. This panel does nothing else.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("NeedHelp")
                        .setAction("Chat_button")
                        .setLabel("UserMobile_number" +  ABUtility.getInstance(mContext).getUserDetail(mContext,"primaryMobileNumber"))
                        .build());
            }
        });



        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty query is rejected in place: focus moves to the field, its error bubble
                // shows, and no mail is built. Whitespace-only text passes, because the length is
                // not trimmed.
                if (edtQuery.getText().toString().length()==0)
                {
                    edtQuery.requestFocus();
                    edtQuery.setError("Please enter query here");
                }else {
                    String emailTo[] = {"recipient.one@company.example", "recipient.two@company.example"};
                    Mail m = new Mail("sender@company.example", ABConstants.smtpPassword(), emailTo, "noreply@mail.example", "Advertisement banner");
                    // Each line of the body is one field: the service name, the typed description,
                    // then the cached user's name, primary number and location.
                    m.setBody("Name of services:- " + "Advertisement banner \n" + "Description:- " + edtQuery.getText().toString() + "\n" + "Requested By:- " + "\n" + "Name:- " + ABCache.getInstance().getLoggedInUser(mContext).getName() + "\n" +
                            "Number:- " + ABCache.getInstance().getLoggedInUser(mContext).getPrimaryMobileNumber() + "\n" + "Location:- " + ABCache.getInstance().getLoggedInUser(mContext).getLocation());

                    try {
                        // send() reports success as a boolean. True closes the screen with
                        // finish(); false keeps the typed text so the user can retry.
                        if (m.send()) {
                            Toast.makeText(ABAddAdvertisemnetMandiApp.this, "Request sent successfully.", Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            Toast.makeText(ABAddAdvertisemnetMandiApp.this, "Request could not be sent. Please try again or contact us at helpline number.", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        // Any exception while sending shows the same message as a false result, so
                        // the user sees a single failure path.
                        e.printStackTrace();
                        Toast.makeText(ABAddAdvertisemnetMandiApp.this, "Request could not be sent. Please try again or contact us at helpline number.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }
}
