/*
 * Presents the app's main menu as a grid of cards, each of which opens another screen or an
 * external intent when tapped. onCreate binds every card through findViews, shows the installed
 * version name, then attaches one click listener per card. Most listeners simply start an
 * activity, but the two ad cards first write a mode and a title into the shared Filter singleton.
 * The rate-us, follow-us and share cards hand off to other apps through implicit intents. Leaving
 * by back or by the toolbar plays a slide animation, whereas the close icon finishes without it.
 */
package com.raldeno.asprobeans.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeno.asprobeans.model.Filter;

import tortatix.com.R;

public class ABMenuActivity extends AppCompatActivity {
    Context context = this;
    /**
     * One field per menu card, all assigned in findViews; a card id missing from the layout leaves
     * its field null, and attaching its listener would then throw.
     */
    CardView cvMyContact,cvNewServiceRequest,cvContactus,cvFollowUs, cvMyFavorite, cvPostNewAd, cvMyProfile, cvRateUs, cvViewMembership,
            cvShare, cvPrivatePolicy, cvNews, cvMarket, cvADMyContact, cvMyAds,cvFAQ,cvrateMe;
    ImageView imgClose;
    TextView currentVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abmenu);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The overridden onBackPressed already applies the slide animation; this call sets
                // the same pair again.
                onBackPressed();
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });
        // Must run before currentVersion and the cards are used below.
        findViews();
        try {
            // Reads this app's own package info; flag 0 requests no extra data, and versionName is
            // the user-visible version string.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            currentVersion.setText(String.valueOf(pInfo.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            // The checked exception is printed and the version text keeps its layout value.
            e.printStackTrace();
        }
        cvMarket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The application context only names the target component; the launch itself goes
                // through the activity, so no new-task flag is needed.
                Intent MainIntent = new Intent(ABMenuActivity.this.getApplicationContext(), ABReferAndEarnActivity.class);
                ABMenuActivity.this.startActivity(MainIntent);
            }
        });
        cvMyProfile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent MainIntent = new Intent(ABMenuActivity.this.getApplicationContext(), ABEditProfileActivity.class);
                ABMenuActivity.this.startActivity(MainIntent);
            }
        });
        cvViewMembership.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context,ABMembershipDetailActivity.class));
            }
        });
        cvrateMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context,ABUserRatingActivity.class));
            }
        });
        cvRateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW on the store listing URL lets the system choose the handler, such as
                // a store app or a browser.
                Intent MainIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=tortatix.com&hl=en"));
                ABMenuActivity.this.startActivity(MainIntent);
            }
        });
        cvNewServiceRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes a boolean extra named flag, set to false, to the services screen.
                startActivity(new Intent(context, ABServicesActivity.class).putExtra("flag", false));
            }
        });

        cvMyFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, ABFavoriteActivity.class));
            }
        });
        cvMyContact.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               startActivity(new Intent(context, ABMandiAppUserList.class));
           }
       });
        cvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception while building or launching the share is caught and ignored, so a
                // failure leaves the menu on screen with no message.
                try {
                    // Shares the store link as plain text with a subject line; createChooser
                    // always shows the picker instead of going straight to a saved default app.
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    String shareBody = "https://play.google.com/store/apps/details?id=tortatix.com&hl=en\n\n";
                    String shareSub = "MandiApp (Buy and Sell Agri Produce)";
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(shareIntent, "choose one"));

                } catch (Exception e) {
                }

            }
        });
        cvContactus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent MainIntent = new Intent(ABMenuActivity.this.getApplicationContext(), ABContactUsActivity.class);
                ABMenuActivity.this.startActivity(MainIntent);
            }
        });
        cvMyAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both ad cards open the same ads screen and differ only in the mode (4 here, 1
                // for contacts) and the title stored in the shared Filter instance. Set them
                // before startActivity so the instance already holds these values when that screen
                // starts.
                Filter.getInstance().setEditMode(4);
                Filter.getInstance().setTitleName("My Ads");
                startActivity(new Intent(context, ABNetworkingUserAdsActivity.class));
            }
        });

        cvADMyContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Filter.getInstance().setEditMode(1);
                Filter.getInstance().setTitleName("Ads From My Contacts");
                startActivity(new Intent(context, ABNetworkingUserAdsActivity.class));
            }
        });

        cvFollowUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the follow-us page through ACTION_VIEW and leaves the choice of handling
                // app to the system.
                Intent MainIntent=new Intent(Intent.ACTION_VIEW, Uri.parse("https://social.example/produce-search-page/"));
                ABMenuActivity.this.startActivity(MainIntent);
            }
        });

        cvPrivatePolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent MainIntent = new Intent(ABMenuActivity.this.getApplicationContext(), ABTermConditionActivity.class);
                ABMenuActivity.this.startActivity(MainIntent);
            }
        });
        cvPostNewAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // context is this activity, so this is the same as calling startActivity directly.
                ABMenuActivity.this.context.startActivity(new Intent(ABMenuActivity.this.context, ABSelectSellBuyActivity.class));
            }
        });
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes directly, bypassing onBackPressed, so the slide animation is not
                // applied.
                ABMenuActivity.this.finish();
            }
        });
       cvFAQ.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               Intent MainIntent = new Intent(context, ABFAQActivity.class);
               startActivity(MainIntent);
           }
       });
        // News: the stored news messages pushed to this device.
        cvNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, ABNotificationActivity.class));
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    /**
     * Binds each card, the close icon and the version label by id; the casts assume the layout's
     * view types, and a mismatch throws ClassCastException here.
     */
    private void findViews() {
        cvMyContact=(CardView)findViewById(R.id.cvMyContact);
        cvNewServiceRequest=(CardView)findViewById(R.id.cvNewServiceRequest);
        cvMyFavorite = (CardView) findViewById(R.id.cvMyFavorite);
        cvMyProfile = (CardView) findViewById(R.id.cvMyProfile);
        cvViewMembership = (CardView) findViewById(R.id.cvViewMembership);
        cvRateUs = (CardView) findViewById(R.id.cvRateUs);
        cvShare = (CardView) findViewById(R.id.cvShare);
        cvContactus = (CardView) findViewById(R.id.cvContactus);
        cvFollowUs = (CardView) findViewById(R.id.cvFollowUs);
        cvPrivatePolicy = (CardView) findViewById(R.id.cvPrivatePolicy);
        cvPostNewAd = (CardView) findViewById(R.id.cvPostNewAd);
        imgClose = (ImageView) findViewById(R.id.imgClose);
        cvNews = (CardView) findViewById(R.id.cvNews);
        cvMarket = (CardView) findViewById(R.id.cvMarket);
        cvADMyContact = (CardView) findViewById(R.id.cvADMyContact);
        cvMyAds = (CardView) findViewById(R.id.cvMyAds);
        cvFAQ = (CardView) findViewById(R.id.cvFAQ);
        cvrateMe=(CardView)findViewById(R.id.cvrateMe);
        currentVersion=(TextView)findViewById(R.id.currentVersion);
    }
}
