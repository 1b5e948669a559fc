/*
 * Lets the user pick either a commodity or a grade from one searchable list, chosen by the boolean
 * flag extra, which defaults to commodity mode. In commodity mode the list is fetched from the
 * server, and a tap stores the item's id, name and type and clears any stored quality. In grade
 * mode a fixed three-item list is shown, and a tap stores the chosen grade text. Either way the
 * choice is written to ABUtility's user details and the activity finishes without setting a
 * result, so the caller reads the choice from there. The search field forwards lowercased text to
 * the active adapter's filter.
 */
package com.raldeno.asprobeans.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raldeno.asprobeans.app.ABAppController;
import com.raldeno.asprobeans.adapter.ABCommodityListAdapter;
import com.raldeno.asprobeans.adapter.ABGradeListAdapter;
import com.raldeno.asprobeans.model.ABCommodity;
import com.tortatix.helper.ABUtility;

import tortatix.com.R;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ABCommoditiesActivity extends AppCompatActivity {
    Context context = this;
    /**
     * One ListView serves both modes; its adapter and click listener are chosen by the flag.
     */
    ListView commoditylist;
    /**
     * Filled by getAllCommodity from the server response; null until that response has been
     * parsed.
     */
    ArrayList<ABCommodity> commoditynamelist;
    /**
     * Fixed grade names built by getgrade, used only in grade mode.
     */
    ArrayList<String> gradelist;

    /**
     * Only the adapter for the current mode is ever created; the other stays null.
     */
    ABCommodityListAdapter abCommodityListAdapter;
    ABGradeListAdapter abGradeListAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abcommodities);
        commoditylist = (ListView) findViewById(R.id.commoditylist);
        final TextView txtHeading = (TextView) findViewById(R.id.toolbar_title);
        final EditText edSearch=(EditText)findViewById(R.id.edtSearch);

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
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        // The floating button gets an empty listener, so tapping it has no effect.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


        // A missing extra means true, so a caller must pass false explicitly to get the grade
        // picker.
        boolean flag = getIntent().getBooleanExtra("flag", true);

        if (flag) {
            // The fetch is asynchronous, so the list stays empty and abCommodityListAdapter stays
            // null until the response is handled.
            getAllCommodity();
            txtHeading.setText("Select Commodity");
            edSearch.setHint("Search Commodity");

            edSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Reads the field's current text rather than the callback's CharSequence,
                    // lowercasing it with the default locale before filtering.
                    String text = edSearch.getText().toString().toLowerCase(Locale.getDefault());
                    // The adapter exists only once the commodity list has loaded
                    if (abCommodityListAdapter != null) {
                        abCommodityListAdapter.filter(text);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            commoditylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // user will closed the activity if user choose any one.

                    ABUtility.getInstance(context).setUserDetail(context, "CommodityId", String.valueOf(commoditynamelist.get(i).getCommodityIdtemp()));
                    ABUtility.getInstance(context).setUserDetail(context, "CommodityName", String.valueOf(commoditynamelist.get(i).getCommodityNametemp()));
                    ABUtility.getInstance(context).setUserDetail(context, "CommodityType", String.valueOf(commoditynamelist.get(i).getCommodityTypetemp()));

                    // Empties the stored quality id and name, so no quality picked for an earlier
                    // commodity stays stored next to the new one.
                    ABUtility.getInstance(context).setUserDetail(context, "qualityId", "");
                    ABUtility.getInstance(context).setUserDetail(context, "qualityName", "");

                    // Returns to the caller, which must read the choice from the user details.
                    finish();

                }
            });
        } else {


            // Grade mode builds its list synchronously, so its adapter exists before any text can
            // be typed.
            getgrade();
            txtHeading.setText("Select Grade");
            edSearch.setHint("Select Grade");

            edSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String text = edSearch.getText().toString().toLowerCase(Locale.getDefault());
                    abGradeListAdapter.filter(text);
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            commoditylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // user will closed the activity if user choose any one.
                    ABUtility.getInstance(context).setUserDetail(context, "gradecommodity", gradelist.get(i));
                    // Stores the grade text itself, e.g. "Grade B" for position 1, under
                    // gradecommodity before closing.
                    finish();
                }
            });

        }
    }

    /**
     * Shows a non-cancelable progress dialog and sends a GET for FetchCommodities through the
     * shared Volley queue. On success it replaces commoditynamelist and the adapter with the
     * parsed rows.
     */
    private void getAllCommodity() {
        final ProgressDialog pDialog = new ProgressDialog(ABCommoditiesActivity.this);
        pDialog.setCancelable(false);
        pDialog.setMessage("Loading...");
        pDialog.show();
        String url = ABUtility.getInstance(context).configureURLForString("FetchCommodities", false);
        System.out.println(url);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Dismissed first, so the dialog closes whether parsing then succeeds or throws.
                pDialog.dismiss();
                System.out.println("******************response" + response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());

                    // data holds one JSON array per commodity, read by position rather than by
                    // key.
                    JSONArray cast = jsonObject.getJSONArray("data");
                    System.out.println("******************cast.length()" + cast.length());
                    commoditynamelist = new ArrayList<>();

                    for (int i = 0; i < cast.length(); i++) {
                        JSONArray commodityRow = cast.getJSONArray(i);
                        // Reads positions 0, 1, 2, 3 and 5 and skips 4; the first is read as an
                        // int and turned back into text. A row shorter than six entries throws
                        // JSONException, which ends the loop before any adapter is set.
                        commoditynamelist.add(new ABCommodity(String.valueOf(commodityRow.getInt(0)), commodityRow.getString(1), commodityRow.getString(2), commodityRow.getString(3), commodityRow.getString(5)));
                    }

                    abCommodityListAdapter = new ABCommodityListAdapter(commoditynamelist, context);
                    commoditylist.setAdapter(abCommodityListAdapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request only closes the dialog; the list stays empty and no message is
                // shown.
                pDialog.dismiss();
            }
        });
        // Adding request to request queue
        ABAppController.getInstance().addToRequestQueue(jsonObjReq, "json_obj_req");

    }

    /**
     * Builds the three grades in display order and attaches their adapter immediately.
     */
    private void getgrade() {
        gradelist = new ArrayList<>();
        gradelist.add("Grade A");
        gradelist.add("Grade B");
        gradelist.add("Grade C");

        abGradeListAdapter = new ABGradeListAdapter(gradelist, context);
        commoditylist.setAdapter(abGradeListAdapter);

    }
}
