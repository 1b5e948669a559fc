/*
 * Shows one commodity's page, with its title, its icon and three cards that open price, buying-ad
 * and selling-ad screens, and may prompt the user to post a quick ad for it. On create,
 * checkAdPosted compares the commodity with the "myAds" list saved in preferences. If the user has
 * no ad for it, one of two dialogs collects a quantity and unit, and for non-farmers also buy or
 * sell. A confirmed dialog runs checkAdValidityAndPost, then getQualitylist1, then SubmitAd, then
 * getUserAds, which saves the refreshed "myAds" list that the next checkAdPosted reads. The
 * dialogs and SubmitAd share state through the fields adType, adDescType, quantity, address and
 * qualitylist.
 */
package com.raldeno.asprobeans.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raldeno.asprobeans.app.ABAppController;
import com.raldeno.asprobeans.model.ABCommodity;
import com.raldeno.asprobeans.model.ABQualityModel;
import com.raldeno.asprobeans.model.ABSearch;
import com.raldeno.asprobeans.model.ABSelectLocation;
import com.raldeno.asprobeans.model.ABStateModel;
import com.raldeno.asprobeans.model.ABUser;
import com.raldeno.asprobeans.model.Filter;
import com.raldeno.asprobeans.utils.RecentSearchesHelper;
import com.raldeno.asprobeans.utils.UserPreference;
import com.tortatix.helper.ABCache;
import com.tortatix.helper.ABUtility;
import com.google.android.gms.analytics.HitBuilders;
import com.squareup.picasso.Picasso;

import tortatix.com.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ABCommodityResults extends AppCompatActivity {

    TextView CommodityTitle;
    ImageView CommodityImage;
    CardView cardRateandTraders, cardBuying, cardSelling;
    ABCommodity abCommodity;
    ABUser user, cachedUser;
    /**
     * adType starts as "Selling", and the farmer path relies on that because only the other dialog
     * changes it. adDescType and quantity are set by a dialog before SubmitAd reads them, and
     * address starts as the cached profile location.
     */
    String adType = "Selling", adDescType, quantity, address;
    String url;
    /**
     * The activity itself, used as the context for dialogs, toasts and ABUtility lookups.
     */
    Context context = this;
    /**
     * Filled by getQualitylist1 with matching "Other" quality entries. Entries from earlier calls
     * stay in the list, and SubmitAd reads only index 0.
     */
    final ArrayList<ABQualityModel> qualitylist = new ArrayList<>();
    /**
     * Parsed with Boolean.valueOf, so only a case-insensitive "true" gives true; null or any other
     * text gives false. In SubmitAd it picks the profile location over the selected location.
     */
    Boolean showLocFromProfile;
    String tempAdId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abcommodity_results);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Routes the toolbar arrow through onBackPressed, so it behaves exactly like the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Must run before anything touches the view fields, such as the title text and the card
        // listeners below.
        findViews();
        user = ABCache.getInstance().getLoggedInUser(getApplicationContext());
        cachedUser = ABCache.getInstance().getLoggedInUser(context);
        // Expects a logged-in user in the cache, because cachedUser is dereferenced without a
        // check.
        address = cachedUser.getLocation();
        // Comes from the ABUtility singleton and can be null. Each later use is guarded by the
        // null check or by a caught exception.
        abCommodity = ABUtility.getInstance(context).getSelectedCommodity();
        // Runs only in onCreate, so each opening of the screen records the commodity once.
        // Returning via onResume does not record it again. With no selected commodity nothing is
        // recorded.
        if (abCommodity != null)
            RecentSearchesHelper.getInstance(ABCommodityResults.this).saveArrayList(abCommodity.getCommodityIdtemp());
        showLocFromProfile = Boolean.valueOf(ABUtility.getInstance(context).getUserDetail(context, "showLocFromProfile"));

        // With no selected commodity the NullPointerException is caught, so the screen still opens
        // without a title or icon.
        try {
            CommodityTitle.setText(abCommodity.getCommodityNametemp());
            Picasso.with(context).load(abCommodity.getIconUrl()).into(CommodityImage);
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }

        // Any exception from updateTradingGeneral is swallowed, so the district price screen still
        // opens.
        cardRateandTraders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ABUtility.getInstance(context).updateTradingGeneral(context, String.valueOf(abCommodity.getCommodityIdtemp()));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                startActivity(new Intent(context, ABDistrictwiseAvgPrice.class));
            }
        });

        cardBuying.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ABUtility.getInstance(context).updateTradingGeneral(context, String.valueOf(abCommodity.getCommodityIdtemp()));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Rewrites the cached recent search to state id 0 "All India", this commodity and
                // type "Buying", and stores it back before ABNetworkingUserAdsActivity starts.
                ABSearch search = ABCache.getInstance().getRecentSearch(context);
                search.setState(new ABStateModel(0, "All India"));
                search.setCommodity(abCommodity);
                search.setType("Buying");
                ABCache.getInstance().setRecentSearch(context, search);
                Filter.getInstance().setEditMode(7);
                Intent i = new Intent(context, ABNetworkingUserAdsActivity.class);
                startActivity(i);
            }
        });

        cardSelling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ABUtility.getInstance(context).updateTradingGeneral(context, String.valueOf(abCommodity.getCommodityIdtemp()));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Mirrors the buying card but stores type "Selling". The result of
                // getLoggedInUserLocation on the next line is not used.
                ABSearch search = ABCache.getInstance().getRecentSearch(context);
                ABUtility.getInstance(context).getLoggedInUserLocation(context);
                search.setState(new ABStateModel(0, "All India"));
                search.setCommodity(abCommodity);
                search.setType("Selling");
                ABCache.getInstance().setRecentSearch(context, search);
                Filter.getInstance().setEditMode(7);
                Intent i = new Intent(context, ABNetworkingUserAdsActivity.class);
                startActivity(i);
            }
        });

        // Runs last, so user and abCommodity are already set when it decides whether to prompt.
        checkAdPosted();
    }

    @Override
    protected void onResume() {
        // Reloads the same fields as onCreate, so values changed on other screens are current
        // before a dialog or SubmitAd reads them.
        user = ABCache.getInstance().getLoggedInUser(getApplicationContext());
        cachedUser = ABCache.getInstance().getLoggedInUser(context);
        address = cachedUser.getLocation();
        abCommodity = ABUtility.getInstance(context).getSelectedCommodity();
        showLocFromProfile = Boolean.valueOf(ABUtility.getInstance(context).getUserDetail(context, "showLocFromProfile"));
        super.onResume();
    }

    /**
     * Prompts only when a "myAds" list is stored and none of its objects has this commodity's id.
     * For example, with commodity "12" and stored [{"commodityId":"5"},{"commodityId":"12"}],
     * index 1 matches and no dialog opens. If the JSON fails to parse, adPosted stays false and
     * the dialog is shown.
     */
    private void checkAdPosted() {
        UserPreference userPreference = UserPreference.getInstance(getApplicationContext());
        Boolean adPosted = false;
        String commodityId;
        try {
            commodityId = abCommodity.getCommodityIdtemp();
        } catch (NullPointerException npe) {
            npe.printStackTrace();
            return;
        }

        // The "null" default marks a list that was never fetched, so no dialog appears at all. A
        // stored empty array "[]" passes this test and leads to a prompt.
        String prevAdArray = userPreference.LoadPreferences("myAds", "null");
        if (!prevAdArray.equals("null")) {
            try {
                JSONArray jsonArray = new JSONArray(prevAdArray);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject.getString("commodityId").equals(commodityId)) {
                        adPosted = true;
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (!adPosted) {
                // Users of type "F" get the sell-only dialog, so adDescType is fixed to "sell"
                // here. The dialog offers no choice that would set it.
                if (user.getUserType().equals("F")) {
                    adDescType = "sell";
                    showFarmerPostAdDialog();
                } else {
                    showOtherPostAdDialog();
                }
            } else {
                Log.d("adPosted", adPosted.toString());
                Log.d("usertype", user.getUserType());
            }
        }
    }

    private void showOtherPostAdDialog() {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        // Title and description are built from the commodity name, in both English and Hindi.
        String description = "Do you want to buy/sell " + abCommodity.getCommodityNametemp() + "? Let us know the Quantity.\n\n" +
                "क्या आप " + abCommodity.getCommodityNametemp() + " खरीदना/बेचना चाहते हैं? यदि हाँ तो आपके पास कितनी मात्रा है|";
        String title = "Buy/Sell " + abCommodity.getCommodityNametemp();

        View v = LayoutInflater.from(this).inflate(R.layout.other_quick_ad_custom_dialog, viewGroup, false);
        final RadioGroup radioGroup = v.findViewById(R.id.radioGroup);
        TextView defaultTitle = v.findViewById(R.id.other_quick_ad_title);
        TextView defaultDescription = v.findViewById(R.id.other_quick_ad_description);
        final EditText inputBox = v.findViewById(R.id.inputBox);
        final Spinner spinner = v.findViewById(R.id.unitSpinner);
        defaultTitle.setText(title);
        defaultDescription.setText(description);

        // Maps the checked radio button's label to the ad fields. Only the exact texts "Sell" and
        // "Buy" change anything, and other labels leave the previous values.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case -1:
                        Toast.makeText(getApplicationContext(), "Please select at least one option.", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        RadioButton radioButton = group.findViewById(checkedId);
                        switch (radioButton.getText().toString()) {
                            case "Sell":
                                adType = "Selling";
                                adDescType = "sell";
                                // Choosing Sell resets address to the cached profile location.
                                // Choosing Buy keeps whatever address already holds.
                                address = cachedUser.getLocation();
                                break;
                            case "Buy":
                                adType = "Buying";
                                adDescType = "buy";
                                break;
                        }
                        break;
                }
            }
        });

        // The empty positive listener still makes the dialog create the button that onShow later
        // fetches by BUTTON_POSITIVE.
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(v)
                .setPositiveButton("Post Ad", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .setNegativeButton("Cancel", null)
                .create();

        // The positive button is rebound after showing so the dialog stays open on invalid input
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both a non-blank quantity and a checked radio button are required. The
                        // quantity is trimmed and joined with the unit, so "  25 " with a spinner
                        // item such as "kg" becomes "25 kg".
                        quantity = inputBox.getText().toString().trim();
                        String unitText = spinner.getSelectedItem().toString();
                        int selectedRadioId = radioGroup.getCheckedRadioButtonId();
                        if (quantity.equals("") | selectedRadioId == -1) {
                            Toast.makeText(ABCommodityResults.this, "Both fields are compulsory", Toast.LENGTH_SHORT).show();
                        } else {
                            quantity = quantity.concat(" ").concat(unitText);
                            // Dismisses right after starting the check; the loading dialog and the
                            // network calls that follow outlive this dialog.
                            checkAdValidityAndPost(quantity);
                            dialog.dismiss();
                        }
                    }
                });

            }
        });
        dialog.show();
    }

    /**
     * Farmer variant: only a quantity is asked for, and the ad is posted as selling.
     */
    private void showFarmerPostAdDialog() {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View v = LayoutInflater.from(this).inflate(R.layout.farmer_quick_ad_post_custom_dialog, viewGroup, false);
        final EditText inputBox = v.findViewById(R.id.inputBox);
        final Spinner spinner = v.findViewById(R.id.unitSpinner);
        String message = "Do you want to sell " + abCommodity.getCommodityNametemp() + "? Let us know the Quantity.\n\n" +
                "क्या आप " + abCommodity.getCommodityNametemp() + " बेचना चाहते हैं? यदि हाँ तो आपके पास कितनी मात्रा है";
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("Sell " + abCommodity.getCommodityNametemp())
                .setMessage(message)
                .setView(v)
                .setPositiveButton("Post Ad", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .setNegativeButton("Cancel", null)
                .create();

        // The positive button is rebound after showing, as in the other dialog, so an empty
        // quantity keeps the dialog open with a toast.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                Button positiveButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        quantity = inputBox.getText().toString().trim();
                        String unitText = spinner.getSelectedItem().toString();
                        if (quantity.equals("")) {
                            Toast.makeText(ABCommodityResults.this, "Please enter Quantity.", Toast.LENGTH_SHORT).show();
                        } else {
                            quantity = quantity.concat(" ").concat(unitText);
                            checkAdValidityAndPost(quantity);
                            dialog.dismiss();
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Prime users skip the limit. Other users compare the stored PostAddLimit counter with
     * noOfActiveAds, and empty values count as 0. For example, with a limit of "3" and a counter
     * of "2", 2 < 3, so the counter becomes 3 and the post goes ahead; the next attempt gives 3 <
     * 3, which is false, and the limit dialog appears.
     */
    private void checkAdValidityAndPost(String qty) {
        String isPrime = ABUtility.getInstance(context).getUserDetail(context, "isPrime");
        if (isPrime.equals("true")) {
            getQualitylist1(abCommodity.getCommodityIdtemp());
        } else {
            ABUtility.getInstance(context).getCurrentDate();
            String activeAds = ABUtility.getInstance(context).getUserDetail(context, "noOfActiveAds");
            String n = activeAds.isEmpty() ? "0" : activeAds;
            int NoOfAds = Integer.parseInt(n);
            String cases = ABUtility.getInstance(context).getUserDetail(context, "PostAddLimit");
            int casos = cases.isEmpty() ? 0 : Integer.valueOf(cases);
            try {
                if (casos < NoOfAds) {
                    casos += 1;
                    // The counter is saved before any network call, so it rises even if the
                    // quality lookup or the post later fails.
                    ABUtility.getInstance(context).setUserDetail(context, "PostAddLimit", String.valueOf(casos));
                    getQualitylist1(abCommodity.getCommodityIdtemp());
                } else {
                    Toast.makeText(context, "Daily limit over", Toast.LENGTH_LONG).show();
                    // The limit dialog cannot be cancelled by the back key or an outside tap, so
                    // only its two buttons close it. Its text quotes noOfActiveAds as the free
                    // maximum.
                    final Dialog dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.advertise_post_limit_dialog);
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog.show();
                    dialog.setCancelable(false);

                    TextView Description1, Description2, Description3;
                    Description1 = (TextView) dialog.findViewById(R.id.text_prime_advertise1);
                    Description2 = (TextView) dialog.findViewById(R.id.text_prime_advertise2);
                    Description3 = (TextView) dialog.findViewById(R.id.text_prime_advertise3);

                    Description1.setText("You can post maximum " + NoOfAds + " Ads for free. Subscribe to PRIME MEMBERSHIP to post more Ads.");
                    Description2.setText("आप अधिकतम " + NoOfAds + " विज्ञापनों को मुफ्त में पोस्ट कर सकते हैं | अधिक विज्ञापन पोस्ट करने के लिए प्राइम मेंबरशिप लीजिये |");

                    Button viewBenefits = (Button) dialog.findViewById(R.id.viewBenefits);
                    Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);

                    viewBenefits.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                            Intent intent = new Intent(context, PrimeMembershipActivity.class);
                            startActivity(intent);
                        }
                    });
                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Posts the quick ad built from the dialog fields. Without a network, an error alert is shown.
     * With an expired token, no request is sent and the session message is shown.
     */
    private void SubmitAd() {
        // Fetched first because the description below always uses its district and state, even
        // when the location fields come from the profile.
        ABSelectLocation selectLocation = ABUtility.getInstance(context).getLoggedInUserLocation(getApplicationContext());
        if (ABUtility.getInstance(context).isNetworkStatusAvialable(context)) {
            if (!ABUtility.getInstance(context).isAccessTokenExpired()) {
                final ProgressDialog pDialog = new ProgressDialog(context);
                pDialog.setMessage("Submitting...");
                pDialog.show();
                pDialog.setCancelable(false);

                ABAppController.tracker().send(new HitBuilders.EventBuilder("SubmitAds", " Buttonclick").setLabel("userId: " + user.getId()).build());
                String url = ABUtility.getInstance(context).configureURLForString("api/m/saveNetworkAdvertisement/", false);
                try {
                    // The final URL is the save endpoint followed by the user id and the access
                    // token as a query parameter. A failure here is only logged, and the request
                    // then goes to the URL built so far.
                    url = url + user.getId() + "?access_token=" + ABUtility.getInstance(context).getCurrentAccessToken();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Map<String, Object> map = new HashMap<>();
                map.put("adType", adType);
                map.put("description", "I want to " + adDescType + " " + quantity + " of " + abCommodity.getCommodityNametemp() + " from " + selectLocation.getDistrictName() + ", " + selectLocation.getStateName() + ". Please contact.");
                map.put("commTypeId", abCommodity.getCommodityTypetemp());
                map.put("commodityId", abCommodity.getCommodityIdtemp());
                map.put("quantity", quantity);
                // Uses the first looked-up quality entry. When the lookup found no match, a local
                // entry with id "0" and name "Other" takes its place.
                ABQualityModel qualityModel = qualitylist.isEmpty() ? null : qualitylist.get(0);
                if (qualityModel == null) {
                    qualityModel = new ABQualityModel();
                    qualityModel.setId("0");
                    qualityModel.setName("Other");
                }
                map.put("qualityName", qualityModel.getName());
                map.put("qualityId", qualityModel.getId());
                map.put("grade", "A");
                map.put("variety", "Other");
                // The profile address and location id are used when showLocFromProfile is true.
                // Otherwise the selected district is used, and if that throws, both location keys
                // are left out of the body.
                if (showLocFromProfile) {
                    map.put("location", address);
                    map.put("locationId", cachedUser.getLocationId());
                } else {
                    try {
                        map.put("location", selectLocation.getDistrictName() + ", " + selectLocation.getStateName());
                        map.put("locationId", selectLocation.getDistrictId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                map.put("marketType", "DOMESTIC");
                map.put("supply", "O");
                map.put("partyLocationLevel", "I");
                JSONObject jsonObject = new JSONObject(map);
                Log.d("Test! : ComRe", jsonObject.toString());

                try {
                    // Added after the map is converted, so the image list is sent as an empty JSON
                    // array.
                    jsonObject.put("networkingAdImageList", new JSONArray());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                System.out.println("************************" + jsonObject.toString());
                JsonObjectRequest submit_ad_request = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println("***********************" + response.toString());
                        pDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Advertisement posted successfully.", Toast.LENGTH_SHORT).show();
                        // Refreshes the stored "myAds" list, so a later checkAdPosted finds this
                        // commodity and does not prompt again.
                        getUserAds();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        ABUtility.getInstance(context).handleVolleyError(error, context);
                    }
                });
                // Allows a 40-second timeout with the default retry count, so a timed-out POST can
                // be sent again.
                submit_ad_request.setRetryPolicy(new DefaultRetryPolicy(40000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                ABAppController.getInstance().addToRequestQueue(submit_ad_request, "json_obj_req");
            } else {
                ABUtility.getInstance(context).showErrorAlertMessage(context, context.getResources().getString(R.string.autherization_error_message));
            }
        } else {
            ABUtility.getInstance(context).showErrorAlertMessage(context, context.getResources().getString(R.string.network_error_message));
        }
    }

    /**
     * Only users of type "T" trigger ABUtility.checkAds; every other type does nothing.
     */
    private void checkUserType() {
        String userType = ABCache.getInstance().getLoggedInUser(ABCommodityResults.this).getUserType();
        Log.d("userType", userType);
        if (userType.equals("T")) {
            ABUtility.getInstance(ABCommodityResults.this).checkAds();
        }
    }

    private void findViews() {
        CommodityTitle = findViewById(R.id.CommodityTitle);
        CommodityImage = findViewById(R.id.CommodityImage);
        cardRateandTraders = findViewById(R.id.cardRateandTraders);
        cardBuying = findViewById(R.id.cardBuying);
        cardSelling = findViewById(R.id.cardSelling);
    }

    /**
     * Requests the user's ads with path segments 0 and 1000 and saves the response's "data" array
     * under "myAds", the key checkAdPosted reads. A parse error leaves the stored value unchanged.
     */
    private void getUserAds() {
        try {
            url = ABUtility.getInstance(context).configureURLForString("api/m/getNetworkAdvertisement", false);
            url = url + "/" + 0 + "/" + 1000;
            url = url + "?access_token=" + ABUtility.getInstance(context).getCurrentAccessToken();
        } catch (Exception e) {
            e.printStackTrace();
        }

        final JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    JSONArray responseArray = jsonObject.getJSONArray("data");
                    UserPreference preference = UserPreference.getInstance(getApplicationContext());
                    preference.SavePreferences("myAds", responseArray.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ABUtility.getInstance(context).handleVolleyError(error, context);
            }
        }) {
            // Declares a JSON content type on this GET request, which has no body.
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ABAppController.getInstance().addToRequestQueue(request, "json_obj_req_grade");
    }

    /**
     * Looks up the commodity's quality entry named exactly "Other", then submits the ad. SubmitAd
     * runs only when the response parses. On a request error, the dialog closes, the error is
     * shown and nothing is posted.
     */
    private void getQualitylist1(final String commodityid) {
        // The loading dialog cannot be cancelled and stays up until the quality response or the
        // error arrives.
        final ProgressDialog pageloading = new ProgressDialog(this);
        pageloading.setCancelable(false);
        pageloading.setMessage("Loading...");
        pageloading.show();
        final String url = ABUtility.getInstance(context).configureURLForString("getQuality/", false) + commodityid;
        JsonObjectRequest qualityReq = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                pageloading.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    JSONArray dataArray = jsonObject.getJSONArray("data");
                    // Stops at the first entry named exactly "Other". If none matches, qualitylist
                    // is unchanged and SubmitAd uses its fallback.
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject object = dataArray.getJSONObject(i);
                        ABQualityModel qualityModel = new ABQualityModel();
                        qualityModel.setId(object.getString("id"));
                        qualityModel.setName(object.getString("qualityName"));
                        if (qualityModel.getName().equals("Other")) {
                            qualitylist.add(qualityModel);
                            pageloading.dismiss();
                            break;
                        }
                    }
                    // Runs after the loop whether or not a match was found. It is skipped only
                    // when parsing throws before it.
                    SubmitAd();
                    pageloading.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pageloading.dismiss();
                ABUtility.getInstance(context).handleVolleyError(error, context);
            }
        });
        ABAppController.getInstance().addToRequestQueue(qualityReq, "json_obj_req");
    }
}
