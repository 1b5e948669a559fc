/*
 * Shows a paged list of networking ads in a RecyclerView and picks how to load them from the mode
 * held by the Filter singleton. Modes 6 and 7 post the recent search stored in ABCache through
 * SearchAd, while other modes build a GET URL in fetchMyNetworkUser. Both loaders share the ad
 * list, the adapter, count and loadingMore: offset "0" empties the list, later offsets append to
 * it, and a scroll listener requests the next page with the current item count as offset until
 * count is reached. Picking a state in the dialog rewrites the recent search and restarts SearchAd
 * from offset zero. Leaving through back or the toolbar arrow sets the mode back to 2 first.
 */
package com.raldeno.asprobeans.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raldeno.asprobeans.adapter.ABStateListAdapter;
import com.raldeno.asprobeans.adapter.LandingPageRecyclerAdapter;
import com.raldeno.asprobeans.app.ABAppController;
import com.raldeno.asprobeans.cache.ABCacheController;
import com.raldeno.asprobeans.model.ABImage;
import com.raldeno.asprobeans.model.ABNetworkUserAds;
import com.raldeno.asprobeans.model.ABSearch;
import com.raldeno.asprobeans.model.ABStateModel;
import com.raldeno.asprobeans.model.BaseJsonParser;
import com.raldeno.asprobeans.model.Filter;
import com.tortatix.helper.ABCache;
import com.tortatix.helper.ABUtility;

import tortatix.com.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ABNetworkingUserAdsActivity extends AppCompatActivity {
    RecyclerView listNetworkingAdsDetail;
    ArrayList<ABNetworkUserAds> abNetworkUserAdsArrayList;
    LandingPageRecyclerAdapter abNetworkingAdapter;
    LinearLayoutManager linearLayoutManager;

    /**
     * Set to true just before each request, so the scroll listener cannot start a second load for
     * the same page. Cleared when a non-empty page arrives or a request fails.
     */
    boolean loadingMore = false;
    /**
     * Defaults to 2 and is replaced in onCreate by the Filter edit mode. It selects the URL case
     * in fetchMyNetworkUser and decides whether the Buying and Selling buttons change adsType.
     */
    int id = 2;
    LinearLayout btnSelling, btnBuying, lytSellingBuying, lytLocation;
    /**
     * Total number of ads reported by the server, read from "count", "adCount" or
     * "searchAds_size". Paging continues only while fewer items than this are loaded. It starts at
     * 0, so no scroll paging happens until a response sets it.
     */
    int count = 0;
    ABCacheController cacheController;
    Context context = this;
    /**
     * Empty means no state filter. Only mode 5 fills it, from the "id=name" location string.
     */
    String LocationId = "";
    TextView txtStateLocation;
    /**
     * Sent as the adType segment by fetchMyNetworkUser. SearchAd takes its ad type from the recent
     * search instead.
     */
    String adsType = "Selling";
    String commTitle;
    EditText searchStateLayout;

    Toolbar toolbar;
    /**
     * Rebuilt each time the state dialog opens. getLocationList appends to it, and the item click
     * reads it by position.
     */
    ArrayList<ABStateModel> stateList;
    ABStateListAdapter abStateListAdapter;

    int StateIdFilter;
    String commodityId;

    /**
     * Binds views, sets up the toolbar and all listeners, then starts the first load. findView
     * runs before any view field is used, for example searchStateLayout in modes 6 and 7. The ad
     * list is created before the first fetch, because the fetch clears and fills it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abnetworking_user_ads);
        // This local Toolbar hides the field of the same name, and onCreate never assigns that
        // field.
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextAppearance(this, R.style.toolbarTextview);
        findView();

        // Stores "Com_Type" as "Reg_Ad" in the user details kept by ABUtility before any load
        // starts.
        ABUtility.getInstance(context).setUserDetail(context,"Com_Type","Reg_Ad");

        try {
            // If reading the mode throws NumberFormatException, id keeps its default of 2.
            id = Filter.getInstance().getEditMode();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // An empty title name from Filter gives the toolbar the fallback title "Search".
        if (Filter.getInstance().getTitleName().equals("")) {
            toolbar.setTitle("Search");
        } else {
            toolbar.setTitle(Filter.getInstance().getTitleName());
        }

        // In search modes the title comes from the recent search. It is the commodity name when a
        // commodity id is stored, otherwise the commodity type name. The state box is shown
        // holding the stored state's name.
        if (Filter.getInstance().getEditMode() == 6 || Filter.getInstance().getEditMode() == 7) {
            if (ABCache.getInstance().getRecentSearch(context).getCommodity().getCommodityIdtemp().equals("")) {
                commTitle = ABCache.getInstance().getRecentSearch(context).getCommType().getCommTypeName();
            } else {
                commTitle = ABCache.getInstance().getRecentSearch(context).getCommodity().getCommodityNametemp();
            }
            toolbar.setTitle(commTitle);
            searchStateLayout.setVisibility(View.VISIBLE);
            searchStateLayout.setText(ABCache.getInstance().getRecentSearch(context).getState().getName());
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Modes 6 and 7 restart the screen they came from, with CLEAR_TOP and CLEAR_TASK, before
        // finishing. Any other mode just finishes. Each branch sets the mode back to 2 first, so
        // later reads of Filter see 2.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Filter.getInstance().getEditMode() == 6){
                    Filter.getInstance().setEditMode(2);
                    ABNetworkingUserAdsActivity.this.context.startActivity(
                            new Intent(ABNetworkingUserAdsActivity.this.context, ABFilterAdvertisementActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    finish();
                }else if(Filter.getInstance().getEditMode() == 7){
                    Filter.getInstance().setEditMode(2);
                    ABNetworkingUserAdsActivity.this.context.startActivity(
                            new Intent(ABNetworkingUserAdsActivity.this.context, ABCommodityResults.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    finish();
                }else {
                    Filter.getInstance().setEditMode(2);
                    finish();
                }
            }
        });
        // A GridLayoutManager with a span count of 1 gives a single vertical column. It is kept in
        // a LinearLayoutManager field, its superclass, so the scroll code can call
        // findFirstVisibleItemPosition on it.
        linearLayoutManager = new GridLayoutManager(context, 1, LinearLayoutManager.VERTICAL, false);
        listNetworkingAdsDetail.setLayoutManager(linearLayoutManager);
        abNetworkUserAdsArrayList = new ArrayList<ABNetworkUserAds>();
        // Uses the application context. The image lists of every received ad are added to this
        // cache.
        cacheController = ABCacheController.getInstance(getApplicationContext());

        // Mode 5 lists the ads of the chosen location. "India" means no location id. Any other
        // value must look like "id=name": "12=Name" gives LocationId "12" and the label "Name". A
        // value without "=" makes loc[1] throw.
        if (id == 5) {
            String location = Filter.getInstance().getLocation();
            if (location.equals("India")) {
                LocationId = "";
            } else {
                String loc[] = location.split("=");
                LocationId = loc[0];
                location = loc[1];
            }
            txtStateLocation.setText(location);

        }
        // modes 6 and 7 load through SearchAd below
        if (id != 6 && id != 7) {
            // The first page starts at row offset "0" with the current adsType, which is "Selling"
            // at this point.
            fetchMyNetworkUser("0",adsType);
        }

        // Mode 4 hides the location bar, and mode 1 does the same below.
        if (Filter.getInstance().getEditMode() == 4) {
            lytLocation.setVisibility(View.GONE);
        }

        if (Filter.getInstance().getEditMode() == 6 || Filter.getInstance().getEditMode() == 7) {
            // Search modes load their first page here, with the state taken from the recent
            // search.
            SearchAd("0");
        }

        if (Filter.getInstance().getEditMode() == 1) {
            lytLocation.setVisibility(View.GONE);
        }

        // Each tap builds a new dialog and a new stateList, then requests the states again. The
        // list therefore fills only after the response, and the "All India" and own-location
        // shortcuts are usable right away.
        searchStateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.content_state_list);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.show();
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                final EditText edtSearch = (EditText) dialog.findViewById(R.id.edtSearch);
                final ListView stateListView = (ListView) dialog.findViewById(R.id.list);
                TextView userLocationText = (TextView) dialog.findViewById(R.id.txtUserLocation);
                TextView allIndiaText = (TextView) dialog.findViewById(R.id.txtAllIndia);

                // A fresh list on every opening keeps states from piling up across openings,
                // because getLocationList only appends.
                stateList = new ArrayList<ABStateModel>();
                getLocationList(stateListView);
                allIndiaText.setVisibility(View.VISIBLE);
                userLocationText.setVisibility(View.VISIBLE);
                // The shortcut shows the logged-in user's state name, taken from ABUtility.
                userLocationText.setText(ABUtility.getInstance(context).getLoggedInUserLocation(context).getStateName());
                allIndiaText.setText("All India");

                // "All India" stores state id 0. SearchAd then sends an empty location, which
                // means no state filter.
                allIndiaText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        searchStateLayout.setText("All India");
                        ABSearch abSearch = ABCache.getInstance().getRecentSearch(context);
                        // The recent search must be written back before SearchAd, because SearchAd
                        // reads the state from ABCache and not from this dialog.
                        abSearch.setState(new ABStateModel(0,"All India"));

                        ABCache.getInstance().setRecentSearch(context, abSearch);
                        SearchAd("0");
                        dialog.dismiss();
                    }
                });

                userLocationText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        searchStateLayout.setText(ABUtility.getInstance(context).getLoggedInUserLocation(context).getStateName());
                        ABSearch abSearch = ABCache.getInstance().getRecentSearch(context);
                        // Stores the logged-in user's state id and name as the search state, then
                        // reloads from offset zero.
                        abSearch.setState(new ABStateModel
                                (ABUtility.getInstance(context).getLoggedInUserLocation(context).getStateId(),
                                        ABUtility.getInstance(context).getLoggedInUserLocation(context).getStateName()));
                        ABCache.getInstance().setRecentSearch(context, abSearch);
                        SearchAd("0");
                        dialog.dismiss();
                    }
                });

                edtSearch.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // The query is lower-cased with the default locale before it reaches the
                        // adapter filter.
                        String text = edtSearch.getText().toString().toLowerCase(Locale.getDefault());
                        // The adapter exists only once the states have loaded
                        if (abStateListAdapter != null) {
                            abStateListAdapter.filter(text);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
                stateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The clicked position indexes stateList directly to get the state id and
                        // name that are written into the recent search.
                        searchStateLayout.setText(stateList.get(i).getName());

                        ABSearch abSearch = ABCache.getInstance().getRecentSearch(context);
                        abSearch.setState(new ABStateModel(stateList.get(i).getId(), stateList.get(i).getName()));
                        ABCache.getInstance().setRecentSearch(context, abSearch);

                        SearchAd("0");
                        dialog.dismiss();
                    }
                });

            }
        });

        listNetworkingAdsDetail.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Mode 4 fetches rows 0 to 1000 in a single request, so it never pages on scroll.
                if (Filter.getInstance().getEditMode() == 4) {
                    //Do Nothing
                } else {

                    // Example: 10 items loaded, 4 visible, first visible position 6. Then 6 + 4
                    // equals 10, the total. With count 25 and no load running, the next page is
                    // requested at offset "10".
                    int visibleItemCount = linearLayoutManager.getChildCount();
                    int totalItemCount = linearLayoutManager.getItemCount();
                    int pastVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition();

                    // load the next page once the end of the list is reached
                    if ((visibleItemCount + pastVisiblesItems) == totalItemCount && !loadingMore && totalItemCount < count) {
                        // Search modes page through SearchAd. Other modes page through
                        // fetchMyNetworkUser with the current adsType.
                        if (Filter.getInstance().getEditMode() == 6|| Filter.getInstance().getEditMode() == 7) {
                            SearchAd(String.valueOf(totalItemCount));
                        } else
                            fetchMyNetworkUser(String.valueOf(totalItemCount),adsType);
                    }
                }
            }
        });


        lytLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the location search screen with the extra "Activity" set to
                // "userActivity", then finishes this screen. The chosen location comes back
                // through Filter when this screen is started again.
                context.startActivity(new Intent(context, AbSearchLocationActivity.class).putExtra("Activity", "userActivity"));
                finish();
            }
        });

        btnBuying.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // In mode 5 adsType stays as it is, and only the colours change. The tap does not
                // reload anything; the new type is used by the next fetchMyNetworkUser call, such
                // as a scroll page.
                if(id == 5){
                    //do nothing
                }else {
                    adsType = "Buying";
                }
                btnBuying.setBackgroundColor(getResources().getColor(R.color.btnGreen));
                btnSelling.setBackgroundColor(getResources().getColor(R.color.TransparentGrey));
            }
        });

        btnSelling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same as the Buying button: mode 5 keeps adsType, and the type is used only by
                // the next fetch.
                if(id == 5){
                    //do nothing
                }else {
                    adsType = "Selling";
                }
                btnBuying.setBackgroundColor(getResources().getColor(R.color.TransparentGrey));
                btnSelling.setBackgroundColor(getResources().getColor(R.color.btnGreen));
            }
        });
    }

    /**
     * Fills stateList from the states endpoint, whose "data" is an array of [id, name] pairs. The
     * adapter is attached only after parsing, so a failed request leaves the dialog list empty.
     * This request goes through the app queue.
     */
    private void getLocationList(final ListView stateListView) {

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, ABUtility.getInstance(context).configureURLForString("states", false), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    // Copies the response, then reads each entry of "data" as an [int id, string
                    // name] pair.
                    JSONObject jsonObjectMain = new JSONObject(response.toString());
                    JSONArray jsonArray = jsonObjectMain.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONArray stateEntry = jsonArray.getJSONArray(i);
                        stateList.add(new ABStateModel(stateEntry.getInt(0), stateEntry.getString(1)));
                    }
                    // Built only after the loop, so the text watcher's null check skips filtering
                    // until the states have loaded.
                    abStateListAdapter = new ABStateListAdapter(stateList, context);
                    stateListView.setAdapter(abStateListAdapter);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        // The state list request uses the queue tag "json_obj_req".
        ABAppController.getInstance().addToRequestQueue(jsonObjReq, "json_obj_req");

    }


    /**
     * Binds every view field from the layout. It must run after setContentView and before any of
     * these fields are touched.
     */
    private void findView() {
        listNetworkingAdsDetail = (RecyclerView) findViewById(R.id.listNetworkingAdsDetail);
        btnSelling = (LinearLayout) findViewById(R.id.btnSelling);
        btnBuying = (LinearLayout) findViewById(R.id.btnBuying);
        lytSellingBuying = (LinearLayout) findViewById(R.id.lytSellingBuying);
        lytLocation = (LinearLayout) findViewById(R.id.lytLocation);
        txtStateLocation = (TextView) findViewById(R.id.txtStateLocation);
        searchStateLayout = (EditText) findViewById(R.id.searchStateLayout);
    }

    /**
     * Loads one page of ads. pageNumber is a row offset given as a string, for example "10" after
     * ten rows. Without a network, an alert is shown. With an expired access token, the method
     * returns without a request or a message.
     */
    private void fetchMyNetworkUser(final String pageNumber, final String adType) {
        if (ABUtility.getInstance(context).isNetworkStatusAvialable(context)) {
            if (!ABUtility.getInstance(context).isAccessTokenExpired()) {


                // The progress dialog can be cancelled by the user. It is dismissed on a parsed
                // response or on an error.
                final ProgressDialog pDialog = new ProgressDialog(this);
                pDialog.setCancelable(true);
                pDialog.setMessage("Loading.....");
                pDialog.show();
                String url = null;
                // id selects the endpoint. Case 1 lists the logged-in user's own ads. Case 2
                // builds the path from the Filter segments plus adType, and case 5 adds the
                // chosen state. Case 3 uses only adType.
                // Case 4 fetches rows 0 to 1000 with the access token. Any other id leaves url
                // null.
                switch (id) {
                    case 1:
                        // Mode 1 hides the Buying/Selling bar, because this URL does not use
                        // adType.
                        lytSellingBuying.setVisibility(View.GONE);
                        url = ABUtility.getInstance(context).configureURLForString("getAllMyNetworkAds", false);
                        try {
                            // Appends the logged-in user's id as a path segment. If reading it
                            // throws, the base URL is used as it is.
                            url += "/" + ABCache.getInstance().getLoggedInUser(context).getId();
                            Log.d("*****", url);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 5:
                    case 2:
                        try {
                            url = ABUtility.getInstance(context).configureURLForString("filteradvertisement/", false);
                            try {
                                // The Filter segments are joined with no separator added here.
                                // Example: adType "Selling", LocationId "12" and pageNumber "10"
                                // end the URL with ",adType=Selling,state_id=12/10/10", so pages
                                // hold 10 rows.
                                url+=   Filter.getInstance().getComTypeId()
                                        +Filter.getInstance().getCommodityId()
                                        +Filter.getInstance().getUserType()
                                        +Filter.getInstance().getAdType()
                                        + ",adType="+adType
                                        + (LocationId.isEmpty() ? "" : ",state_id=" + LocationId) + "/" + pageNumber + "/10";
                            System.out.println("Case : 2 : url" + url);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 3:
                        try {
                            url = ABUtility.getInstance(context).configureURLForString("filteradvertisement/", false);
                            try {
                                // Example: adType "Buying" and pageNumber "0" append
                                // "/,adType=Buying/0/10/".
                                url+=   "/" +",adType="+adType+"/" + pageNumber + "/10/";

                                System.out.println("Case : 3 : url" + url);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 4:
                        try {
                            lytSellingBuying.setVisibility(View.GONE);
                            url = ABUtility.getInstance(context).configureURLForString("api/m/getNetworkAdvertisement", false);
                            try {
                                // The range 0 to 1000 is fixed and ignores pageNumber. The access
                                // token goes in the query string.
                                url += "/" + "0" + "/" + "1000";
                                System.out.println("Case : 4 : url" + url);
                                url += "?access_token=" + ABUtility.getInstance(context).getCurrentAccessToken();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                }
                loadingMore = true;

                // Offset "0" starts over. It empties the list, drops recycled views so no old rows
                // are reused, and attaches a new adapter before the request goes out.
                if (pageNumber.equals("0")) {
                    abNetworkUserAdsArrayList.clear();
                    listNetworkingAdsDetail.getRecycledViewPool().clear();
                    abNetworkingAdapter = new LandingPageRecyclerAdapter(context, abNetworkUserAdsArrayList, false);
                    listNetworkingAdsDetail.setAdapter(abNetworkingAdapter);
                    abNetworkingAdapter.notifyDataSetChanged();
                }

                JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                        url, null,
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                try {

                                    JSONObject responseObj = new JSONObject(response.toString());


                                    try {
                                        // optString returns an empty string for a missing key, so
                                        // "count" wins over "adCount". A value that is not a
                                        // number leaves the previous count in place.
                                        if (!TextUtils.isEmpty(responseObj.optString("count"))) {
                                            count = Integer.parseInt(responseObj.getString("count"));
                                        } else if (!TextUtils.isEmpty(responseObj.optString("adCount"))) {
                                            count = Integer.parseInt(responseObj.getString("adCount"));
                                        }
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Both arrays are the "data" array, one read from the copied
                                    // object and one from the original response.
                                    JSONArray feedArray = responseObj.getJSONArray("data");
                                    JSONArray dataValue = response.optJSONArray("data");

                                    // An empty data array, on any page, empties the shown list and
                                    // shows a "no ads" warning.
                                    if (dataValue.length() == 0) {
                                        abNetworkUserAdsArrayList.clear();
                                        abNetworkingAdapter = new LandingPageRecyclerAdapter(context, abNetworkUserAdsArrayList, false);
                                        listNetworkingAdsDetail.setAdapter(abNetworkingAdapter);
                                        abNetworkingAdapter.notifyDataSetChanged();
                                        pDialog.dismiss();

                                        try {
                                            new SweetAlertDialog(ABNetworkingUserAdsActivity.this.context, SweetAlertDialog.WARNING_TYPE)
                                                    .setTitleText(context.getResources().getString(R.string.No_ads_found_title))
                                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                        @Override
                                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                            sweetAlertDialog.dismissWithAnimation();
                                                        }
                                                    })
                                                    .show();
                                        } catch (Resources.NotFoundException e) {
                                            e.printStackTrace();
                                        }

                                    } else {
                                        for (int i = 0; i < dataValue.length(); i++) {
                                            JSONObject adObj = dataValue.getJSONObject(i);
                                            // The image list of each ad is passed to the cache
                                            // before the ads themselves are parsed.
                                            cacheController.addImages(BaseJsonParser.<ABImage>fromJSON(ABImage.class, adObj.optJSONArray("networkingAdImageList")));
                                        }

                                        // keep the scroll position when the adapter is replaced
                                        int index = linearLayoutManager.findFirstVisibleItemPosition();
                                        View firstEntry = listNetworkingAdsDetail.getChildAt(0);
                                        // The top of the first visible child in pixels, or 0 when
                                        // the list has no children yet.
                                        final int offset = firstEntry == null ? 0 : firstEntry.getTop();
                                        populateListData(feedArray);
                                        pDialog.dismiss();

                                        if ((response.getJSONArray("data").length() > 0) && abNetworkUserAdsArrayList.size() > 0) {
                                            // Replaces the adapter with one over the grown list,
                                            // then scrolls back to the saved position and offset
                                            // so the user does not jump to the top.
                                            abNetworkingAdapter = new LandingPageRecyclerAdapter(context, abNetworkUserAdsArrayList, false);
                                            listNetworkingAdsDetail.setAdapter(abNetworkingAdapter);
                                            abNetworkingAdapter.notifyDataSetChanged();
                                            linearLayoutManager.scrollToPositionWithOffset(index, offset);
                                        }
                                        loadingMore = false;
                                    }


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            }

                        }, new Response.ErrorListener() {
                    // Clears loadingMore so scrolling can retry the page, and leaves reporting to
                    // ABUtility.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        loadingMore = false;
                        ABUtility.getInstance(context).handleVolleyError(error, context);
                    }
                }) {
                    // Declares a JSON body type for a GET request that sends no body.
                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }
                };
                // A 20-second timeout with Volley's default retry count and backoff multiplier.
                int socketTimeout = 20000;//20 seconds
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                jsonObjReq.setRetryPolicy(policy);
                // add the request object to the queue to be executed
                ABAppController.getInstance().addToRequestQueue(jsonObjReq, "json_obj_req_grade");
            }
        } else {
            ABUtility.getInstance(context).showErrorAlertMessage(context, context.getResources().getString(R.string.network_error_message));
        }
    }


    /**
     * Appends the ads parsed from the array to the shared list. An empty array adds nothing. The
     * callers replace the adapter afterwards, so this method does not notify it.
     */
    public void populateListData(JSONArray dataArray) {


        if (dataArray.length() > 0) {
            abNetworkUserAdsArrayList.addAll(BaseJsonParser.<ABNetworkUserAds>fromJSON(ABNetworkUserAds.class, dataArray));
        }
    }

    /**
     * Mode 6 goes to the filter screen, mode 7 to the commodity results and any other mode to the
     * networking landing page. Each is started with CLEAR_TOP and CLEAR_TASK, after the mode is
     * set back to 2.
     */
    @Override
    public void onBackPressed() {
        if (Filter.getInstance().getEditMode() == 6) {
            Filter.getInstance().setEditMode(2);
            context.startActivity(
                    new Intent(context, ABFilterAdvertisementActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        }else if(Filter.getInstance().getEditMode() == 7){
            Filter.getInstance().setEditMode(2);
            context.startActivity(
                    new Intent(context, ABCommodityResults.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        } else {
            Filter.getInstance().setEditMode(2);
            context.startActivity(
                    new Intent(context, ABNetworkingLandingPageActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        }
    }

    /**
     * Shows a themed alert titled "Transaction Status " plus the status, with an OK button that
     * closes it. Any exception while building it is only printed.
     */
    public void dialogTransaction(String status, String message) {
        try {
            AlertDialog.Builder alertbox = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.MyMaterialTheme));
            alertbox.setTitle("Transaction Status " + status);

            alertbox.setMessage(message);
            alertbox.setCancelable(true);
            alertbox.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            alertbox.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the recent search as a JSON body and loads one page. number is the row offset as a
     * string, and "0" starts over.
     */
    private void SearchAd(String number) {
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setCancelable(true);
        pDialog.setMessage("Loading...");
        pDialog.show();
        String urlString = ABUtility.getInstance(context).configureURLForString("api/m/userSearchAds",false);
        try {
            // The access token goes in the query string. If getting it throws, the URL is sent
            // without it.
            urlString += "?access_token=" + ABUtility.getInstance(context).getCurrentAccessToken();
        } catch (Exception e) {
            e.printStackTrace();
        }

        final Map<String, Object> MainpostParams = new HashMap<>();

        ABSearch recentSearch = ABCache.getInstance().getRecentSearch(context);
        recentSearch.getMarket().equals("Grade A");
        recentSearch.getMarket().equals("Grade B");
        recentSearch.getMarket().equals("Grade C");
        recentSearch.getMarket().equals("All Grades");
        // Only one of commTypeId and commodityId is sent. An empty stored commodity id means the
        // search is by commodity type.
        if (recentSearch.getCommodity().getCommodityIdtemp().equals("")) {
            MainpostParams.put("commTypeId", recentSearch.getCommType().getId());

        } else {
            MainpostParams.put("commodityId", recentSearch.getCommodity().getCommodityIdtemp());

        }
        // The ad type comes from the recent search, not from the adsType field used by the
        // buttons.
        MainpostParams.put("adType", recentSearch.getType());
        MainpostParams.put("userId", ABCache.getInstance().getLoggedInUser(context).getId());
        // State id 0, as stored by "All India", sends an empty location. State 12 sends
        // "state_id,12".
        if (recentSearch.getState().getId() == 0) {
            MainpostParams.put("location", "");
        } else {
            MainpostParams.put("location", "state_id," + Integer.toString(recentSearch.getState().getId()));
        }

        ABCache.getInstance().setRecentSearch(context, recentSearch);
        // Pages hold 10 rows, and pageNumber carries the row offset, for example "20" after two
        // pages.
        MainpostParams.put("pageSize", "10");
        MainpostParams.put("pageNumber", number);

        System.out.println("***************MainpostParams" + MainpostParams);
        final JSONObject jsonBody = new JSONObject(MainpostParams);

        loadingMore = true;

        // Offset "0" empties the list and attaches a new adapter before the request, as
        // fetchMyNetworkUser does.
        if (number.equals("0")) {
            abNetworkUserAdsArrayList.clear();
            listNetworkingAdsDetail.getRecycledViewPool().clear();
            abNetworkingAdapter = new LandingPageRecyclerAdapter(context, abNetworkUserAdsArrayList, false);
            listNetworkingAdsDetail.setAdapter(abNetworkingAdapter);
            abNetworkingAdapter.notifyDataSetChanged();
        }
        final JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST,
                urlString, jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println("*************Search Ads = " + response.toString());
                try {
                    JSONObject responseObj = new JSONObject(response.toString());
                    JSONArray feedArray = responseObj.getJSONArray("data");
                    JSONArray dataValue = response.optJSONArray("data");
                    try {

                        // Only "searchAds_size" updates count here. A missing or non-numeric value
                        // keeps the previous total.
                        if (!TextUtils.isEmpty(responseObj.optString("searchAds_size"))) {
                            count = Integer.parseInt(responseObj.getString("searchAds_size"));
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // An empty data array empties the shown list and shows a warning with the
                    // no-filter-ads text.
                    if (dataValue.length() == 0) {
                        abNetworkUserAdsArrayList.clear();
                        abNetworkingAdapter = new LandingPageRecyclerAdapter(context, abNetworkUserAdsArrayList, false);
                        listNetworkingAdsDetail.setAdapter(abNetworkingAdapter);
                        abNetworkingAdapter.notifyDataSetChanged();

                        pDialog.dismiss();

                        try {
                            new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText(context.getResources().getString(R.string.No_network_ads_title))
                                    .setContentText(context.getResources().getString(R.string.No_filter_ads))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                        }
                                    })
                                    .show();
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }

                    } else {
                        for (int i = 0; i < dataValue.length(); i++) {
                            JSONObject adObj = dataValue.getJSONObject(i);
                            cacheController.addImages(BaseJsonParser.<ABImage>fromJSON(ABImage.class, adObj.optJSONArray("networkingAdImageList")));
                        }

                        // keep the scroll position when the adapter is replaced
                        int index = linearLayoutManager.findFirstVisibleItemPosition();
                        View firstEntry = listNetworkingAdsDetail.getChildAt(0);
                        final int offset = firstEntry == null ? 0 : firstEntry.getTop();
                        populateListData(feedArray);
                        pDialog.dismiss();

                        // Replaces the adapter over the grown list and restores the saved scroll
                        // position and offset.
                        if ((response.getJSONArray("data").length() > 0) && abNetworkUserAdsArrayList.size() > 0) {
                            abNetworkingAdapter = new LandingPageRecyclerAdapter(context, abNetworkUserAdsArrayList, false);
                            listNetworkingAdsDetail.setAdapter(abNetworkingAdapter);
                            abNetworkingAdapter.notifyDataSetChanged();
                            linearLayoutManager.scrollToPositionWithOffset(index, offset);
                        }
                        loadingMore = false;
                    }

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Clears loadingMore so the page can be requested again, and leaves reporting to
                // ABUtility.
                pDialog.dismiss();
                loadingMore = false;
                ABUtility.getInstance(context).handleVolleyError(error, context);
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

        };

        int socketTimeout = 20000;//20 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        req.setRetryPolicy(policy);
        // This call replaces the policy set just above, so the ABUtility default retry policy is
        // the one in effect.
        req.setRetryPolicy(ABUtility.getInstance(context).getDefaultRetryPolicy());
        // Search requests share the queue tag "json_obj_req" with the state list request.
        ABAppController.getInstance().addToRequestQueue(req, "json_obj_req");

    }
}
