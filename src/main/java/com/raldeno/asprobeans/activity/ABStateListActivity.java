/*
 * Shows the states returned by the "states" endpoint in a list that filters as the user types in
 * the search field. Tapping a row stores that state's id and name through ABUtility, opens the
 * district list and finishes this screen. Back reopens registration when ABUtility.backTrack is 1,
 * then clears that flag.
 */
package com.raldeno.asprobeans.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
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
import com.raldeno.asprobeans.app.ABAppController;
import com.raldeno.asprobeans.adapter.ABStateListAdapter;
import com.raldeno.asprobeans.model.ABSelectLocation;
import com.raldeno.asprobeans.model.ABStateModel;
import com.tortatix.helper.ABUtility;

import tortatix.com.R;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ABStateListActivity extends AppCompatActivity {
    Context context = this;
    ListView listView;
    ArrayList<ABStateModel> stateList;
    /**
     * An empty adapter at first, so typing before the response arrives still reaches an adapter
     * object; onResponse replaces it.
     */
    ABStateListAdapter abStateListAdapter=new ABStateListAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abstate_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        EditText edtSearch = (EditText) findViewById(R.id.edtSearch);
        listView = (ListView) findViewById(R.id.list);
        // Filled in server order; the click handler reads it by row position.
        stateList = new ArrayList<>();
        getStateList();
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // The query is lowercased with the default locale before it reaches the adapter
                // filter.
                String text = edtSearch.getText().toString().toLowerCase(Locale.getDefault());
                abStateListAdapter.filter(text);
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                ABSelectLocation abSelectLocation=new ABSelectLocation();
                // The tapped position indexes stateList directly.
                abSelectLocation.setStateId(stateList.get(position).getId());
                abSelectLocation.setStateName(stateList.get(position).getName());
                // The choice is stored before the district screen starts.
                ABUtility.getInstance(context).setABSelectLocation(abSelectLocation);
                startActivity(new Intent(context, ABDistrictListActivity.class));
                // Finishing removes the picker from the back stack.
                finish();
            }
        });

    }

    public void getStateList() {
        String url = ABUtility.getInstance(context).configureURLForString("states", false);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                JSONArray jsonArray = null;
                try {
                    JSONObject responseObj = new JSONObject(response.toString());
                    // Each element of "data" is itself an array of id then name, so [5,"A"]
                    // becomes a model with id 5 and name "A".
                    jsonArray = responseObj.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONArray stateEntry = jsonArray.getJSONArray(i);
                        ABStateModel abStateModel=new ABStateModel(stateEntry.getInt(0), stateEntry.getString(1));
                        // Items are appended; getStateList runs once from onCreate.
                        stateList.add(abStateModel);
                    }
                    // From here on, search text filters this new adapter instead of the empty one.
                    abStateListAdapter = new ABStateListAdapter(stateList,context);
                    listView.setAdapter(abStateListAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        ABAppController.getInstance().addToRequestQueue(jsonObjReq, "json_obj_req");
    }
    @Override
    public void onBackPressed() {
        // Registration finished itself before opening the picker, so it is started again.
        if (ABUtility.backTrack == 1) {
            startActivity(new Intent(context, ABRegistraionActivity.class));
        }
        // The flag is cleared on every Back, whether or not registration was reopened.
        ABUtility.backTrack=0;
        super.onBackPressed();
        finish();
    }
}
