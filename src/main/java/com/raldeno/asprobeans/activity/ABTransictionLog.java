/*
 * Fetches the logged-in user's transaction history from the server and shows it as a list.
 * onCreate sets up the toolbar with back navigation, binds the list view and then calls getData.
 * getData builds a GET URL from the configured "getPrimeDetails" endpoint plus the user's primary
 * mobile number and queues a Volley request. The response callback parses the "response" array
 * into model objects and attaches a new adapter to the list.
 */
package com.raldeno.asprobeans.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raldeno.asprobeans.app.ABAppController;
import com.raldeno.asprobeans.adapter.ABTransictionLogAdapter;
import com.raldeno.asprobeans.model.ABTransictionLogModel;
import com.tortatix.helper.ABCache;
import com.tortatix.helper.ABUtility;

import tortatix.com.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ABTransictionLog extends AppCompatActivity {

    /**
     * Points at the activity itself so the anonymous response listener can pass it to the adapter.
     */
    Context context=this;
    ListView list;
    /**
     * Replaced by a fresh list on each successful response, so entries are never appended across
     * calls.
     */
    ArrayList<ABTransictionLogModel> abTransictionLogModelsList;
    ABTransictionLogAdapter abTransictionLogAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abtransiction_log);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setTitle("Transaction Logs");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        list = (ListView) findViewById(R.id.list);
        // Runs after the list view is bound, because the response callback sets its adapter on
        // that field.
        getData();
    }

    public void getData(){
        String url=null;

        String baseUrl=ABUtility.getInstance(context).configureURLForString("getPrimeDetails", false);

        // If reading the logged-in user throws, the exception is printed and url stays null, yet
        // the request below is still built and queued.
        try {
            url=baseUrl+"/"+ABCache.getInstance().getLoggedInUser(context).getPrimaryMobileNumber();
        } catch (Exception e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url,
                null, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    JSONObject jsonObj = new JSONObject(response.toString());
                    JSONArray jsonArray = jsonObj.getJSONArray("response");
                    abTransictionLogModelsList =new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject logEntry = jsonArray.getJSONObject(i);
                        ABTransictionLogModel abTransictionLogModel=new ABTransictionLogModel();
                        // Keeps only the text before the first space, so a value "a b" becomes
                        // "a"; a value with no space is kept whole.
                        abTransictionLogModel.setTransactionDate(logEntry.getString("transactionDate").split(" ")[0]);
                        abTransictionLogModel.setItemPurchased(logEntry.getString("itemPurchased"));
                        abTransictionLogModel.setTransactionId(logEntry.getString("transactionId"));
                        // getString throws JSONException for any missing key. That aborts the
                        // whole loop before a new adapter is set, so the list view keeps what it
                        // showed before.
                        abTransictionLogModel.setAmmount(logEntry.getString("ammount"));
                        abTransictionLogModelsList.add(abTransictionLogModel);
                    }

                    abTransictionLogAdapter=new ABTransictionLogAdapter(context,abTransictionLogModelsList);
                    list.setAdapter(abTransictionLogAdapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener()
        {
            // Failures are dropped without any message, and the list is left as it was.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // The request runs asynchronously on the app's shared queue, and onResponse fires later on
        // completion.
        ABAppController.getInstance().addToRequestQueue(jsonObjReq, "json_obj_req");
    }
}
