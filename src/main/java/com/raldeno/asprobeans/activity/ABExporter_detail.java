/*
 * Shows the detail screen for one advertisement passed in the launching intent. onCreate binds the
 * views through defineViews and bindActivity, records the ad in the user details and the shared
 * cache, then fills each section in its own try block so one bad field does not stop the rest. Two
 * pagers share one image list built from the ad's image id string; the cancel button and
 * onBackPressed close the full-screen image layout again. The app bar reports its scroll offset to
 * onOffsetChanged. Call and chat taps check the logged-in user's status and a daily limit, and
 * sharing builds a short dynamic link with a screenshot.
 */
package com.raldeno.asprobeans.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.raldeno.asprobeans.adapter.ABCustomImagePagerAdapter;
import com.raldeno.asprobeans.adapter.LandingPageRecyclerAdapter;
import com.raldeno.asprobeans.adapter.TouchImageAdapter;
import com.raldeno.asprobeans.app.ABAppController;
import com.raldeno.asprobeans.cache.ABCacheController;
import com.raldeno.asprobeans.model.ABImage;
import com.raldeno.asprobeans.model.ABNetworkUserAds;
import com.raldeno.asprobeans.model.AbBannerModel;
import com.raldeno.asprobeans.utils.ImageProccesor;
import com.tortatix.helper.ABCache;
import com.tortatix.helper.ABUtility;
import com.tortatix.helper.RoundedTransformation;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import tortatix.com.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;

/**
 * Implements the app bar offset listener so the activity itself receives collapse progress;
 * onCreate registers it once mAppBarLayout has been looked up in bindActivity.
 */
public class ABExporter_detail extends AppCompatActivity implements
        AppBarLayout.OnOffsetChangedListener {


    // UI Control Items Declaration Starts

    Context context = this;
    /**
     * Used only by the outer catch in shareDeepLink.
     */
    private static final String TAG = "ABExporter_detail";
    /**
     * Text views filled from the current ad; they are null until defineViews runs. The banner
     * block in onCreate declares a local also called name, which hides this field inside that
     * block only.
     */
    TextView txtUserLocation, name, txtDiscription, txtAddFromNetwork, txtQuantity, txtPerpose, txtFruitName, TxtPostedDate, txtlocation, txtmutualFriends, txtForServices;
    ImageView imgPerpose, imgFav, userProfileImage, certified, whatsapp, imgCompanyIcon, imgFromContact;
    private LinearLayout lytAdLocation;

    ProgressBar progressBar;
    LinearLayout lytLocation, lytAddFromNetwork;
    CardView cardServices, cvbanner;

    /**
     * Image list shared by both pagers; the title's photo count reads its size after
     * ImageProccesor has been given it.
     */
    ArrayList<ABImage> mAbImages;
    /**
     * Suffixes of the form " - " plus quality or variety, appended to the commodity name; quality
     * is used when usable, variety only otherwise.
     */
    String adVariety, qualityName;
    NestedScrollView nstdScroll;
    /**
     * Base of the long deep link; the ad id is appended with no separator, so the trailing slash
     * has to stay.
     */
    private static final String DEEP_LINK_URL = "http://www.agri-market.example/app/ad/";
    /**
     * lytChat and lytCall form the footer actions; lytChat forwards its taps to lytAddFromNetwork
     * rather than having its own logic.
     */
    LinearLayout lytChat, lytCall, lytUserFullViewMode;
    private TextView txtChat, txtCall;
    TextView txtverified, txtAdId, Txtgrade, quality;
    ImageView imgCall, imgChat;
    private LinearLayout footer_layout_call_chat;
    // UI Control Items Declaration Ends


    // Serilizable object
    ABNetworkUserAds currentAdvertisement;

    /**
     * Built with the full-screen layout and the same scroll, app bar, toolbar, profile image and
     * footer views that the cancel button and onBackPressed make visible again, so those views are
     * state shared between the adapter and this activity.
     */
    ABCustomImagePagerAdapter mCustomPagerAdapter;
    /**
     * mViewPager shows the custom pager adapter, pager_full a TouchImageAdapter over the same
     * mAbImages list.
     */
    ViewPager mViewPager, pager_full;
    /**
     * Its visibility decides what onBackPressed does: visible means restore the detail views,
     * otherwise leave the activity.
     */
    LinearLayout LytFullImage;
    Button btnCancelPagerFullImage;

    /**
     * Created in onCreate before the image string is parsed; it is given the list to fill together
     * with the cache controller and the ad's photo URL.
     */
    ImageProccesor imageProccesor;
    /**
     * Assigned before the image block in onCreate, which depends on it being non-null when passed
     * to ImageProccesor.
     */
    ABCacheController cacheController;


    // Scroll thresholds for the title and toolbar color changes.
    private static final float PERCENTAGE_TO_HIDE_TITLE_DETAILS = 0.3f;
    /**
     * At 1.0 the toolbar colour changes only once the app bar is fully collapsed, e.g. an offset
     * of -300 with a scroll range of 300.
     */
    private static final float PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR = 1.0f;
    /**
     * Remembers which toolbar colour was last applied, so the colour is set only when the
     * threshold is crossed, not on every offset callback.
     */
    private boolean mIsTheTitleVisible = false;
    /**
     * Starts true; handleAlphaOnTitle only ever sets it to true, when collapse is below the hide
     * threshold.
     */
    private boolean mIsTheTitleContainerVisible = true;
    private TextView mTitle;
    private Toolbar mToolbar;
    private AppBarLayout mAppBarLayout;
    ImageView imgBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated first, because defineViews and bindActivity look up every
        // view with findViewById.
        setContentView(R.layout.activity_abexporter_detail);
        /* preparing the objects for the UI Controls. Starts */
        defineViews();
        // Must run before the listeners below, since mAppBarLayout, mTitle and mToolbar are only
        // assigned here.
        bindActivity();

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routing through the override means the back arrow first closes the full-screen
                // images, just like the system back key.
                onBackPressed();
            }
        });

        mAppBarLayout.addOnOffsetChangedListener(this);
        // A duration of 0 with VISIBLE makes the title fully opaque at once, and fillAfter keeps
        // it that way.
        startAlphaAnimation(mTitle, 0, View.VISIBLE);

        /* preparing the objects for the UI Controls. Ends */

        /* Fetching the Serilizable object using the intent */
        currentAdvertisement = (ABNetworkUserAds) getIntent().getSerializableExtra("K_ADVERTISEMENT");
        // The launcher must supply the ad under "K_ADVERTISEMENT"; with none, currentAdvertisement
        // is null and this call throws outside any try block. The ad id and a "Reg_Ad" type are
        // stored in the user details, and the ad goes into the ABCache singleton, before the
        // screen is filled.
        ABUtility.getInstance(context).setUserDetail(context, "currentAdFromUser", currentAdvertisement.getAdsId());
        ABUtility.getInstance(context).setUserDetail(context, "Com_Type", "Reg_Ad");
        ABCache.getInstance().setCurrentAdvertisement(currentAdvertisement);

        // Fades txtForServices from 0 to 1 over 800 ms after a 20 ms offset, then reverses,
        // repeating forever so the label keeps pulsing.
        Animation startAnimation = new AlphaAnimation(0.0f, 1.0f);
        startAnimation.setDuration(800);
        startAnimation.setStartOffset(20);
        startAnimation.setRepeatMode(Animation.REVERSE);
        startAnimation.setRepeatCount(Animation.INFINITE);
        txtForServices.startAnimation(startAnimation);

        try {
            ArrayList<AbBannerModel> bannerModelsList = new ArrayList<>();
            // Reads the static banner list kept by LandingPageRecyclerAdapter and keeps only paid
            // banners. When that list is empty, cvbanner keeps whatever visibility the layout
            // gives it; a null list throws and is caught below.
            if (LandingPageRecyclerAdapter.bannerList.size() > 0) {
                for (int i = 0; i < LandingPageRecyclerAdapter.bannerList.size(); i++) {


                    if (LandingPageRecyclerAdapter.bannerList.get(i).getPaid()) {
                        bannerModelsList.add(LandingPageRecyclerAdapter.bannerList.get(i));
                    }
                }
                // Paid banners absent: the banner card is hidden.
                if (bannerModelsList.size() == 0) {
                    cvbanner.setVisibility(View.GONE);
                } else {
                    cvbanner.setVisibility(View.VISIBLE);
                    // Final so the click listener can capture it; it indexes bannerModelsList, so
                    // getRandomNumber has to return a value from 0 to size - 1.
                    final int position = ABUtility.getInstance(context).getRandomNumber(bannerModelsList.size());
                    ImageView imageView = (ImageView) findViewById(R.id.imageView);
                    TextView name = (TextView) findViewById(R.id.txtName);
                    TextView bannerTitle = (TextView) findViewById(R.id.banner_price_text);
                    TextView bannerDescription = (TextView) findViewById(R.id.txtDescription);
                    Button lytViewBanner = (Button) findViewById(R.id.lytViewBanner);
                    name.setText(bannerModelsList.get(position).getName());
                    bannerTitle.setText(bannerModelsList.get(position).getTitle());
                    bannerDescription.setText(bannerModelsList.get(position).getDescription());
                    Picasso.with(context).load(bannerModelsList.get(position).
                            getPreviewImageUrl()).
                            into(imageView);
                    lytViewBanner.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A non-blank detail URL opens in MyWebviewBrowser. Otherwise activity
                            // id 1 opens the services screen with flag false, and any other id
                            // opens the add-advertisement screen.
                            if (bannerModelsList.get(position).getDetailImageUrl() != null &&
                                    !bannerModelsList.get(position).getDetailImageUrl().trim().isEmpty() &&
                                    bannerModelsList.get(position).getDetailImageUrl() != ""

                                    ) {
                                Intent webBroser = new Intent(context, MyWebviewBrowser.class);
                                webBroser.putExtra("url", bannerModelsList.get(position).getDetailImageUrl());
                                context.startActivity(webBroser);
                            } else {
                                if (bannerModelsList.get(position).getActivityId().intValue() == 1) {
                                    Intent i = new Intent(context, ABServicesActivity.class).putExtra("flag", false);
                                    context.startActivity(i);
                                } else {
                                    Intent i = new Intent(context, ABAddAdvertisemnetMandiApp.class);
                                    context.startActivity(i);
                                }
                            }
                        }


                    });
                }
            }
        } catch (Exception e)

        {
            e.printStackTrace();
        }
        // Opens the same services screen, with the same false flag, as a banner whose activity id
        // is 1.
        cardServices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), ABServicesActivity.class).putExtra("flag", false));
            }
        });


        try {
            // Both a real null and the literal text "null" count as no location; an empty string
            // still shows the row, with blank text.
            if (currentAdvertisement.getUserLocation() != null && !currentAdvertisement.getUserLocation().equals("null")) {
                lytLocation.setVisibility(View.VISIBLE);
                txtUserLocation.setText(currentAdvertisement.getUserLocation());
            } else {
                lytLocation.setVisibility(View.GONE);
            }

        } catch (
                Exception e) {
            e.printStackTrace();
        }
        // The ad id and imgFav go to ABUtility here, and each tap on the icon later goes to
        // sortlisted with the same pair.
        ABUtility.getInstance(context)

                .addFavOrNot(currentAdvertisement.getAdsId(), imgFav);
        imgFav.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View view) {
                ABUtility.getInstance(context).sortlisted(ABExporter_detail.this, currentAdvertisement.getAdsId(), imgFav);
            }
        });
        txtmutualFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the poster's user id, not the ad id, under "MutualFriend".
                startActivity(new Intent(context, ABListOfMutualFriendsActivity.class).putExtra("MutualFriend", currentAdvertisement.getUserId()));
            }
        });
        txtAddFromNetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ABUtility.getInstance(context).addContactPhoneBook(context, currentAdvertisement.getName(), currentAdvertisement.getPrimaryMobileNumber());
                // Hidden after the contact is added, so the option cannot be used again on this
                // screen.
                txtAddFromNetwork.setVisibility(View.GONE);
            }
        });
        try {
            // concat throws on a null id; the catch then leaves txtAdId with its layout text.
            String adNumber = "Ad No. - ".concat(currentAdvertisement.getAdsId());
            txtAdId.setText(adNumber);

        } catch (Exception e) {
            e.printStackTrace();
        }
        cacheController = ABCacheController.getInstance(getApplicationContext());
        Tracker t = ABAppController.tracker();

        // One analytics event is sent for each onCreate call.
        t.send(new HitBuilders.EventBuilder()
                .setCategory("ads_detail")
                .setAction("View Ads detail")
                .setLabel("View Ads detail")
                .build());

        // ViewPager Adapter Work.

        String imageIds = null;
        try {

            imageProccesor = new ImageProccesor(context);
            mAbImages = new ArrayList<>();
            // The first and last characters of the image id string are stripped, so "[a,b]"
            // becomes "a,b" and "[]" becomes "". A string shorter than two characters throws here.
            // In that case neither pager gets an adapter and imageIds stays null.
            String imageString = currentAdvertisement.getImageIds().substring(1, currentAdvertisement.getImageIds().length() - 1);
            imageIds = imageString;
            // The stripped string is handed to AddImageEdt along with mAbImages, and both adapters
            // below receive that same list instance.
            imageProccesor.AddImageEdt(this, mAbImages, imageString, cacheController, currentAdvertisement.getPhotoUrl());
            mCustomPagerAdapter = new ABCustomImagePagerAdapter(context, mAbImages, LytFullImage, nstdScroll, mAppBarLayout, mToolbar, userProfileImage, footer_layout_call_chat, false);
            mViewPager.setAdapter(mCustomPagerAdapter);
            TouchImageAdapter adapter = new TouchImageAdapter(context, mAbImages);
            pager_full.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // An empty image string, from "[]", shows the default photos text. Otherwise the count
            // is prefixed, e.g. three images give "3 " plus the photos text. If stripping failed,
            // imageIds is null and the else branch runs on the empty list created just before,
            // giving "0 " plus the photos text.
            if (("").equals(imageIds)) {

                mTitle.setText(context.getResources().getString(R.string.Default_photos));
            } else {
                String s = mAbImages.size() + " ";
                mTitle.setText(s.concat(context.getResources().getString(R.string.photos)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try

        {
            // Same rule as the user location: null and "null" hide the ad location row.
            if (currentAdvertisement.getLocation() != null && !currentAdvertisement.getLocation().equals("null")) {

                lytAdLocation.setVisibility(View.VISIBLE);
                txtlocation.setText(currentAdvertisement.getLocation());
            } else {
                lytAdLocation.setVisibility(View.GONE);
            }
        } catch (
                Exception e)

        {
            e.printStackTrace();
        }
        try

        {
            // Quality wins over variety. With commodity "Mango" and quality "Alphonso" the title
            // reads "Mango - Alphonso"; with no usable quality but variety "Totapuri", "Mango -
            // Totapuri". This whole block shares one try, so a failure here skips description,
            // quantity, purpose and posted date too.
            if (currentAdvertisement.getQualityName() != null && !currentAdvertisement.getQualityName().equals("") &&
                    !currentAdvertisement.getQualityName().trim().isEmpty() && !currentAdvertisement.getQualityName().equals("null")
               ) {
                adVariety = "";
                qualityName = " - ".concat(currentAdvertisement.getQualityName());

                txtFruitName.setText(currentAdvertisement.getCommodityname().concat(qualityName));

            } else if (currentAdvertisement.getVarietyName() != null &&
                    !currentAdvertisement.getVarietyName().trim().isEmpty() && !currentAdvertisement.getVarietyName().equals("null") &&
                    !currentAdvertisement.getVarietyName().equals("")) {
                adVariety = " - ".concat(currentAdvertisement.getVarietyName());
                txtFruitName.setText(currentAdvertisement.getCommodityname().concat(adVariety));
            } else {
                txtFruitName.setText(currentAdvertisement.getCommodityname());
            }
            txtDiscription.setText(currentAdvertisement.getDescription());
            // Quantity "null" or blank hides the view; otherwise the raw text is shown.
            if (currentAdvertisement.getQuantity().equals("null") || currentAdvertisement.getQuantity().trim().isEmpty()) {
                txtQuantity.setVisibility(View.GONE);
            } else {
                txtQuantity.setText(currentAdvertisement.getQuantity());
            }
            txtPerpose.setText(currentAdvertisement.getAdType());

            // A timestamp with a "T" keeps only the text before the first "T", the date part.
            // Other values are formatted by ABUtility.DateString. Either way "Posted On " is
            // prefixed.
            if (currentAdvertisement.getUpdatedAt().contains("T")) {
                String[] output = currentAdvertisement.getUpdatedAt().split("T");
                String result = output[0];
                String upodatedDate = "Posted On ".concat(result);
                TxtPostedDate.setText(upodatedDate);
            } else {

                TxtPostedDate.setText("Posted On ".concat(ABUtility.getInstance(context).DateString(currentAdvertisement.getUpdatedAt())));
            }


        } catch (
                Exception e)

        {
            Log.e("pascal", e.toString());
            e.printStackTrace();
        }


        try {
            // Only an exact "Buying" gets the buying icon; any other type, including other
            // capitalisation, gets the selling icon.
            if (currentAdvertisement.getAdType().equals("Buying")) {

                imgPerpose.setBackgroundResource(R.mipmap.buying_min);
            } else {
                imgPerpose.setBackgroundResource(R.mipmap.selling_min);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            String marketType = currentAdvertisement.getMarketType();
            // EXPORT shows Grade A, DOMESTIC Grade B, PREMIUM Grade C. The checks are separate ifs
            // on exact text, so any other value leaves the layout's text in place.
            if (marketType.equals("EXPORT")) {
                Txtgrade.setText("Grade A");
            }
            if (marketType.equals("DOMESTIC")) {
                Txtgrade.setText("Grade B");
            }
            if (marketType.equals("PREMIUM")) {
                Txtgrade.setText("Grade C");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // A usable company name replaces the personal name and swaps imgFromContact for the
            // company icon. In the else branch the personal name is shown, the company icon is
            // hidden and imgFromContact is not changed.
            if (currentAdvertisement.getCompany() != null && !currentAdvertisement.getCompany().equals("") &&
                    !currentAdvertisement.getCompany().trim().isEmpty() && !currentAdvertisement.getCompany().equals(null)
                    && currentAdvertisement.getCompany() != "" && !currentAdvertisement.getCompany().equals("null")) {

                name.setText(currentAdvertisement.getCompany());
                imgFromContact.setVisibility(View.GONE);
                imgCompanyIcon.setVisibility(View.VISIBLE);
            } else {
                imgCompanyIcon.setVisibility(View.GONE);
                name.setText(currentAdvertisement.getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (currentAdvertisement.getProfilePic() != null && !currentAdvertisement.getProfilePic().equals("null")) {
                // Loads at 300 by 300 with a rounded transform. Both callbacks hide the progress
                // bar, and a load error also sets the default user image as background.
                Picasso.with(context).load(currentAdvertisement.getProfilePic())
                        .resize(300, 300)
                        .transform(new RoundedTransformation(200, 0))
                        .error(R.mipmap.user_default2)
                        .into(userProfileImage, new Callback() {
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
        } catch (

                Exception e) {
            e.printStackTrace();
        }
        try {
            // Only the text "1" counts as verified; any other value hides both the badge and the
            // label.
            if (currentAdvertisement.getVerified().equals("1")) {
                certified.setVisibility(View.VISIBLE);
                txtverified.setText("Verified By MandiApp");
                txtverified.setTextColor(getResources().getColor(R.color.btnGreen));

            } else {
                certified.setVisibility(View.GONE);
                txtverified.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        lytUserFullViewMode.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View view) {
                // Passes the whole ad, under the same "K_ADVERTISEMENT" key this screen reads,
                // plus flag true.
                startActivity(new Intent(getApplicationContext(), ABUserFullProfileActivity.class).putExtra("K_ADVERTISEMENT", currentAdvertisement).putExtra("flag", true));
            }
        });
        whatsapp.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View view) {
                // Builds the share through shareDeepLink, which opens a general chooser rather
                // than a single target app.
                shareDeepLink();
            }
        });

        try {
            // Calls are enabled only by the exact text "true"; anything else gives the disabled
            // "No Call" look and stops the layout taking clicks.
            if (currentAdvertisement.getCallEnable().equals("true")) {
                lytCall.setOnClickListener(new View.OnClickListener() {
                    @TargetApi(Build.VERSION_CODES.M)
                    @Override
                    public void onClick(View view) {

                        // Verified status 9 marks the logged-in user as blocked; they see the
                        // warning dialog and no call is made.
                        int verifiedStatus = Integer.parseInt(ABCache.getInstance().getLoggedInUser(context).getVerified());
                        if (verifiedStatus == 9) {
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
                            // The call goes ahead only when checkDailyLimit returns true for the
                            // poster's user id; a false result does nothing here.
                            boolean alreadyChated = ABUtility.getInstance(context).checkDailyLimit(context, currentAdvertisement.getUserId());
                            if (alreadyChated) {
                                try {


                                    ABUtility.getInstance(context).fetchUserCommunicationDetailCall(context, currentAdvertisement.getPrimaryMobileNumber(), currentAdvertisement.getName(), currentAdvertisement.getAdsId());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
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


        try {
            // Holds the chat logic for both this row and lytChat. It applies the same blocked-user
            // check and daily limit as calling, then starts the chat and adds the poster to the
            // phone book.
            lytAddFromNetwork.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        int verifiedStatus = Integer.parseInt(ABCache.getInstance().getLoggedInUser(context).getVerified());
                        if (verifiedStatus == 9) {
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

                            boolean alreadyChated = ABUtility.getInstance(context).checkDailyLimit(context, currentAdvertisement.getUserId());
                            if (alreadyChated) {

                                if (currentAdvertisement != null) {
                                    ABUtility.getInstance(context).fetchUserCommunicationChat(context, currentAdvertisement);
                                }
                                ABUtility.getInstance(context).addContactPhoneBook(context, currentAdvertisement.getName(), currentAdvertisement.getPrimaryMobileNumber());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (

                Exception e)

        {
            e.printStackTrace();
        }


        lytChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs lytAddFromNetwork's listener, so chat and that row share one code path; a
                // change there changes both.
                lytAddFromNetwork.performClick();
            }
        });

        btnCancelPagerFullImage.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                // Restores the views the full-screen mode hides, then hides the full-screen
                // layout; the same steps appear in onBackPressed and need to stay in step with it.
                footer_layout_call_chat.setVisibility(View.VISIBLE);
                userProfileImage.setVisibility(View.VISIBLE);
                mToolbar.setVisibility(View.VISIBLE);
                mAppBarLayout.setVisibility(View.VISIBLE);
                nstdScroll.setVisibility(View.VISIBLE);
                LytFullImage.setVisibility(View.GONE);
            }
        });


    }

    @Override
    public void onBackPressed() {
        // While the full-screen images are open, back only returns to the detail view; the
        // activity closes on the next press.
        if (LytFullImage.getVisibility() == View.VISIBLE) {
            footer_layout_call_chat.setVisibility(View.VISIBLE);
            userProfileImage.setVisibility(View.VISIBLE);
            mToolbar.setVisibility(View.VISIBLE);
            mAppBarLayout.setVisibility(View.VISIBLE);
            nstdScroll.setVisibility(View.VISIBLE);
            LytFullImage.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }


    }


    /**
     * Along with bindActivity, this looks up the views onCreate uses. Both must run after
     * setContentView and before any listener or text is set.
     */
    private void defineViews() {
        // Defining the UI controls used for this activity here
        cardServices = (CardView) findViewById(R.id.cardServices);
        txtAdId = (TextView) findViewById(R.id.txtAdId);
        txtChat = (TextView) findViewById(R.id.txtChat);
        txtCall = (TextView) findViewById(R.id.txtCall);
        imgChat = (ImageView) findViewById(R.id.imgChat);
        imgCall = (ImageView) findViewById(R.id.imgCall);
        imgCompanyIcon = (ImageView) findViewById(R.id.imgCompanyIcon);
        imgFromContact = (ImageView) findViewById(R.id.imgFromContact);
        LytFullImage = (LinearLayout) findViewById(R.id.LytFullImage);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        pager_full = (ViewPager) findViewById(R.id.pager_full);
        lytLocation = (LinearLayout) findViewById(R.id.lytLocation);
        lytUserFullViewMode = (LinearLayout) findViewById(R.id.lytUserFullViewMode);
        lytCall = (LinearLayout) findViewById(R.id.lytCall);
        lytChat = (LinearLayout) findViewById(R.id.lytChat);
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
        btnCancelPagerFullImage = (Button) findViewById(R.id.btnCancelPagerFullImage);
        cvbanner = (CardView) findViewById(R.id.cvbanner);
        txtForServices = (TextView) findViewById(R.id.txtForServices);
        certified = (ImageView) findViewById(R.id.certified);
        txtverified = (TextView) findViewById(R.id.txtverified);
        Txtgrade = (TextView) findViewById(R.id.Txtgrade);
        lytAddFromNetwork = (LinearLayout) findViewById(R.id.lytAddFromNetwork);
    }

    /**
     * Looks up the views the pager adapter, scrolling and full-screen toggling share: the scroll
     * view, toolbar, title, footer, ad location row and app bar.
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
        int maxScroll = appBarLayout.getTotalScrollRange();
        // Float division: an offset of -150 with a range of 300 gives 0.5. A zero range does not
        // throw; 0/0 gives NaN, which fails every >= comparison that follows.
        float percentage = (float) Math.abs(i) / (float) maxScroll;

        handleAlphaOnTitle(percentage);
        handleToolbarTitleVisibility(percentage);
    }

    private void handleToolbarTitleVisibility(float percentage) {
        // Orange only at full collapse; below it the toolbar goes back to the half-transparent
        // black. The flag limits changes to the moments the threshold is crossed.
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
        // Below 0.3 the container flag is set to true; at or above 0.3 nothing happens.
        if (!(percentage >= PERCENTAGE_TO_HIDE_TITLE_DETAILS)) {

            if (!mIsTheTitleContainerVisible) {
                mIsTheTitleContainerVisible = true;
            }
        }
    }

    @SuppressLint("ResourceType")
    private void shareDeepLink() {
        try {
            // Non-cancelable and shown before the link is built; each later path, whether success,
            // failed task, file error or a synchronous exception, dismisses it.
            ProgressDialog dialog = new ProgressDialog(context);
            dialog.setCancelable(false);
            dialog.setMessage("Loading...");
            dialog.show();
            try {
                // The long link is DEEP_LINK_URL plus the ad id under the given domain prefix. The
                // no-argument Android parameters builder targets this app's own package.
                Uri deepLink = FirebaseDynamicLinks.getInstance()
                        .createDynamicLink()
                        .setLink(Uri.parse(DEEP_LINK_URL + currentAdvertisement.getAdsId()))
                        .setDomainUriPrefix("https://share-links.example")
                        .setAndroidParameters(
                                new DynamicLink.AndroidParameters.Builder().build())
                        .buildDynamicLink()
                        .getUri();


                // Shortening runs asynchronously; the listener is tied to this activity and runs
                // on the main thread when the task finishes.
                FirebaseDynamicLinks.getInstance().createDynamicLink()
                        .setLongLink(deepLink)
                        .buildShortDynamicLink(ShortDynamicLink.Suffix.SHORT)
                        .addOnCompleteListener(this, new OnCompleteListener<ShortDynamicLink>() {
                            @Override
                            public void onComplete(@NonNull Task<ShortDynamicLink> task) {


                                if (task.isSuccessful()) {
                                    // Short link created
                                    Uri shortLink = task.getResult().getShortLink();
                                    Uri flowchartLink = task.getResult().getPreviewLink();

                                    // The screenshot is taken only after the short link exists, so
                                    // it reflects the screen at that moment.
                                    CoordinatorLayout layout = findViewById(R.id.lytAdsScreenshot);

                                    Date now = new Date();
                                    // Names the JPEG after the current time, to the second.
                                    CharSequence stamp = DateFormat.format("yyyy-MM-dd_hh-mm-ss", now);

                                    try {
                                        // image naming and path  to include sd card  appending name you choose for file
                                        String mPath = Environment.getExternalStorageDirectory().toString() + "/" + stamp + ".jpg";
                                        // create bitmap screen capture
                                        Bitmap bitmap;
                                        layout.setDrawingCacheEnabled(true);
                                        // Copying the drawing cache is needed because disabling
                                        // the cache on the next line releases the cached bitmap.
                                        bitmap = Bitmap.createBitmap(layout.getDrawingCache());
                                        layout.setDrawingCacheEnabled(false);
                                        File imageFile = new File(mPath);
                                        FileOutputStream fout = new FileOutputStream(imageFile);
                                        // Quality 100; the stream is flushed and closed before the
                                        // file is shared.
                                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                                        fout.flush();
                                        fout.close();

                                        dialog.dismiss();
                                        MimeTypeMap.getSingleton();

                                        // The authority has to match a FileProvider declared for
                                        // this app whose paths cover the external storage root, or
                                        // getUriForFile throws and the catch below runs.
                                        Uri imageUri = FileProvider.getUriForFile(
                                                context, "tortatix.com.provider", new File(mPath));

                                        Intent sharingIntent = new Intent();

                                        sharingIntent.setAction(Intent.ACTION_SEND);
                                        sharingIntent.putExtra(Intent.EXTRA_TEXT, "Discover similar ads on MandiApp (Wholsale Agri Market). Click on link to View the App \n\n" + shortLink);
                                        sharingIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                                        // Lets the receiving app read the content URI of the
                                        // screenshot.
                                        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        sharingIntent.setType("image/jpeg");
                                        startActivity(Intent.createChooser(sharingIntent, "share..."));
                                    } catch (Throwable e) {
                                        dialog.dismiss();
                                        // Several error may come out with file handling or OOM
                                        Toast.makeText(context, "You don't have this app installed on your mobile", Toast.LENGTH_SHORT).show();
                                        e.printStackTrace();
                                    }
                                } else {
                                    // The short link task failed: the dialog is closed and a toast
                                    // is shown.
                                    dialog.dismiss();
                                    Toast.makeText(context, "You don't have this app installed on your mobile", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            } catch (Exception e) {
                // Catches synchronous failures while building either link; the dialog is closed so
                // the screen is not left blocked.
                dialog.dismiss();
                e.printStackTrace();
            }
        } catch (Exception e) {
            Log.i(TAG, "Could not decode Uri: " + e.getLocalizedMessage());
        }
    }

    /**
     * Static helper: fades in for VISIBLE and out for any other value. fillAfter keeps the final
     * alpha after the animation ends, and a duration of 0 applies it at once.
     */
    public static void startAlphaAnimation(View v, long duration, int visibility) {
        AlphaAnimation alphaAnimation = (visibility == View.VISIBLE)
                ? new AlphaAnimation(0f, 1f)
                : new AlphaAnimation(1f, 0f);

        alphaAnimation.setDuration(duration);
        alphaAnimation.setFillAfter(true);
        v.startAnimation(alphaAnimation);
    }

}
