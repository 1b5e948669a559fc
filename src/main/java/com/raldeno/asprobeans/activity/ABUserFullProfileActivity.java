/*
 * Shows a profile screen for another user, filled from the serializable extra "K_ADVERTISEMENT".
 * Its type depends on the boolean extra "flag": ABNetworkUserAds when flag is true or absent,
 * ABMutualFriend when it is false. onCreate copies that object into the activity's string fields
 * and wires the call and add-from-network buttons, each behind a blocked-account check and a
 * daily-limit check. It then renders each field, hiding rows whose value is missing, the literal
 * "null" or empty. The chat row forwards its taps to the add-from-network handler, and the
 * mutual-friends text opens a list keyed by the shown userId. Almost every step sits in its own
 * try/catch, so an exception in one only skips that step.
 */
package com.raldeno.asprobeans.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.raldeno.asprobeans.model.ABMutualFriend;
import com.raldeno.asprobeans.model.ABNetworkUserAds;
import com.tortatix.helper.ABCache;
import com.tortatix.helper.ABUtility;
import com.tortatix.helper.RoundedTransformation;
import com.squareup.picasso.Picasso;

import tortatix.com.R;

public class ABUserFullProfileActivity extends AppCompatActivity {

    /**
     * Filled in onCreate from the intent extra, but not every field on both paths. account_state,
     * deviceRegId, mobileAppVersion and verified1 are set only on the mutual-friend path, and
     * verified only on the advertisement path.
     */
    String location = null, companyName = null;
    String profilePic, name, mobileNo, account_state, discription;
    String email, pincode, Adidcall,deviceRegId;
    String callEnable, userType, verified,userId;
    String user_id,verified1,mobileAppVersion;

    /**
     * The activity itself, captured by the many anonymous listeners for dialogs, intents and
     * utility calls.
     */
    Context context = this;
    /**
     * Only assigned when "flag" is false.
     */
    ABMutualFriend mutualFriend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abuser_full_profile);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Several views are final because anonymous callbacks use them, such as imgUser and
        // progressBar inside the image-load callback.
        final ImageView imgUser = (ImageView) findViewById(R.id.imgUser);
        final ImageView imgChat = (ImageView) findViewById(R.id.imgChat);
        final ImageView imgCall = (ImageView) findViewById(R.id.imgCall);
        final TextView txtName = (TextView) findViewById(R.id.txtName);
        final TextView txtChat = (TextView) findViewById(R.id.txtChat);
        final TextView txtCall = (TextView) findViewById(R.id.txtCall);
        final TextView txtCompanyName = (TextView) findViewById(R.id.txtCompanyName);
        final TextView txtVerified= (TextView) findViewById(R.id.txtverified);
        final TextView txtRoleType = (TextView) findViewById(R.id.txtRoleType);
        LinearLayout lytAddFromNetwork = (LinearLayout) findViewById(R.id.lytAddFromNetwork);
        TextView txtMutualFriends = (TextView) findViewById(R.id.txtmutualFriends);
        TextView txtDiscription = (TextView) findViewById(R.id.txtDiscription);
        final TextView txtEmail = (TextView) findViewById(R.id.txtEmail);
        final TextView txtUserLocation = (TextView) findViewById(R.id.txtUserLocation);
        final TextView txtUserPinCode = (TextView) findViewById(R.id.txtUserpinCode);
        LinearLayout lytEmail = (LinearLayout) findViewById(R.id.lytEmail);
        LinearLayout lytLocation = (LinearLayout) findViewById(R.id.lytLocation);
        LinearLayout lytChat = (LinearLayout) findViewById(R.id.lytChat);
        LinearLayout lytCall = (LinearLayout) findViewById(R.id.lytCall);
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
        final LinearLayout lytCertified = (LinearLayout) findViewById(R.id.certified);

        // Defaults to true, so an intent without "flag" treats the extra as an advertisement.
        boolean isAdvertisement = getIntent().getBooleanExtra("flag", true);
        if (isAdvertisement) {
            final ABNetworkUserAds currentAdvertisement = (ABNetworkUserAds) getIntent().getSerializableExtra("K_ADVERTISEMENT");
            // The advertisement's numeric id is stored as text. userId, used for limits and the
            // mutual-friends list, comes from getUserId instead.
            user_id = String.valueOf(currentAdvertisement.getId());
            name = currentAdvertisement.getName();
            mobileNo = currentAdvertisement.getPrimaryMobileNumber();
            userId = currentAdvertisement.getUserId();
            email = currentAdvertisement.getEmailID();
            discription = currentAdvertisement.getDesc();
            pincode = currentAdvertisement.getPinCode();
            profilePic = currentAdvertisement.getProfilePic();
            location = currentAdvertisement.getUserLocation();
            userType = currentAdvertisement.getUserType();
            companyName = currentAdvertisement.getCompany();
            callEnable = currentAdvertisement.getCallEnable();
            verified = currentAdvertisement.getVerified();

            try {
                // Only the exact string "true" enables calling. Any other value turns the row into
                // a greyed, unclickable "No Call" button, and a null value throws here and is
                // caught, leaving the row as laid out with no listener.
                if (currentAdvertisement.getCallEnable().equals("true")) {
                    lytCall.setOnClickListener(new View.OnClickListener() {
                        @TargetApi(Build.VERSION_CODES.M)
                        @Override
                        public void onClick(View view) {
                            try {

                                // The logged-in user's verified value is parsed as an int, and 9
                                // means the account is blocked, so the user gets only a warning
                                // dialog. A non-numeric value throws NumberFormatException, which
                                // the catch below prints, so the tap does nothing.
                                if (Integer.parseInt(ABCache.getInstance().getLoggedInUser(context).getVerified()) == 9) {
                                    new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                            .setTitleText("Account Blocked")
                                            .setContentText("Your Account has been blocked. Please contact MandiApp by visiting Contact Us page under menu")
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    sDialog.dismissWithAnimation();
                                                }
                                            })
                                            .show();
                                } else {
                                    // The call starts only if checkDailyLimit passes for this
                                    // advertiser's user id and the cache currently holds an
                                    // advertisement. The ad id and number passed on still come
                                    // from the intent's object, not from the cache.
                                    if (ABUtility.getInstance(context).checkDailyLimit(context, currentAdvertisement.getUserId())) {
                                        if (ABCache.getInstance().getCurrentAdvertisement() != null) {
                                            String adId = currentAdvertisement.getAdsId();
                                            ABUtility.getInstance(context).fetchUserCommunicationDetailCall(context, currentAdvertisement.getPrimaryMobileNumber(), currentAdvertisement.getName(), adId);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    txtCall.setText("No Call");
                    // The disabled look uses an icon, a dark grey background and a label, and
                    // setEnabled plus setClickable stop taps.
                    imgCall.setBackground(context.getResources().getDrawable(R.drawable.no_calls_sign));
                    lytCall.setBackgroundColor(getResources().getColor(R.color.dark_gray));
                    lytCall.setEnabled(false);
                    lytCall.setClickable(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Shared entry point for starting contact, since the chat row calls performClick
                // on this view. It applies the same blocked check and daily limit, then opens chat
                // for the whole advertisement object and saves the name and number to the phone
                // book.
                lytAddFromNetwork.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {

                            if (Integer.parseInt(ABCache.getInstance().getLoggedInUser(context).getVerified()) == 9) {
                                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText("Account Blocked")
                                        .setContentText("Your Account has been blocked. Please contact MandiApp by visiting Contact Us page under menu")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismissWithAnimation();
                                            }
                                        })
                                        .show();
                            } else {

                                if (ABUtility.getInstance(context).checkDailyLimit(context, userId)) {
                                    ABUtility.getInstance(context).fetchUserCommunicationChat(context, currentAdvertisement);
                                    ABUtility.getInstance(context).addContactPhoneBook(context, name, mobileNo);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Same extra key as the advertisement path but read as an ABMutualFriend, so the
            // sender must match the type to the flag it sets.
            mutualFriend = (ABMutualFriend) getIntent().getSerializableExtra("K_ADVERTISEMENT");
            user_id = mutualFriend.getUser_id();
            name = mutualFriend.getName();
            mobileNo = mutualFriend.getPrimaryMobileNumber();
            // Both user_id and userId come from getUser_id on this path.
            userId = mutualFriend.getUser_id();
            email = mutualFriend.getEmailID();
            discription = mutualFriend.getDesc();
            pincode = mutualFriend.getPinCode();
            profilePic = mutualFriend.getProfilePic();
            location = mutualFriend.getLocation();
            userType = mutualFriend.getUserType();
            // The company line shows the organisation id on this path, not a company name.
            companyName = mutualFriend.getOrgId();
            callEnable = mutualFriend.getCallEnable();
            account_state = mutualFriend.getAccountState();
            deviceRegId = mutualFriend.getDeviceRegistrationId();
            mobileAppVersion = mutualFriend.getMobileAppVersion();
            verified1=mutualFriend.getVerified();

            try {
                if (mutualFriend.getCallEnable().equals("true")) {
                    lytCall.setOnClickListener(new View.OnClickListener() {
                        @TargetApi(Build.VERSION_CODES.M)
                        @Override
                        public void onClick(View view) {
                            try {
                                if (Integer.parseInt(ABCache.getInstance().getLoggedInUser(context).getVerified()) == 9) {
                                    new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                            .setTitleText("Account Blocked")
                                            .setContentText("Your Account has been blocked. Please contact MandiApp by visiting Contact Us page under menu")
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    sDialog.dismissWithAnimation();
                                                }
                                            })
                                            .show();
                                } else {
                                    // Checks the daily limit against this user's id. The ad id is
                                    // read from the stored user detail "currentAdFromUser" because
                                    // ABMutualFriend supplies none, and the inner try keeps a
                                    // failure there from reaching the outer handler.
                                    if (ABUtility.getInstance(context).checkDailyLimit(context, userId)) {
                                        try {
                                            String adId = ABUtility.getInstance(context).getUserDetail(context, "currentAdFromUser");
                                            ABUtility.getInstance(context).fetchUserCommunicationDetailCall(context, mobileNo, name, adId);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    txtCall.setText("No Call");
                    imgCall.setBackground(context.getResources().getDrawable(R.drawable.no_calls_sign));
                    lytCall.setBackgroundColor(getResources().getColor(R.color.dark_gray));
                    lytCall.setEnabled(false);
                    lytCall.setClickable(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Not wrapped in try/catch, unlike the advertisement path, though the handler body
            // still catches its own exceptions.
            lytAddFromNetwork.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        if (Integer.parseInt(ABCache.getInstance().getLoggedInUser(context).getVerified()) == 9) {
                            new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("Account Blocked")
                                    .setContentText("Your Account has been blocked. Please contact MandiApp by visiting Contact Us page under menu")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();
                                        }
                                    })
                                    .show();
                        } else {
                            if (ABUtility.getInstance(context).checkDailyLimit(context, userId)) {
                                String adId = ABUtility.getInstance(context).getUserDetail(context, "currentAdFromUser");
                                // This overload takes the ad id, user id, name and number
                                // separately instead of an advertisement object. Chat is opened
                                // before the contact is saved.
                                ABUtility.getInstance(context).fetchUserCommunicationChat(context, adId,userId,name,mobileNo);
                                ABUtility.getInstance(context).addContactPhoneBook(context, name, mobileNo);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // Chat has no logic of its own; forwarding the tap makes it run the same checks and
        // actions as the add-from-network row.
        lytChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lytAddFromNetwork.performClick();
            }
        });
        txtMutualFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the mutual-friends list with this profile's userId as the "MutualFriend"
                // extra.
                startActivity(new Intent(context, ABListOfMutualFriendsActivity.class).putExtra("MutualFriend",userId));
            }
        });

        try {
            // The literal string "null" marks a missing picture: the default icon is shown and the
            // spinner hidden right away.
            if (profilePic.equals("null")) {
                imgUser.setImageResource(R.mipmap.user_default2);
                progressBar.setVisibility(View.GONE);
            } else {

                // The spinner stays visible until Picasso calls onSuccess or onError, and both
                // hide it. The image is resized to 200 by 200 and rounded, with the default icon
                // used as both placeholder and error image.
                progressBar.setVisibility(View.VISIBLE);
                Picasso.with(context)
                        .load(profilePic)
                        .resize(200, 200)
                        .transform(new RoundedTransformation(200, 0))
                        .error(R.mipmap.user_default2)
                        .placeholder(R.mipmap.user_default2)
                        .into(imgUser, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {
                                progressBar.setVisibility(View.GONE);
                                imgUser.setImageResource(R.mipmap.user_default2);
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            txtName.setText(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // A missing location hides the whole location row, whereas a missing company or
            // description hides only its text view.
            if (location != null && !location.equals("null") && !location.equals("") && !location.isEmpty()) {
                txtUserLocation.setText(location);
            } else {
                lytLocation.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // null, the literal "null" and "" all count as no email and hide the email row.
            if (email == null || email.equals("null") || email.equals("")) {
                lytEmail.setVisibility(View.GONE);
            } else {
                txtEmail.setText(email);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (companyName == null || companyName.equals("null") || companyName.equals("")) {
                txtCompanyName.setVisibility(View.GONE);
            } else {
                txtCompanyName.setText(companyName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (discription == null || discription.equals("null") || discription.equals("") || discription.isEmpty()) {
                txtDiscription.setVisibility(View.GONE);
            } else {
                txtDiscription.setText(discription);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // A value of exactly "1" shows the green "Verified By MandiApp" badge, and any other
            // value hides both the badge container and its label.
            if (verified1.equals("1")) {
                lytCertified.setVisibility(View.VISIBLE);
                txtVerified.setText("Verified By MandiApp");
                txtVerified.setTextColor(getResources().getColor(R.color.btnGreen));
            } else {
                txtVerified.setVisibility(View.GONE);
                lytCertified.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // Drives the same badge views from verified, the advertisement-path field. When both
            // fields hold values this later block decides what is shown.
            if (verified.equals("1")) {
                lytCertified.setVisibility(View.VISIBLE);
                txtVerified.setText("Verified By MandiApp");
                txtVerified.setTextColor(getResources().getColor(R.color.btnGreen));
            } else {
                txtVerified.setVisibility(View.GONE);
                lytCertified.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Maps the raw userType to display text through the shared utility.
            txtRoleType.setText(ABUtility.getInstance(context).getRoleType(userType));

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // A pincode of "0" hides the line; otherwise it gets a prefix, so "42" shows as
            // "PinCode: 42".
            if (pincode.equals("0")) {
                txtUserPinCode.setVisibility(View.GONE);
            } else {
                txtUserPinCode.setText("PinCode: " + pincode);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        try {
            // An empty or literal "null" app version makes the chat row a greyed, unclickable SMS
            // button. Otherwise it gets the "chat" label and icon while keeping the forwarding
            // listener set above.
            if (mobileAppVersion.equals("null") || mobileAppVersion == null || mobileAppVersion.isEmpty()) {
                txtChat.setText(context.getResources().getString(R.string.sms));
                imgChat.setBackground(context.getResources().getDrawable(R.drawable.no_chatting));
                lytChat.setBackgroundColor(getResources().getColor(R.color.dark_gray));
                lytChat.setEnabled(false);
                lytChat.setClickable(false);
            } else {
                txtChat.setText("chat");
                imgChat.setBackground(context.getResources().getDrawable(R.drawable.ic_mandiapp_assets_07));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
