/*
 * Shows market rates for the commodity and location currently selected in ABUtility, loaded as one
 * page of up to fifty rows. onCreate sets the title from the selected commodity and starts the
 * request, which first checks network and token state. The response handler fills the location
 * label and the list, or shows a no-data alert that closes the screen. Leaving with back clears
 * the selected location and resets ABUtility.backTrack, so the next visit starts from a fresh
 * selection.
 */
package com.raldeno.asprobeans.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raldeno.asprobeans.adapter.ViewMandiRateAdapter;
import com.raldeno.asprobeans.app.ABAppController;
import com.raldeno.asprobeans.model.ABSelectLocation;
import com.raldeno.asprobeans.model.MandiRateModel;
import com.tortatix.helper.ABUtility;

import tortatix.com.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ABCommodityListActivity extends AppCompatActivity {

    /**
     * The activity itself, used as the Context for helpers and dialogs.
     */
    Context mContext = this;
    ListView list;
    /**
     * Rows from the last successful response; created only when data is non-empty.
     */
    ArrayList<MandiRateModel> listSelectedCommodity;
    TextView txtDistrictAvailable, txtLocation,txtDate;
    ImageView locationIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abcommodity_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Requires ABUtility to already hold a selected commodity, since the title reads its name.
        getSupportActionBar().setTitle("Mandi Rate for " + ABUtility.getInstance(mContext).getSelectedCommodity().getCommodityNametemp());

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The request is queued before the views below are looked up. Volley delivers callbacks on
        // the main thread only after onCreate returns, so the fields are set by the time the
        // handlers use them.
        getMandiRateData(ABUtility.getInstance(mContext).getABSelectLocation());
        list = (ListView) findViewById(R.id.list);
        txtDistrictAvailable = (TextView) findViewById(R.id.txtDistrictAvailable);
        txtLocation = (TextView) findViewById(R.id.txtLocation);
        locationIcon = (ImageView) findViewById(R.id.locationIcon);
    }

    @Override
    public void onBackPressed() {
        // Clears the selection before the default back handling, so no stale location remains for
        // the next screen.
        ABUtility.getInstance(mContext).resetABSelectLocation();
        ABUtility.backTrack = 0;
        super.onBackPressed();
    }

    /**
     * Checks the network first, then the access token; each failure shows its own alert and sends
     * nothing. Otherwise it GETs the rate card named by the stored MarketCardId and fills the
     * list.
     */
    public void getMandiRateData(final ABSelectLocation abSelectLocation) {
        if (ABUtility.getInstance(mContext).isNetworkStatusAvialable(mContext)) {
            if (!ABUtility.getInstance(mContext).isAccessTokenExpired()) {
                final ProgressDialog pDialog = new ProgressDialog(ABCommodityListActivity.this);
                pDialog.setCancelable(false);
                pDialog.setMessage("Loading.....");
                pDialog.show();

                String url = ABUtility.getInstance(mContext).configureURLForString("searchUserMarketrateCard/", false);
                // The URL gets the stored MarketCardId as its last path segment, then asks for
                // page 0 of 50 rows in ascending order with dataFrom=D.
                url = url + ABUtility.getInstance(mContext).getUserDetail(mContext, "MarketCardId");
                url = url + "?pageNumber=0&pageSize=50&OrderByAsc=true&dataFrom=D";
                JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                        url, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        pDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // The header uses the location passed in, shown as the district
                            // followed by the state in brackets.
                            txtLocation.setText(abSelectLocation.getDistrictName() + "(" + abSelectLocation.getStateName() + ")");

                            // Hidden even for an empty response, because the empty case is handled
                            // by the alert below.
                            txtDistrictAvailable.setVisibility(View.GONE);
                            if (jsonArray.length() > 0) {
                                listSelectedCommodity = new ArrayList<>();
                                locationIcon.setVisibility(View.VISIBLE);


                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    MandiRateModel model = new MandiRateModel();
                                    model.setId(jsonObject1.getString("id"));
                                    model.setName(jsonObject1.getString("name"));

                                    // timestamp arrives in seconds
                                    String unixTime=jsonObject1.getString("timestamp");
                                    // Seconds are scaled to milliseconds for Date, e.g. 1700000000
                                    // becomes 1700000000000.
                                    long timeStamp = Long.parseLong(unixTime)*1000L;
                                    // Formats the date as day and short month name using the
                                    // default locale and time zone, so the year and time are
                                    // dropped.
                                    String date = new SimpleDateFormat("dd/MMM").format(new Date(timeStamp));

                                    model.setTimestamp(date);
                                    model.setMarketName(jsonObject1.getString("marketName"));
                                    model.setVariety(jsonObject1.getString("variety"));
                                    // Arrival and update dates go through ABUtility.DateString
                                    // rather than the day/month formatter above.
                                    model.setArrivalDate(ABUtility.getInstance(mContext).DateString(jsonObject1.getString("arrivalDate")));
                                    model.setMinPrice(jsonObject1.getString("minPrice"));
                                    model.setMaxPrice(jsonObject1.getString("maxPrice"));
                                    model.setModalPrice(jsonObject1.getString("modalPrice"));
                                    model.setdistrictName(jsonObject1.getString("districtName"));
                                    model.setUpdatedAt(ABUtility.getInstance(mContext).DateString(jsonObject1.getString("updatedAt")));

                                    listSelectedCommodity.add(model);
                                }
                                ViewMandiRateAdapter adapter = new ViewMandiRateAdapter(mContext, listSelectedCommodity);
                                list.setAdapter(adapter);

                            } else {
                                pDialog.dismiss();

                                // With no rows, a warning alert is shown; confirming it finishes
                                // the activity, so the user is sent back instead of seeing an
                                // empty list.
                                final SweetAlertDialog dialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
                                dialog.setTitleText(mContext.getResources().getString(R.string.No_data));
                                dialog.setContentText(mContext.getResources().getString(R.string.Contents_Data));
                                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        dialog.dismissWithAnimation();
                                        finish();
                                    }
                                }).show();
                            }


                        } catch (JSONException e) {
                            // A parse error leaves the list as it was, with the dialog already
                            // closed.
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a Volley error the dialog closes, a warning alert that only dismisses
                        // itself is shown, and the error is then passed to handleVolleyError.
                        pDialog.dismiss();

                        try {
                            new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText(mContext.getResources().getString(R.string.No_users_found_title))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();
                                        }
                                    })
                                    .show();
                        } catch (Resources.NotFoundException e1) {
                            // Only a missing string resource is caught here; the error is passed
                            // to handleVolleyError either way.
                            e1.printStackTrace();
                        }
                        ABUtility.getInstance(mContext).handleVolleyError(error, mContext);

                    }
                }) {
                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }

                };
                // The first attempt times out after 20000 ms and one retry is allowed. With
                // multiplier 1.0, Volley grows the timeout by its own size, so the retry waits
                // 40000 ms.
                jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
                ABAppController.getInstance().addToRequestQueue(jsonObjReq, "json_obj_req_grade");
            } else {
                // Expired token: only an alert is shown, no request is sent and no progress dialog
                // appears.
                ABUtility.getInstance(mContext).showErrorAlertMessage(mContext, mContext.getResources().getString(R.string.autherization_error_message));
            }
        } else {
            ABUtility.getInstance(mContext).showErrorAlertMessage(mContext, mContext.getResources().getString(R.string.network_error_message));
        }
    }
}
