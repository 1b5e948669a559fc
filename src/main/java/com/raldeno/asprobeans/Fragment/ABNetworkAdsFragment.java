/*
 * Lists network ads in a RecyclerView. It loads them from the server in pages into the static
 * abAllPostArraylist and rebuilds the adapter after each response. onCreateView reads the edit
 * mode from Filter: mode 5 with a location holding "=" runs a location search, and anything else
 * requests offset 0. The scroll listener hides or shows the search card and the landing activity's
 * tab footer by scroll direction. When the last row is visible and fewer ads are loaded than the
 * server's adCount, it requests the next page at an offset equal to the list size. Both fetch
 * paths register each ad's image list with ABCacheController and add the ads through
 * populateListData.
 */
package com.raldeno.asprobeans.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raldeno.asprobeans.activity.ABNetworkingLandingPageActivity;
import com.raldeno.asprobeans.activity.ABSearchActivity;
import com.raldeno.asprobeans.adapter.LandingPageRecyclerAdapter;
import com.raldeno.asprobeans.app.ABAppController;
import com.raldeno.asprobeans.cache.ABCacheController;
import com.raldeno.asprobeans.model.ABImage;
import com.raldeno.asprobeans.model.ABNetworkUserAds;
import com.raldeno.asprobeans.model.BaseJsonParser;
import com.raldeno.asprobeans.model.Filter;
import com.tortatix.helper.ABUtility;

import tortatix.com.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ABNetworkAdsFragment extends Fragment {

    /**
     * Holds a one-column GridLayoutManager, a subclass, which is enough for
     * findFirstVisibleItemPosition and scrollToPositionWithOffset.
     */
    LinearLayoutManager linearLayoutManager;
    LandingPageRecyclerAdapter abNetworkingAdapter;
    ABCacheController cacheController;
    /**
     * Set true when a page request is queued. It returns to false after the response is shown or
     * on a network error, and while it is true the scroll listener starts no new page.
     */
    boolean loadingMore = false;
    /**
     * True while the search card and footer are shown. scrollDown sets it false and scrollUp sets
     * it true, so each animation runs once per change of direction.
     */
    Boolean scroll = true;
    /**
     * Total number of ads reported by the server as "adCount". It starts at 0, so no further page
     * is requested until a first page has set it.
     */
    int count = 0;
    Context context;
    RecyclerView listNetworkingAdsDetail;
    /**
     * Static, so rows survive across fragment instances. A location search, the first page, or a
     * page load while isListSwipe is true, clears it.
     */
    static ArrayList<ABNetworkUserAds> abAllPostArraylist = new ArrayList<>();
    TextView txtSearch;
    CardView cardSearch;
    /**
     * When true, a page response replaces the list instead of appending to it. The scroll listener
     * sets it false before requesting a further page.
     */
    Boolean isListSwipe = false;
    public static final String TAG = "PayUMoneySDK Sample";
    /**
     * Replaced by Filter's edit mode in onCreateView, where 5 selects the location search.
     */
    int id = 2;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View layout = inflater.inflate(R.layout.network_ads_fragment, container, false);

        txtSearch = (TextView) layout.findViewById(R.id.txtSearch);
        listNetworkingAdsDetail = (RecyclerView) layout.findViewById(R.id.listNetworkingAdsDetail);
        cardSearch = (CardView) layout.findViewById(R.id.cardSearch);

        cacheController = ABCacheController.getInstance(context);
        ABUtility.getInstance(context);
        cacheController = ABCacheController.getInstance(context);
        // ABUtility is initialised with this context before its keyboard close and later network
        // calls.
        ABUtility.getInstance(context).closeKeyBoard();

        // One span in vertical orientation lays the ads out as a single-column list.
        linearLayoutManager = new GridLayoutManager(context, 1, GridLayoutManager.VERTICAL, false);
        listNetworkingAdsDetail.setLayoutManager(linearLayoutManager);

        cacheController = ABCacheController.getInstance(context);

        txtSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, ABSearchActivity.class));
            }
        });

        listNetworkingAdsDetail.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Starts at 0 and is updated after every scroll event, so each event is compared with
            // the previous first visible position.
            private int mLastFirstVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView mRecyclerView, int newState) {
                super.onScrollStateChanged(mRecyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView mRecyclerView, int dx, int dy) {
                super.onScrolled(mRecyclerView, dx, dy);

                // In edit mode 4 nothing in this listener runs: no bar hiding and no paging.
                if (Filter.getInstance().getEditMode() != 4) {
                    //check for scroll down
                    int visibleItemCount = linearLayoutManager.getChildCount();
                    int totalItemCount = linearLayoutManager.getItemCount();
                    int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

                    // A larger first position means the user moved down the list. For example,
                    // going from 3 to 5 with scroll true calls scrollDown, and a later move from 5
                    // to 4 calls scrollUp.
                    if (mLastFirstVisibleItem < firstVisibleItem) {
                        if (scroll)
                            scrollDown();
                    }
                    if (mLastFirstVisibleItem > firstVisibleItem) {
                        if (!scroll)
                            scrollUp();
                    }
                    mLastFirstVisibleItem = firstVisibleItem;

                    // At the top only the footer is shown again. The search card and the scroll
                    // flag are left as they are.
                    if (firstVisibleItem == 0) {
                        ABNetworkingLandingPageActivity.lyt_tab_footer.setVisibility(View.VISIBLE);
                    }

                    // Example: with 10 ads loaded (11 rows with the banner) and 4 visible from
                    // position 7, 7 + 4 = 11, so offset 10 is requested if count is above 10.
                    if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                        if (!loadingMore) {
                            // Paging stops once the list size reaches count, and the size doubles
                            // as the offset, so the next page starts after the last loaded ad.
                            if (abAllPostArraylist.size() < count) {
                                // False so that this page is appended to the loaded ads instead of
                                // replacing them.
                                isListSwipe = false;
                                fetchAllAds(String.valueOf(abAllPostArraylist.size()));
                            }
                        }
                    }

                }
            }
        });

        try {
            id = Filter.getInstance().getEditMode();
            // Mode 5 expects the location as "stateId=stateName" text, and only the id is sent;
            // "India" (no '=') lists all ads.
            if (id == 5 && Filter.getInstance().getLocation().contains("=")) {

                String location = Filter.getInstance().getLocation();
                String[] locationParts = location.split("=");
                String stateId = locationParts[0];
                String stateName = locationParts[1];

                // Only the part before the first '=' is sent. stateName is split out but not
                // passed on.
                fetchSearchAdsByLocation(stateId);

            } else {
                // Any other mode, or mode 5 without '=', starts from offset 0, which clears the
                // static list when the response arrives.
                fetchAllAds("0");
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return layout;
    }

    /**
     * Posts {"location": "state_id,<stateId>"} to api/m/searchAds. The result replaces the whole list
     * instead of appending to it.
     */
    private void fetchSearchAdsByLocation(String stateId) {

        final ProgressDialog pDialog;

        pDialog = new ProgressDialog(context);
        // A dialog that cannot be cancelled blocks the screen until the response or error handler
        // dismisses it.
        pDialog.setCancelable(false);
        pDialog.setMessage("Loading...");
        pDialog.show();

        String url = ABUtility.getInstance(context).configureURLForString("api/m/searchAds", false);
        try {
            String accessToken = ABUtility.getInstance(context).getCurrentAccessToken();
            // The access token goes on as a query parameter. If reading it throws, the request is
            // sent without it.
            url += "?access_token=" + accessToken;
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> parameterMap = new HashMap<>();
        // The single parameter becomes the JSON body, and getBodyContentType below declares it as
        // UTF-8 JSON.
        parameterMap.put("location", "state_id," + stateId);

        JSONObject jsonObject = null;
        jsonObject = new JSONObject(parameterMap);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        pDialog.dismiss();

                        abAllPostArraylist.clear();

                        try {
                            JSONObject jResponse = new JSONObject(response.toString());
                            JSONArray jsonArrayData = jResponse.getJSONArray("data");

                            JSONArray JArray = response.optJSONArray("data");
                            // Each ad's "networkingAdImageList" is parsed into ABImage objects and
                            // handed to the cache controller before the ads themselves are parsed.
                            for (int j = 0; j < JArray.length(); j++) {

                                JSONObject jsonObject = JArray.getJSONObject(j);
                                cacheController.addImages(BaseJsonParser.<ABImage>fromJSON
                                        (ABImage.class, jsonObject.optJSONArray("networkingAdImageList")));
                            }

                            // An empty "data" array only shows a warning dialog. The adapter is
                            // then left unchanged by the check below.
                            if (JArray.length() == 0) {
                                try {
                                    new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                            .setTitleText(context.getResources().getString(R.string.No_network_ads_title))
                                            .setContentText(context.getResources().getString(R.string.No_network_ads))
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    sweetAlertDialog.dismissWithAnimation();
                                                }
                                            }).show();
                                } catch (Resources.NotFoundException e) {
                                    e.printStackTrace();
                                }
                            }

                            populateListData(jsonArrayData);

                            // A new adapter is built only when the response had ads and the list
                            // is non-empty. Otherwise the previous adapter stays on screen.
                            if (response.getJSONArray("data").length() > 0 && abAllPostArraylist.size() > 0) {
                                abNetworkingAdapter = new LandingPageRecyclerAdapter(context, abAllPostArraylist, true);
                                listNetworkingAdsDetail.setAdapter(abNetworkingAdapter);
                                abNetworkingAdapter.notifyDataSetChanged();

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
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        jsonObjReq.setRetryPolicy(ABUtility.getInstance(context).getDefaultRetryPolicy());
        // Queued on the app-wide request queue under the tag "json_obj_req". Volley delivers both
        // callbacks on the main thread, so they may touch views.
        ABAppController.getInstance().addToRequestQueue(jsonObjReq, "json_obj_req");
    }

    public void scrollDown() {

        // The slide-down animation starts first, and the views are then set GONE, so the animation
        // plays before they leave the layout.
        ABNetworkingLandingPageActivity.lyt_tab_footer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_down));
        cardSearch.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_down));

        ABNetworkingLandingPageActivity.lyt_tab_footer.setVisibility(View.GONE);
        cardSearch.setVisibility(View.GONE);

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, 200);
        // Further downward scroll events do nothing until scrollUp runs.
        scroll = false;
    }

    public void scrollUp() {

        // The views are made visible first so the slide-up animation can be seen.
        ABNetworkingLandingPageActivity.lyt_tab_footer.setVisibility(View.VISIBLE);
        cardSearch.setVisibility(View.VISIBLE);

        ABNetworkingLandingPageActivity.lyt_tab_footer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_up));
        cardSearch.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_up));

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 200);
        scroll = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // For request code 10000, both an OK and a cancelled result restart the landing activity
        // with task-clearing flags, and OK also logs the "paymentId" extra. Other codes are
        // ignored here.
        if (requestCode == 10000) {
            if (resultCode == Activity.RESULT_OK) {
                Log.i(TAG, "Success - Payment ID : " + data.getStringExtra("paymentId"));
                startActivity(new Intent(context, ABNetworkingLandingPageActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.i(TAG, "failure");
                startActivity(new Intent(context, ABNetworkingLandingPageActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        }
    }

    /**
     * totalItemCount is the offset of the first ad to fetch, not a count. "0" marks a first page
     * and clears the list on response.
     */
    private void fetchAllAds(String totalItemCount) {
        // Without a network, only an error alert is shown, no request is made and loadingMore
        // keeps its value.
        if (ABUtility.getInstance(context).isNetworkStatusAvialable(context)) {

            final ProgressDialog pDialog;

            pDialog = new ProgressDialog(context);
            pDialog.setCancelable(false);
            pDialog.setMessage("Loading...");
            pDialog.show();

            String url = ABUtility.getInstance(context).configureURLForString("getAllAdvertisement", false);
            try {
                // For example, an offset of 20 appends "/20/10/" to the configured endpoint path.
                url += "/" + totalItemCount + "/10/";
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Set before the request is queued, so scroll events arriving while it is in flight
            // cannot queue a second page.
            loadingMore = true;

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            pDialog.dismiss();

                            // A later page with isListSwipe false is appended to the rows already
                            // loaded.
                            if (isListSwipe || totalItemCount.equals("0")) {
                                abAllPostArraylist.clear();
                            }
                            try {
                                JSONObject jResponse = new JSONObject(response.toString());
                                try {
                                    // A missing "adCount" throws JSONException here, which is
                                    // caught, leaving count at its previous value.
                                    count = Integer.parseInt(jResponse.getString("adCount"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                JSONArray jsonArrayData = jResponse.getJSONArray("data");


                                JSONArray JArray = response.optJSONArray("data");
                                for (int j = 0; j < JArray.length(); j++) {

                                    JSONObject jsonObject = JArray.getJSONObject(j);
                                    cacheController.addImages(BaseJsonParser.<ABImage>fromJSON
                                            (ABImage.class, jsonObject.optJSONArray("networkingAdImageList")));
                                }
                                if (JArray.length() == 0) {
                                    try {
                                        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                                .setTitleText(context.getResources().getString(R.string.No_network_ads_title))
                                                .setContentText(context.getResources().getString(R.string.No_network_ads))
                                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                        sweetAlertDialog.dismissWithAnimation();
                                                    }
                                                }).show();
                                    } catch (Resources.NotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // The first visible position and its pixel top are captured before
                                // the adapter is replaced. For example, index 7 at top -40 puts
                                // row 7 back 40 pixels above the edge, instead of the list jumping
                                // to the start.
                                int index = linearLayoutManager.findFirstVisibleItemPosition();
                                View v = listNetworkingAdsDetail.getChildAt(0);
                                int top = (v == null) ? 0 : (v.getTop());

                                populateListData(jsonArrayData);

                                if (response.getJSONArray("data").length() > 0 && abAllPostArraylist.size() > 0) {

                                    abNetworkingAdapter = new LandingPageRecyclerAdapter(context, abAllPostArraylist, true);
                                    listNetworkingAdsDetail.setAdapter(abNetworkingAdapter);
                                    abNetworkingAdapter.notifyDataSetChanged();

                                    linearLayoutManager.scrollToPositionWithOffset(index, top);
                                }
                                // Reached only when parsing got this far. The error listener below
                                // clears the flag for failed requests.
                                loadingMore = false;

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    // Clearing the flag on error lets a later scroll to the end retry the same
                    // offset.
                    loadingMore = false;
                    ABUtility.getInstance(context).handleVolleyError(error, context);
                }
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // A 20000 ms initial timeout with one retry and the default backoff multiplier.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            ABAppController.getInstance().addToRequestQueue(jsonObjReq, "json_obj_req_grade");
        } else {
            ABUtility.getInstance(this.context).showErrorAlertMessage(context, context.getResources().getString(R.string.network_error_message));
        }
    }

    /**
     * Appends the parsed ads and never clears, so callers must clear the static list first when a
     * response should replace it. An empty array adds nothing.
     */
    public void populateListData(JSONArray abAllPostJsonArray) {

        if (abAllPostJsonArray.length() > 0) {
            abAllPostArraylist.addAll(BaseJsonParser.<ABNetworkUserAds>fromJSON
                    (ABNetworkUserAds.class, abAllPostJsonArray));
        }
    }
}
