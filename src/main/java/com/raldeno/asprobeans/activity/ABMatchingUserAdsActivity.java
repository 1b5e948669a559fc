/*
 * Shows one of the user's own ads with two tabs, matching traders and people who called, both fed
 * by server requests through Volley. onCreate reads the ad id from the launching intent and stores
 * it through ABUtility. It then starts two requests: getAdsData fills the header text views, and
 * SearchUser fills the list. The tabs share one ArrayList, abMutualFriends, and one ListView,
 * matchesList. Each tab's request clears that list and, when the response arrives, binds a new
 * CallLogAdapter over it. Back navigation sets shared Filter state and relaunches the ads list
 * with task-clearing flags.
 */
package com.raldeno.asprobeans.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raldeno.asprobeans.adapter.CallLogAdapter;
import com.raldeno.asprobeans.app.ABAppController;
import com.raldeno.asprobeans.cache.ABCacheController;
import com.raldeno.asprobeans.model.ABImage;
import com.raldeno.asprobeans.model.ABMutualFriend;
import com.raldeno.asprobeans.model.ABNetworkUserAds;
import com.raldeno.asprobeans.model.BaseJsonParser;
import com.raldeno.asprobeans.model.Filter;
import com.tortatix.helper.ABCache;
import com.tortatix.helper.ABUtility;

import tortatix.com.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ABMatchingUserAdsActivity extends AppCompatActivity {

    /**
     * Kept as a field so the anonymous listeners and callbacks below can pass the activity where a
     * Context is needed.
     */
    Context context = this;
    TextView txtDisc,txtQuality,commodityTxt,txtbuyorsell,txtMatchUser,txtCallogs;
    ListView matchesList;
    /**
     * Holds the rows of whichever tab was loaded last; SearchUser and SearchLog both clear and
     * refill this same list.
     */
    ArrayList<ABMutualFriend> abMutualFriends;
    String adsId,flag,userType,userId;
    ArrayList<String> ABMutualCOntactList;
    LinearLayout btnDeleteAds,btnMakePrime;
    String varietyName, companyName = null, location = null, description,commodityname,AdType;
    String userID_AdID,quantity,discription,verified,pincode,profilePic,name,mobileNo,email;
    ABCacheController cacheController;
    ABNetworkUserAds currentAdvertisement;
    /**
     * Created in the first SearchUser call and replaced on every response; SearchLog calls
     * notifyDataSetChanged on it, so it must already exist before that tab is used.
     */
    CallLogAdapter callLogAdapter;
    FrameLayout framecall,framematching;
    /**
     * Only one of these is set, depending on the intent's flag, and the one that is set is copied
     * into adsId.
     */
    String adsId1,adsId2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abmatching_user_ads);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setTitle("My Ads");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Must run after setContentView, or every findViewById result is null.
        findView();
        // The intent must carry extras with a "flag" string, or this line throws; only the exact
        // value "false" takes the "matchId" branch, and any other value reads "adsId".
        flag = getIntent().getExtras().getString("flag");
        if (flag.equals("false")) {
            adsId1 = getIntent().getExtras().getString("matchId");
            adsId = adsId1;
        } else  {
            adsId2 = getIntent().getExtras().getString("adsId");
            adsId = adsId2;
        }

        // Records this ad id and the "My_Ad" type in ABUtility's user-detail store under these
        // keys, so code that reads them sees the ad now on screen.
        ABUtility.getInstance(context).setUserDetail(context, "currentAdFromUser", adsId);
        ABUtility.getInstance(context).setUserDetail(context, "Com_Type", "My_Ad");

        // getAdsData only queues a request and touches none of the lists, so it may run before the
        // lists below are created.
        getAdsData(adsId);
        abMutualFriends = new ArrayList<>();
        ABMutualCOntactList = new ArrayList<>();

        userID_AdID = "adId" + "," + adsId;

        // Must come after abMutualFriends is created, because SearchUser clears it straight away
        // and builds the first adapter over it.
        SearchUser(adsId);

        // Initial tab state: matching is highlighted green with its frame visible, and the
        // call-log frame is hidden.
        txtCallogs.setTextColor(getResources().getColor(R.color.dark_gray));
        framecall.setVisibility(View.GONE);
        framematching.setVisibility(View.VISIBLE);
        txtMatchUser.setTextColor(getResources().getColor(R.color.btnGreen));
        txtCallogs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Safe to call here only because SearchUser in onCreate has already created
                // callLogAdapter, which SearchLog uses without a null check.
                SearchLog(adsId);
                txtMatchUser.setTextColor(getResources().getColor(R.color.dark_gray));
                framematching.setVisibility(View.GONE);
                txtCallogs.setTextColor(getResources().getColor(R.color.btnGreen));
                framecall.setVisibility(View.VISIBLE);
                // The heading changes with the tab, but onResume always puts back the matching-tab
                // text.
                txtbuyorsell.setText("people who tried to contact you");
            }
        });

        txtMatchUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SearchUser(adsId);
                txtCallogs.setTextColor(getResources().getColor(R.color.dark_gray));
                framecall.setVisibility(View.GONE);
                txtMatchUser.setTextColor(getResources().getColor(R.color.btnGreen));
                framematching.setVisibility(View.VISIBLE);
                txtbuyorsell.setText("List of interested buyers / sellers. You can call them directly. ");
            }
        });

        btnDeleteAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A bare confirmation dialog with no title, stretched to full width and made
                // non-cancelable, so only its two buttons can close it.
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_cnfm_delete_ad);
                dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                dialog.show();
                dialog.setCancelable(false);
                Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
                Button btnOk = (Button) dialog.findViewById(R.id.btnOk);

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion is handed to ABUtility, which returns to My Ads once the
                        // server has deleted the ad.
                        ABUtility.getInstance(context).postDelete(context, adsId);
                        // Closes the dialog right after the delete call; the outcome is handled by
                        // ABUtility, not here.
                        dialog.dismiss();
                    }
                });
            }
        });

        btnMakePrime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, PrimeMembershipActivity.class));
            }
        });

        matchesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view,
                                    int position, long id) {
                // Only positions inside the list open a profile: with 3 rows, positions 0 to 2
                // pass and anything from 3 up shows the toast.
                if (position <= abMutualFriends.size() - 1) {
                    ABMutualFriend item = (ABMutualFriend) arg0.getAdapter().getItem(
                            position);

                    // The selected row goes to the profile screen as "K_ADVERTISEMENT", with a
                    // boolean flag of false.
                    startActivity(new Intent(context, ABUserFullProfileActivity.class)
                            .putExtra("K_ADVERTISEMENT", item)
                            .putExtra("flag", false));

                } else {
                    Toast.makeText(context, "Not a MandiApp Friends",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void findView() {
        txtDisc = (TextView)findViewById(R.id.txtDisc);
        txtQuality = (TextView)findViewById(R.id.txtQuality);
        commodityTxt = (TextView)findViewById(R.id.commodityTxt);
        txtbuyorsell = (TextView)findViewById(R.id.txtbuyorsell);
        txtMatchUser = (TextView)findViewById(R.id.txtMatchUser);
        txtCallogs = (TextView)findViewById(R.id.txtCallogs);
        btnDeleteAds = (LinearLayout)findViewById(R.id.btnDeleteAds);
        btnMakePrime = (LinearLayout)findViewById(R.id.btnMakePrime);
        matchesList = (ListView) findViewById(R.id.matchesList);
        framematching= (FrameLayout) findViewById(R.id.framematching);
        framecall= (FrameLayout) findViewById(R.id.framecall);
    }

    /**
     * Loads the matching traders for the ad and shows a blocking progress dialog until the
     * response or error arrives.
     */
    private void SearchUser(String adsId) {

        // The list is emptied before the request, and the adapter over it, once there is one, is
        // told so. The list view is rebound only when the response arrives.
        abMutualFriends.clear();
        if (callLogAdapter == null) {
            callLogAdapter = new CallLogAdapter(context, abMutualFriends);
        }
        // callLogAdapter is non-null here because of the check just above, so this call cannot
        // fail.
        callLogAdapter.notifyDataSetChanged();

        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        pDialog.setMessage("Loading...");
        pDialog.show();

        // The ad id is appended to the path, so id "57" gives a URL ending in
        // "getTradingCommunity/57".
        String url = ABUtility.getInstance(context).configureURLForString("getTradingCommunity/", false);
        try {
            url += adsId;
        } catch (Exception e) {
            e.printStackTrace();
        }

        JsonObjectRequest reqSearchUser = new JsonObjectRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Dismissed first so the dialog closes even if parsing below throws.
                pDialog.dismiss();
                abMutualFriends.clear();
                try {
                    JSONObject responseObject = new JSONObject(response.toString());
                    // getString returns the text "null" when "response" holds JSON null; that is
                    // how the server says there are no matches.
                    if ("null".equals(responseObject.getString("response"))) {
                        try {
                            new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText("No Matches Found")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismissWithAnimation();
                                            }
                                        })
                                        .show();

                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }

                        abMutualFriends.clear();
                        // A fresh adapter over the emptied list is bound, so the ListView shows no
                        // rows instead of old ones.
                        callLogAdapter = new CallLogAdapter(context, abMutualFriends);
                        matchesList.setAdapter(callLogAdapter);
                        callLogAdapter.notifyDataSetChanged();
                    } else {
                        // Otherwise "response" must be an array; if it is not, getJSONArray
                        // throws, the catch below swallows it, and the list stays empty under the
                        // old adapter.
                        JSONArray userDataList = responseObject.getJSONArray("response");
                        populateListData(userDataList);

                        callLogAdapter = new CallLogAdapter(context, abMutualFriends);
                        matchesList.setAdapter(callLogAdapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                ABUtility.getInstance(context).handleVolleyError(error, context);
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        reqSearchUser.setRetryPolicy(new DefaultRetryPolicy(
                20000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // This replaces the policy set just above, so the request runs with ABUtility's default
        // retry policy.
        reqSearchUser.setRetryPolicy(ABUtility
                .getInstance(context).getDefaultRetryPolicy());
        // Queued through the app-wide controller under the tag "json_obj_req"; the callbacks run
        // later on the main thread.
        ABAppController.getInstance().addToRequestQueue(reqSearchUser,
                "json_obj_req");
    }
    /**
     * Same flow as SearchUser, but for the people who called about this ad; it reads the "data"
     * array rather than "response".
     */
    private void SearchLog(String adsId) {
        abMutualFriends.clear();
        // Clears the rows on screen at once, before the request is sent.
        callLogAdapter.notifyDataSetChanged();
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        pDialog.setMessage("Loading...");
        pDialog.show();
        String url = ABUtility.getInstance(context).configureURLForString("getcalllogs/", false);
        try {
            url += adsId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        JsonObjectRequest reqSearchLog = new JsonObjectRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                pDialog.dismiss();
                abMutualFriends.clear();
                try {
                    JSONObject responseObject = new JSONObject(response.toString());
                    // A missing "data" key throws here and is caught below, leaving the list empty
                    // and no alert shown.
                    JSONArray userDataList = responseObject.getJSONArray("data");
                    // An empty array means no calls were logged, so a warning is shown and an
                    // empty adapter is bound.
                    if (userDataList.length() == 0)
                    {
                        try {
                            new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("No Call Details Found")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();
                                        }
                                    })
                                    .show();

                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }

                        abMutualFriends.clear();
                        callLogAdapter = new CallLogAdapter(context, abMutualFriends);
                        matchesList.setAdapter(callLogAdapter);
                        callLogAdapter.notifyDataSetChanged();
                    }
                    else {
                        populateListData(userDataList);
                        callLogAdapter = new CallLogAdapter(context, abMutualFriends);
                        matchesList.setAdapter(callLogAdapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                ABUtility.getInstance(context).handleVolleyError(error, context);
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        reqSearchLog.setRetryPolicy(new DefaultRetryPolicy(
                20000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Overrides the 20-second, no-retry policy set above, the same way SearchUser does.
        reqSearchLog.setRetryPolicy(ABUtility
                .getInstance(context).getDefaultRetryPolicy());
        ABAppController.getInstance().addToRequestQueue(reqSearchLog,
                "json_obj_req");
    }
    /**
     * Appends rather than replaces, so callers clear abMutualFriends first; an empty array adds
     * nothing and leaves the list as it was.
     */
    public void populateListData(JSONArray userDataList) {
        if (userDataList.length() > 0) {
            List<ABMutualFriend> users = BaseJsonParser
                    .fromJSON(ABMutualFriend.class, userDataList);

            abMutualFriends.addAll(users);
        }
    }

    /**
     * Fetches this ad's details by id and fills the commodity, quality, description and heading
     * views; with no network it shows an error alert and sends nothing.
     */
    public void getAdsData(String id) {
        cacheController = ABCacheController.getInstance(context);
        String TAG_REQ_GET_USER_ADS = "json_obj_req_grade";
        if (ABUtility.getInstance(context).isNetworkStatusAvialable(context)) {
            final ProgressDialog pDialog = new ProgressDialog(context);
            pDialog.setCancelable(false);
            pDialog.setMessage("Loading...");
            pDialog.show();
            String url = ABUtility.getInstance(context).configureURLForString("api/m/searchAds", false);
            try {
                // The access token goes in the query string, while the ad id is sent in the JSON
                // body.
                url += "?access_token="+ABUtility.getInstance(context).getCurrentAccessToken();
            } catch (Exception e) {
                e.printStackTrace();
            }

            Map<String, String> jsonParams = new HashMap<>();
            // The POST body is a single field, so id "57" sends {"id":"57"}.
            jsonParams.put("id", id);
            JSONObject jsonObj = new JSONObject(jsonParams);

            JsonObjectRequest reqGetAllUserAds = new JsonObjectRequest(Request.Method.POST, url,
                    jsonObj, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    pDialog.dismiss();
                    List<ABNetworkUserAds> currentQuote = new ArrayList<>();
                    try {
                        // optJSONArray returns null when "data" is absent, and data.length() then
                        // throws into the catch below, so no ad is cached.
                        JSONArray data = response.optJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject adObj = data.getJSONObject(i);
                            List<ABImage> list = BaseJsonParser.fromJSON(ABImage.class, adObj.optJSONArray("networkingAdImageList"));
                            // Each ad's image list is parsed and handed to the cache controller
                            // before the ads themselves are parsed.
                            cacheController.addImages(list);
                        }
                        if (data.length() > 0) {
                            List<ABNetworkUserAds> abNetworkUsersAdsList = BaseJsonParser
                                    .fromJSON(ABNetworkUserAds.class, data);
                            currentQuote.addAll(abNetworkUsersAdsList);
                        }

                        // Only the first returned ad is used; if none came back, get(0) throws,
                        // the exception is caught, and the previous currentAdvertisement is kept.
                        currentAdvertisement = currentQuote.get(0);
                        ABCache.getInstance().setCurrentAdvertisement(currentAdvertisement);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Each view update sits in its own try block, so an empty result or a missing
                    // field skips only that update and the others still run.
                    try {
                        commodityname = currentQuote.get(0).getCommodityname();
                        commodityTxt.setText(commodityname);
                        // A variety counts only when it is non-null, non-empty and not the literal
                        // text "null"; otherwise varietyName becomes an empty string.
                        if (currentQuote.get(0).getVarietyName() != null && !currentQuote.get(0).getVarietyName().equals("") && !currentQuote.get(0).getVarietyName().equals("null") && !currentQuote.get(0).getVarietyName().isEmpty()) {

                            varietyName = currentQuote.get(0).getVarietyName();
                        } else {
                            varietyName ="";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {

                        if (currentQuote.get(0).getQualityName() != null && !currentQuote.get(0).getQualityName().equals("null") && !currentQuote.get(0).getQualityName().isEmpty()) {
                            // The quality is shown as a suffix to the commodity, so "Grade A" is
                            // displayed as " - Grade A".
                            txtQuality.setText(" - "+currentQuote.get(0).getQualityName());
                        } else {
                            txtQuality.setText("");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        AdType = currentQuote.get(0).getAdType();
                        description = currentQuote.get(0).getDescription();
                        txtDisc.setText(description);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {

                        // Set even when no ad came back, because it does not depend on
                        // currentQuote.
                        txtbuyorsell.setText("List of interested buyers / sellers. You can call them directly. ");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    ABUtility.getInstance(context).handleVolleyError(error, context);
                }
            }) {

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };

            // Gives each attempt a 20000 ms timeout and one retry, unlike the list requests, which
            // use ABUtility's default policy.
            reqGetAllUserAds.setRetryPolicy(new DefaultRetryPolicy(
                    20000, 1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Adding request to request queue
            ABAppController.getInstance().addToRequestQueue(reqGetAllUserAds,
                    TAG_REQ_GET_USER_ADS);
        } else {
            // Shown instead of the request when ABUtility reports no network, so no progress
            // dialog appears.
            ABUtility.getInstance(context).showErrorAlertMessage(context, context.getResources().getString(R.string.network_error_message));
        }
    }

    /**
     * Edit mode 4 and the "My Ads" title are set on the shared Filter before the ads list is
     * launched, and super then finishes this activity; the toolbar's up button also comes here.
     */
    @Override
    public void onBackPressed() {
        // The Filter values are written before startActivity, so the ads list reads them when it
        // starts.
        Filter.getInstance().setEditMode(4);
        Filter.getInstance().setTitleName("My Ads");
        startActivity(new Intent(context, ABNetworkingUserAdsActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key repeats the onBackPressed steps and returns true to consume the
        // event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Filter.getInstance().setEditMode(4);
            Filter.getInstance().setTitleName("My Ads");
            startActivity(new Intent(context, ABNetworkingUserAdsActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            super.onBackPressed();
            return true;
        }
        // Other keys return false without calling super.onKeyDown.
        return false;
    }

    /**
     * Replaces the stored adapter with one over the given list and returns it; it does not attach
     * that adapter to matchesList.
     */
    public CallLogAdapter resetAdapter(ArrayList<ABMutualFriend> mutualFriends) {
        callLogAdapter = new CallLogAdapter(context, mutualFriends);
        return callLogAdapter;
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen, resetting the heading to the matching text whichever
        // tab is showing.
        txtbuyorsell.setText("List of interested buyers / sellers. You can call them directly. ");
        super.onResume();
    }

}
