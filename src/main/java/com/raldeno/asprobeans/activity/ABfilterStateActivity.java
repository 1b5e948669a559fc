/*
 * Shows one searchable list and records the row the user taps. With the "flag" extra true it
 * fetches the states from the server and puts a whole-country row first. With it false it lists
 * four fixed grades at once. Typing in the box sends the lower-cased text to whichever adapter is
 * active, and a tap hands the row index to picked, which AbSearchLocationActivity overrides.
 */
package com.raldeno.asprobeans.activity;

import android.content.Context;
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
import com.raldeno.asprobeans.adapter.ABMarketListAdapter;
import com.raldeno.asprobeans.adapter.ABStateListAdapter;
import com.raldeno.asprobeans.app.ABAppController;
import com.raldeno.asprobeans.model.ABMarketModel;
import com.raldeno.asprobeans.model.ABSearch;
import com.raldeno.asprobeans.model.ABStateModel;
import com.tortatix.helper.ABCache;
import com.tortatix.helper.ABUtility;

import tortatix.com.R;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Filter picker: flag=true picks the state, flag=false the market (grade). The choice goes into
 * ABCache's recent search, which ABFilterAdvertisementActivity re-reads on resume.
 */
public class ABfilterStateActivity extends AppCompatActivity {
    Context context = this;
    ListView listView;
    /**
     * Set once in onCreate, then read again by the text watcher and by picked, so the mode holds
     * for the whole life of the screen.
     */
    boolean flag;
    ArrayList<ABStateModel> stateList = new ArrayList<>();
    ArrayList<ABMarketModel> marketList = new ArrayList<>();
    ABStateListAdapter abStateListAdapter;
    ABMarketListAdapter abMarketListAdapter;
    /**
     * Label of the id-0 row. AbSearchLocationActivity replaces it before calling super.onCreate,
     * and it is read only when the states answer arrives.
     */
    String allStatesName = "All India";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_state);
        // A missing extra counts as true, so a plain start shows states.
        flag = getIntent().getBooleanExtra("flag", true);
        setTitle(flag ? "Select State" : "Select Market");

        final EditText edtSearch = (EditText) findViewById(R.id.edtSearch);
        listView = (ListView) findViewById(R.id.list);
        if (flag) {
            getStateList();
        } else {
            // Each grade serves as both id and name, e.g. "Grade B" and "Grade B".
            for (String grade : new String[]{"All Grades", "Grade A", "Grade B", "Grade C"}) {
                marketList.add(new ABMarketModel(grade, grade));
            }
            abMarketListAdapter = new ABMarketListAdapter(marketList, context);
            listView.setAdapter(abMarketListAdapter);
        }

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                String text = edtSearch.getText().toString().toLowerCase(Locale.getDefault());
                // The state adapter is null until the states answer is parsed, so text typed
                // before then filters nothing. The market adapter exists from onCreate on.
                if (flag && abStateListAdapter != null) {
                    abStateListAdapter.filter(text);
                } else if (!flag) {
                    abMarketListAdapter.filter(text);
                }
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                picked(position);
            }
        });
    }

    /**
     * position indexes stateList or marketList, whichever flag selects. The recent search is read,
     * changed and written back whole before the screen closes.
     */
    void picked(int position) {
        ABSearch abSearch = ABCache.getInstance().getRecentSearch(context);
        if (flag) {
            abSearch.setState(new ABStateModel(stateList.get(position).getId(), stateList.get(position).getName()));
        } else {
            abSearch.setMarket(marketList.get(position).getName());
        }
        ABCache.getInstance().setRecentSearch(context, abSearch);
        finish();
    }

    private void getStateList() {
        String url = ABUtility.getInstance(context).configureURLForString("states", false);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("data");
                    // Clearing first keeps a repeated answer from doubling the rows.
                    stateList.clear();
                    // state id 0 is the whole country throughout the app
                    stateList.add(new ABStateModel(0, allStatesName));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each element is an array of id then name. For example, a first element
                        // [7, "Goa"] becomes state 7 named Goa at index 1, after the whole-country
                        // row.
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
        // Volley delivers the answer on the main thread, which is why onResponse may set the
        // adapter directly.
        ABAppController.getInstance().addToRequestQueue(request, "json_obj_req");
    }
}
