/*
 * Takes an ad id string and a match id from the launching intent and offers two ways forward: a
 * paid plan checkout or the list of matching ads. onCreate turns the "adId" extra into the
 * userID_AdID string that the pay button forwards, and back navigation always returns to the
 * networking landing page.
 */
package com.raldeno.asprobeans.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import tortatix.com.R;

public class ABMakePaymentActivity extends AppCompatActivity {

    Context context = this;
    Button btnPay, btnmatch;
    String tempAdId, advId, userID_AdID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abmake_payment);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btnPay = (Button) findViewById(R.id.btnPay);
        btnmatch = (Button) findViewById(R.id.btnmatch);

        tempAdId = getIntent().getExtras().getString("adId");
        advId = getIntent().getExtras().getString("advIds");
        // The ad ids follow "id" in the extra; strip whitespace and brackets
        String temp[] = tempAdId.split("id");
        String userID = temp[0];
        // If "adId" contains no "id", temp has one element and reading temp[1] throws.
        String adID = temp[1].replaceAll("\\s", "");
        adID = adID.replaceAll("\\[|\\]", "");
        // Example: "12id [5, 7]" splits into "12" and " [5, 7]", which becomes "5,7" and then
        // "tempAdId,5,7".
        adID = "tempAdId," + adID;
        userID_AdID = adID;

        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Plan type and the price 200.00, sent as a double extra, are fixed here; only
                // userID_AdID varies.
                startActivity(new Intent(context, ABTransactionOptionActivity.class).putExtra("planType", "AdPrime").putExtra("priMemberPlanPrice", 200.00).putExtra("userID_AdID", userID_AdID));
            }
        });

        btnmatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Here flag is sent as the string "false", not as a boolean.
                startActivity(new Intent(context, ABMatchingUserAdsActivity.class).putExtra("flag", "false").putExtra("matchId", advId).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Starts the landing page with the clear flags, then super finishes this screen.
        startActivity(new Intent(context, ABNetworkingLandingPageActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        super.onBackPressed();

    }
}
