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
import com.raldeno.asprobeans.adapter.ABStateListAdapter;
import com.raldeno.asprobeans.app.ABAppController;
import com.raldeno.asprobeans.model.ABStateModel;
import com.raldeno.asprobeans.model.Filter;
import com.tortatix.helper.ABUtility;

import tortatix.com.R;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Location picker for the ads screens: sets Filter's location to "stateId=stateName" (or "India")
 * in edit mode 5 and returns to the screen named by the "Activity" extra.
 */
public class AbSearchLocationActivity extends AppCompatActivity {
    Context context = this;
    ListView listView;
    ArrayList<ABStateModel> stateList = new ArrayList<>();
    ABStateListAdapter abStateListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_location);
        setTitle("Select Location");

        final EditText edtSearch = (EditText) findViewById(R.id.edtSearch);
        listView = (ListView) findViewById(R.id.list);
        getStateList();

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                if (abStateListAdapter != null) {
                    abStateListAdapter.filter(edtSearch.getText().toString().toLowerCase(Locale.getDefault()));
                }
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                ABStateModel state = stateList.get(position);
                Filter.getInstance().setLocation(state.getId() == 0 ? "India" : state.getId() + "=" + state.getName());
                Filter.getInstance().setEditMode(5);
                returnToCaller();
            }
        });
    }

    private void getStateList() {
        String url = ABUtility.getInstance(context).configureURLForString("states", false);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("data");
                    stateList.clear();
                    stateList.add(new ABStateModel(0, "India"));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONArray state = jsonArray.getJSONArray(i);
                        stateList.add(new ABStateModel(state.getInt(0), state.getString(1)));
                    }
                    abStateListAdapter = new ABStateListAdapter(stateList, context);
                    listView.setAdapter(abStateListAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ABUtility.getInstance(context).handleVolleyError(error, context);
            }
        });
        request.setRetryPolicy(ABUtility.getInstance(context).getDefaultRetryPolicy());
        ABAppController.getInstance().addToRequestQueue(request, "json_obj_req");
    }

    /**
     * The user ads screen finished itself when it opened this picker, so it is started again; the
     * landing page below reads the location only when created, so it is made anew.
     */
    private void returnToCaller() {
        if ("userActivity".equals(getIntent().getStringExtra("Activity"))) {
            startActivity(new Intent(context, ABNetworkingUserAdsActivity.class));
        } else {
            startActivity(new Intent(context, ABNetworkingLandingPageActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        returnToCaller();
    }
}
