/*
 * Shows FAQ entries fetched from the server in a vertical RecyclerView, with a toolbar back arrow
 * that acts like the back key. onCreate starts the request through getFAQ and then sets up the
 * list's layout manager. The response fills abFAQ through populateListData, and only then is an
 * adapter attached.
 */
package com.raldeno.asprobeans.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raldeno.asprobeans.adapter.ABFAQAdapter;
import com.raldeno.asprobeans.app.ABAppController;
import com.raldeno.asprobeans.model.ABFAQ;
import com.raldeno.asprobeans.model.BaseJsonParser;
import com.tortatix.helper.ABUtility;

import tortatix.com.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ABFAQActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    Context context = this;
    public ArrayList<ABFAQ> abFAQ = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abfaq);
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

        // Called before recyclerView is assigned; this works because Volley delivers the response
        // on the main thread after onCreate has returned, when the view and layout manager are
        // already in place.
        getFAQ();

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
    }

    private void getFAQ() {
        // With an expired access token no request is made, and the list never gets an adapter.
        if (!(ABUtility.getInstance(context).isAccessTokenExpired())) {

            String tag_json_obj = "json_obj_req";
            // Builds the base URL with an empty endpoint name, then appends getFaqUser itself.
            String url = ABUtility.getInstance(context).configureURLForString("", false);
            try {
                String endpoint = "getFaqUser";
                url += endpoint;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            JsonObjectRequest faqRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    try {
                        JSONObject jObj = new JSONObject(response.toString());
                        JSONArray jarr = jObj.getJSONArray("data");
                        populateListData(jarr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The adapter is set even when parsing failed, and it then shows whatever
                    // abFAQ holds, possibly nothing.
                    ABFAQAdapter faqAdapter = new ABFAQAdapter(context, abFAQ);
                    recyclerView.setAdapter(faqAdapter);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }) {

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }


            };
            faqRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
            ABAppController.getInstance().addToRequestQueue(faqRequest, tag_json_obj);
        }
    }

    /**
     * Appends rather than replaces, so entries from repeated calls pile up in abFAQ.
     */
    public void populateListData(JSONArray jarr) {

        ArrayList<ABFAQ> parsed = BaseJsonParser.<ABFAQ>fromJSON(ABFAQ.class, jarr);
        // fromJSON gives null when any element fails to parse.
        if (parsed != null) {
            abFAQ.addAll(parsed);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


}
