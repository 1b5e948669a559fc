/*
 * Shows whether the logged-in user holds a prime membership and, if so, its end date, by making up
 * to two chained GET requests through the app's shared Volley queue. onCreate binds the views and
 * wires the membership line and the button to the membership purchase screen and the log link to
 * the transaction log. It then calls checkPrimeMember, and only a status of "true" from that call
 * triggers getPrimeDetails, which fills in the end date. Both methods show an error alert when the
 * network is down and do nothing when the access token has expired. The view fields are shared
 * with the response callbacks, so they must be bound before any request starts.
 */
package com.raldeno.asprobeans.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raldeno.asprobeans.app.ABAppController;
import com.tortatix.helper.ABCache;
import com.tortatix.helper.ABUtility;

import tortatix.com.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ABMembershipDetailActivity extends AppCompatActivity {
    /**
     * The activity itself, passed wherever a Context is needed, including from the anonymous
     * listeners below.
     */
    Context context=this;
    TextView PrimeMembership,datePrimeMembership,btnTxLog;
    Button renewAndBecomeMembership;
    /**
     * Progress dialog for the status request, kept as a field because its response and error
     * listeners dismiss it after checkPrimeMember has returned.
     */
    ProgressDialog pDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abmembership_detail);
        final Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);getSupportActionBar().setDisplayHomeAsUpEnabled(true);getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setTitle("Membership Details");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        // Must run before the listeners below are attached and before checkPrimeMember, whose
        // response handler writes into these views; until then the fields are null.
        findviews();
        // The membership line and the button open the same purchase screen; the button's label
        // ("Renew" or "Become prime member") comes later from the status response.
        PrimeMembership.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent MainIntent=new Intent(context, PrimeMembershipActivity.class);
                startActivity(MainIntent);
            }
        });
        renewAndBecomeMembership.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent MainIntent=new Intent(context, PrimeMembershipActivity.class);
                ABMembershipDetailActivity.this.startActivity(MainIntent);
            }
        });
        btnTxLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context,ABTransictionLog.class));
            }
        });
        // Started last so that every view the response handlers touch is already bound.
        checkPrimeMember();
    }



    private void findviews() {
        PrimeMembership=(TextView) findViewById(R.id.PrimeMembership);
        datePrimeMembership=(TextView) findViewById(R.id.datePrimeMembership);
        renewAndBecomeMembership=(Button)findViewById(R.id.renewAndBecomeMembership);
        btnTxLog=(TextView)findViewById(R.id.btnTxLog);
    }
    private void checkPrimeMember() {
        boolean isNetworkAvailable=ABUtility.getInstance(context).isNetworkStatusAvialable(context);
        if(isNetworkAvailable){
            // With an expired access token no dialog is shown and no request is made, so the texts
            // keep their layout defaults.
            if (!ABUtility.getInstance(context).isAccessTokenExpired()) {
                pDialog = new ProgressDialog(context);
                pDialog.setMessage("Check member prime in few sec...");
                // Not cancelable, so only the response or error listener closes it.
                pDialog.setCancelable(false);
                pDialog.show();
                String endPoint = "primeMember/";
                String urlBuild = ABUtility.getInstance(context).configureURLForString(endPoint, false);
                // The mobile number is appended straight after the endpoint's trailing slash,
                // giving the configured base URL, then primeMember/, then the number. Any
                // exception while reading the logged-in user is caught and printed, and the
                // request is then sent to the URL without a number.
                try {
                    urlBuild=urlBuild+ABCache.getInstance().getLoggedInUser(context).getPrimaryMobileNumber();
                }catch (Exception e){
                    e.printStackTrace();
                }
                JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                        urlBuild, null,
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                // Dismissed before parsing, so the dialog closes even when the
                                // body cannot be read.
                                pDialog.dismiss();
                                try {
                                    JSONObject jsonObject = new JSONObject(response.toString());
                                    // getString throws JSONException when the key is absent, which
                                    // is caught below and leaves the texts unchanged; any value
                                    // other than the text "true" takes the non-member branch.
                                    String rd = jsonObject.getString("status");
                                    if(rd.equals("true")){
                                        PrimeMembership.setText("Prime Membership: Yes");
                                        renewAndBecomeMembership.setText("Renew");
                                        // Records the outcome under primeMembershipStatus, "Renew"
                                        // for members and "New" otherwise, then asks for the end
                                        // date; the detail request is made only on this branch.
                                        ABUtility.getInstance(context).setUserDetail(context, "primeMembershipStatus","Renew");
                                        getPrimeDetails();
                                    }else {
                                        PrimeMembership.setText("Prime Membership: No");
                                        renewAndBecomeMembership.setText("Become prime member");
                                        ABUtility.getInstance(context).setUserDetail(context, "primeMembershipStatus","New");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        // Network and server failures go to the shared Volley error handler after
                        // the dialog is closed.
                        ABUtility.getInstance(context).handleVolleyError(error,context);
                    }
                })

                {

                    // Declares a JSON content type; the request object is null, so the GET carries
                    // no body.
                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }
                };
                //set time out 20 sec
                int socketTimeout = 20000;
                // Each attempt waits up to 20000 ms, and retries use Volley's default retry count
                // and backoff multiplier.
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                jsonObjReq.setRetryPolicy(policy);
                // Adding request to request queue
                ABAppController.getInstance().addToRequestQueue(jsonObjReq, "json_obj_req");
            }
        }
        else {
            String errorMsg = this.getResources().getString(R.string.network_error_message);
            ABUtility.getInstance(context).showErrorAlertMessage(context, errorMsg);
        }
    }
    /**
     * Uses the same checks, dialog and retry setup as checkPrimeMember, but against the details
     * endpoint. Here a slash is inserted between the endpoint and the number because this endpoint
     * string has none.
     */
    private void getPrimeDetails() {
        boolean isNetworkAvailable=ABUtility.getInstance(context).isNetworkStatusAvialable(context);
        if(isNetworkAvailable){
            if (!ABUtility.getInstance(context).isAccessTokenExpired()) {
                // A local final dialog rather than the field, because the anonymous listeners
                // below capture it; it is separate from pDialog, which the status response has
                // already dismissed.
                final ProgressDialog Dialog = new ProgressDialog(context);
                Dialog.setMessage("get member prime in few sec...");
                Dialog.setCancelable(false);
                Dialog.show();
                String endPoint ="getPrimeDetails";
                String urlBuild = ABUtility.getInstance(context).configureURLForString(endPoint, false);
                try {
                    urlBuild=urlBuild+"/"+ABCache.getInstance().getLoggedInUser(context).getPrimaryMobileNumber();
                }catch (Exception e){
                    e.printStackTrace();
                }

                JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                        urlBuild, null,
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                Dialog.dismiss();
                                try {
                                    JSONObject jsonObject = new JSONObject(response.toString());
                                    // Expects an object holding a "response" array; a missing key
                                    // or an empty array throws JSONException, which is caught and
                                    // leaves the end date text unchanged.
                                    JSONArray jsonArray=jsonObject.getJSONArray("response");

                                    // The bound i<=0 runs the body once, for index 0 only, so any
                                    // further array entries are ignored.
                                    for(int i=0;i<=0;i++){
                                        JSONObject j=jsonArray.getJSONObject(i);
                                        String rd=j.getString("primaryEndDate");
                                        // Keeps the text before the first space, so a value made
                                        // of a date part and a time part shows only the date part;
                                        // a value with no space is shown whole.
                                        String[] spl=rd.split(" ");
                                        String aa=spl[0];
                                        datePrimeMembership.setText("End Date: "+aa);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                       Dialog.dismiss();
                        ABUtility.getInstance(context).handleVolleyError(error,context);
                    }
                })

                {

                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }
                };
                //set time out 20 sec
                int socketTimeout = 20000;
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                jsonObjReq.setRetryPolicy(policy);
                // Adding request to request queue
                ABAppController.getInstance().addToRequestQueue(jsonObjReq, "json_obj_req");
            }
        }
        else {
            String errorMsg = this.getResources().getString(R.string.network_error_message);
            ABUtility.getInstance(context).showErrorAlertMessage(context, errorMsg);
        }
    }

}
