/*
 * Lets the user choose between posting a buying ad or a selling ad, and switches the app language
 * from a spinner. Spinner positions 1 to 3 set the resource locale to English, Hindi or Marathi
 * and then reload the title and the two labels in the new language. Either button stores a flag in
 * the user details and opens ABSellBuyDetailActivity with the chosen purpose as an extra.
 */
package com.raldeno.asprobeans.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.tortatix.helper.ABUtility;

import tortatix.com.R;

import java.util.Locale;

public class ABSelectSellBuyActivity extends AppCompatActivity {

    TextView txtSelling, txtBuying,toolbar_title;
    Context context;
    Spinner spiLanguage;

    Button buying, selling;

    public ABSelectSellBuyActivity() {
        // Keeps the activity as its own Context for SubmitAd and updateLocaleWithLanguage. These
        // run only after onCreate.
        context = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abselect_sell_buy);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        txtSelling = (TextView) findViewById(R.id.txtSelling);
        txtBuying = (TextView) findViewById(R.id.txtBuying);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        spiLanguage = (Spinner) findViewById(R.id.spiLanguage);

        buying = (Button) findViewById(R.id.buying);
        selling = (Button) findViewById(R.id.selling);

        spiLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 leaves the locale and labels unchanged. The other cases set the texts
                // again after the locale change because views already on screen keep the text they
                // were given.
                switch (position) {
                    case 0:
                        break;
                    case 1:
                        updateLocaleWithLanguage("en");
                        toolbar_title.setText(getResources().getString(R.string.choose_purpose));
                        txtSelling.setText(getResources().getString(R.string.selling_submit));
                        txtBuying.setText(getResources().getString(R.string.buying_submit));
                        break;
                    case 2:
                        updateLocaleWithLanguage("hi");
                        toolbar_title.setText(getResources().getString(R.string.choose_purpose));
                        txtSelling.setText(getResources().getString(R.string.selling_submit));
                        txtBuying.setText(getResources().getString(R.string.buying_submit));
                        break;
                    case 3:
                        updateLocaleWithLanguage("mr");
                        toolbar_title.setText(getResources().getString(R.string.choose_purpose));
                        txtSelling.setText(getResources().getString(R.string.selling_submit));
                        txtBuying.setText(getResources().getString(R.string.buying_submit));
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        buying.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubmitAd("Buying");
            }
        });

        selling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubmitAd("Selling");
            }
        });
    }

    public void SubmitAd(String purpose) {
        // Stores showLocFromProfile as "true" before the detail screen opens. That screen receives
        // purpose as "Buying" or "Selling".
        ABUtility.getInstance(context).setUserDetail(context, "showLocFromProfile", "true");
        startActivity(new Intent(context, ABSellBuyDetailActivity.class).putExtra("purpose",purpose));
    }

    /**
     * Changes the locale on the shared Resources configuration in place and applies it with
     * updateConfiguration, so later getString calls on these resources resolve in the new
     * language. Language codes are lowercased, so "HI" becomes "hi".
     */
    public void updateLocaleWithLanguage(String newLanguage) {
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        Locale newLocale = new Locale(newLanguage.toLowerCase());
        conf.locale = newLocale;
        res.updateConfiguration(conf, dm);
    }
}
