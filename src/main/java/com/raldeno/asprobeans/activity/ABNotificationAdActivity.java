/*
 * Shows one advertisement fetched by id. onCreate reads the ad id and a back-navigation flag from
 * the intent extras, then posts a JSON search request through Volley. The response handler takes
 * the first ad returned, stores it in currentAdvertisement, fills the detail views and both image
 * pagers, and installs the click listeners, which read that field when tapped. The activity also
 * listens to app bar offsets and recolours the toolbar once the header is fully collapsed.
 * shareDeepLink builds a short dynamic link, saves a JPEG snapshot of the layout and offers both
 * to a share chooser. Back navigation first closes the full-screen image overlay; otherwise it
 * restarts one of two screens chosen by the flag.
 */
package com.raldeno.asprobeans.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raldeno.asprobeans.adapter.ABCustomImagePagerAdapter;
import com.raldeno.asprobeans.adapter.TouchImageAdapter;
import com.raldeno.asprobeans.app.ABAppController;
import com.raldeno.asprobeans.cache.ABCacheController;
import com.raldeno.asprobeans.model.ABImage;
import com.raldeno.asprobeans.model.ABNetworkUserAds;
import com.raldeno.asprobeans.model.BaseJsonParser;
import com.raldeno.asprobeans.utils.ImageProccesor;
import com.tortatix.helper.ABCache;
import com.tortatix.helper.ABUtility;
import com.tortatix.helper.RoundedTransformation;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.squareup.picasso.Picasso;

import tortatix.com.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements AppBarLayout.OnOffsetChangedListener so the activity itself receives the collapse
 * offsets it registers for in onCreate; onOffsetChanged turns them into a fraction that drives the
 * toolbar colour.
 */
public class ABNotificationAdActivity extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener {
    private static final String TAG = "ABNotificationAd";
    /**
     * Base of the deep link that shareDeepLink builds; the ad id is appended directly after the
     * trailing slash.
     */
    private static final String DEEP_LINK_URL = "http://www.farmtrade.example/app/ad/";

    private static final int ALPHA_ANIMATIONS_DURATION = 200;

    private AppBarLayout mAppBarLayout;
    private Toolbar mToolbar;
    private TextView mTitle;
    private LinearLayout mTitleContainer;
    private LinearLayout footer_layout_call_chat;
    private LinearLayout lytAdLocation;

    /**
     * Remembers whether the toolbar already has its collapsed colour, so setBackgroundColor runs
     * only when the state crosses the threshold, not on every offset event.
     */
    private boolean mIsTheTitleVisible = false;
    private boolean mIsTheTitleContainerVisible = true;

    /**
     * Both thresholds are fractions of the app bar's total scroll range: 1f means fully collapsed
     * and 0.3f means collapsed by 30 percent.
     */
    private static final float PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR = 1f;
    private static final float PERCENTAGE_TO_HIDE_TITLE_DETAILS = 0.3f;

    ImageView  imgChat,certified;
    ImageView imgFav, imgPerpose,userProfileImage,whatsapp, imgBack;
    TextView txtAdId,txtverified,Txtgrade,txtEmail,txtFruitName, txtPerpose, TxtPostedDate, txtlocation, txtQuantity, txtDiscription,
            name, txtAddFromNetwork, txtmutualFriends, txtUserLocation;
    LinearLayout lytCall,lytChat,lytUserFullViewMode, lytAddFromNetwork, lytDetailAd,lytEmail,LytFullImage,lytLocation;
    ProgressBar progressBar;
    /**
     * Ad id taken from the "adsId" extra and sent as "id" in the request body; it stays null when
     * the intent has no extras.
     */
    String notificationId;
    String UserInMyNetwork;
    Dialog dialogRequestCall;

    /**
     * Null until the response yields at least one ad. Every listener installed in onResponse reads
     * this field when it is clicked, not when it is created.
     */
    ABNetworkUserAds currentAdvertisement;
    Button lytViewBanner;
    NestedScrollView nstdScroll;
    private TextView txtChat;
    Context context = this;
    ABUtility abUtility=new ABUtility();
    ABCacheController cacheController;
    ImageProccesor imageProccesor;
    /**
     * Filled by ImageProccesor.AddImageEdt and handed to both pager adapters, so the header pager
     * and the full-screen pager show the same list.
     */
    ArrayList<ABImage> mAbImages;
    ABCustomImagePagerAdapter mCustomPagerAdapter;
    ViewPager mViewPager,pager_full;
    /**
     * Suffixes for the title line: each holds either " - " plus the name, or an empty string, so
     * concatenating them never prints the word null.
     */
    String adVariety =null;
    String qualityName = null;
    Button btnCancelPagerFullImage;
    /**
     * Chooses the back target in backActivity. It starts as true; when extras exist,
     * Bundle.getBoolean returns false if "flag" is absent, so only a missing extras bundle keeps
     * the default true.
     */
    Boolean backActivityFlag=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before defineViews and bindActivity, because every
        // findViewById there looks up ids in this layout.
        setContentView(R.layout.activity_abexporter_detail);

        // Both lookups run before any listener is set or any view is touched; the response handler
        // uses these fields and would hit nulls without them.
        defineViews();
        bindActivity();
        lytViewBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the services screen with "flag" set to false.
                startActivity( new Intent(context, ABServicesActivity.class).putExtra("flag",false));


            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backActivity();
            }
        });

        // From here on, every scroll of the app bar calls onOffsetChanged on this activity.
        mAppBarLayout.addOnOffsetChangedListener(this);
        // A duration of 0 with fill-after shows mTitle at full alpha at once, so the title starts
        // visible before any offset event arrives.
        startAlphaAnimation(mTitle, 0, View.VISIBLE);
        // If getExtras() returns null, the NullPointerException is caught here. notificationId
        // then stays null and backActivityFlag keeps its default of true. The request is still
        // sent.
        try {
            notificationId=getIntent().getExtras().getString("adsId");
            backActivityFlag =getIntent().getExtras().getBoolean("flag");
        } catch (Exception e) {
            e.printStackTrace();
        }
        cacheController = ABCacheController.getInstance(this.context);

        // Without a network connection no request is made; the else branch only shows the network
        // error alert, and the screen keeps its layout defaults.
        if (ABUtility.getInstance(context).isNetworkStatusAvialable(context)) {
            // The dialog cannot be cancelled by the user; both the success and error listeners
            // dismiss it, so it closes either way.
            final ProgressDialog pDialog = new ProgressDialog(context);
            pDialog.setCancelable(false);
            pDialog.setMessage("Loading...");
            pDialog.show();

            // If reading the access token throws, the exception is caught and the request goes out
            // without the access_token query parameter.
            String strURL = ABUtility.getInstance(context).configureURLForString("api/m/searchAds", false);
            try {
                strURL += ("?access_token=" + ABUtility.getInstance(context).getCurrentAccessToken());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Request body is a single pair, {"id": notificationId}, sent as the POST body to the
            // search endpoint.
            Map<String, String> params = new HashMap<>();
            params.put("id",notificationId);

            JSONObject jsonObject = new JSONObject(params);
            JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, strURL, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject object) {
                            // The dialog is dismissed before any parsing, so it closes even when
                            // parsing fails later in this handler.
                            pDialog.dismiss();
                            ArrayList<ABNetworkUserAds> arrAds = new ArrayList<>();

                            try {

                                // optJSONArray returns null when "data" is missing or not an
                                // array; jsonArray.length() then throws inside this try, the catch
                                // logs it, and the null check below shows the not-found alert.
                                JSONArray jsonArray = object.optJSONArray("data");

                                // Images from every ad in the result are added to the cache, even
                                // though only the first ad is displayed.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    // Images of the ad go to the cache
                                    ArrayList<ABImage> imgAdsList = BaseJsonParser.fromJSON(ABImage.class,
                                            obj.optJSONArray("networkingAdImageList"));
                                    cacheController.addImages(imgAdsList);
                                }
                                // An empty array adds nothing, which leads to the get(0) failure
                                // described below.
                                if (jsonArray.length() > 0) {

                                    arrAds.addAll(BaseJsonParser.fromJSON(ABNetworkUserAds.class, jsonArray));


                                }
                                // Only the first ad of the result is shown. On an empty list
                                // get(0) throws, the catch swallows it, and currentAdvertisement
                                // stays null.
                                currentAdvertisement = arrAds.get(0);
                                // Publishes the shown ad to the shared ABCache instance as well as
                                // keeping it in this field.
                                ABCache.getInstance().setCurrentAdvertisement(currentAdvertisement);


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // an ad deleted since it was notified is no longer found
                            if (currentAdvertisement == null) {
                                ABUtility.getInstance(context).showErrorAlertMessage(context, context.getResources().getString(R.string.data_not_found));
                                return;
                            }
                            try {

                                // Both a Java null and the literal text "null" count as no
                                // location; either one hides the whole user-location row.
                                if (currentAdvertisement.getUserLocation() != null && !currentAdvertisement.getUserLocation().equals("null")) {
                                    lytLocation.setVisibility(View.VISIBLE);
                                    txtUserLocation.setText(currentAdvertisement.getUserLocation());
                                } else {
                                    lytLocation.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            abUtility.addFavOrNot(currentAdvertisement.getAdsId(), imgFav);

                            imgFav.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    abUtility.sortlisted(context, currentAdvertisement.getAdsId(), imgFav);

                                }
                            });


                            txtmutualFriends.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Passes the ad owner's user id under the "MutualFriend"
                                    // extra.
                                    startActivity(new Intent(context, ABListOfMutualFriendsActivity.class).putExtra("MutualFriend", currentAdvertisement.getUserId()));

                                }
                            });
                            txtAddFromNetwork.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ABUtility.getInstance(context).addContactPhoneBook(context, currentAdvertisement.getName(),
                                            currentAdvertisement.getPrimaryMobileNumber());
                                    // Hides the add-contact text after the first tap, so the
                                    // contact is added through this text only once per screen.
                                    txtAddFromNetwork.setVisibility(View.GONE);

                                }
                            });
                            try {
                                txtAdId.setText("Ad Id - " + currentAdvertisement.getAdsId());

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Reassigns the cache controller, this time obtained with the
                            // application context instead of the activity.
                            cacheController = ABCacheController.getInstance(getApplicationContext());

                            // Sends one analytics event each time an ad's details load
                            // successfully.
                            ABAppController.tracker().send(new HitBuilders.EventBuilder()
                                    .setCategory("ads_detail")     //category of app such as main,fruit etc ex. Page Load
                                    .setAction("View Ads detail") // action perform like touch,swipe etc. Ex. Load Webpage
                                    .setLabel("View Ads detail")  // for tracking lable of particular thing
                                    .build());

                            // Stays null if anything in the next block throws before the
                            // substring; the null then makes the photo-title block below throw,
                            // and its catch leaves mTitle unchanged.
                            String imageIds = null;
                            try {
                                imageProccesor = new ImageProccesor(context);

                                mAbImages = new ArrayList<>();
                               // Drops the first and last character of the id list. For example,
                               // "[12,15]" becomes "12,15" and "[]" becomes the empty string. A
                               // value shorter than two characters makes substring throw, and the
                               // catch skips the whole pager setup.
                               imageIds = currentAdvertisement.getImageIds().substring(1, currentAdvertisement.getImageIds().length() - 1);

                                // AddImageEdt receives the empty mAbImages list together with the
                                // id string, the cache controller and the ad's photo URL; both
                                // adapters below are built on that list.
                                imageProccesor.AddImageEdt(context, mAbImages, imageIds, cacheController,currentAdvertisement.getPhotoUrl());
                                // The header adapter also receives the views that
                                // btnCancelPagerFullImage and onBackPressed make visible again,
                                // plus LytFullImage, which those two hide.
                                mCustomPagerAdapter = new ABCustomImagePagerAdapter(context,mAbImages,LytFullImage,nstdScroll,mAppBarLayout,mToolbar,userProfileImage,footer_layout_call_chat, false);

                                mViewPager.setAdapter(mCustomPagerAdapter);
                                TouchImageAdapter touchImageAdapter = new TouchImageAdapter(context,mAbImages);
                                pager_full.setAdapter(touchImageAdapter);


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // An empty id list gives the title "Default photos"; otherwise the
                                // title shows the list size, so three images give "3 photos".
                                if (imageIds.equals("")) {
                                    mTitle.setText("Default photos");
                                } else {
                                    mTitle.setText(mAbImages.size()+" photos");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // Reset to empty before the check, so a missing or "null" variety
                                // name adds no suffix.
                                adVariety = "";
                                if (currentAdvertisement.getVarietyName()!= null && !currentAdvertisement.getVarietyName().isEmpty()
                                        && !currentAdvertisement.getVarietyName().equals("null") && !currentAdvertisement.getVarietyName().equals("")) {
                                    adVariety = " - " + currentAdvertisement.getVarietyName();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                if (currentAdvertisement.getLocation() != null && !currentAdvertisement.getLocation().equals("null")) {
                                    lytAdLocation.setVisibility(View.VISIBLE);
                                    txtlocation.setText(currentAdvertisement.getLocation());
                                } else {
                                    lytAdLocation.setVisibility(View.GONE);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                            }


                            try {
                                // Only the exact string "1" shows the badge and the green verified
                                // text. Any other value hides both. A null value throws on equals
                                // and is caught, leaving both views as the layout sets them.
                                if (currentAdvertisement.getVerified().equals("1")) {
                                    certified.setVisibility(View.VISIBLE);
                                    txtverified.setText("Verified By FarmTrade");
                                    txtverified.setTextColor(getResources().getColor(R.color.btnGreen));
                                } else {
                                    certified.setVisibility(View.GONE);
                                    txtverified.setVisibility(View.GONE);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                             // When a quality name is present it takes precedence: the title
                             // becomes commodity plus " - quality" and the variety suffix is not
                             // shown. Otherwise the title becomes commodity plus adVariety, which
                             // may be empty.
                             if (currentAdvertisement.getQualityName() != null && !currentAdvertisement.getQualityName().equals("") && !currentAdvertisement.getQualityName().isEmpty() && !currentAdvertisement.getQualityName().equals(null) && currentAdvertisement.getQualityName() !="" && !currentAdvertisement.getQualityName().equals("null"))
                             {
                                    qualityName = " - " + currentAdvertisement.getQualityName();
                                    txtFruitName.setText(currentAdvertisement.getCommodityname() + qualityName);


                                } else {

                                    qualityName ="";
                                    txtFruitName.setText(currentAdvertisement.getCommodityname() + adVariety);

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {

                                // Maps EXPORT to "Grade A", DOMESTIC to "Grade B" and PREMIUM to
                                // "Grade C". A non-empty value outside these three leaves Txtgrade
                                // unchanged; an empty or "null" value clears it.
                                if (currentAdvertisement.getMarketType() != null && !currentAdvertisement.getMarketType().equals("") && !currentAdvertisement.getMarketType().isEmpty() && !currentAdvertisement.getMarketType().equals(null) && currentAdvertisement.getMarketType() !="" && !currentAdvertisement.getMarketType().equals("null"))
                                {
                                    if (currentAdvertisement.getMarketType().equals("EXPORT"))
                                    {
                                        Txtgrade.setText("Grade A");
                                    }
                                    if (currentAdvertisement.getMarketType().equals("DOMESTIC"))
                                    {
                                        Txtgrade.setText("Grade B");
                                    }
                                    if (currentAdvertisement.getMarketType().equals("PREMIUM"))
                                    {
                                        Txtgrade.setText("Grade C");
                                    }
                                } else {
                                    Txtgrade.setText("");
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                txtDiscription.setText(currentAdvertisement.getDescription());

                                // The quantity is shown only when it is neither "null" nor empty;
                                // otherwise the view is hidden. A null quantity throws on equals
                                // and skips the rest of this block, including purpose and date.
                                if (currentAdvertisement.getQuantity() != "null" && !currentAdvertisement.getQuantity().equals("null") && currentAdvertisement.getQuantity() != "" && !currentAdvertisement.getQuantity().isEmpty()) {
                                    txtQuantity.setText(currentAdvertisement.getQuantity());

                                } else {
                                    txtQuantity.setVisibility(View.GONE);
                                }

                                txtPerpose.setText(currentAdvertisement.getAdType());

                                // A timestamp in date T time form keeps only the text before the
                                // first T; any other form is passed to abUtility.DateString for
                                // formatting.
                                if (currentAdvertisement.getUpdatedAt().contains("T")) {
                                    String dateOutput = currentAdvertisement.getUpdatedAt().split("T")[0];
                                    TxtPostedDate.setText("Posted On " + dateOutput);
                                } else {
                                    TxtPostedDate.setText("Posted On " + abUtility.DateString(currentAdvertisement.getUpdatedAt()));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                // Only an exact "Buying" selects the buying icon; every other ad
                                // type, including an empty one, gets the selling icon.
                                if (currentAdvertisement.getAdType().equals("Buying")) {
                                    imgPerpose.setBackgroundResource(R.mipmap.buying_min);
                                } else {
                                    imgPerpose.setBackgroundResource(R.mipmap.selling_min);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                name.setText(currentAdvertisement.getName());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // Picasso loads the picture at 300 by 300 with rounded corners.
                                // Both callbacks hide the progress bar, and on error the default
                                // avatar is also set as the background. A missing or "null" URL
                                // shows the default avatar without starting a load.
                                if (currentAdvertisement.getProfilePic() != null && !currentAdvertisement.getProfilePic().equals("null")) {
                                    Picasso.with(context).load(currentAdvertisement.getProfilePic())
                                            .resize(300, 300)
                                            .transform(new RoundedTransformation(200, 0))
                                            .error(R.mipmap.user_default2)
                                            .into(userProfileImage, new com.squareup.picasso.Callback() {
                                                @Override
                                                public void onSuccess() {
                                                    progressBar.setVisibility(View.GONE);
                                                }
                                                @Override
                                                public void onError() {
                                                    progressBar.setVisibility(View.GONE);
                                                    userProfileImage.setBackgroundResource(R.mipmap.user_default2);
                                                }
                                            });
                                } else {
                                    userProfileImage.setBackgroundResource(R.mipmap.user_default2);
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Opens the owner's full profile, passing the whole ad under
                            // "K_ADVERTISEMENT" and "flag" set to true.
                            lytUserFullViewMode.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(getApplicationContext(), ABUserFullProfileActivity.class)
                                            .putExtra("K_ADVERTISEMENT", currentAdvertisement).putExtra("flag",true));
                                }
                            });
                            whatsapp.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    shareDeepLink();


                                }
                            });
                            lytCall.setOnClickListener(new View.OnClickListener() {
                                // The API level M annotation covers Activity.requestPermissions,
                                // which is only available from Android 6.0 on.
                                @TargetApi(Build.VERSION_CODES.M)
                                @Override
                                public void onClick(View v) {
                                    try {
                                        // A logged-in user whose verified value parses to 9 gets
                                        // the blocked alert instead of a call. A non-numeric value
                                        // throws NumberFormatException, which the surrounding
                                        // catch logs, so nothing happens.
                                        if (Integer.parseInt(ABCache.getInstance().getLoggedInUser(context).getVerified()) == 9) {
                                            new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                                    .setTitleText("Account Blocked")
                                                    .setContentText("Your Account has been blocked. Please contact FarmTrade by visiting Contact Us page under menu")
                                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                        @Override
                                                        public void onClick(SweetAlertDialog sDialog) {
                                                            sDialog.dismissWithAnimation();
                                                        }
                                                    })
                                                    .show();
                                        } else {
                                            // checkDailyLimit gates the action. requestPermissions
                                            // only starts the system prompt with request code 101
                                            // and returns at once, so the call-detail fetch on the
                                            // next line runs without waiting for the user's
                                            // answer.
                                            if (ABUtility.getInstance(context).checkDailyLimit(context, currentAdvertisement.getUserId())) {
                                                requestPermissions(new String[]{android.Manifest.permission.CALL_PHONE}, 101);
                                                ABUtility.getInstance(context).fetchUserCommunicationDetailCall(context,
                                                        currentAdvertisement.getPrimaryMobileNumber(), currentAdvertisement.getName(), currentAdvertisement.getAdsId());
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });


                            lytChat.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Applies the same blocked-user check as the call button, but
                                    // this listener has no try around it.
                                    if (Integer.parseInt(ABCache.getInstance().getLoggedInUser(context).getVerified()) == 9) {
                                        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                                .setTitleText("Account Blocked")
                                                .setContentText("Your Account has been blocked. Please contact FarmTrade by visiting Contact Us page under menu")
                                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sDialog) {
                                                        sDialog.dismissWithAnimation();
                                                    }
                                                })
                                                .show();
                                    } else {
                                        if (ABUtility.getInstance(context).checkDailyLimit(context,
                                                currentAdvertisement.getUserId())) {
                                            // If acc_state is exactly "true", the user is sent to
                                            // in-app chat. Otherwise an SMS with a prefilled
                                            // interest message naming the commodity goes to the
                                            // owner's primary number.
                                            if (currentAdvertisement.getAcc_state().equals("true")) {
                                                try {
                                                    ABUtility.getInstance(context).fetchUserCommunicationChat(context, currentAdvertisement);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                try {
                                                    ABUtility.getInstance(context).sendSMS(context, currentAdvertisement.getPrimaryMobileNumber(),
                                                            "I am interested in your post on FarmTrade about "
                                                                    + currentAdvertisement.getCommodityname()
                                                                    + " Please whatsapp or call me for rate and other details");

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                        }
                                    }

                                }
                            });

                            try {
                                lytAddFromNetwork.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            if (Integer.parseInt(ABCache.getInstance().getLoggedInUser(context).getVerified()) == 9) {
                                                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                                        .setTitleText("Account Blocked")
                                                        .setContentText("Your Account has been blocked. Please contact FarmTrade by visiting Contact Us page under menu")
                                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                            @Override
                                                            public void onClick(SweetAlertDialog sDialog) {
                                                                sDialog.dismissWithAnimation();
                                                            }
                                                        })
                                                        .show();
                                            } else {
                                                // After the daily-limit check passes, this button
                                                // does two things: it starts the chat fetch and it
                                                // adds the owner to the phone book.
                                                if (ABUtility.getInstance(context).checkDailyLimit(context, currentAdvertisement.getUserId())) {
                                                    if (currentAdvertisement != null) {
                                                        ABUtility.getInstance(context).fetchUserCommunicationChat(context, currentAdvertisement);
                                                    }
                                                    ABUtility.getInstance(context).addContactPhoneBook(context, currentAdvertisement.getName(),
                                                            currentAdvertisement.getPrimaryMobileNumber());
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


                            // Closes the full-screen image view by restoring the footer, avatar,
                            // toolbar, app bar and scroll content and hiding LytFullImage;
                            // onBackPressed applies the same steps.
                            btnCancelPagerFullImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    footer_layout_call_chat.setVisibility(View.VISIBLE);
                                    userProfileImage.setVisibility(View.VISIBLE);
                                    mToolbar.setVisibility(View.VISIBLE);
                                    mAppBarLayout.setVisibility(View.VISIBLE);
                                    nstdScroll.setVisibility(View.VISIBLE);
                                    LytFullImage.setVisibility(View.GONE);
                                }
                            });

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On a network or server error the dialog is closed and the error is
                            // passed to handleVolleyError; currentAdvertisement keeps whatever it
                            // held before.
                            pDialog.dismiss();
                            ABUtility.getInstance(context).handleVolleyError(error, context);
                        }
                    }) {
                // Declares the body as UTF-8 JSON for the POST.
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // Volley's DefaultRetryPolicy takes the timeout, the retry count and the backoff
            // multiplier. Here the first attempt waits 20000 ms; the single retry waits 20000 +
            // 20000 * 1 = 40000 ms.
            req.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1));
            // Queued with a tag, so requests with that tag can be found or cancelled as a group in
            // the app's request queue.
            ABAppController.getInstance().addToRequestQueue(req, "json_obj_req_grade");

        } else {
            ABUtility.getInstance(context).showErrorAlertMessage(context, context.getResources().getString(R.string.network_error_message));
        }


    }
    @SuppressLint("ResourceType")
    private void shareDeepLink() {


        try {

            // The loading dialog cannot be cancelled; every path in this method that reaches a
            // result dismisses it. The success path dismisses it before the snapshot is taken.
            final ProgressDialog pDialog = new ProgressDialog(context);
            pDialog.setCancelable(false);
            pDialog.setMessage("Loading...");
            pDialog.show();

            try {
                // Throws if currentAdvertisement is still null; the inner catch then closes the
                // dialog.
                Uri deepLink = Uri.parse(DEEP_LINK_URL + currentAdvertisement.getAdsId());

                // First builds the long dynamic link locally from the deep link, the link domain
                // prefix and default Android parameters; no network call happens at this step.
                DynamicLink link = FirebaseDynamicLinks.getInstance().createDynamicLink()
                        .setLink(deepLink)
                        .setDomainUriPrefix("https://links.farmtrade.example")
                        .setAndroidParameters(new DynamicLink.AndroidParameters.Builder().build())
                        .buildDynamicLink();

                Uri dynamicLinkUri = link.getUri();



                // Sends the long link to be shortened with the SHORT suffix. Because the listener
                // is registered with this activity, the Tasks API removes it when the activity
                // stops.
                FirebaseDynamicLinks.getInstance()
                        .createDynamicLink()
                        .setLongLink(dynamicLinkUri)  // manually
                        .buildShortDynamicLink(ShortDynamicLink.Suffix.SHORT)
                        .addOnCompleteListener(this, new OnCompleteListener<ShortDynamicLink>() {
                            @Override
                            public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                                if (task.isSuccessful()) {

                                    pDialog.dismiss();

                                    // Short link created
                                    Uri shortLink = task.getResult().getShortLink();
                                    Uri previewLink = task.getResult().getPreviewLink();

                                    // The snapshot covers the CoordinatorLayout with id
                                    // lytAdsScreenshot, which is what the shared JPEG will show.
                                    CoordinatorLayout rlShareImage =(CoordinatorLayout) findViewById(R.id.lytAdsScreenshot);

                                    Date now = new Date();
                                    // Names the file from the current time, for example
                                    // year-month-day_hour-minute-second.jpg, placed in the root of
                                    // external storage.
                                    CharSequence stamp = android.text.format.DateFormat.format("yyyy-MM-dd_hh-mm-ss", now);
                                    try {
                                        // image naming and path  to include sd card  appending name you choose for file
                                        String path = Environment.getExternalStorageDirectory().toString() + "/" + stamp + ".jpg";
                                        // The drawing cache is enabled only for as long as the
                                        // copy takes; Bitmap.createBitmap makes a separate bitmap,
                                        // so disabling the cache afterwards does not affect the
                                        // saved image.
                                        rlShareImage.setDrawingCacheEnabled(true);
                                        Bitmap bitmap = Bitmap.createBitmap( rlShareImage.getDrawingCache());
                                        rlShareImage.setDrawingCacheEnabled(false);
                                        File imageFile = new File(path);

                                        FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
                                        // Writes the image as JPEG at quality 100; the stream is
                                        // flushed and closed before the URI is handed to another
                                        // app.
                                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                                        fileOutputStream.flush();
                                        fileOutputStream.close();
                                        MimeTypeMap map = MimeTypeMap.getSingleton();
                                        // The authority string must match a FileProvider declared
                                        // in the manifest, or getUriForFile throws and the catch
                                        // below shows the toast.
                                        Uri imageUri = FileProvider.getUriForFile(context,
                                                "tortatix.com.provider", new File(path));

                                        Intent shareIntent = new Intent();
                                        shareIntent.setAction(Intent.ACTION_SEND);
                                        shareIntent.putExtra(Intent.EXTRA_TEXT, "Discover similar ads on FarmTrade (Wholsale Agri Market). Click on link to View the App \n\n" + shortLink);
                                        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                                        // Grants the chosen receiving app read access to the
                                        // content URI; without it, the receiver could not open the
                                        // image.
                                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        shareIntent.setType("image/jpeg");
                                        startActivity(Intent.createChooser(shareIntent, "share..."));

                                    } catch (Throwable e) {
                                        pDialog.dismiss();
                                        Toast.makeText(context,"You don't have this app installed on your mobile",Toast.LENGTH_SHORT).show();

                                        e.printStackTrace();
                                    }



                                } else {
                                    // Reached when shortening the link fails; the dialog closes
                                    // and no image is written.
                                    pDialog.dismiss();
                                    Toast.makeText(context,"You don't have this app installed on your mobile",Toast.LENGTH_SHORT).show();

                                }
                            }
                        });

            } catch (Exception e) {
                // Catches failures while building the link, such as a null advertisement, so the
                // dialog does not stay on screen.
                pDialog.dismiss();
                e.printStackTrace();
            }

        } catch (Exception e) {
            Log.i(TAG, "Could not decode Uri: " + e.getLocalizedMessage());
        }
    }



    /**
     * While the full-screen image view is visible, back only closes it and restores the detail
     * layout; otherwise back leaves the screen through backActivity.
     */
    @Override
    public void onBackPressed() {
        if(LytFullImage.getVisibility()==View.VISIBLE){
            footer_layout_call_chat.setVisibility(View.VISIBLE);
            userProfileImage.setVisibility(View.VISIBLE);
            mToolbar.setVisibility(View.VISIBLE);
            mAppBarLayout.setVisibility(View.VISIBLE);
            nstdScroll.setVisibility(View.VISIBLE);
            LytFullImage.setVisibility(View.GONE);
        }else {
            backActivity();
        }
    }

    /**
     * Binds the content and action views. Every id must exist in activity_abexporter_detail, or
     * the field stays null and later calls on it throw.
     */
    private void defineViews() {
        txtAdId=(TextView) findViewById(R.id.txtAdId);
        txtChat = (TextView) findViewById(R.id.txtChat);
        imgChat = (ImageView) findViewById(R.id.imgChat);
        LytFullImage = (LinearLayout)findViewById(R.id.LytFullImage);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        pager_full = (ViewPager) findViewById(R.id.pager_full);
        lytLocation = (LinearLayout) findViewById(R.id.lytLocation);
        lytUserFullViewMode = (LinearLayout) findViewById(R.id.lytUserFullViewMode);
        lytCall = (LinearLayout) findViewById(R.id.lytCall);
       lytChat = (LinearLayout) findViewById(R.id.lytChat);
        lytAddFromNetwork = (LinearLayout) findViewById(R.id.lytAddFromNetwork);
        userProfileImage = (ImageView) findViewById(R.id.userProfileImage);
        imgFav = (ImageView) findViewById(R.id.imgFav);
        imgPerpose = (ImageView) findViewById(R.id.imgPerpose);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        whatsapp = (ImageView) findViewById(R.id.whatsapp);
        txtFruitName = (TextView) findViewById(R.id.txtFruitName);
        txtmutualFriends = (TextView) findViewById(R.id.txtmutualFriends);
        txtPerpose = (TextView) findViewById(R.id.txtPerpose);
        TxtPostedDate = (TextView) findViewById(R.id.TxtPostedDate);
        txtlocation = (TextView) findViewById(R.id.txtlocation);
        txtQuantity = (TextView) findViewById(R.id.txtQuantity);
        txtDiscription = (TextView) findViewById(R.id.txtDiscription);
        name = (TextView) findViewById(R.id.name);
        txtAddFromNetwork = (TextView) findViewById(R.id.txtAddFromNetwork);
        txtUserLocation = (TextView) findViewById(R.id.txtUserLocation);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        lytViewBanner = (Button) findViewById(R.id.lytViewBanner);
        btnCancelPagerFullImage =(Button) findViewById(R.id.btnCancelPagerFullImage);
        certified = (ImageView) findViewById(R.id.certified);
        txtverified = (TextView) findViewById(R.id.txtverified);
        Txtgrade = (TextView) findViewById(R.id.Txtgrade);

    }

    /**
     * Binds the collapsing-header views that onOffsetChanged and the full-image toggling use.
     */
    private void bindActivity() {
        nstdScroll = (NestedScrollView) findViewById(R.id.nstdScroll);
        mToolbar = (Toolbar) findViewById(R.id.main_toolbar);
        mTitle = (TextView) findViewById(R.id.main_textview_title);
       footer_layout_call_chat = (LinearLayout) findViewById(R.id.footer_layout_call_chat);
        lytAdLocation = (LinearLayout) findViewById(R.id.lytAdLocation);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.main_appbar);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // The offset i is zero when the app bar is fully expanded and grows more negative as it
        // collapses. With a range of 400, an offset of -120 gives 0.3 and -400 gives 1.0. A range
        // of 0 gives 0/0 = NaN in float division, which fails every >= test.
        int maxScroll = appBarLayout.getTotalScrollRange();
        float percentage = (float) Math.abs(i) / (float) maxScroll;
        handleAlphaOnTitle(percentage);
        handleToolbarTitleVisibility(percentage);
    }

    private void handleToolbarTitleVisibility(float percentage) {
        // Only a fully collapsed bar reaches 1f and gets the header colour; any smaller fraction
        // restores the 50 percent translucent black.
        if (percentage >= PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR) {
            if (!mIsTheTitleVisible) {
                mToolbar.setBackgroundColor(getResources().getColor(R.color.HeaderOrange));
                mIsTheTitleVisible = true;
            }

        } else {

            if (mIsTheTitleVisible) {
                mToolbar.setBackgroundColor(getResources().getColor(R.color.black_transparent_50));
                mIsTheTitleVisible = false;
            }
        }
    }

    private void handleAlphaOnTitle(float percentage) {
        // Below 30 percent collapse the container flag is set back to true. Nothing in this method
        // changes any view.
        if (!(percentage >= PERCENTAGE_TO_HIDE_TITLE_DETAILS) && !mIsTheTitleContainerVisible) {
            mIsTheTitleContainerVisible = true;
        }
    }

    /**
     * Fades the view in (alpha 0 to 1) when asked for VISIBLE and out (alpha 1 to 0) for any other
     * value. Fill-after keeps the final alpha, while the view's own visibility property is left
     * unchanged.
     */
    public static void startAlphaAnimation(View v, long duration, int visibility) {
        AlphaAnimation alphaAnimation = (visibility == View.VISIBLE)
                ? new AlphaAnimation(0f, 1f)
                : new AlphaAnimation(1f, 0f);

        alphaAnimation.setDuration(duration);
        alphaAnimation.setFillAfter(true);
        v.startAnimation(alphaAnimation);
    }
    /**
     * With the flag true, back restarts the notification list; with false, it restarts the
     * networking landing page. Both branches use the same clear flags and then finish this
     * activity.
     */
    public void backActivity(){

        if (backActivityFlag){
            Intent i = new Intent(context, ABNotificationActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();

        }
        else{
            Intent intent= new Intent(context, ABNetworkingLandingPageActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }



    }
}
