/*
 * Runs a keyword-and-location search over ads against a remote search endpoint and lists the hits
 * in a vertical RecyclerView, ten rows per request. searchClick builds a filter query string from
 * the search box and the chosen place, empties the list and asks for offset 0. The scroll listener
 * then sends the stored filter again, using the current item count as the offset, until that count
 * reaches the total from the last response. Each response appends parsed ads to a shared list,
 * caches image entries, rebuilds the adapter and restores the scroll position. The loadingMore
 * flag and the static total count link the request callbacks to the scroll listener.
 */
package com.raldeno.asprobeans.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raldeno.asprobeans.adapter.LandingPageRecyclerAdapter;
import com.raldeno.asprobeans.app.ABAppController;
import com.raldeno.asprobeans.cache.ABCacheController;
import com.raldeno.asprobeans.model.ABImage;
import com.raldeno.asprobeans.model.ABNetworkUserAds;
import com.raldeno.asprobeans.model.ABUser;
import com.raldeno.asprobeans.model.BaseJsonParser;
import com.tortatix.helper.ABConstants;
import com.tortatix.helper.ABUtility;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;

import tortatix.com.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ABSearchActivity extends AppCompatActivity {


    EditText edtSearch;
    ImageView imgSearch;
    RecyclerView listNetworking;
    LinearLayout lytLocation;
    TextView txtLocation;
    Context context;
    /**
     * Total match count (numFound) from the latest response. It is static, so every instance of
     * this activity shares it while the process lives.
     */
    static int count;
    String stringSearch;



    /**
     * Backing list for the adapter. Each page response appends to it, and searchClick empties it
     * before requesting offset 0.
     */
    ArrayList<ABNetworkUserAds> SearchPostArraylist = new ArrayList<>();
    ABUser user;
    ABCacheController cacheController;
    LinearLayoutManager linearLayoutManager;
    LandingPageRecyclerAdapter abNetworkingAdapter;
    /**
     * Set just before a page request is queued and cleared once its response or error is
     * handled, so scrolling cannot queue a second request for the same page.
     */
    boolean loadingMore = false;
    /**
     * Keyword and location filters. Scroll paging sends this string again.
     */
    String searchFilter;
    /**
     * Scroll paging runs only while this is true.
     */
    Boolean flagForAllAds = true;
    /**
     * When true, the next response empties the list before appending. The scroll path sets it
     * false so that pages accumulate.
     */
    Boolean isListSwipe = false;
    public ABSearchActivity() {
        // Keeps the activity as its own Context for the anonymous listeners and for searchAds.
        // Resources and system services are only reached through it after onCreate.
        context = this;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_absearch);

        findViews();
        cacheController = ABCacheController.getInstance(context);

        // A grid with one span and vertical orientation, not reversed, lays items out as a
        // vertical list. The field is typed as LinearLayoutManager because GridLayoutManager
        // extends it.
        linearLayoutManager = new GridLayoutManager(context, 1, LinearLayoutManager.VERTICAL, false);
        listNetworking.setLayoutManager(linearLayoutManager);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // getCurrentFocus() returns null when no view has focus, so hiding the keyboard
                // sits in a catch-all block. A failure just leaves the keyboard open.
                try {
                    InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm1.hideSoftInputFromWindow(ABSearchActivity.this.getCurrentFocus().getWindowToken(), 0);

                }catch (Exception ex){}

                onBackPressed();
            }
        });


        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's Search action starts a search. Other actions return false,
                // so their default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchClick();
                    return true;
                }
                return false;
            }
        });

        lytLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Opens the full-screen Places autocomplete, whose result arrives in
                    // onActivityResult under PLACE_AUTOCOMPLETE_REQUEST_CODE. If Play services is
                    // missing or needs repair, the exception is caught and nothing opens.
                    Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN).build(ABSearchActivity.this);
                    startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
                } catch (GooglePlayServicesRepairableException e) {

                } catch (GooglePlayServicesNotAvailableException e) {

                }
            }
        });

        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchClick();
            }
        });

        listNetworking.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView listNetworking, int newState) {
                super.onScrollStateChanged(listNetworking, newState);

            }

            private int mLastFirstVisibleItem;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int visibleItemCount = linearLayoutManager.getChildCount();
                int totalItemCount = linearLayoutManager.getItemCount();
                int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                mLastFirstVisibleItem = firstVisibleItem;
                // When the first item is the top visible one, the tab footer held statically by
                // ABNetworkingLandingPageActivity is shown again.
                if (firstVisibleItem == 0) {
                    ABNetworkingLandingPageActivity.lyt_tab_footer.setVisibility(View.VISIBLE);
                }

                // Load the next page once the end of the list is reached
                if (flagForAllAds) {
                    // The last item is on screen when the first visible position plus the visible
                    // count equals the total. For example, first 4 with 6 visible and 10 loaded
                    // gives 10 == 10. loadingMore stops a repeat request while a page is still
                    // pending.
                    if ((firstVisibleItem + visibleItemCount == totalItemCount) && !loadingMore) {

                        // More is requested only while fewer items are loaded than numFound. For
                        // example, 20 loaded of 25 found requests offset 20, which returns the
                        // last 5.
                        if (totalItemCount < count) {
                            isListSwipe = false;
                            // The loaded item count serves as the start offset because pages are
                            // appended in order.
                            searchAds(context, searchFilter, String.valueOf(totalItemCount));
                        }
                    }
                }

            }
        });
    }

    private static final int PLACE_AUTOCOMPLETE_REQUEST_CODE = 12547;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On success, the chosen place's name fills the location field and a new search runs with
        // it. On cancel the field is cleared, so later searches drop the location filter.
        if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(this, data);
                txtLocation.setText(place.getName());
                searchClick();
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                Status status = PlaceAutocomplete.getStatus(this, data);
                Toast.makeText(context, status.getStatusMessage(), Toast.LENGTH_LONG).show();
            } else if (resultCode == Activity.RESULT_CANCELED) {

                txtLocation.setText("");
            }
        }
    }

    /**
     * Queues one GET for up to ten ads starting at offSet, with filterOption appended to the
     * query. A progress dialog blocks the screen until a response or an error arrives. When the
     * access token check reports expiry, nothing is sent and no dialog appears. Without network,
     * an error alert is shown instead.
     */
    private void searchAds(final Context context, String filterOption, String offSet) {
        if (ABUtility.getInstance(context).isNetworkStatusAvialable(context)) {
            if (!ABUtility.getInstance(context).isAccessTokenExpired()) {
                final ProgressDialog pDialog = new ProgressDialog(context);
                pDialog.setMessage("Searching...");
                pDialog.show();
                pDialog.setCancelable(false);

                String url = null;

                try {
                    // 10 rows from the offset: for offset "20" the request asks for start=20,
                    // rows=10.
                    url = ABConstants.searchUrl() + "select?search" + filterOption + "&indent=on&q=*:*&rows=10&start=" + offSet + "&wt=json";
                } catch (Exception e) {
                    e.printStackTrace();
                }



                // This is set before queuing and cleared in both callbacks, so the scroll listener
                // cannot start a second request while this one is pending.
                loadingMore = true;
                JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                        url, null,
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                pDialog.dismiss();

                                if (isListSwipe) {
                                    SearchPostArraylist.clear();
                                }

                                try {
                                    JSONObject responseObj = new JSONObject(response.toString());

                                    try {

                                        JSONObject jsonObject = responseObj.getJSONObject("response");

                                        // numFound is the total match count across all pages. The
                                        // scroll listener compares the loaded item count against
                                        // it.
                                        count = Integer.parseInt(jsonObject.getString("numFound"));
                                        JSONArray docs = jsonObject.getJSONArray("docs");

                                        for (int i = 0; i < docs.length(); i++) {
                                            JSONObject adObj = docs.getJSONObject(i);
                                            // Only docs with a non-empty nai.url contribute
                                            // images. Each image id is the ad id with its index
                                            // appended: ad "a7" with three urls yields a70, a71
                                            // and a72.
                                            if (!TextUtils.isEmpty(adObj.optString("nai.url"))) {
                                                JSONArray images = adObj.optJSONArray("nai.url");

                                                JSONArray jsonArray = new JSONArray();

                                                for (int imageCounter = 0; imageCounter < images.length(); imageCounter++) {
                                                    String id = adObj.optString("id");
                                                    String imageUrl = images.optString(imageCounter);
                                                    JSONObject arrayContent = new JSONObject();

                                                    try {

                                                        arrayContent.put("id", id + imageCounter);
                                                        arrayContent.put("imageUrl", imageUrl);
                                                        jsonArray.put(arrayContent);
                                                        cacheController.addImages(BaseJsonParser.fromJSON(ABImage.class, jsonArray));
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }

                                                }
                                            }
                                        }

                                        // The first visible position and its pixel offset from the
                                        // top are recorded before the adapter is replaced. They
                                        // are used to put the list back where it was instead of at
                                        // the top.
                                        final int currentFirstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

                                        View v = listNetworking.getChildAt(0);
                                        final int offset = (v == null) ? 0 : v.getTop();

                                        populateListData(docs);

                                        // A new adapter is built over the shared list on every
                                        // response. Replacing the adapter resets the scroll, and
                                        // the saved position and offset then restore it.
                                        abNetworkingAdapter = new LandingPageRecyclerAdapter(context, SearchPostArraylist, false);
                                        listNetworking.setAdapter(abNetworkingAdapter);

                                        abNetworkingAdapter.notifyDataSetChanged();
                                        linearLayoutManager.scrollToPositionWithOffset(currentFirstVisibleItem, offset);

                                        // A response with zero docs shows the no-ads warning. A
                                        // missing string resource there is only logged.
                                        if(docs.length() == 0){
                                        try {
                                            new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                                    .setTitleText(context.getResources().getString(R.string.No_network_ads_title))
                                                    .setContentText(context.getResources().getString(R.string.No_network_ads))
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
                                        }

                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                    // loadingMore is cleared on both the parsed path and the
                                    // failed path, so paging is never left blocked after a
                                    // response.
                                    loadingMore = false;

                                } catch (Exception e) {
                                    loadingMore = false;
                                    e.printStackTrace();
                                }

                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        loadingMore = false;

                        ABUtility.getInstance(context).handleVolleyError(error, context);
                    }
                });
                // Sets a 20-second timeout with Volley's default retry count and backoff
                // multiplier.
                jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                        20000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                // Adds the request to the app-wide queue under the tag json_obj_req.
                ABAppController.getInstance().addToRequestQueue(jsonObjReq, "json_obj_req");
            }
        } else {
            // Without a network connection, no request is made and the user gets an alert.
            ABUtility.getInstance(context).showErrorAlertMessage(context, getResources().getString(R.string.network_error_message));
        }
    }

    private void findViews() {
        edtSearch = (EditText) findViewById(R.id.edtSearch);
        imgSearch = (ImageView) findViewById(R.id.imgSearch);
        listNetworking = (RecyclerView) findViewById(R.id.listNetworking);
        lytLocation = (LinearLayout) findViewById(R.id.lytLocation);
        txtLocation = (TextView) findViewById(R.id.txtLocation);
    }

    /**
     * Appends the ads parsed from docs to the shared list. An empty array leaves the list
     * unchanged.
     */
    public void populateListData(JSONArray json) {
        if (json.length() > 0) {
            SearchPostArraylist.addAll(BaseJsonParser.fromJSON(ABNetworkUserAds.class, json));

        }
    }

    public void searchClick() {
        stringSearch = edtSearch.getText().toString().trim();
        String location = txtLocation.getText().toString().trim();
        // Each word becomes its own prefix filter query
        if (stringSearch != null && !stringSearch.isEmpty()) {
            // For example, "red car" splits into [red, car] and yields &fq=red*&fq=car*. The text
            // is trimmed first, so no empty leading or trailing term appears.
            searchFilter = "&fq=" + joinFilterTerms(stringSearch.split("\\s+", -1)) + "*";
        } else {
            searchFilter = "";
        }

        if (location != null && !location.isEmpty()) {
            // The location splits on ", " or a single space. "Pune, India" gives
            // &fq=Pune*&fq=India*, and "New York, USA" gives three terms.
            location = "&fq=" + joinFilterTerms(location.split(", | ", -1)) + "*";
        } else {
            location = "";
        }
        // The keyword and location filters are concatenated. Either part may be empty, so with no
        // input the filter is "".
        searchFilter = searchFilter + location;
        // The list is emptied before requesting offset 0, so a new search replaces the old results
        // instead of adding to them.
        SearchPostArraylist.clear();
        searchAds(ABSearchActivity.this, searchFilter, "0");

        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(ABSearchActivity.this.getCurrentFocus().getWindowToken(), 0);

        }catch (Exception ex){}
    }

    /**
     * Joins the terms, each URL-encoded with Uri.encode, using *&fq= as the separator. The caller
     * adds the leading &fq= and the trailing *. A single term gets no separator, so [red] gives
     * red.
     */
    private static String joinFilterTerms(String[] terms) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < terms.length; i++) {
            if (i > 0) {
                builder.append("*&fq=");
            }
            builder.append(Uri.encode(terms[i]));
        }
        return builder.toString();
    }


}
