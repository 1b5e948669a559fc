/*
 * Runs a two-step picker in one list, lstPick: first a commodity, then a market that sells it.
 * chosenCommodity marks the step, and the search box and back key act on whichever step is
 * showing. Picking a market, or tapping a recent commodity/market pair, goes through createCard,
 * which records the pair and stores the commodity and location before the card is created. Saved
 * cards and recent pairs reload on each onResume, while the commodity list loads once. That list
 * also maps names to ids for card and recent taps, so those taps need it loaded. Every GET goes
 * through request(), which shares the error handling and retry policy.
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
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.raldeno.asprobeans.adapter.ABGovtCommodityListAdapter;
import com.raldeno.asprobeans.adapter.ABGradeListAdapter;
import com.raldeno.asprobeans.adapter.ABMarketListAdapter;
import com.raldeno.asprobeans.adapter.UserMarketCardAdapter;
import com.raldeno.asprobeans.app.ABAppController;
import com.raldeno.asprobeans.model.ABGovtCommodityModel;
import com.raldeno.asprobeans.model.ABMarketModel;
import com.raldeno.asprobeans.model.ABMarketRateCardModel;
import com.raldeno.asprobeans.model.ABSelectLocation;
import com.raldeno.asprobeans.model.BaseJsonParser;
import com.raldeno.asprobeans.model.SelectedMandiCardModel;
import com.raldeno.asprobeans.utils.DataBaseHelper;
import com.tortatix.helper.ABCache;
import com.tortatix.helper.ABUtility;

import tortatix.com.R;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Government mandi rates: the user's saved market rate cards (open or delete), the recently picked
 * commodity/market pairs, and a commodity -> market picker that creates a new card. Opening a card
 * shows its rates in ABCommodityListActivity.
 */
public class ABGovtMandiRateActivity extends AppCompatActivity {
    Context context = this;
    ListView lstCards, lstRecent, lstPick;
    TextView txtStep;
    EditText edtSearch;
    ArrayList<ABMarketRateCardModel> cardList = new ArrayList<>();
    ArrayList<SelectedMandiCardModel> recentList = new ArrayList<>();
    ArrayList<ABGovtCommodityModel> commodityList = new ArrayList<>();
    ArrayList<ABMarketModel> marketList = new ArrayList<>();
    /**
     * Keyed by object identity, so a market row object taken from marketList finds its own
     * location however ABMarketModel defines equals; it is filled together with marketList.
     */
    IdentityHashMap<ABMarketModel, ABSelectLocation> marketLocations = new IdentityHashMap<>();
    ABGovtCommodityListAdapter commodityAdapter;
    ABMarketListAdapter marketAdapter;
    // null while the commodity is being picked, then the commodity whose market is picked
    ABGovtCommodityModel chosenCommodity;
    DataBaseHelper dataBaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_govt_mandi_rate);
        setTitle(R.string.govt_mandi_title);
        dataBaseHelper = new DataBaseHelper(context);

        lstCards = (ListView) findViewById(R.id.lstCards);
        lstRecent = (ListView) findViewById(R.id.lstRecent);
        lstPick = (ListView) findViewById(R.id.lstPick);
        txtStep = (TextView) findViewById(R.id.txtStep);
        edtSearch = (EditText) findViewById(R.id.edtSearch);
        // Only the commodities load here; cards and recent pairs load in onResume, which also runs
        // after onCreate.
        getCommodities();

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                String text = edtSearch.getText().toString().toLowerCase(Locale.getDefault());
                // The text goes to the adapter of the current step, and each adapter is null until
                // its response has arrived.
                if (chosenCommodity == null && commodityAdapter != null) {
                    commodityAdapter.filter(text);
                } else if (chosenCommodity != null && marketAdapter != null) {
                    marketAdapter.filter(text);
                }
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        lstPick.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                if (chosenCommodity == null) {
                    // chosenCommodity is set before the search is cleared, so the empty text
                    // triggered by setText goes to the market adapter, if one exists from an
                    // earlier pick, and not to the commodity adapter.
                    chosenCommodity = commodityList.get(position);
                    edtSearch.setText("");
                    txtStep.setText(getString(R.string.select_market_for, chosenCommodity.getName()));
                    getMarkets(chosenCommodity.getId());
                } else {
                    // The market's district and state names come from the map filled when markets
                    // loaded, looked up by the row object at the tapped position.
                    createCard(chosenCommodity.getId(), chosenCommodity.getName(), marketLocations.get(marketList.get(position)));
                }
            }
        });

        lstCards.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                ABMarketRateCardModel card = cardList.get(position);
                // The card id goes under "MarketCardId", and the commodity id is found by name; it
                // is "" when commodities have not loaded or no name matches. The location is
                // rebuilt from names only before the rates screen opens.
                ABUtility.getInstance(context).setUserDetail(context, "MarketCardId", card.getId());
                ABUtility.getInstance(context).setSelectedCommodity(context, commodityIdForName(card.getCommodityName()));
                ABUtility.getInstance(context).setABSelectLocation(location(card.getCardDistrict(), card.getCardState()));
                startActivity(new Intent(context, ABCommodityListActivity.class));
            }
        });

        lstRecent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Both values are read back from the stored pair through Gson.
                String commodity = recentField(recentList.get(position), "commodity");
                String market = recentField(recentList.get(position), "market");
                String commodityId = commodityIdForName(commodity);
                // the market is stored as "district, state"
                int split = market.lastIndexOf(", ");
                // The tap does nothing when the commodity name is unknown or the market has no ",
                // ". lastIndexOf keeps a district that contains commas whole: "A, B, C" gives
                // district "A, B" and state "C", with split 4.
                if (!commodityId.equals("") && split > 0) {
                    // commodityIdForName built this string from an int, so parseInt cannot fail on
                    // it.
                    createCard(Integer.parseInt(commodityId), commodity,
                            location(market.substring(0, split), market.substring(split + 2)));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // a card made or deleted elsewhere shows up on return
        getCards();
        showRecent();
    }

    /**
     * Only names are set, and no state or district ids; a location built here carries names alone.
     */
    private ABSelectLocation location(String districtName, String stateName) {
        ABSelectLocation location = new ABSelectLocation();
        location.setDistrictName(districtName);
        location.setStateName(stateName);
        return location;
    }

    /**
     * A linear scan with an exact, case-sensitive match, where the first match wins. An empty
     * string means not found, and callers check for it.
     */
    private String commodityIdForName(String name) {
        for (ABGovtCommodityModel commodity : commodityList) {
            if (commodity.getName().equals(name)) {
                return String.valueOf(commodity.getId());
            }
        }
        return "";
    }

    /**
     * Remembers the pick, then createMarketRateCard saves the card and opens its rates.
     */
    private void createCard(int commodityId, String commodityName, ABSelectLocation location) {
        // The market is stored as "district, state", the form the recent-tap handler splits back
        // apart.
        dataBaseHelper.addSelectedMarket(commodityName, location.getDistrictName() + ", " + location.getStateName());
        ABUtility.getInstance(context).setSelectedCommodity(context, String.valueOf(commodityId));
        ABUtility.getInstance(context).setABSelectLocation(location);
        // The commodity and location are stored first, so they are in place when the card is
        // created.
        ABUtility.getInstance(context).createMarketRateCard(context, location);
        // The picker is reset after the card is made, so returning to this screen shows the
        // commodity step.
        resetPicker();
    }

    private void resetPicker() {
        chosenCommodity = null;
        // chosenCommodity is cleared first, so the empty text triggered here reaches the commodity
        // adapter.
        edtSearch.setText("");
        txtStep.setText(R.string.select_govt_commodity);
        // If the commodities never loaded, commodityAdapter is null and the list is left without
        // rows.
        lstPick.setAdapter(commodityAdapter);
    }

    @Override
    public void onBackPressed() {
        // from the market step, back returns to the commodity step
        if (chosenCommodity != null) {
            resetPicker();
        } else {
            super.onBackPressed();
        }
    }

    private void showRecent() {
        // recentList is replaced by a fresh list each time, and the click handler reads the same
        // list, so positions match the rows shown.
        recentList = dataBaseHelper.getAllSelectedCommodity();
        ArrayList<String> rows = new ArrayList<>();
        for (SelectedMandiCardModel recent : recentList) {
            // Each row reads "commodity - market".
            rows.add(recentField(recent, "commodity") + " - " + recentField(recent, "market"));
        }
        lstRecent.setAdapter(new ABGradeListAdapter(rows, context));
    }

    // SelectedMandiCardModel has setters only; its fields are read through Gson
    private String recentField(SelectedMandiCardModel recent, String field) {
        // Gson leaves out null fields by default, so a missing or null field comes back as "".
        JsonElement value = new Gson().toJsonTree(recent).getAsJsonObject().get(field);
        return value == null ? "" : value.getAsString();
    }

    private void getCards() {
        // Cards are requested for the logged-in user's id.
        String url = ABUtility.getInstance(context).configureURLForString("getUserMarketCards/" + ABCache.getInstance().getLoggedInUser(context).getId(), false);
        request(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The parser may return null, in which case the list is shown empty instead of
                    // keeping stale cards.
                    ArrayList<ABMarketRateCardModel> cards = BaseJsonParser.fromJSON(ABMarketRateCardModel.class, response.getJSONArray("data"));
                    cardList.clear();
                    if (cards != null) {
                        cardList.addAll(cards);
                    }
                    lstCards.setAdapter(new UserMarketCardAdapter(context, cardList));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getCommodities() {
        request(ABUtility.getInstance(context).configureURLForString("getGovtCommodities", false), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray data = response.getJSONArray("data");
                    commodityList.clear();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject object = data.getJSONObject(i);
                        // Commodity objects carry "id" as an int and "name".
                        commodityList.add(new ABGovtCommodityModel(object.getInt("id"), object.getString("name")));
                    }
                    commodityAdapter = new ABGovtCommodityListAdapter(commodityList, context);
                    // If the user has already moved to the market step, the market list is not
                    // replaced by the commodity list.
                    if (chosenCommodity == null) {
                        lstPick.setAdapter(commodityAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getMarkets(int commodityId) {
        request(ABUtility.getInstance(context).configureURLForString("getMarkets/" + commodityId, false), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray data = response.getJSONArray("data");
                    // The list and the map are cleared together, so every market row has its
                    // location entry.
                    marketList.clear();
                    marketLocations.clear();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject object = data.getJSONObject(i);
                        ABMarketModel market = new ABMarketModel(object.getString("id"), object.getString("name"));
                        marketList.add(market);
                        // Each market object also carries "districtName" and "stateName", which
                        // become the card's location.
                        marketLocations.put(market, location(object.getString("districtName"), object.getString("stateName")));
                    }
                    marketAdapter = new ABMarketListAdapter(marketList, context);
                    lstPick.setAdapter(marketAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * All GETs here share the shared error handler, the default retry policy and the
     * "json_obj_req" tag.
     */
    private void request(String url, Response.Listener<JSONObject> listener) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ABUtility.getInstance(context).handleVolleyError(error, context);
            }
        });
        request.setRetryPolicy(ABUtility.getInstance(context).getDefaultRetryPolicy());
        ABAppController.getInstance().addToRequestQueue(request, "json_obj_req");
    }
}
