/*
 * Loads the qualities of the chosen commodity, shows them with a search box, writes the tapped
 * quality to the store used by the calling flow, and closes. The "flag" extra picks the flow: when
 * it is true or missing, the commodity id is read from the recent search and the result is written
 * there; when it is false, both come from user details. Without a commodity id the screen shows a
 * toast and finishes before any listener or request is set up. List positions index qualityList
 * directly, and in the filter flow position 0 is the "All Qualities" entry.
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
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raldeno.asprobeans.adapter.ABQualityListAdapter;
import com.raldeno.asprobeans.app.ABAppController;
import com.raldeno.asprobeans.model.ABQualityModel;
import com.raldeno.asprobeans.model.ABSearch;
import com.tortatix.helper.ABCache;
import com.tortatix.helper.ABUtility;

import tortatix.com.R;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Quality picker for the chosen commodity. flag=true (ad filter) writes the recent search's
 * quality; flag=false (ad posting) writes the user details qualityId/qualityName.
 */
public class ABQualityListActivity extends AppCompatActivity {
    Context context = this;
    ListView listView;
    boolean flag;
    ArrayList<ABQualityModel> qualityList = new ArrayList<>();
    ABQualityListAdapter abQualityListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quality_list);
        setTitle("Select Quality");
        // A missing extra reads as true, the ad filter flow.
        flag = getIntent().getBooleanExtra("flag", true);

        final EditText edtSearch = (EditText) findViewById(R.id.edtSearch);
        listView = (ListView) findViewById(R.id.list);

        // The commodity id is the temporary id of the recent search's commodity, or the
        // "CommodityId" user detail, depending on flag.
        String commodityId = flag
                ? ABCache.getInstance().getRecentSearch(context).getCommodity().getCommodityIdtemp()
                : ABUtility.getInstance(context).getUserDetail(context, "CommodityId");
        // The return stops onCreate from wiring listeners and sending a request on a screen that
        // is already finishing.
        if (commodityId == null || commodityId.equals("")) {
            Toast.makeText(context, getString(R.string.commodity_text), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        getQualityList(commodityId);

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // The adapter is created only when the response arrives, so typing before then is
                // ignored.
                if (abQualityListAdapter != null) {
                    abQualityListAdapter.filter(edtSearch.getText().toString().toLowerCase(Locale.getDefault()));
                }
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // In the filter flow, position 0 is the added entry with an empty id.
                ABQualityModel quality = qualityList.get(position);
                if (flag) {
                    ABSearch abSearch = ABCache.getInstance().getRecentSearch(context);
                    // The recent search is read, given a new quality model built from the tapped
                    // id and name, and written back whole.
                    abSearch.setQuality(new ABQualityModel(quality.getId(), quality.getName()));
                    ABCache.getInstance().setRecentSearch(context, abSearch);
                } else {
                    // Both values are stored as strings under "qualityId" and "qualityName".
                    ABUtility.getInstance(context).setUserDetail(context, "qualityId", quality.getId());
                    ABUtility.getInstance(context).setUserDetail(context, "qualityName", quality.getName());
                }
                finish();
            }
        });
    }

    private void getQualityList(String commodityId) {
        String url = ABUtility.getInstance(context).configureURLForString("getQuality/" + commodityId, false);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray dataArray = response.getJSONArray("data");
                    qualityList.clear();
                    // the filter can search every quality, as in ABCache's default search
                    if (flag) {
                        // The entry is added before the server rows, so it is always first, and
                        // its empty id stands for every quality.
                        qualityList.add(new ABQualityModel("", "All Qualities"));
                    }
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject object = dataArray.getJSONObject(i);
                        // The name field is "qualityName", not "name".
                        qualityList.add(new ABQualityModel(object.getString("id"), object.getString("qualityName")));
                    }
                    // A new adapter is built on each response from the refilled list.
                    abQualityListAdapter = new ABQualityListAdapter(qualityList, context);
                    listView.setAdapter(abQualityListAdapter);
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
        // This request uses the tag "json_obj_req_grade" instead of the "json_obj_req" used
        // elsewhere.
        ABAppController.getInstance().addToRequestQueue(request, "json_obj_req_grade");
    }
}
