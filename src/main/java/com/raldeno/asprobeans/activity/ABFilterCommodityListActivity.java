/*
 * Lets the user choose a commodity, then either opens ABCommodityResults or
 * ABNetworkingUserAdsActivity, or finishes after recording the pick. onCreate wires two tabs: a
 * searchable list of every commodity, loaded from the "FetchCommodities" endpoint, and a
 * three-column grid of commodity types from "commodityType". Tapping a type fetches its
 * commodities and shows them in a dialog whose first row stands for the whole type. Choices are
 * written to the Filter singleton, the ABCache recent search and the DataBaseHelper recent-view
 * table, and onResume rebuilds the recently viewed grid and recent-search chips from those stores.
 * Three methods fulfil RecentSearchesInterface, and each chip or list tap ends in doSearch.
 */
package com.raldeno.asprobeans.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.chip.Chip;
import android.support.design.chip.ChipGroup;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raldeno.asprobeans.adapter.ABCommodityListAdapter;
import com.raldeno.asprobeans.adapter.SellerHomeAdapter;
import com.raldeno.asprobeans.app.ABAppController;
import com.raldeno.asprobeans.model.ABCommodity;
import com.raldeno.asprobeans.model.ABCommodityType;
import com.raldeno.asprobeans.model.ABQualityModel;
import com.raldeno.asprobeans.model.ABRecentViewCommodity;
import com.raldeno.asprobeans.model.ABSearch;
import com.raldeno.asprobeans.model.Filter;
import com.raldeno.asprobeans.model.SellerHomeModel;
import com.raldeno.asprobeans.utils.DataBaseHelper;
import com.raldeno.asprobeans.utils.RecentSearchesHelper;
import com.raldeno.asprobeans.utils.RecentSearchesInterface;
import com.raldeno.asprobeans.utils.RecyclerItemClickListener;
import com.tortatix.helper.ABCache;
import com.tortatix.helper.ABUtility;

import tortatix.com.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ABFilterCommodityListActivity extends AppCompatActivity implements RecentSearchesInterface{
    Context context = this;
    RecyclerView recentViewRecyclerView, recyclerView;
    SellerHomeAdapter adapter;
    CardView cardRecentView,recyclercategory,bycategory ;
    List<ABRecentViewCommodity> recentViewCommodityList;
    SellerHomeAdapter recentViewAdapter, comm_Type_adapter;
    /**
     * Display rows for the recently viewed grid, rebuilt in onResume in the same order as
     * recentViewCommodityList so one grid position indexes both lists.
     */
    public List<SellerHomeModel> recentViewList = new ArrayList<>();
    /**
     * itemlistCommodity backs the type dialog: element 0 is the synthetic "All <type>s" row added
     * on a type tap, followed by the commodities fetched for that type.
     */
    ArrayList<SellerHomeModel> itemlistCommodity, itemlist;
    /**
     * Static, so the commodity types outlive this activity and are shared by every instance; the
     * type tab fetches them only while this list is empty.
     */
    public static List<SellerHomeModel> rowListItem = new ArrayList<>();
    /**
     * DialogTitle and ComTypeName both hold the name of the last tapped type; DialogTitle titles
     * the commodity dialog.
     */
    String DialogTitle,ComTypeName,adType = "";
    ArrayList<String> SelectedDataList;
    ABCommodityListAdapter abCommodityListAdapter;
    LinearLayout bylist,searchlayout;
    TextView bycommodity,bycommoditytype;
    EditText edtSearch1;
    ListView commoditylist;
    FrameLayout commtypeframe,commodityframe;
    /**
     * Filled by getAllCommodity and null until that response parses; taps on the list index into
     * it.
     */
    ArrayList<ABCommodity> commoditynamelist;
    ArrayList<String> gradelist;
    LinearLayout lytRecentSearch;
    ChipGroup chipGroup;
    /**
     * Inflates the layout, binds views, starts the full commodity download, opens on the list tab
     * with the type grid hidden, attaches the tap and text listeners, then fills the recent-search
     * chips. findViews must run before the layout managers are set, because the view fields are
     * null until then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abfilter_commodity_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); //show back button
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setTitle("Commodity");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                finish();
            }
        });
        final EditText edtSearch=findViewById(R.id.edtSearch);
        findViews();
        recentViewCommodityList = new ArrayList<>();
        itemlistCommodity = new ArrayList<>();
        itemlist = new ArrayList<>();
        // Both grids show three columns.
        recentViewRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        // Runs on every creation with no cached copy, so the searchable list is downloaded each
        // time the screen opens.
        getAllCommodity();
        recyclercategory.setVisibility(View.GONE);
        // List tab: colours its own label green, greys the type label, and swaps the type grid for
        // the search panel.
        bylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bycommodity.setTextColor(getResources().getColor(R.color.btnGreen));
                bycommoditytype.setTextColor(getResources().getColor(R.color.button_gray));

                recyclercategory.setVisibility(View.GONE);
                searchlayout.setVisibility(View.VISIBLE);
            }
        });
        // Type tab, the mirror of the list tab. With the static cache non-empty a fresh adapter is
        // bound at once; otherwise fetchComType binds one when its response arrives, while the
        // grid panel is already visible but empty.
        bycategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bycommodity.setTextColor(getResources().getColor(R.color.button_gray));
                bycommoditytype.setTextColor(getResources().getColor(R.color.btnGreen));

                if (rowListItem.size() == 0) {
                    fetchComType();
                } else {
                    comm_Type_adapter = new SellerHomeAdapter(context, rowListItem, false);
                    recyclerView.setAdapter(comm_Type_adapter);
                    comm_Type_adapter.notifyDataSetChanged();
                }
                recyclercategory.setVisibility(View.VISIBLE);
                searchlayout.setVisibility(View.GONE);
            }
        });
        // A grid position indexes recentViewCommodityList directly because onResume builds the
        // displayed rows from that list in the same order. The stored commodity segment, title,
        // type and edit mode are restored into Filter before ABNetworkingUserAdsActivity opens.
        recentViewRecyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Filter.getInstance().setCommodityId(recentViewCommodityList.get(position).getCommodity());
                        Filter.getInstance().setTitleName(recentViewCommodityList.get(position).getTitle());
                        Filter.getInstance().setComTypeId(recentViewCommodityList.get(position).getComType());
                        // The edit mode was saved as String.valueOf of an int when the row was
                        // written, so parseInt turns it back into the same number.
                        Filter.getInstance().setEditMode(Integer.parseInt(recentViewCommodityList.get(position).getEditMode()));
                        startActivity(new Intent(context, ABNetworkingUserAdsActivity.class));
                    }
                })
        );
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The type id is stored with its key prefix: a type with id "3" becomes
                        // "commTypeId=3", and a recent view saved under this type later pairs it
                        // with a segment such as ",commodityId=12".
                        Filter.getInstance().setComTypeId("commTypeId=" + rowListItem.get(position).getCommodityId());
                        ComTypeName = rowListItem.get(position).getCommodityName();
                        Filter.getInstance().setTitleName(ComTypeName);
                        // Resetting the dialog rows here and adding the "All" row first keeps it
                        // at position 0, which the dialog's tap handler treats as the whole type.
                        // For a type named "Bean" the row reads "All Beans" and carries the type's
                        // id, count and icon.
                        itemlistCommodity.clear();
                        DialogTitle = rowListItem.get(position).getCommodityName();

                        try {
                            SellerHomeModel sellerHomeModel = new SellerHomeModel();
                            sellerHomeModel.setCommodityId(rowListItem.get(position).getCommodityId());
                            sellerHomeModel.setAddCount(rowListItem.get(position).getAddCount());
                            DialogTitle = rowListItem.get(position).getCommodityName();
                            sellerHomeModel.setCommodityName("All " + DialogTitle + "s");
                            sellerHomeModel.setCommodityUrl(rowListItem.get(position).getCommodityUrl());
                            itemlistCommodity.add(sellerHomeModel);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The dialog itself is built only when this request succeeds.
                        fetchCommodity(rowListItem.get(position).getCommodityId());
                    }
                })
        );
        // The position indexes commoditynamelist, and that row's temp id is passed to doSearch.
        commoditylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                doSearch(commoditynamelist.get(position).getCommodityIdtemp());

            }
        });
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Lower-cases with the device locale before handing the text to the adapter's
                // filter.
                String text = edtSearch.getText().toString()
                        .toLowerCase(Locale.getDefault());
                // The adapter exists only once the commodity list has loaded
                if (abCommodityListAdapter != null) {
                    abCommodityListAdapter.filter(text);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Also runs in onResume, which follows onCreate; populateRecentSearchData clears the chip
        // group first, so the double call does not duplicate chips.
        populateRecentSearchData();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Re-reads recent views from the database on every resume, so entries added by the dialog or
     * other screens show up when the user returns. The list is reversed from database order, and
     * only name and icon URL are copied into display rows; the full records stay in
     * recentViewCommodityList for the tap handler.
     */
    @Override
    public void onResume() {
        super.onResume();
        populateRecentSearchData();
        recentViewList.clear();
        DataBaseHelper dataBaseHelper = new DataBaseHelper(context);
        recentViewCommodityList.clear();
        recentViewCommodityList = dataBaseHelper.getRecentViewCommodity();
        Collections.reverse(recentViewCommodityList);

        for (ABRecentViewCommodity recentCommodity : recentViewCommodityList) {
            SellerHomeModel sellerHomeModel = new SellerHomeModel();
            sellerHomeModel.setCommodityName(recentCommodity.getCommodityName());
            sellerHomeModel.setCommodityUrl(recentCommodity.getUrl());
            recentViewList.add(sellerHomeModel);
        }
        // A new adapter is bound each time rather than updating the previous one.
        recentViewAdapter = new SellerHomeAdapter(context, recentViewList, true);
        recentViewRecyclerView.setAdapter(recentViewAdapter);
        recentViewAdapter.notifyDataSetChanged();


    }
    /**
     * Binds every view field; the listeners and fetch callbacks use these fields, so it must run
     * right after setContentView.
     */
    private void findViews() {
        recentViewRecyclerView = findViewById(R.id.recentViewRecyclerView);
        recyclerView = findViewById(R.id.recyclerView);
        cardRecentView = findViewById(R.id.cardRecentView);
        bycategory = findViewById(R.id.bycategory);
        bylist = findViewById(R.id.bylist);
        commoditylist = findViewById(R.id.commoditylist);
        recyclercategory = findViewById(R.id.recyclercategory);
        bycommodity = findViewById(R.id.bycommodity);
        bycommoditytype = findViewById(R.id.bycommoditytype);

         commodityframe=findViewById(R.id.commodityframe);
        commtypeframe=findViewById(R.id.commtypeframe);
        searchlayout=findViewById(R.id.searchlayout);
        lytRecentSearch = findViewById(R.id.recentSearchLayout);
        chipGroup = findViewById(R.id.recentChipsGroup);
    }
    /**
     * Loads commodity types into the static rowListItem and binds the type grid. Needs network and
     * an unexpired access token; otherwise an alert is shown and no request is sent.
     */
    private void fetchComType() {
        boolean networkAvialable = ABUtility.getInstance(context).isNetworkStatusAvialable(context);
        if (networkAvialable) {
            boolean tokenExpired = ABUtility.getInstance(context).isAccessTokenExpired();
            // Not expired!
            if (!tokenExpired) {
                // Non-cancelable, so the user cannot interact until one of the callbacks dismisses
                // it.
                final ProgressDialog pDialog = new ProgressDialog(context);
                pDialog.setCancelable(false);
                pDialog.setMessage("Loading...");
                pDialog.show();
                String url = ABUtility.getInstance(context).configureURLForString("commodityType", false);

                JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                        url, null,
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                pDialog.dismiss();
                                // Clearing before parsing stops a refetch from appending
                                // duplicates. Both the id and the commtypeid of each row take
                                // commodityTypeId. A JSON error keeps the rows parsed so far and
                                // skips binding the adapter.
                                rowListItem.clear();
                                try {
                                    JSONObject jObj = new JSONObject(response.toString());
                                    JSONArray dataArray = jObj.getJSONArray("data");
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        JSONObject dataObj = dataArray.getJSONObject(i);
                                        SellerHomeModel sellerHomeModel = new SellerHomeModel();
                                        sellerHomeModel.setCommodityId(dataObj.getString("commodityTypeId"));
                                        sellerHomeModel.setAddCount(dataObj.getString("commodityCount"));
                                        sellerHomeModel.setCommodityName(dataObj.getString("commodityName"));
                                        sellerHomeModel.setCommodityUrl(dataObj.getString("commodityUrl"));
                                        sellerHomeModel.setCommtypeid(dataObj.getString("commodityTypeId"));
                                        rowListItem.add(sellerHomeModel);
                                    }
                                    comm_Type_adapter = new SellerHomeAdapter(context, rowListItem, false);
                                    recyclerView.setAdapter(comm_Type_adapter);

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                pDialog.dismiss();
                                ABUtility.getInstance(context).handleVolleyError(error, context);

                            }
                        }) {
                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }
                };

                // Volley waits 20000 ms on the first attempt and allows one retry; with backoff
                // multiplier 1.0 the retry timeout grows by 20000 × 1.0 to 40000 ms.
                jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                        20000,
                        1,
                        1.0f
                ));

                // Adding request to request queue
                ABAppController.getInstance().addToRequestQueue(jsonObjReq, "json_obj_req_grade");
            } else {
                ABUtility.getInstance(context).showErrorAlertMessage(context, getResources().getString(R.string.autherization_error_message));
            }
        } else {
            ABUtility.getInstance(context).showErrorAlertMessage(context, getResources().getString(R.string.network_error_message));
        }
    }
    /**
     * Downloads the full commodity list for the list tab. Each element of "data" is a JSON array
     * read by position: element 0 as an int turned into text, then elements 1 to 3 and 5, with
     * element 4 skipped. The parsed list replaces commoditynamelist and gets a new adapter, which
     * is what lets the search box filter.
     */
    private  void getAllCommodity(){
        // Non-cancelable; the success and error handlers dismiss it.
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        pDialog.setMessage("Loading...");
        pDialog.show();
        String url = ABUtility.getInstance(context).configureURLForString("FetchCommodities", false);
        System.out.println(url);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        pDialog.dismiss();
                        try {
                            JSONObject jObj = new JSONObject(response.toString());
                            JSONArray dataArray = jObj.getJSONArray("data");
                            commoditynamelist = new ArrayList<>();
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONArray dataObj = dataArray.getJSONArray(i);
                                commoditynamelist.add(
                                        new ABCommodity(
                                                String.valueOf(dataObj.getInt(0)),
                                                dataObj.getString(1),
                                                dataObj.getString(2),
                                                dataObj.getString(3),
                                                dataObj.getString(5)));
                            }
                            abCommodityListAdapter = new ABCommodityListAdapter(commoditynamelist, context);
                            commoditylist.setAdapter(abCommodityListAdapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On error the dialog closes but the list and adapter stay unset, so
                        // typing in the search box filters nothing.
                        pDialog.dismiss();
                    }
                });
        // This request is sent without the network or token checks used by the other fetches.
        ABAppController.getInstance().addToRequestQueue(jsonObjReq, "json_obj_req");

    }
    /**
     * Fetches the commodities of one type and shows them in a dialog, appending them to
     * itemlistCommodity after the "All" row the caller already added. Uses the same network and
     * token checks as fetchComType.
     */
    private void fetchCommodity(String commTypeid) {
        boolean networkAvialable = ABUtility.getInstance(context).isNetworkStatusAvialable(context);
        if (networkAvialable) {
            boolean tokenExpired = ABUtility.getInstance(context).isAccessTokenExpired();
            // Not expired!
            if (!tokenExpired) {
                itemlist.clear();
                final ProgressDialog pDialog = new ProgressDialog(context);
                pDialog.setCancelable(false);
                pDialog.setMessage("Loading...");
                pDialog.show();
                String url = ABUtility.getInstance(context).configureURLForString("commoditySearch", false);
                // The type id becomes a path segment: an id of "7" gives the base URL followed by
                // "/7/0/100/".
                url = url + "/" + commTypeid + "/0/100/";
                JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                        url, null,
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                pDialog.dismiss();

                                // Built inside the success callback, full width and wrap height,
                                // with DialogTitle from the tapped type.
                                final Dialog dialog = new Dialog(context);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.dialog_commodity_filter);
                                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                RecyclerView recyclerViewCommodity1 =(RecyclerView)dialog.findViewById(R.id.recyclerViewCommodity);
                                TextView txtCancel = (TextView) dialog.findViewById(R.id.txtCancel);
                                TextView txtTitle = (TextView) dialog.findViewById(R.id.fruitTitle);
                                txtTitle.setText(DialogTitle);
                                recyclerViewCommodity1.setLayoutManager(new GridLayoutManager(context, 3, RecyclerView.VERTICAL, false));

                                // A parse error stops adding rows, but the dialog still opens and
                                // shows at least the "All" row.
                                try {
                                    JSONObject jObj = new JSONObject(response.toString());
                                    JSONArray dataArray = jObj.getJSONArray("data");
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        JSONObject dataObj = dataArray.getJSONObject(i);
                                        SellerHomeModel sellerHomeModel = new SellerHomeModel();
                                        sellerHomeModel.setCommodityId(dataObj.getString("commodityId"));
                                        sellerHomeModel.setAddCount(dataObj.getString("addCount"));
                                        sellerHomeModel.setCommodityName(dataObj.getString("commodityName"));
                                        sellerHomeModel.setCommodityUrl(dataObj.getString("iconUrl"));
                                        itemlistCommodity.add(sellerHomeModel);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                try {
                                    adapter = new SellerHomeAdapter(context, itemlistCommodity, false);
                                    recyclerViewCommodity1.setAdapter(adapter);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                dialog.show();
                                // Not cancelable, so it closes only through Cancel or a row tap.
                                dialog.setCancelable(false);

                                txtCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Clears the type, commodity and title written to Filter
                                        // by the type tap, so nothing of the abandoned choice
                                        // stays there.
                                        Filter.getInstance().setComTypeId("");
                                        Filter.getInstance().setCommodityId("");
                                        Filter.getInstance().setTitleName("");
                                        dialog.dismiss();
                                    }
                                });

                                // Row 0 is the whole type: it sets the cached search's type,
                                // blanks the commodity and resets quality to "All Qualities". Any
                                // other row sets only commodity and quality and leaves the cached
                                // type as it was. The pick is saved to ABCache and to the
                                // recent-view table, then the activity finishes.
                                recyclerViewCommodity1.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int position) {
                                        SelectedDataList = new ArrayList<>();
                                        SelectedDataList.add(ComTypeName);

                                        ABSearch recentSearch = ABCache.getInstance().getRecentSearch(context);
                                        if (position == 0) {
                                            recentSearch.setCommType(new ABCommodityType(String.valueOf(itemlistCommodity.get(position).getCommodityId()), itemlistCommodity.get(position).getCommodityName()));
                                            recentSearch.setCommodity(new ABCommodity("", ""));
                                            recentSearch.setQuality(new ABQualityModel("", "All Qualities"));
                                        } else {
                                            recentSearch.setCommodity(new ABCommodity(itemlistCommodity.get(position).getCommodityId(), itemlistCommodity.get(position).getCommodityName()));
                                            recentSearch.setQuality(new ABQualityModel("", "All Qualities"));
                                        }
                                        ABCache.getInstance().setRecentSearch(context, recentSearch);
                                        DataBaseHelper dataBaseHelper = new DataBaseHelper(context);
                                        // The recent view is the tapped row under the chosen type; its
                                        // commodity segment carries its own delimiter for the ad list URL.
                                        SellerHomeModel row = itemlistCommodity.get(position);
                                        // Row 0 stores an empty commodity segment, so a later tap
                                        // on it in the recently viewed grid sets Filter's
                                        // commodity id to empty and keeps only the type.
                                        dataBaseHelper.addRecentViewCommodity(new ABRecentViewCommodity(row.getCommodityName(), row.getCommodityUrl(), Filter.getInstance().getComTypeId(), position == 0 ? "" : ",commodityId=" + row.getCommodityId(), String.valueOf(Filter.getInstance().getEditMode()), row.getCommodityName()));
                                      finish();
                                    }
                                }));
                            }
                        },
                        new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                pDialog.dismiss();
                                ABUtility.getInstance(context).handleVolleyError(error, context);

                            }
                        }) {
                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }
                };

                jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                        20000,
                        1,
                        1.0f
                ));

                // Adding request to request queue
                ABAppController.getInstance().addToRequestQueue(jsonObjReq, "json_obj_req_grade");
            } else {
                ABUtility.getInstance(context).showErrorAlertMessage(context, getResources().getString(R.string.autherization_error_message));
            }
        } else {
            ABUtility.getInstance(context).showErrorAlertMessage(context, getResources().getString(R.string.network_error_message));
        }
    }
    /**
     * Rebuilds the recent-search chips. The stack from RecentSearchesHelper is popped until empty,
     * so chips appear in pop order, top of stack first. A null stack hides the whole section,
     * while an empty one shows it with no chips.
     */
    @Override
    public void populateRecentSearchData() {

        chipGroup.removeAllViews();

        /*Get the recentSearches ArrayList in the form of Stack of String
         * After getting the Item from stack we pass it to get Chip Function which is defined below*/

        Stack<String> recentSearches = RecentSearchesHelper.getInstance(getApplicationContext()).getArrayList();
        if (recentSearches != null) {

            lytRecentSearch.setVisibility(View.VISIBLE);
            while (!recentSearches.isEmpty()) {
                String id = recentSearches.pop();
                chipGroup.addView(getChip(id));
            }
        } else {
            lytRecentSearch.setVisibility(View.GONE);
        }

    }
    /**
     * Gets the chip label by selecting the id through ABUtility and reading the selection back, so
     * every call changes the selected commodity; after a full rebuild the last popped id stays
     * selected. Tapping the chip runs doSearch with the same id.
     */
    @Override
    public Chip getChip(final String id) {

        ABUtility.getInstance(context).setSelectedCommodity(context, id);
        ABCommodity abCommodity = ABUtility.getInstance(context).getSelectedCommodity();
        String name = abCommodity.getCommodityNametemp();

        Chip chip = new Chip(context);
        chip.setText(name);
        chip.setTextAppearanceResource(R.style.ChipTextStyle);
        chip.setPadding(0, 4, 8, 4);
        chip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ABFilterCommodityListActivity.this.doSearch(id);
            }
        });
        chip.setChipBackgroundColorResource(R.color.subtextColor);
        chip.setRippleColorResource(R.color.colorPrimary);

        return chip;
    }
    /**
     * Makes commID the selected commodity and opens ABCommodityResults; the intent carries no
     * extras, so the choice reaches that screen only through ABUtility's selection.
     */
    @Override
    public void doSearch(String commID) {
        ABUtility.getInstance(context).setSelectedCommodity(context, commID);
        ABUtility.getInstance(context).getSelectedCommodity();
        Intent intent = new Intent(context, ABCommodityResults.class);
        context.startActivity(intent);

    }

}
