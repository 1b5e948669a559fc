/*
 * Shows average district prices of the selected commodity for one state, or for "All India" as
 * state id 0, fetched with Volley GET requests. onCreate reads the selected commodity and the
 * logged-in user's location from ABUtility, fills the header and loads prices for the user's
 * state. Tapping the state field opens a dialog that downloads the state list, filters it as the
 * user types, and reloads prices for the chosen state. getAvgPrices parses each response into
 * MandiRateModel rows kept in listSelectedCommodity. It also replaces the list adapter, shows a
 * blocking progress dialog and warns when no rows come back.
 */
package com.raldeno.asprobeans.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raldeno.asprobeans.app.ABAppController;
import com.raldeno.asprobeans.adapter.ABStateListAdapter;
import com.raldeno.asprobeans.adapter.ViewAvgDistrictRateAdapter;
import com.raldeno.asprobeans.model.ABCommodity;
import com.raldeno.asprobeans.model.ABSearch;
import com.raldeno.asprobeans.model.ABSelectLocation;
import com.raldeno.asprobeans.model.ABStateModel;
import com.raldeno.asprobeans.model.MandiRateModel;
import com.tortatix.helper.ABCache;
import com.tortatix.helper.ABUtility;
import com.squareup.picasso.Picasso;

import tortatix.com.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen-wide fields are filled by findViews, onCreate and the network callbacks; none of them
 * survive recreation of the activity.
 */
public class ABDistrictwiseAvgPrice extends AppCompatActivity {
    TextView CommodityTitle, txtDistrictAvailable;

    ListView avglist;
    /**
     * Stays null until the first state-list response has been parsed, which is why the search
     * watcher checks it before filtering.
     */
    ABStateListAdapter abStateListAdapter;
    Context context = this;
    /**
     * Recreated each time the state dialog opens and filled by getLocationList; item clicks in the
     * dialog read it by list position.
     */
    ArrayList<ABStateModel> stateList;
    /**
     * The three received values are set only when the intent carries both stateId and stateName;
     * the price requests below use the logged-in location instead.
     */
    String receivedStateId, receivedStateName, distName, stateName;
    EditText searchStateLayout;
    /**
     * Read once in onCreate; the initial load and the user-location option both build their
     * request state from it.
     */
    ABSelectLocation abSelectLocation;
    ViewAvgDistrictRateAdapter viewAvgDistrictRateAdapter;
    ImageView CommodityImage;

    /**
     * Replaced by a new list on every getAvgPrices call; the response callbacks read this field,
     * not a copy.
     */
    ArrayList<MandiRateModel> listSelectedCommodity;
    ABCommodity abCommodity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abdistrictwise_avg_price);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Enables the up arrow, and the listener below routes it to onBackPressed so it behaves
        // like the back key.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Must run after setContentView and before any view is used below, or the view fields are
        // still null.
        findViews();

        Intent intent = getIntent();
        // distName is read under the same condition; Bundle.getString returns null if that key is
        // absent.
        if (intent.hasExtra("stateId") && intent.hasExtra("stateName")) {
            receivedStateId = intent.getExtras().getString("stateId");
            receivedStateName = intent.getExtras().getString("stateName");
            distName = intent.getExtras().getString("distName");
        }

        // Both values are used without null checks, so a selected commodity and a stored location
        // must exist before this screen opens.
        abCommodity = ABUtility.getInstance(context).getSelectedCommodity();
        abSelectLocation = ABUtility.getInstance(context).getLoggedInUserLocation(context);

        // The initial state comes from the logged-in location, not from the intent extras.
        final ABStateModel abStateModel = new ABStateModel(abSelectLocation.getStateId(), abSelectLocation.getStateName());
        final String TitleText = abCommodity.getCommodityNametemp();
        CommodityTitle.setText(TitleText);
        Picasso.with(context).load(abCommodity.getIconUrl()).into(CommodityImage);
        // For a commodity named A and a state named B this reads "Average Rates of A from B".
        txtDistrictAvailable.setText("Average Rates of " + TitleText + " from " + abStateModel.getName());
        searchStateLayout.setText(abStateModel.getName());



            // The commodity id is stored as a string and parsed here; a non-numeric id throws
            // NumberFormatException and stops onCreate.
            getAvgPrices(Integer.parseInt(abCommodity.getCommodityIdtemp()), abStateModel, 0, 25);



        // A new dialog, state list and request are created on every tap.
        searchStateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.content_state_list);
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.show();
                dialog.setCancelable(true);
                // Back can close the dialog, but a touch outside it cannot.
                dialog.setCanceledOnTouchOutside(false);
                final EditText edtSearch = (EditText) dialog.findViewById(R.id.edtSearch);
                ListView listView = (ListView) dialog.findViewById(R.id.list);
                TextView userLocation = (TextView) dialog.findViewById(R.id.txtUserLocation);
                TextView txtAllIndia = (TextView) dialog.findViewById(R.id.txtAllIndia);

                // Both shortcut rows start hidden; their text and click handlers below take effect
                // only while they are visible.
                userLocation.setVisibility(View.GONE);
                txtAllIndia.setVisibility(View.GONE);
                // A fresh list per opening keeps states from being appended twice when the dialog
                // is opened again.
                stateList = new ArrayList<>();
                getLocationList(listView);
                userLocation.setText(ABUtility.getInstance(context).getLoggedInUserLocation(context).getStateName());
                txtAllIndia.setText("All India");
                txtAllIndia.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        searchStateLayout.setText("All India");

                        // The cached recent search is updated with state id 0 before the All India
                        // prices are requested with the same id.
                        ABSearch abSearchModel = ABCache.getInstance().getRecentSearch(context);
                        ABStateModel abStateModel = new ABStateModel(0, "All India");
                        abSearchModel.setState(abStateModel);
                        ABCache.getInstance().setRecentSearch(context, abSearchModel);

                        getAvgPrices(Integer.parseInt(abCommodity.getCommodityIdtemp()), new ABStateModel(0, "All India"), 0, 25);
                        txtDistrictAvailable.setText("Average Rates of " + TitleText + " from All India ");
                        dialog.dismiss();
                    }
                });
                userLocation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cache gets a freshly read logged-in location, while the request
                        // below uses the abSelectLocation copy read in onCreate.
                        searchStateLayout.setText(ABUtility.getInstance(context).getLoggedInUserLocation(context).getStateName());

                        ABSearch abSearchModel = ABCache.getInstance().getRecentSearch(context);
                        ABStateModel abStateModel = new ABStateModel(ABUtility.getInstance(context).getLoggedInUserLocation(context).getStateId(),
                                ABUtility.getInstance(context).getLoggedInUserLocation(context).getStateName());
                        abSearchModel.setState(abStateModel);
                        ABCache.getInstance().setRecentSearch(context, abSearchModel);


                        getAvgPrices(Integer.parseInt(abCommodity.getCommodityIdtemp()), new ABStateModel(abSelectLocation.getStateId(), abSelectLocation.getStateName()), 0, 25);
                        txtDistrictAvailable.setText("Average Rates of " + TitleText + " from  " + abSelectLocation.getStateName() + " ");
                        dialog.dismiss();
                        dialog.dismiss();
                    }
                });

                edtSearch.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,
                                              int count) {
                        // Lower-cased with the default locale before being passed to the adapter's
                        // filter.
                        String text = edtSearch.getText().toString().toLowerCase(Locale.getDefault());
                        // The state list may not have loaded yet
                        if (abStateListAdapter != null) {
                            abStateListAdapter.filter(text);
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The clicked position is used directly as an index into stateList.
                        searchStateLayout.setText(stateList.get(position).getName());
                        getAvgPrices(Integer.parseInt(abCommodity.getCommodityIdtemp()), stateList.get(position), 0, 25);
                        txtDistrictAvailable.setText("Average Rates of " + TitleText + " from  " + stateList.get(position).getName() + " ");
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Fetches the states endpoint and, on success, binds an ABStateListAdapter over stateList to
     * the dialog's list. stateList must already be allocated, which the dialog click handler does
     * before calling this.
     */
    private void getLocationList(final ListView listView) {

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                ABUtility.getInstance(context).configureURLForString("states", false), null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The response is re-parsed from its string form, so reads below work
                            // on a separate copy.
                            JSONObject JsonObjectMain = new JSONObject(response.toString());

                            JSONArray JsonArrayMain = JsonObjectMain.getJSONArray("data");

                            for (int i = 0; i < JsonArrayMain.length(); i++) {

                                // Each entry is a two-element array of id and name, e.g. [5, "X"]
                                // becomes ABStateModel(5, "X"); a wrong shape throws
                                // JSONException.
                                JSONArray array = JsonArrayMain.getJSONArray(i);
                                ABStateModel abStateModel = new ABStateModel(array.getInt(0),
                                        array.getString(1));
                                stateList.add(abStateModel);
                            }

                            // The adapter is created only after the whole array has been read; if
                            // parsing fails partway, no adapter is set and the dialog list stays
                            // empty.
                            abStateListAdapter = new ABStateListAdapter(stateList, context);
                            listView.setAdapter(abStateListAdapter);
                        } catch (JSONException e) {
                            e.printStackTrace();


                        }
                    }
                }, new Response.ErrorListener() {

            // Network failures leave the dialog's list empty and show no message.
            @Override
            public void onErrorResponse(VolleyError error) {


            }
        });
        // Queued on the application-wide Volley queue under the tag "json_obj_req".
        ABAppController.getInstance().addToRequestQueue(jsonObjReq, "json_obj_req");
    }


    /**
     * Requests average prices for one commodity in one state and rebuilds the district list from
     * the answer. The URL uses only the commodity id, the state id and the logged-in user's id.
     * Each call shows its own non-cancelable progress dialog, which both callbacks dismiss.
     */
    private void getAvgPrices(int commodityId, final ABStateModel abStateModel, int offset, int limit) {
        listSelectedCommodity = new ArrayList<>();
        final ProgressDialog pDialog = new ProgressDialog(context);
        // Non-cancelable, so the screen stays blocked until a response or error arrives.
        pDialog.setCancelable(false);
        pDialog.setMessage("Loading...");
        pDialog.show();


        String url = null;
        try {
            // For commodity 12, state 3 and user 40 this appends "12/3/40" after the configured
            // "getAvgPriceFromState/" address. If building it throws, url stays null and the
            // message is logged.
            url = ABUtility.getInstance(context).configureURLForString("getAvgPriceFromState/", false)+commodityId+"/"+abStateModel.getId()+"/"+ABCache.getInstance().getLoggedInUser(context).getId();
        } catch (Exception e) {
            Log.e("checkHere", e.getMessage());
            e.printStackTrace();
        }
        System.out.println(url);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        pDialog.dismiss();
                        // Runs before parsing, so a failed parse below leaves the list empty.
                        listSelectedCommodity.clear();
                        try {

                            // Resets the field to the state whose data arrived, so the field
                            // matches the rows shown.
                            searchStateLayout.setText(abStateModel.getName());
                            JSONObject JsonObjectMain = new JSONObject(response.toString());
                            // getJSONArray throws when "data" is missing, which jumps to the catch
                            // block with the progress dialog already dismissed.
                            JSONArray JsonArrayMain = JsonObjectMain
                                    .getJSONArray("data");

                            if (JsonArrayMain != null && JsonArrayMain.length() > 0) {
                                for (int i = 0; i < JsonArrayMain.length(); i++) {
                                    // Six string fields come from each object, while the commodity
                                    // id is taken from this method's argument.
                                    JSONObject JsonObjArray = JsonArrayMain.getJSONObject(i);
                                    MandiRateModel mandiRateModel = new MandiRateModel();
                                    mandiRateModel.setdistrictName(JsonObjArray.getString("districtName"));
                                    mandiRateModel.setDistrictId(JsonObjArray.getString("districtId"));
                                    mandiRateModel.setMaxPrice(JsonObjArray.getString("maxPrice"));
                                    mandiRateModel.setStateName(JsonObjArray.getString("stateName"));
                                    mandiRateModel.setModalPrice(JsonObjArray.getString("modalPrice"));
                                    mandiRateModel.setMinPrice(JsonObjArray.getString("minPrice"));
                                    mandiRateModel.setCommodityId(String.valueOf(commodityId));
                                    listSelectedCommodity.add(mandiRateModel);
                                }
                                // The rows are shown in the reverse of the order the server sent
                                // them.
                                Collections.reverse( listSelectedCommodity);

                                // The adapter gets the id of the state that was loaded.
                                viewAvgDistrictRateAdapter = new ViewAvgDistrictRateAdapter(context, listSelectedCommodity, String.valueOf(abStateModel.getId()));
                                // A new adapter is created for every successful load, replacing
                                // the previous one on the list.
                                avglist.setAdapter(viewAvgDistrictRateAdapter);

                                viewAvgDistrictRateAdapter.notifyDataSetChanged();
                            }else{
                                // For an empty "data" array, the existing adapter, if any, is
                                // notified and a no-data warning is shown.
                                listSelectedCommodity.clear();
                                // No adapter exists yet when the first load returns no data
                                if (viewAvgDistrictRateAdapter != null) {
                                    viewAvgDistrictRateAdapter.notifyDataSetChanged();
                                }
                                pDialog.dismiss();

                                // Uses the same No_data title and Contents_Data text as the error
                                // path.
                                final SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                                alertDialog.setTitleText(context.getResources().getString(R.string.No_data))
                                        .setContentText(context.getResources().getString(R.string.Contents_Data))
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {

                                                // Dismisses the dialog captured as alertDialog; the
                                                // error path dismisses through the callback's
                                                // argument instead.
                                                alertDialog.dismissWithAnimation();
                                            }
                                        })
                                        .show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            // On any request failure the list is bound to a new adapter over the cleared list, so
            // no earlier rows stay visible, then the warning is shown.
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    pDialog.dismiss();
                    listSelectedCommodity.clear();

                    viewAvgDistrictRateAdapter = new ViewAvgDistrictRateAdapter(context, listSelectedCommodity, String.valueOf(abStateModel.getId()));
                    avglist.setAdapter(viewAvgDistrictRateAdapter);
                    viewAvgDistrictRateAdapter.notifyDataSetChanged();
                    SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    alertDialog.setTitleText(context.getResources().getString(R.string.No_data))
                            .setContentText(context.getResources().getString(R.string.Contents_Data))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {

                                    sDialog.dismissWithAnimation();
                                }
                            })
                            .show();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }

            }
        });
        // Uses the same queue and tag as the state-list request.
        ABAppController.getInstance().addToRequestQueue(jsonObjReq, "json_obj_req");
    }

    /**
     * Binds the layout's views to fields; only valid after setContentView has inflated
     * activity_abdistrictwise_avg_price.
     */
    private void findViews() {

        CommodityTitle = (TextView) findViewById(R.id.CommodityTitle);
        txtDistrictAvailable = (TextView) findViewById(R.id.txtDistrictAvailable);
        searchStateLayout = (EditText) findViewById(R.id.searchStateLayout);
        avglist = (ListView) findViewById(R.id.avglist);
        CommodityImage = (ImageView) findViewById(R.id.CommodityImage);
    }
}
