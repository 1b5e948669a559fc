/*
 * Lets the user compose a buy or sell advertisement with images and posts it to the server, then
 * opens the payment screen. onCreate binds the views, sets up the image pager over a static image
 * list and adapter, wires the location picker and arrow buttons, and reads the stored user details
 * (commodity, quantity, quality, grade, supply) into fields. The submit button either posts at
 * once for prime users or checks a stored counter against an allowed count first. SubmitAd builds
 * one JSON body from those fields, the description and the image list, sends it through the app's
 * Volley queue, and on success parses the returned ids and hands them to ABMakePaymentActivity
 * before finishing.
 */
package com.raldeno.asprobeans.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raldeno.asprobeans.adapter.ABCustomImagePagerAdapter;
import com.raldeno.asprobeans.app.ABAppController;
import com.raldeno.asprobeans.cache.ABCacheController;
import com.raldeno.asprobeans.model.ABImage;
import com.raldeno.asprobeans.model.ABSelectLocation;
import com.raldeno.asprobeans.model.ABUser;
import com.raldeno.asprobeans.utils.ImageProccesor;
import com.raldeno.asprobeans.utils.IntFruitActivity;
import com.tortatix.helper.ABCache;
import com.tortatix.helper.ABUtility;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;

import tortatix.com.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * deleteImageForPosition is the one IntFruitActivity method shown here, and it only forwards to
 * ImageProccesor with the shared list and adapter.
 */
public class ABSubmitNetworkAdActivity extends AppCompatActivity implements IntFruitActivity {

    private Button btnSubmit;
    /**
     * Static, so the adapter and pager outlive this instance; onActivityResult passes them to a
     * fresh ImageProccesor, which updates the same pager.
     */
    static  ABCustomImagePagerAdapter mCustomPagerAdapter;
    static ViewPager mViewPager;

    /**
     * Filled from stored user details in onCreate and sent unchanged as request parameters by
     * SubmitAd, except gradecom, which is first mapped to a market type.
     */
    String CommodityType,qualityid,Commodityid,location,quantity,supply,gradecom;



    EditText edtDescription, edtCommodity;
    AutoCompleteTextView edtLocation;

    /**
     * Decides in SubmitAd whether location comes from the cached user profile or from the stored
     * ABSelectLocation.
     */
    Boolean showLocFromProfile;
    LinearLayout lytCall;
    String adType;

    /**
     * Set from the "data" field of a successful response and passed to the payment screen as
     * "adId".
     */
    String tempAdId;

    ABUtility abUtility;
    ImageView imgLeftSlide, imgRightSlide;
    TextView txtPurpose;

    /**
     * Passed to imageCameraForSumbit together with GALLERY_IMAGE so that it can tell a camera
     * result from a gallery result by requestCode.
     */
    private static int CAMERA_IMAGE = 1;
    private static int GALLERY_IMAGE = 2;

    ImageProccesor imageProccesor ;
    /**
     * Backs the pager adapter and is the list sent as "networkingAdImageList"; onCreate replaces
     * it with a new list on each creation.
     */
    static ArrayList<ABImage> mAbImages ;


    Context context = this;
    /**
     * Runs when the instance is constructed, before onCreate, with context already set to this;
     * SubmitAd uses it for the user id, URL and profile location.
     */
    ABUser cachedUser = ABCache.getInstance().getLoggedInUser(context);
    ABCacheController cacheController;
    ABUser user;
    ProgressDialog pDialog;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_absubmit_network_ad);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        abUtility = new ABUtility();
        // Must run before the listeners below, which all use the views it looks up.
        defineViews();

        // Boolean.valueOf gives true only for the text "true" in any case; null or any other text
        // gives false.
        showLocFromProfile = Boolean.valueOf(ABUtility.getInstance(context).getUserDetail(context, "showLocFromProfile"));


        // Opens the full-screen place picker; its result comes back in onActivityResult under
        // request code 12547. If Play services is missing or needs repair, the exception is
        // swallowed and the tap does nothing.
        edtLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent =
                            new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN)
                                    .build(ABSubmitNetworkAdActivity.this);
                    startActivityForResult(intent, 12547);
                } catch (GooglePlayServicesRepairableException
                        | GooglePlayServicesNotAvailableException e) {}
            }
        });



        imageProccesor = new ImageProccesor(context);
        // The list is created before the adapter so that ImageProccesor and the adapter hold the
        // same instance.
        mAbImages = new ArrayList<>();

        imageProccesor.Addimage(this,mAbImages);


        mCustomPagerAdapter = new ABCustomImagePagerAdapter(context, mAbImages, true);
        mViewPager.setAdapter(mCustomPagerAdapter);


        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // Sets arrow icons by page: page 0 grays the left arrow, page 2 grays the right
                // one, page 1 shows both black; any higher position leaves the icons as they were.
                switch (position)
                {
                    case 0 :
                        imgRightSlide.setBackground(getResources().getDrawable(R.drawable.ic_chevron_right_black_24dp));
                        imgLeftSlide.setBackground(getResources().getDrawable(R.drawable.ic_chevron_left_gray_24dp));
                        break;
                    case 1 :
                        imgRightSlide.setBackground(getResources().getDrawable(R.drawable.ic_chevron_right_black_24dp));
                        imgLeftSlide.setBackground(getResources().getDrawable(R.drawable.ic_chevron_left_black_24dp));
                        break;
                    case 2 :
                        imgRightSlide.setBackground(getResources().getDrawable(R.drawable.ic_chevron_right_gray_24dp));
                        imgLeftSlide.setBackground(getResources().getDrawable(R.drawable.ic_chevron_left_black_24dp));
                        break;

                }


            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        imgRightSlide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves one page right only while the target is inside the list; with 3 images on
                // page 2 the target 3 is not below 3, so the pager stays.
                int page = mViewPager.getCurrentItem();
                page = page+1;
                if(page < mAbImages.size()) {
                    mViewPager.setCurrentItem(page);
                }

            }
        });

        imgLeftSlide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int page = mViewPager.getCurrentItem();
                // Moves one page left; the check compares only against the list size.
                page = page-1;

                if(page < mAbImages.size()) {
                    mViewPager.setCurrentItem(page);
                }

            }
        });

//        Buying/Selling Title
        try {
            // The literal comes first in the comparison, so a null extra, like any value other
            // than "Buying", shows the selling title.
            adType = getIntent().getExtras().getString("purposeType");
            if("Buying".equals(adType))
            {
                txtPurpose.setText(getResources().getString(R.string.i_am_buying));
            }
            else
            {
                txtPurpose.setText(getResources().getString(R.string.i_am_selling));
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }


        try {
            // Each key is read in its own try, and only Resources.NotFoundException is caught
            // there.
            CommodityType = ABUtility.getInstance(context).getUserDetail(context, "CommodityType");
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }


        try {
            Commodityid = ABUtility.getInstance(context).getUserDetail(context, "CommodityId");
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }


        try {
            quantity = ABUtility.getInstance(context).getUserDetail(context, "quantity");
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }


        try {
            qualityid = ABUtility.getInstance(context).getUserDetail(context, "qualityId");
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

//location
        try {
            location = ABUtility.getInstance(context).getUserDetail(context, "location");
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        // marketType

        try {
            // Maps the grade label to a market type, for example "Grade B" becomes "DOMESTIC"; any
            // other value is sent as read. The mapped values never match a later check, so at most
            // one replacement applies.
            gradecom = ABUtility.getInstance(context).getUserDetail(context, "gradecommodity");
            if(gradecom.equals("Grade A"))
            {
                gradecom = "EXPORT";
            }
            if(gradecom.equals("Grade B"))
            {
                gradecom = "DOMESTIC";
            }
            if(gradecom.equals("Grade C"))
            {
                gradecom = "PREMIUM";
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        try {
            supply = ABUtility.getInstance(context).getUserDetail(context, "supply");
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }



        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Prime users skip the posting limit entirely.
                if(ABUtility.getInstance(context).getUserDetail(context, "isPrime").equals("true")){
                    SubmitAd();
                }else {
                    ABUtility.getInstance(context).getCurrentDate();
                    // noOfActiveAds holds the allowed number of posts and PostAddLimit the number
                    // already counted; an empty reading counts as 0.
                    String UserLimit = ABUtility.getInstance(context).getUserDetail(context, "noOfActiveAds");
                    int  allowedPostAdLimit = UserLimit == "" ? 0 : Integer.parseInt(UserLimit);

                    String danilypsot = ABUtility.getInstance(context).getUserDetail(context, "PostAddLimit");
                    final int AdLimit = danilypsot == "" ? 0 : Integer.valueOf(danilypsot);

                    try{
                        // Example: allowed "3" and counter "2" gives 2 < 3, so the counter is
                        // stored as "3" and the ad is submitted; on the next click 3 < 3 fails and
                        // the limit dialog appears.
                        if(AdLimit < allowedPostAdLimit){
                            // The counter is raised before SubmitAd runs, so it counts submit
                            // attempts whatever the server answers.
                            ABUtility.getInstance(context).setUserDetail(context, "PostAddLimit", String.valueOf(AdLimit + 1));
                            SubmitAd();
                        }else {
                            Toast.makeText(context, "Daily limit over", Toast.LENGTH_LONG).show();
                            // Shows the same limit message in three languages, each with the
                            // allowed count filled in.
                            final Dialog dialog = new Dialog(context);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.advertise_post_limit_dialog);
                            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                            dialog.show();
                            // Not cancelable, so only the two buttons below close it.
                            dialog.setCancelable(false);
                            TextView text_prime_advertise1 =(TextView) dialog.findViewById(R.id.text_prime_advertise1);
                            TextView text_prime_advertise2 =(TextView) dialog.findViewById(R.id.text_prime_advertise2);
                            TextView text_prime_advertise3 =(TextView) dialog.findViewById(R.id.text_prime_advertise3);
                            text_prime_advertise1.setText("You can post maximum "+allowedPostAdLimit+" Ads for free. Subscribe to PRIME MEMBERSHIP to post more Ads.");
                            text_prime_advertise2.setText("आप अधिकतम "+allowedPostAdLimit+" विज्ञापनों को मुफ्त में पोस्ट कर सकते हैं | अधिक विज्ञापन पोस्ट करने के लिए विशिष्ट सदस्य की सदस्यता लें!");
                            text_prime_advertise3.setText("आपण जास्तीत जास्त "+allowedPostAdLimit+" जाहिराती पोस्ट करू शकता | अधिक जाहिराती पोस्ट करण्यासाठी विशिष्ट सदस्यत्वाची सदस्यता घ्या.");
                            Button btnBenifit     = (Button) dialog.findViewById(R.id.viewBenefits);
                            Button btncancel    =  (Button) dialog.findViewById(R.id.btnCancel);
                            btnBenifit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    dialog.dismiss();
                                    // Leads the user to PrimeMembershipActivity after closing the
                                    // dialog.
                                    Intent intent = new Intent(context, PrimeMembershipActivity.class);
                                    startActivity(intent);             }
                            });

                            btncancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();

                                }
                            });

                        }

                    }catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Assigns the static mViewPager, so the pager always refers to the latest created layout.
     */
    private void defineViews(){


        mViewPager = (ViewPager) findViewById(R.id.pager);
        lytCall = (LinearLayout) findViewById(R.id.lytCall);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        edtDescription = (EditText) findViewById(R.id.edtDescription);
        edtCommodity = (EditText) findViewById(R.id.edtCommodity);
        edtLocation = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView);
        txtPurpose = (TextView) findViewById(R.id.txtPurpose);
        imgLeftSlide = (ImageView) findViewById(R.id.imgLeftSlide);
        imgRightSlide = (ImageView) findViewById(R.id.imgRightSlide);
    }


    @Override
    public void deleteImageForPosition(int position) {
        // Removal of the image and the pager refresh are left to ImageProccesor, which gets the
        // shared list and adapter.
        imageProccesor.deleteImageForPosition(this, position, mAbImages, mCustomPagerAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // The chosen address only fills the text field; SubmitAd takes the location from the
        // profile or from the stored selection, not from this field.
        if (requestCode == 12547) {
            if (resultCode == RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(this, data);
                edtLocation.setText(place.getAddress());
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                Status status = PlaceAutocomplete.getStatus(this, data);
                Toast.makeText(context, status.getStatusMessage(), Toast.LENGTH_LONG).show();
            }
        }
        else if (resultCode == RESULT_OK)
        {
            // A new ImageProccesor is created here, but it works on the shared list and adapter,
            // so the pager shows the result. CAMERA_IMAGE and GALLERY_IMAGE tell the two sources
            // apart. A cancelled camera or gallery adds nothing.
            new ImageProccesor(this).imageCameraForSumbit(this, requestCode,CAMERA_IMAGE,mViewPager,mAbImages ,mCustomPagerAdapter ,GALLERY_IMAGE,data);
        }
    }

    public void SubmitAd() {

        // Both checks must pass before anything is sent; when the access token has expired the
        // method returns without a message.
        if (ABUtility.getInstance(context).isNetworkStatusAvialable(context)) {
            if (!ABUtility.getInstance(context).isAccessTokenExpired()) {

                // Shown before the request and dismissed in both the success and the error
                // listener.
                pDialog = new ProgressDialog(context);
                pDialog.setMessage("Submitting...");
                pDialog.show();
                pDialog.setCancelable(false);


                //Calling GA
                ABAppController.tracker().send(new HitBuilders.EventBuilder()
                        .setCategory("SubmitAds")
                        .setAction(" Buttonclick")
                        .setLabel("userId: " + cachedUser.getId())
                        .build());


                // The URL ends up as the configured base, then the user id, then "?access_token="
                // and the current token.
                String postURL = ABUtility.getInstance(context).configureURLForString("api/m/saveNetworkAdvertisement/", false);

                try {
                    postURL = postURL + cachedUser.getId() + "?access_token=" + ABUtility.getInstance(context).getCurrentAccessToken();
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Keys here are the field names of the request body; the values are the fields
                // read in onCreate plus the description text.
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("adType", adType);
                params.put("description",edtDescription.getText().toString());
                params.put("commTypeId",CommodityType);
                params.put("commodityId",Commodityid);
                params.put("quantity",quantity);
                params.put("qualityId",qualityid);
                if (showLocFromProfile) {
                    params.put("location", cachedUser.getLocation());
                    params.put("locationId", cachedUser.getLocationId());
                }
                else {
                    ABSelectLocation abSelectLocation = ABUtility.getInstance(context).getABSelectLocation();
                    // Sent as "District, State", with the district id as locationId.
                    params.put("location", abSelectLocation.getDistrictName() + ", " + abSelectLocation.getStateName());
                    params.put("locationId", abSelectLocation.getDistrictId());
                }
                params.put("marketType",gradecom);
                params.put("supply",supply);
                params.put("partyLocationLevel","I");

                // The log call runs before the image list is added, so the logged body has no
                // images.
                JSONObject postObject = new JSONObject(params);
                Log.d("Test! : Sub",postObject.toString());

                try {
                    JSONArray jsonArray = new JSONArray();

                    // The image JSON is built from the shared list into the new array and attached
                    // to the same body object.
                    postObject.put("networkingAdImageList",imageProccesor.imageJsonSumbit(this,mAbImages,jsonArray));

                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // Post the advertisement
                JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, postURL, postObject, new
                        Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                System.out.println("***********************" + response.toString());
                                try {
                                    JSONObject jsonObject = new JSONObject(response.toString());
                                    // If "data" is missing, the exception is printed and tempAdId
                                    // keeps its earlier value.
                                    tempAdId  =jsonObject.getString("data");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                pDialog.dismiss();
                                String adIds = "" ;
                                String responseMsg = response.toString();
                                // The ids sit between "[ " and " ]" in the response's JSON text,
                                // as in "New advertisement saved with id [ 4867 ] ".
                                int firstPosition = responseMsg.indexOf("[")+2;
                                // This is one character before the first "]" in the response's
                                // JSON text.
                                int lastPosition = responseMsg.indexOf("]")-1;
                                // Example: for text containing "[ 4867 ]", the substring starts at
                                // '4' and ends before the space, giving "4867"; the replacements
                                // then drop whitespace, letters and any extra "[" so that only the
                                // ids and separators remain.
                                adIds = responseMsg.substring(firstPosition,lastPosition).replaceAll("\\s","").replaceAll("[a-zA-Z]","").replace("[","");

                                // CLEAR_TOP with SINGLE_TOP reuses an existing payment screen from
                                // the back stack; finish then removes this form.
                                Intent intent = new Intent(context, ABMakePaymentActivity.class).
                                        putExtra("adId", tempAdId).putExtra("advIds", adIds).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);
                                finish();

                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The dialog is closed first so that the error alert from
                        // handleVolleyError is not hidden behind it.
                        pDialog.dismiss();

                        ABUtility.getInstance(context).handleVolleyError(error, context);
                    }
                });

                // Each attempt may take 40 seconds; the retry count and backoff keep Volley's
                // defaults.
                int socketTimeout = 40000;// 40 seconds
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

                jsonObjReq.setRetryPolicy(policy);
                // Adding request to request queue
                ABAppController.getInstance().addToRequestQueue(jsonObjReq, "json_obj_req");
            }

        } else {
            // Shown when there is no network; no request or counter change happens here.
            ABUtility.getInstance(context).showErrorAlertMessage(context, context.getResources().getString(R.string.network_error_message));
        }


    }
}
