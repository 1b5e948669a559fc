/*
 * Lists the districts of the state held in the shared selected location, filters them as the user
 * types, and writes the tapped district back into that location before leaving. The state must
 * already be chosen before this screen opens, because both the title and the request URL read its
 * name and id. The request answers with rows of [id, name], and these fill districtList in place.
 * A tap and the back key both leave through returnToCaller, but only a tap changes the location.
 */
package com.raldeno.asprobeans.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raldeno.asprobeans.adapter.ABDistrictListAdapter;
import com.raldeno.asprobeans.app.ABAppController;
import com.raldeno.asprobeans.model.ABDistrictModel;
import com.raldeno.asprobeans.model.ABSelectLocation;
import com.tortatix.helper.ABUtility;

import tortatix.com.R;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ABDistrictListActivity extends AppCompatActivity {
    Context context = this;
    ListView listView;
    ArrayList<ABDistrictModel> districtList = new ArrayList<>();
    ABDistrictListAdapter abDistrictListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_district_list);
        setTitle(ABUtility.getInstance(context).getABSelectLocation().getStateName());

        final EditText edtSearch = (EditText) findViewById(R.id.edtSearch);
        listView = (ListView) findViewById(R.id.list);
        // The adapter wraps the still-empty list, so the view has an adapter before the request
        // answers.
        abDistrictListAdapter = new ABDistrictListAdapter(districtList, context);
        listView.setAdapter(abDistrictListAdapter);
        getDistrictList();

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                abDistrictListAdapter.filter(edtSearch.getText().toString().toLowerCase(Locale.getDefault()));
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                ABSelectLocation abSelectLocation = ABUtility.getInstance(context).getABSelectLocation();
                // Only the district id and name are replaced; the state set earlier stays in the
                // stored location, which is then written back whole.
                abSelectLocation.setDistrictId(districtList.get(position).getId());
                abSelectLocation.setDistrictName(districtList.get(position).getName());
                ABUtility.getInstance(context).setABSelectLocation(abSelectLocation);
                returnToCaller();
            }
        });
    }

    private void getDistrictList() {
        // The path ends with the selected state's id, for example "districts/7" for state id 7.
        String url = ABUtility.getInstance(context).configureURLForString("districts/" + ABUtility.getInstance(context).getABSelectLocation().getStateId(), false);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("data");
                    // Rows are parsed into a separate list first, so a JSONException partway
                    // through leaves districtList as it was.
                    ArrayList<ABDistrictModel> loaded = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each row is a JSON array: index 0 is the int id and index 1 the name, so
                        // [12, "North"] becomes ABDistrictModel(12, "North").
                        JSONArray district = jsonArray.getJSONArray(i);
                        loaded.add(new ABDistrictModel(district.getInt(0), district.getString(1)));
                    }
                    // clear and addAll keep the same list object that the item click handler
                    // indexes by position.
                    districtList.clear();
                    districtList.addAll(loaded);
                    // a new adapter takes the full list as its filter copy
                    abDistrictListAdapter = new ABDistrictListAdapter(districtList, context);
                    listView.setAdapter(abDistrictListAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors go to the shared handler, and the list stays empty.
                ABUtility.getInstance(context).handleVolleyError(error, context);
            }
        });
        request.setRetryPolicy(ABUtility.getInstance(context).getDefaultRetryPolicy());
        ABAppController.getInstance().addToRequestQueue(request, "json_obj_req");
    }

    /**
     * Registration finished itself before opening the picker, so it is started again; edit profile
     * and the ad detail step are still below this screen.
     */
    private void returnToCaller() {
        // Any other backTrack value only finishes, which uncovers the screen that opened this one.
        if (ABUtility.backTrack == 1) {
            startActivity(new Intent(context, ABRegistraionActivity.class));
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back returns the same way as a pick, so registration is reopened when backTrack is 1.
        returnToCaller();
    }
}
