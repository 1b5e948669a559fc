/*
 * Shows the user's favorite ads in a one-column grid, keeping the last fetched list in a static
 * field so a later visit can reuse it. onCreate checks that cache against the shortlisted ids from
 * ABUtility and against ABConstants.isHasSetChanges. Based on that check it reuses the cache,
 * warns that there are no favorites, or calls fetchFavAds. onResume drops cached ads whose ids
 * have left ABUtility.sortlisted and rebinds the adapter. fetchFavAds replaces the cache with the
 * server's list.
 */
package com.raldeno.asprobeans.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raldeno.asprobeans.adapter.LandingPageRecyclerAdapter;
import com.raldeno.asprobeans.app.ABAppController;
import com.raldeno.asprobeans.model.ABNetworkUserAds;
import com.raldeno.asprobeans.model.BaseJsonParser;
import com.tortatix.helper.ABConstants;
import com.tortatix.helper.ABUtility;

import tortatix.com.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ABFavoriteActivity extends AppCompatActivity {
    RecyclerView listNetworkingAdsDetail;
    CoordinatorLayout coordinatorLayout;
    /**
     * Static, so it outlives this activity instance and is shared by every instance; onResume and
     * fetchFavAds both change it in place.
     */
    static ArrayList<ABNetworkUserAds> abNetworkUserAdsArrayList = new ArrayList<ABNetworkUserAds>();
    LinearLayoutManager linearLayoutManager;
    LandingPageRecyclerAdapter abNetworkingAdapter;
    Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abfavorite);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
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

        listNetworkingAdsDetail = (RecyclerView) findViewById(R.id.listNetworkingAdsDetail);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        // A GridLayoutManager with span count 1, held through its LinearLayoutManager supertype;
        // it lays items out as a single vertical column.
        linearLayoutManager = new GridLayoutManager(context, 1, GridLayoutManager.VERTICAL, false);
        listNetworkingAdsDetail.setLayoutManager(linearLayoutManager);

        // The cache is reused only when its size matches the shortlist count and isHasSetChanges
        // is false. With 3 shortlisted ids and 3 cached ads the cache is shown; with 2 cached it
        // is refetched. A size match does not check which ids are cached.
        if (ABUtility.getInstance(context).sortlisteddata().size() == abNetworkUserAdsArrayList.size() && ABConstants.isHasSetChanges == false) {
            if (abNetworkUserAdsArrayList.size() != 0) {
                abNetworkingAdapter = new LandingPageRecyclerAdapter(context, abNetworkUserAdsArrayList, false);
                listNetworkingAdsDetail.setAdapter(abNetworkingAdapter);
            } else {
                try {
                    new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(context.getResources().getString(R.string.No_network_ads_title))
                            .setContentText(context.getResources().getString(R.string.No_fav_ads))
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
            }
        } else {
            // When the counts differ but the shortlist is empty, no fetch runs and no dialog
            // shows.
            if (ABUtility.getInstance(context).sortlisteddata().size() != 0) {
                fetchFavAds();
            }
        }
    }

    @Override
    protected void onResume() {

        // Trace for a cache [A, B, C] with only A and C shortlisted: i=0 keeps A; i=1 removes B
        // and steps back to 0; the loop increment returns to 1, which now holds C.
        for (int i = 0; i < abNetworkUserAdsArrayList.size(); i++) {
            if (!ABUtility.sortlisted.contains(abNetworkUserAdsArrayList.get(i).getAdsId())) {
                abNetworkUserAdsArrayList.remove(i);
                // the next item moved into slot i
                i--;
            }
            // This refresh sits inside the loop, so it runs once per examined item; with an empty
            // cache the loop body never runs and nothing is refreshed. Any exception from this
            // step is printed and ignored.
            try {
                if (abNetworkUserAdsArrayList.size() == 0) {
                    abNetworkingAdapter.notifyDataSetChanged();
                } else {
                    abNetworkingAdapter = new LandingPageRecyclerAdapter(context, abNetworkUserAdsArrayList, false);
                    listNetworkingAdsDetail.setAdapter(abNetworkingAdapter);
                    abNetworkingAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onResume();
    }

    /**
     * Requests all shortlisted ads in one GET with every id in the path, or shows the network
     * error alert when offline.
     */
    private void fetchFavAds() {


        if (ABUtility.getInstance(context).isNetworkStatusAvialable(context)) {
            String url = null;

            // The dialog cannot be cancelled; the response and error callbacks both dismiss it.
            final ProgressDialog pDialog = new ProgressDialog(context);
            pDialog.setCancelable(false);
            pDialog.setMessage("Loading...");
            pDialog.show();

            String tag_json_obj = "json_obj_req_grade";

            // Strips all whitespace from the shortlist's string form, so ids printing as [12, 15]
            // become [12,15]; Uri.encode with "," allowed then gives %5B12,15%5D for the path.
            String adsIds = String.valueOf(ABUtility.getInstance(context).sortlisteddata()).replaceAll("\\s+", "");

            try {
                url = ABUtility.getInstance(context).configureURLForString("favoriteAdvertisements", false);
                // the brackets of "[12,15]" are not allowed raw in a URL path
                url = url + "/" + Uri.encode(adsIds, ",");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            JsonObjectRequest getAdvertisementSearchRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // The cache is cleared before parsing, so the old favorites are gone whatever
                    // happens next.
                    abNetworkUserAdsArrayList.clear();
                    pDialog.dismiss();
                    try {
                        JSONObject jObj = new JSONObject(response.toString());
                        JSONArray jarr = jObj.getJSONArray("data");
                        // An empty data array shows the warning; addAll then adds nothing, and an
                        // empty adapter is still attached.
                        if (jarr.length() == 0) {
                            try {
                                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText(context.getResources().getString(R.string.No_network_ads_title))
                                        .setContentText(context.getResources().getString(R.string.No_network_ads))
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
                        }

                        abNetworkUserAdsArrayList.addAll(BaseJsonParser.<ABNetworkUserAds>fromJSON(ABNetworkUserAds.class, jarr));

                        abNetworkingAdapter = new LandingPageRecyclerAdapter(context, abNetworkUserAdsArrayList, false);
                        listNetworkingAdsDetail.setAdapter(abNetworkingAdapter);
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

            getAdvertisementSearchRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
            ABAppController.getInstance().addToRequestQueue(getAdvertisementSearchRequest, tag_json_obj);
        } else {
            ABUtility.getInstance(context).showErrorAlertMessage(context, context.getResources().getString(R.string.network_error_message));
        }
    }
}
