/*
 * Shows a scrolling, paged list of ads for one of two modes taken from the "typeOfAds" intent
 * extra: recent ads, or ads near the user's saved location. onCreate queues the first page, and a
 * scroll listener asks for the next page once the user nears the end. The number of items already
 * loaded is used as the paging offset. Every loader caches each ad's images, appends the parsed
 * ads to the one shared list, and puts the scroll position back. The loadingMore flag stops
 * requests from overlapping, and count, the server total, stops paging. Nearby mode widens its
 * area from district (0) to state (1) to the whole country (2) through the MoreSearchOptions
 * methods, which read and reset the same fields.
 */
package com.raldeno.asprobeans.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raldeno.asprobeans.Interfaces.MoreSearchOptions;
import com.raldeno.asprobeans.adapter.LandingPageRecyclerAdapter;
import com.raldeno.asprobeans.adapter.MoreSearchOptionsAdapter;
import com.raldeno.asprobeans.app.ABAppController;
import com.raldeno.asprobeans.cache.ABCacheController;
import com.raldeno.asprobeans.model.ABImage;
import com.raldeno.asprobeans.model.ABNetworkUserAds;
import com.raldeno.asprobeans.model.ABSearch;
import com.raldeno.asprobeans.model.ABSelectLocation;
import com.raldeno.asprobeans.model.ABUser;
import com.raldeno.asprobeans.model.BaseJsonParser;
import com.raldeno.asprobeans.model.Filter;
import com.tortatix.helper.ABCache;
import com.tortatix.helper.ABUtility;

import tortatix.com.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuickActionActivity extends AppCompatActivity implements MoreSearchOptions {
    //Variables
    Context context = this;
    /**
     * Compared with the intent extra in onCreate and in the scroll listener to pick the loader.
     */
    private final String AD_TYPE_RECENT = "recent";
    private final String AD_TYPE_NEARBY = "nearby";
    String adType;
    private LinearLayout noAdsFound;

    //json parsing variables starts
    int count = 0;
    /**
     * The single backing list passed to whichever adapter is attached. populateListData appends to
     * it, and clearList empties it in place so adapters holding it see the change.
     */
    ArrayList<ABNetworkUserAds> abNetworkUserAdsArrayList;
    /**
     * Stays null until searchForAd fills it from the saved location; an empty string is used for
     * country scope.
     */
    String locationScopeId = null;
    String commId = null;
    /**
     * Key prefix of the "location" post parameter in nearbyAds; it is set to an empty string for
     * country scope.
     */
    private String locationScope = "district_id";
    /**
     * Set true just before a request is queued and back to false at the end of a successful
     * response or in the error listener. While it is true the scroll listener starts no new
     * request.
     */
    private boolean loadingMore = false;
    private boolean filterResultByState = false;
    private boolean stopLoading = false;
    /**
     * Area being searched: 0 district, 1 state, 2 whole country, as set by searchForAd.
     */
    private int currentSearchScope = 0;
    private boolean scroll = false;
    /**
     * Set only by handleResponseError. Once it is set, isEndOfList reports 2.
     */
    private boolean someErrorOccurred = false;

    //All Views defined here
    RecyclerView adList;
    private TextView subTextInfo;
    private MoreSearchOptionsAdapter moreSearchOptionsAdapter;
    private LandingPageRecyclerAdapter abNetworkingAdapter;
    /**
     * Holds a one-span vertical GridLayoutManager, which lays out as a plain vertical list and
     * still offers findFirstVisibleItemPosition.
     */
    private LinearLayoutManager linearLayoutManager;


    ABCacheController cacheController;
    ABSelectLocation location;
    ABUser loggedInUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_action);

        //Toolbar used for create Activity's title
        Toolbar mtoolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mtoolbar);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mtoolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Supplies the district and state ids and names used for scoping and for the subtitle
        // text.
        location = ABUtility.getInstance(context).getLoggedInUserLocation(QuickActionActivity.this);
        // The extra must be present, because equals is called on it below. Any value other than
        // "recent" starts nearby mode here, but the scroll listener only pages for exactly
        // "recent" or "nearby".
        adType = getIntent().getStringExtra("typeOfAds");

        ABCache.getInstance().getLoggedInUser(this);

        findViews();

        ABUtility.getInstance(context).setUserDetail(context, "Com_Type", "Rate_Ad");
        ABUtility.getInstance(context).setUserDetail(context, "currentAdFromUser", "-1");

        abNetworkUserAdsArrayList = new ArrayList<ABNetworkUserAds>();
        // This adapter is not attached to the list yet; recentAds sets an adapter only when a page
        // with ads arrives.
        abNetworkingAdapter = new LandingPageRecyclerAdapter(context, abNetworkUserAdsArrayList, false);

        linearLayoutManager = new GridLayoutManager(context, 1, GridLayoutManager.VERTICAL, false);
        adList.setLayoutManager(linearLayoutManager);

        cacheController = ABCacheController.getInstance(getApplicationContext());

        // locationScopeId is still null at this point, so the flag is set on every create.
        if (locationScopeId == null)
            filterResultByState = true;

        // Both modes start at offset "0"; nearby mode starts at district scope 0.
        if (adType.equals(AD_TYPE_RECENT)) {
            recentAds("0");
            getSupportActionBar().setTitle("Recent Ads");
        } else {
            searchForAd("0", 0);
            getSupportActionBar().setTitle("Ads near me");
        }

        attachScrollListener();
    }

    /**
     * scrollCount is the number of items already loaded, and the page size is fixed at 10. For
     * example, with 20 ads shown, the URL ends in "/20/10/".
     */
    private void recentAds(String scrollCount) {
        if (stopLoading)
            return;
        // With no network, an alert is shown and nothing is queued, so loadingMore is left
        // unchanged.
        if (ABUtility.getInstance(context).isNetworkStatusAvialable(context)) {
            final ProgressDialog pDialog = new ProgressDialog(context);
            pDialog.setCancelable(false);
            pDialog.setMessage("Loading...");
            pDialog.show();
            String url = ABUtility.getInstance(context).configureURLForString("getAllAdvertisement", false);
            try {
                url = url + "/" + scrollCount + "/" + 10 + "/";
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Set before queueing so that scroll events during the request cannot start a second
            // one for the same offset.
            loadingMore = true;

            JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            pDialog.dismiss();
                            try {
                                JSONObject obj = new JSONObject(response.toString());
                                try {
                                    // If "adCount" is missing, the JSONException is caught here
                                    // and count keeps its previous value.
                                    count = Integer.parseInt(obj.getString("adCount"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // getJSONArray throws when "data" is absent; the outer catch then
                                // skips the rest, including resetting loadingMore.
                                JSONArray jsonArray = obj.getJSONArray("data");
                                JSONArray networkUserAdsArray = response.optJSONArray("data");

                                // An empty page only shows the no-ads panel; this mode never hides
                                // it again.
                                checkEmptyResponse(networkUserAdsArray);

                                for (int i = 0; i < networkUserAdsArray.length(); i++) {
                                    JSONObject adDetail = networkUserAdsArray.getJSONObject(i);
                                    cacheController.addImages(BaseJsonParser.fromJSON(ABImage.class, adDetail.optJSONArray("networkingAdImageList")));
                                }
                                // The first visible position and its pixel offset are captured
                                // before new items arrive. Attaching a fresh adapter below resets
                                // the list, and scrollToPositionWithOffset then puts the user back
                                // where they were.
                                int currentFirstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                                View firstVisibleView = adList.getChildAt(0);
                                int topOffset = (firstVisibleView == null) ? 0 : firstVisibleView.getTop();

                                populateListData(jsonArray);

                                // The adapter is rebuilt and reattached on each page that adds
                                // ads, not just notified.
                                if (response.getJSONArray("data").length() > 0 && abNetworkUserAdsArrayList.size() > 0) {
                                    subTextInfo.setText("Showing recent ads.");
                                    abNetworkingAdapter = new LandingPageRecyclerAdapter(context, abNetworkUserAdsArrayList, false);
                                    adList.setAdapter(abNetworkingAdapter);
                                    abNetworkingAdapter.notifyDataSetChanged();
                                    linearLayoutManager.scrollToPositionWithOffset(currentFirstVisibleItem, topOffset);
                                }
                                loadingMore = false;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    loadingMore = false;
                }
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };


            // Adding request to request queue
            req.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1f));
            ABAppController.getInstance().addToRequestQueue(req, "json_obj_req_grade");
        } else {
            ABUtility.getInstance(context).showErrorAlertMessage(context, context.getResources().getString(R.string.network_error_message));
        }
    }

    /**
     * Only ever shows the panel; callers that need it hidden use toggleNoAdsDataImage(View.GONE)
     * themselves.
     */
    private void checkEmptyResponse(JSONArray networkUserAdsArray) {
        if (networkUserAdsArray.length() == 0) {
            toggleNoAdsDataImage(View.VISIBLE);
        }
    }

    /**
     * Posts a location-scoped search for district or state scope. The body reads, for example,
     * {"location":"district_id,12","pageNumber":"10","pageSize":10}.
     */
    private void nearbyAds(String scrollCount) {

        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        pDialog.setMessage("Loading...");
        pDialog.show();
        String url = ABUtility.getInstance(context).configureURLForString("api/m/userSearchAds", false);

        try {
            // The current access token goes in the query string, not in the JSON body.
            url = url + "?access_token=" + ABUtility.getInstance(context).getCurrentAccessToken();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // post params to be sent to the server
        loadingMore = true;
        Map<String, Object> postParams = new LinkedHashMap<String, Object>();

        // The cached recent search is read, its market compared with four grade labels, and the
        // same object written back at setRecentSearch.
        final ABSearch abSearch = ABCache.getInstance().getRecentSearch(context);
        boolean startInRecentSearch = false;
        if (abSearch.getMarket().equals("Grade A"))
            startInRecentSearch = true;
        if (!startInRecentSearch && abSearch.getMarket().equals("Grade B"))
            startInRecentSearch = true;
        if (!startInRecentSearch && abSearch.getMarket().equals("Grade C"))
            startInRecentSearch = true;
        if (!startInRecentSearch && abSearch.getMarket().equals("All Grades"))
            startInRecentSearch = true;

        ABCache.getInstance().setRecentSearch(context, abSearch);

        // Builds "scope,id", for example "state_id,7". An empty scope sends an empty string.
        postParams.put("location", !locationScope.equals("") ? locationScope + "," + locationScopeId : "");
        // pageNumber receives the loaded item count rather than a page index, so the second
        // request sends "10", not "1".
        postParams.put("pageNumber", scrollCount);
        postParams.put("pageSize", 10);

        System.out.println("***************postParams" + postParams);

        JSONObject obj = new JSONObject(postParams);
        // On a first page the new adapter must be created before clearList, because clearList
        // notifies moreSearchOptionsAdapter. Its end flag compares the current item count with the
        // count left from the previous query.
        if (scrollCount.equals("0")) {
            moreSearchOptionsAdapter = new MoreSearchOptionsAdapter(context, abNetworkUserAdsArrayList, linearLayoutManager.getItemCount() >= count ? true : false, getNextSearchScope(), location);
            clearList();
            adList.setAdapter(moreSearchOptionsAdapter);
            moreSearchOptionsAdapter.notifyDataSetChanged();
        }

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, obj,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        pDialog.dismiss();
                        try {
                            JSONObject obj = new JSONObject(response.toString());
                            try {
                                // The search endpoint reports its total under "searchAds_size"
                                // instead of "adCount".
                                count = Integer.parseInt(obj.getString("searchAds_size"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            JSONArray jsonArray = obj.getJSONArray("data");
                            JSONArray networkUserAdsArray = response.optJSONArray("data");

                            for (int i = 0; i < networkUserAdsArray.length(); i++) {
                                JSONObject adDetail = networkUserAdsArray.getJSONObject(i);

                                cacheController.addImages(BaseJsonParser.fromJSON(ABImage.class, adDetail.optJSONArray("networkingAdImageList")));
                            }

                            // An empty search page shows the panel and also calls
                            // handleResponseError, which rebuilds the adapter and sets the error
                            // flag, so isEndOfList returns 2.
                            if (networkUserAdsArray.length() == 0) {
                                try {
                                    toggleNoAdsDataImage(View.VISIBLE);
                                } catch (Resources.NotFoundException e) {
                                    e.printStackTrace();
                                }
                                handleResponseError();
                            }
                            int currentFirstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                            View firstVisibleView = adList.getChildAt(0);
                            int topOffset = firstVisibleView == null ? 0 : firstVisibleView.getTop();
                            populateListData(jsonArray);

                            if (response.getJSONArray("data").length() > 0 && abNetworkUserAdsArrayList.size() > 0) {
                                // Subtitle area follows the scope: 0 district name, 1 state name,
                                // anything else the all-India text.
                                String area = (currentSearchScope == 0) ? location.getDistrictName() :
                                        ((currentSearchScope == 1) ? location.getStateName() : "all India");
                                subTextInfo.setText("Showing nearby ads from " + area);
                                // Here the existing adapter is notified, unlike recentAds, which
                                // attaches a new one.
                                moreSearchOptionsAdapter.notifyDataSetChanged();
                                linearLayoutManager.scrollToPositionWithOffset(currentFirstVisibleItem, topOffset);
                            }
                            loadingMore = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                loadingMore = false;
                // Network or server failures take the same path as an empty page.
                handleResponseError();
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };


        // Adding request to request queue
        req.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1f));

        // Customize retry policy.
        req.setRetryPolicy(ABUtility.getInstance(context).getDefaultRetryPolicy());

        ABAppController.getInstance().addToRequestQueue(req, "json_obj_req");
    }

    /**
     * Country-scope loader. It uses the same "getAllAdvertisement" offset/10 URL as recentAds, but
     * renders through MoreSearchOptionsAdapter and resets the list on the first page.
     */
    private void searchAllIndiaAds(String scrollCount) {
        if (ABUtility.getInstance(context).isNetworkStatusAvialable(context)) {
            final ProgressDialog pDialog = new ProgressDialog(context);
            pDialog.setCancelable(false);
            pDialog.setMessage("Loading...");
            pDialog.show();
            String url = ABUtility.getInstance(context).configureURLForString("getAllAdvertisement", false);
            try {
                url = url + "/" + scrollCount + "/" + 10 + "/";
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Same overlap guard as in the other loaders.
            loadingMore = true;
            if (scrollCount.equals("0")){
                moreSearchOptionsAdapter = new MoreSearchOptionsAdapter(context, abNetworkUserAdsArrayList, linearLayoutManager.getItemCount() >= count ? true : false, getNextSearchScope(), location);
                clearList();
                adList.setAdapter(moreSearchOptionsAdapter);
                moreSearchOptionsAdapter.notifyDataSetChanged();
            }
            JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            pDialog.dismiss();
                            try {
                                JSONObject obj = new JSONObject(response.toString());
                                try {
                                    count = Integer.parseInt(obj.getString("adCount"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                JSONArray jsonArray = obj.getJSONArray("data");
                                JSONArray networkUserAdsArray = response.optJSONArray("data");

                                for (int i = 0; i < networkUserAdsArray.length(); i++) {
                                    JSONObject adDetail = networkUserAdsArray.getJSONObject(i);
                                    cacheController.addImages(BaseJsonParser.fromJSON(ABImage.class, adDetail.optJSONArray("networkingAdImageList")));
                                }
                                // An empty page here shows the panel but, unlike nearbyAds, does
                                // not call handleResponseError.
                                checkEmptyResponse(networkUserAdsArray);
                                int currentFirstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                                View firstVisibleView = adList.getChildAt(0);
                                int topOffset = (firstVisibleView == null) ? 0 : firstVisibleView.getTop();
                                populateListData(jsonArray);

                                if (response.getJSONArray("data").length() > 0 && abNetworkUserAdsArrayList.size() > 0) {
                                    subTextInfo.setText("Showing ads from all India");
                                    moreSearchOptionsAdapter.notifyDataSetChanged();
                                    linearLayoutManager.scrollToPositionWithOffset(currentFirstVisibleItem, topOffset);
                                }
                                loadingMore = false;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    loadingMore = false;
                    handleResponseError();
                }
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };


            // Adding request to request queue
            req.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1f));

            ABAppController.getInstance().addToRequestQueue(req, "json_obj_req_grade");
        } else {
            ABUtility.getInstance(context).showErrorAlertMessage(context, context.getResources().getString(R.string.network_error_message));
        }
    }

    @Override
    public void handleResponseError() {
        toggleNoAdsDataImage(View.VISIBLE);
        someErrorOccurred = true;
        subTextInfo.setText("");
        moreSearchOptionsAdapter = new MoreSearchOptionsAdapter(context, abNetworkUserAdsArrayList, linearLayoutManager.getItemCount() >= count ? true : false, getNextSearchScope(), location);
        adList.setAdapter(moreSearchOptionsAdapter);
        moreSearchOptionsAdapter.notifyDataSetChanged();
    }

    @Override
    public int getNextSearchScope() {
        switch (currentSearchScope) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return -1;
            default:
                return 0;
        }
    }

    private void findViews() {
        adList = (RecyclerView) findViewById(R.id.listNetworkingAdsDetail);
        subTextInfo = (TextView) findViewById(R.id.subTextInfo);
        noAdsFound = (LinearLayout) findViewById(R.id.noAdsFound);
    }

    /**
     * Appends the parsed ads to the shared list; an empty array adds nothing. Adapters are not
     * notified here, so callers do that afterwards.
     */
    public void populateListData(JSONArray jsonArray) {
        if (jsonArray.length() > 0) {
            List<ABNetworkUserAds> list = BaseJsonParser.fromJSON(ABNetworkUserAds.class, jsonArray);
            abNetworkUserAdsArrayList.addAll(list);
        }
    }

    private void attachScrollListener() {
        adList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Paging is skipped while Filter's edit mode is 4.
                if (Filter.getInstance().getEditMode() != 4) {
                    int visibleItemCount = linearLayoutManager.getChildCount(); //num of visible child
                    int totalItemCount = linearLayoutManager.getItemCount(); //num of items in list
                    int pastVisibleItems = linearLayoutManager.findFirstVisibleItemPosition();

                    // With 10 items, 4 visible and the first visible at index 4, 4 + 4 >= 10 - 2
                    // fires, and so does any position past it or a first page that fits on screen.
                    if ((visibleItemCount + pastVisibleItems) >= totalItemCount - 2) { //if scrolling is two items before the end of list
                        // A request is made only when none is in flight and fewer items than count
                        // are loaded. Before any count arrives, count is 0, so totalItemCount >= 0
                        // holds and nothing is requested.
                        if (!loadingMore && !(totalItemCount >= count)) {
                            if (adType.equals(AD_TYPE_RECENT)) {
                                recentAds(String.valueOf(totalItemCount));
                            } else if (adType.equals(AD_TYPE_NEARBY)) {
                                // Country scope pages through the all-ads endpoint; district and
                                // state scopes page through the search post. Both pass the loaded
                                // item count as the offset.
                                if (currentSearchScope == 2) {
                                    searchAllIndiaAds(String.valueOf(totalItemCount));
                                } else {
                                    nearbyAds(String.valueOf(totalItemCount));
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void searchForAd(String value, int currentSearchScope) {
        toggleNoAdsDataImage(View.GONE);
        this.currentSearchScope = currentSearchScope;
        loggedInUser = ABCache.getInstance().getLoggedInUser(QuickActionActivity.this);

        switch (currentSearchScope) {
            case 0:
                locationScope = "district_id";
                locationScopeId = String.valueOf(location.getDistrictId());
                nearbyAds(value);
                break;
            case 1:
                locationScope = "state_id";
                locationScopeId = String.valueOf(location.getStateId());
                nearbyAds(value);
                break;
            case 2:
                locationScope = ""; // here the location scope is country
                locationScopeId = "";
                searchAllIndiaAds(value);
                break;
        }
    }

    @Override
    public void clearList() {
        int size = abNetworkUserAdsArrayList.size();
        abNetworkUserAdsArrayList.clear();
        moreSearchOptionsAdapter.notifyItemRangeRemoved(0, size);
    }

    @Override
    public int isEndOfList() {
        if (someErrorOccurred)
            return 2;
        if (count == 0)
            return -1;
        return (linearLayoutManager.getItemCount() >= count) ? 0 : 1;
    }

    @Override
    public void toggleNoAdsDataImage(int val) {
        noAdsFound.setVisibility(val);
    }
}
