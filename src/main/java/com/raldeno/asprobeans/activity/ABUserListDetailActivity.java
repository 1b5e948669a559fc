/*
 * Shows a paged list of ads for the selected commodity, fetched by POST through Volley and
 * narrowed to a district, to a state, or to no location. onCreate reads the intent extras and the
 * selected commodity, then calls searchForAd. searchForAd sets the scope fields and calls
 * nearbyAds, which builds a fresh MoreSearchOptionsAdapter on page "0" and, on each response,
 * appends the parsed ads to the shared abNetworkUserAdsList. The scroll listener asks for later
 * pages while loadingMore is clear and fewer than count ads are held. The MoreSearchOptions
 * callbacks report the next wider scope, the end-of-list state and the error state.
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
import com.raldeno.asprobeans.adapter.CallLogAdapter;
import com.raldeno.asprobeans.adapter.LandingPageRecyclerAdapter;
import com.raldeno.asprobeans.adapter.MoreSearchOptionsAdapter;
import com.raldeno.asprobeans.app.ABAppController;
import com.raldeno.asprobeans.cache.ABCacheController;
import com.raldeno.asprobeans.model.ABImage;
import com.raldeno.asprobeans.model.ABMutualFriend;
import com.raldeno.asprobeans.model.ABNetworkUserAds;
import com.raldeno.asprobeans.model.ABSearch;
import com.raldeno.asprobeans.model.ABSelectLocation;
import com.raldeno.asprobeans.model.BaseJsonParser;
import com.raldeno.asprobeans.model.Filter;
import com.tortatix.helper.ABCache;
import com.tortatix.helper.ABUtility;

import tortatix.com.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ABUserListDetailActivity extends AppCompatActivity implements MoreSearchOptions {

    Context context = this;
    RecyclerView adListRecyclerView;

    ArrayList<ABMutualFriend> abUserList;
    ArrayList<ABNetworkUserAds> abNetworkUserAdsList;
    CallLogAdapter callLogAdapter;
    /**
     * Total number of ads the server reports for the current search. It is 0 until a response sets
     * it, and isEndOfList reads 0 as "no count yet".
     */
    int count = 0;
    ABCacheController cacheController;
    String distId = null;
    String commId = null;
    String locationScopeId = null;
    ABSelectLocation location;

    /**
     * True from the moment a page request is built until its response is merged or fails. While it
     * is true, the scroll listener starts no overlapping request.
     */
    private boolean loadingMore = false;
    private boolean filterResultByState = false;
    /**
     * Scope of the current search: 0 is district, 1 is state, 2 sends an empty location. Only
     * searchForAd sets it, and getNextSearchScope reads it.
     */
    private int currentSearchScope = 0;
    /**
     * Key name that nearbyAds puts in front of locationScopeId in the "location" parameter. An
     * empty value sends an empty location.
     */
    private String locationScope = "district_id";
    /**
     * Set by handleResponseError and cleared by searchForAd. While it is set, isEndOfList returns
     * 2 whatever the count.
     */
    private boolean someErrorOccurred = false;

    private TextView subTextInfo;
    MoreSearchOptionsAdapter moreSearchOptionsAdapter;
    private LandingPageRecyclerAdapter abNetworkingAdapter;
    private String commType;
    private LinearLayout noAdsFound;
    private String stateId;
    private String stateName;
    private String distName;
    private LinearLayoutManager linearLayoutManager;

    public ABUserListDetailActivity() {
    }

    /**
     * It will called at the Time of Activity Creation
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abuser_list_detail);
        //this is toolbar
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

          findViews();

        // Integer.parseInt throws NumberFormatException when the stored "CallUserService" detail
        // is not a decimal integer, and that would abort onCreate.
        Integer callCount = Integer.parseInt(ABUtility.getInstance(context).getUserDetail(context, "CallUserService"));

        ABUtility.getInstance(context).setUserDetail(context, "Com_Type", "Rate_Ad");
        ABUtility.getInstance(context).setUserDetail(context, "currentAdFromUser", "-1");
        abNetworkUserAdsList = new ArrayList<>();
        abNetworkingAdapter = new LandingPageRecyclerAdapter(this, abNetworkUserAdsList, false);

        // A GridLayoutManager with span count 1 lays out a single vertical column. It extends
        // LinearLayoutManager, so the field type still gives findFirstVisibleItemPosition to the
        // scroll listener and to the response handlers.
        linearLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);

        adListRecyclerView.setLayoutManager(linearLayoutManager);
        cacheController = ABCacheController.getInstance(getApplicationContext());

        distId = getIntent().getStringExtra("distId");
        // The "commodityType" extra holds the commodity id; commType is the type of the commodity chosen.
        commId = getIntent().getStringExtra("commodityType");
        stateId = getIntent().getStringExtra("stateId");
         commType = ABUtility.getInstance(context).getSelectedCommodity().getCommodityTypetemp();
        stateName = getIntent().getExtras().getString("stateName");
        distName = getIntent().getExtras().getString("distName");
        // the footer names the row's district and state
        location = new ABSelectLocation();
        location.setDistrictName(distName);
        location.setStateName(stateName);

        if (distId == null) filterResultByState = true;

            // The first page comes from this call at district scope; later pages come only from
            // the scroll listener attached below.
            searchForAd("0", 0);

            attachScrollListener();
    }

    /**
     * Requests the next page each time the last row is on screen, as long as the server's total
     * has not been reached.
     */
    private void attachScrollListener() {

        adListRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //linearLayoutManager.getChildCount(); returns number of visible items on viewport.
                //linearLayoutManager.getItemCount(); returns number of items in entire list.
                //linearLayoutManager.findFirstVisibleItemPosition(); returns position of first item in viewport with respect to entire list
                Filter f=Filter.getInstance();
                // While Filter's edit mode is 4, scrolling never requests more pages.
                if(f.getEditMode()!=4){
                    int visibleItemCount = linearLayoutManager.getChildCount();
                    int totalItemCount = linearLayoutManager.getItemCount();
                    int pastVisibleItems = linearLayoutManager.findFirstVisibleItemPosition();

                    // The last row is visible when the index of the first visible row plus the
                    // number of visible rows equals the item count. For example, 10 items with row
                    // 6 first and 4 rows shown gives 6 + 4 = 10.
                    if ((visibleItemCount + pastVisibleItems) == totalItemCount && !loadingMore) {
                        // all items already loaded (the footer row is not an ad)
                        if (abNetworkUserAdsList.size() >= count) {
                            return;
                        }

                        // The value sent as pageNumber is the number of ads already shown. After
                        // one page of 10 it is "10".
                        if (currentSearchScope == 2)
                            nearbyAds(String.valueOf(abNetworkUserAdsList.size()));
                        else
                            nearbyAds(String.valueOf(abNetworkUserAdsList.size()));
                    }
                }
            }
        });
    }
    /**
     * Must run before the layout manager is set in onCreate, because adListRecyclerView is null
     * until this assigns it.
     */
    private void findViews() {

        adListRecyclerView = (RecyclerView) findViewById(R.id.userList);
        subTextInfo = (TextView) findViewById(R.id.subTextInfo);
        noAdsFound = (LinearLayout) findViewById(R.id.noAdsFound);
    }

    /**
     * Appends the parsed ads to the list the adapter shows, and an empty array adds nothing.
     * Callers must notify the adapter themselves.
     */
    public void populateListData(JSONArray data) {

        if (data.length() > 0) {
            abNetworkUserAdsList.addAll(BaseJsonParser.fromJSON(ABNetworkUserAds.class, data));
        }
    }

    /**
     * Sends one page request for the current scope and merges the reply into abNetworkUserAdsList.
     * The progress dialog cannot be cancelled, and each of the two listeners dismisses it.
     */
    private void nearbyAds( String pageNumber) {
        final ProgressDialog pDialog = new ProgressDialog(ABUserListDetailActivity.this);
        pDialog.setCancelable(false);
        pDialog.setMessage("Loading...");
        pDialog.show();

        String url = ABUtility.getInstance(context).configureURLForString("api/m/userSearchAds", false);
        try {
            // The token is passed as a query parameter. If reading it throws, the request still
            // goes out with no token.
            url = url + "?" + "access_token=" + ABUtility.getInstance(context).getCurrentAccessToken();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set before the request is queued, so scroll events that fire while it is pending do not
        // start another.
        loadingMore = true;

        Map<String, Object> postParams = new LinkedHashMap<>();
        ABSearch abSearch = ABCache.getInstance().getRecentSearch(context);

        switch (abSearch.getMarket()) {
            case "Grade A":
                break;

            case "Grade B":
                break;

            case "Grade C":
                break;

            case "All Grades":
                break;
        }

        ABCache.getInstance().setRecentSearch(context, abSearch);

        // The location value has the form "<key>,<id>". For example, district scope with distId
        // "17" sends "district_id,17", and scope 2 sends "".
        postParams.put("location", locationScope.equals("") ? "" : locationScope + "," + locationScopeId);
        postParams.put("commType", commType);
        postParams.put("commodityId", commId);
        postParams.put("pageNumber", pageNumber);
        // pageNumber is an item offset, not a page index, so with pageSize 10 the offsets go 0,
        // 10, 20, and so on.
        postParams.put("pageSize", 10);


        System.out.println("***************postParams" + postParams);

        JSONObject jsonObject = new JSONObject(postParams);
        // On page "0" the new adapter must exist before clearList runs, because clearList notifies
        // moreSearchOptionsAdapter. Its end-of-list flag is computed from the previous search's
        // count, since this request has not returned yet.
        if (pageNumber.equals("0")) {
            moreSearchOptionsAdapter = new MoreSearchOptionsAdapter(context, abNetworkUserAdsList, linearLayoutManager.getItemCount() >= count, getNextSearchScope(), location);
            clearList();
            adListRecyclerView.setAdapter(moreSearchOptionsAdapter);
            moreSearchOptionsAdapter.notifyDataSetChanged();
        }

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        pDialog.dismiss();

                        try {
                            JSONObject responseObj = new JSONObject(response.toString());
                            try {
                                // A missing "searchAds_size" is caught here and leaves count
                                // unchanged. A non-numeric value instead throws
                                // NumberFormatException to the outer catch, which skips the rest
                                // of the merge.
                                count = Integer.parseInt(responseObj.getString("searchAds_size"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            JSONArray data = responseObj.getJSONArray("data");
                          JSONArray array = response.optJSONArray("data");

                            // Each ad's "networkingAdImageList" array is parsed into ABImage
                            // objects and handed to the cache controller before the ads themselves
                            // are added.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject adObj = array.getJSONObject(i);
                                cacheController.addImages(BaseJsonParser.fromJSON(ABImage.class, adObj.optJSONArray("networkingAdImageList")));
                            }
                            // An empty page, even one after earlier pages, shows the no-ads view
                            // and goes through handleResponseError. That sets someErrorOccurred
                            // and replaces the adapter.
                            if (array.length() == 0) {
                                try {
                                    toggleNoAdsDataImage(View.VISIBLE);
                                } catch (Resources.NotFoundException e) {
                                    e.printStackTrace();
                                }
                                handleResponseError();
                            }
                            //Save the current position of the List
                            int index = linearLayoutManager.findFirstVisibleItemPosition();
                            View v = adListRecyclerView.getChildAt(0);
                            // Pixel offset of the first child's top edge, or 0 when no row is laid
                            // out. Together with index it restores the scroll position after
                            // notifyDataSetChanged.
                            int top = (v == null) ? 0 : v.getTop();

                            populateListData(data);
                            if (response.getJSONArray("data").length() > 0) {
                                if (abNetworkUserAdsList.size() > 0) {
                                    // Inside this block the local String hides the location field.
                                    // Scope 0 shows distName, scope 1 shows stateName, and any
                                    // other scope keeps "all India".
                                    String location = "all India";
                                    if (currentSearchScope == 0)
                                        location = distName;
                                    else if (currentSearchScope == 1)
                                        location = stateName;
                                    subTextInfo.setText("Showing nearby ads from " + location);
                                    moreSearchOptionsAdapter.notifyDataSetChanged();
                                    // Returns the list to the row and offset saved before the
                                    // merge, so appending a page does not make the view jump.
                                    linearLayoutManager.scrollToPositionWithOffset(index, top);
                                }
                            }
                            //end Move the position
                            loadingMore = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                // Cleared on failure as well, so paging can be tried again on the next scroll.
                loadingMore = false;
                handleResponseError();
            }
        }) {

            @Override
            public String getBodyContentType() {
                // Declares the body as JSON, matching the JSONObject built from postParams.
                return "application/json; charset=utf-8";
            }
        };

        req.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // This call replaces the policy set on the previous line, so ABUtility's default retry
        // policy is the one in effect.
        req.setRetryPolicy(ABUtility
                .getInstance(context)
                .getDefaultRetryPolicy());
        // Adding request to request queue
        ABAppController.getInstance()
                .addToRequestQueue(req, "json_obj_req");

    }

    /**
     * Starts a search at the given scope by choosing the location key and id, then calls nearbyAds
     * with the given offset.
     */
    @Override
    public void searchForAd(String pageNumber, int searchScope) {
        // The no-ads view is hidden before the request, and only a later empty page or a failure
        // shows it again.
        toggleNoAdsDataImage(View.GONE);

        currentSearchScope = searchScope;
        // A new search starts free of the last one's error.
        someErrorOccurred = false;
        ABCache
                .getInstance()
                .getLoggedInUser(this);


        // Any other scope, such as the -1 that getNextSearchScope returns after scope 2, matches
        // no case. No request is sent, although currentSearchScope still takes that value.
        switch (searchScope) {
            case 0:
                locationScope = "district_id";
                locationScopeId = distId;
                nearbyAds(pageNumber);
                break;
            case 1:
                locationScope = "state_id";
                locationScopeId = stateId;
                nearbyAds(pageNumber);
                break;
            case 2:
                locationScope = "";
                locationScopeId = "";
                nearbyAds(pageNumber);
                break;
        }
    }

    /**
     * Fetches ads with no location filter by GET, with the offset and page size in the path, e.g.
     * "getAllAdvertisement/20/10/". Without a network connection it shows an alert and sends
     * nothing.
     */
    private void searchAllIndiaAds(String pageNumber) {
        if (!ABUtility.getInstance(context).isNetworkStatusAvialable(context)) {
            ABUtility.getInstance(context).showErrorAlertMessage(context, context.getResources().getString(R.string.network_error_message));
            return;
        }

        final ProgressDialog pDialog = new ProgressDialog(context);
        pDialog.setCancelable(false);
        pDialog.setMessage("Loading...");
        pDialog.show();

        String url = ABUtility
                .getInstance(context)
                .configureURLForString("getAllAdvertisement", false);

        try {
            url = url + "/" + pageNumber + "/10/";
        } catch (Exception e) {
            e.printStackTrace();
        }

        loadingMore = true;

        // Unlike nearbyAds, page "0" here replaces the adapter without clearing the list first.
        if (pageNumber.equals("0")) {
            moreSearchOptionsAdapter = new MoreSearchOptionsAdapter(context, abNetworkUserAdsList, linearLayoutManager.getItemCount() >= count, getNextSearchScope(), location);
            adListRecyclerView.setAdapter(moreSearchOptionsAdapter);
            moreSearchOptionsAdapter.notifyDataSetChanged();
        }
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        pDialog.dismiss();

                        try {
                            JSONObject responseObj = new JSONObject(response.toString());
                            try {
                                // This endpoint reports its total under "adCount" rather than
                                // "searchAds_size".
                                count = Integer.parseInt(responseObj.getString("adCount"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            JSONArray data = responseObj.getJSONArray("data");

                            JSONArray array = response.optJSONArray("data");

                            for (int i = 0; i < array.length(); i++) {
                                JSONObject adObj = array.getJSONObject(i);
                                cacheController.addImages(BaseJsonParser.fromJSON(ABImage.class, adObj.optJSONArray("networkingAdImageList")));
                            }
                            checkEmptyResponse(array);
                            //Save the current position of the List
                            int index = linearLayoutManager.findFirstVisibleItemPosition();
                            View v = adListRecyclerView.getChildAt(0);
                            int top = (v == null) ? 0 : v.getTop();

                            populateListData(data);

                            if (response.getJSONArray("data").length() > 0) {
                                if (abNetworkUserAdsList.size() > 0) {
                                    subTextInfo.setText("Showing ads from all India");
                                    moreSearchOptionsAdapter.notifyDataSetChanged();
                                    linearLayoutManager.scrollToPositionWithOffset(index, top);
                                }
                            }
                            //end Move the position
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

        // Allows a 20-second timeout and one retry.
        req.setRetryPolicy(new DefaultRetryPolicy(20000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        ABAppController.getInstance().addToRequestQueue(req, "json_obj_req_grade");
    }

    /**
     * Widens the search one step: district (0) goes to state (1), state goes to scope 2, scope 2
     * gives -1 (nothing wider), and any other value gives 0.
     */
    @Override
    public int getNextSearchScope() {
        switch (currentSearchScope) {
            case 0:
                return 1; // State
            case 1:
                return 2; // Nearby
            case 2:
                return -1;
            default:
                return 0; //District
        }
    }

    @Override
    public void clearList() {
        // The size is read before clearing so that the removal range covers every row that was
        // shown, e.g. 23 ads gives notifyItemRangeRemoved(0, 23).
        int size = abNetworkUserAdsList.size();
        abNetworkUserAdsList.clear();
        moreSearchOptionsAdapter.notifyItemRangeRemoved(0, size);
    }

    /**
     * The error state takes precedence over the count. For example, with count 25, an item count
     * of 25 returns 0 and an item count of 20 returns 1.
     */
    @Override
    public int isEndOfList() {
        //0: end of list 1: not 2: error -1: no count yet
        if (someErrorOccurred)
            return 2;

        if (count == 0)
            return -1;

        return (linearLayoutManager.getItemCount() >= count ? 0 : 1);
    }

    @Override
    public void toggleNoAdsDataImage(int visibility) {
        noAdsFound.setVisibility(visibility);
    }

    @Override
    public void handleResponseError() {
        toggleNoAdsDataImage(View.VISIBLE);
        someErrorOccurred = true;
        subTextInfo.setText("");
        // The adapter is rebuilt over the same list, with the current end-of-list flag and next
        // scope, so rows already loaded stay visible after a failure.
        moreSearchOptionsAdapter = new MoreSearchOptionsAdapter(context, abNetworkUserAdsList, linearLayoutManager.getItemCount() >= count, getNextSearchScope(), location);
        adListRecyclerView.setAdapter(moreSearchOptionsAdapter);
        moreSearchOptionsAdapter.notifyDataSetChanged();
    }

    /**
     * Hides the no-ads view when the array has no elements, and leaves it unchanged otherwise.
     */
    private void checkEmptyResponse(JSONArray data) {
        if (data.length() == 0) {
            toggleNoAdsDataImage(View.GONE);
        }
    }
}
