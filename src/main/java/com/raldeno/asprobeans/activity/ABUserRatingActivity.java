/*
 * Loads the people the logged-in user is asked to rate and shows them one per page in a ViewPager.
 * onCreate binds the views and then calls userRating, which sends a GET request to
 * "Usertoberated/<logged-in user id>". Each entry in the reply becomes an AbUserRatingModel and is
 * passed with the pager to ABUserRatingAdapter. If the request fails, a warning dialog appears,
 * and confirming it closes the activity.
 */
package com.raldeno.asprobeans.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raldeno.asprobeans.adapter.ABUserRatingAdapter;
import com.raldeno.asprobeans.app.ABAppController;
import com.raldeno.asprobeans.model.AbUserRatingModel;
import com.tortatix.helper.ABCache;
import com.tortatix.helper.ABUtility;

import tortatix.com.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ABUserRatingActivity extends AppCompatActivity {
    ViewPager viewpager;
    Context context = this;
    private ABUserRatingAdapter mAdapter;
    ArrayList<AbUserRatingModel> usersToRate;
    /**
     * Reassigned for every entry while the reply is parsed, so each list element is a separate
     * object and the field ends up holding the last one.
     */
    AbUserRatingModel abUserRatingModel;
    int position;
    TextView count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abuser_rating);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setTitle("Rate People");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });
        // Views are bound before userRating is called, because the response handler sets the
        // adapter on viewpager.
        findviews();
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
        userRating();
    }

    private void findviews() {
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        count=(TextView)findViewById(R.id.count);
    }

    private void userRating(){
        final ProgressDialog pDialog = new ProgressDialog(context);
        pDialog.setCancelable(false);
        pDialog.setMessage("Loading...");
        pDialog.show();

        // The logged-in user's id is appended as the last path segment, e.g.
        // ".../Usertoberated/42".
        String url = ABUtility
                .getInstance(context)
                .configureURLForString("Usertoberated", false)
        +"/"+ABCache.getInstance().getLoggedInUser(context).getId();

        // Request a response
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        pDialog.dismiss();
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response.toString());

                            // Each element of "data" is itself an array whose first element holds
                            // the user, so a name is read at data[i][0].name. A missing field
                            // throws JSONException, which the catch below absorbs, and then no
                            // adapter is set.
                            JSONArray array = jsonObject.getJSONArray("data");
                            usersToRate = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                abUserRatingModel = new AbUserRatingModel();
                                JSONArray userEntry = array.getJSONArray(i);
                                JSONObject userObj = (JSONObject) userEntry.get(0);
                                abUserRatingModel.setName(userObj.getString("name"));
                                abUserRatingModel.setLocation(userObj.getString("location"));
                                abUserRatingModel.setCompany(userObj.getString("company"));
                                abUserRatingModel.setProfilePic(userObj.getString("profilePic"));
                                abUserRatingModel.setId(userObj.getString("id"));
                                usersToRate.add(abUserRatingModel);
                            }
                            // The adapter also receives the pager it is installed on.
                            ABUserRatingAdapter adapter = new ABUserRatingAdapter(context,usersToRate,viewpager);
                            viewpager.setAdapter(adapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();

                // Any failure, network or server, shows the No_data warning. Confirming it
                // dismisses the dialog and finishes the activity.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.No_data))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                finish();
                            }
                        })
                        .show();
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }


        };

        // Allows a 20-second timeout and one retry.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        ABAppController.getInstance().addToRequestQueue(request, "json_obj_req_grade");

    }

    /**
     * Installs a new ABUserRatingAdapter for the given list on the given pager, just as the
     * response handler does inline.
     */
    private void setRatingData(Context context, ViewPager viewPager, ArrayList<AbUserRatingModel> data){
        viewPager.setAdapter(new ABUserRatingAdapter(context,data,viewPager));
    }

}
