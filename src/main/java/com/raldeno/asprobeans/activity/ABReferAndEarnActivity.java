/*
 * Builds a Firebase Dynamic Link around the referral URL with the logged-in user's id appended,
 * shortens it through the service, and offers the short link in a share chooser. The long link is
 * built locally and synchronously, while shortening is asynchronous and reports through a
 * completion listener. A failed shortening shows a toast, and nothing is shared.
 */
package com.raldeno.asprobeans.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.tortatix.helper.ABCache;

import tortatix.com.R;

/**
 * Refer and earn: shares a link that carries the logged-in user's id as the referrer.
 */
public class ABReferAndEarnActivity extends AppCompatActivity {
    private static final String REFER_LINK_URL = "http://www.agri-market.example/app/refer?referrer=";
    Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer_and_earn);
        setTitle(R.string.Refer_N_Earn);

        findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareReferralLink();
            }
        });
    }

    private void shareReferralLink() {
        // The user id is appended as the referrer value, so id 57 gives a link ending
        // "referrer=57"; the prefix and default Android parameters wrap it into a long dynamic
        // link URI.
        Uri deepLink = FirebaseDynamicLinks.getInstance()
                .createDynamicLink()
                .setLink(Uri.parse(REFER_LINK_URL + ABCache.getInstance().getLoggedInUser(context).getId()))
                .setDomainUriPrefix("https://share-links.example")
                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder().build())
                .buildDynamicLink()
                .getUri();

        // The long URI is sent for shortening with the SHORT suffix option.
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLongLink(deepLink)
                .buildShortDynamicLink(ShortDynamicLink.Suffix.SHORT)
                .addOnCompleteListener(this, new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                        if (task.isSuccessful()) {
                            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.refer_title));
                            // The short link is put into the refer_message string, and the chooser
                            // lets the user pick a sharing app.
                            sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.refer_message, task.getResult().getShortLink().toString()));
                            startActivity(Intent.createChooser(sharingIntent, "share..."));
                        } else {
                            Toast.makeText(context, "Could not create the link, please try again.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
