/*
 * Search-ads filter screen. Each time it resumes it reads the recent search from ABCache into its
 * String fields and into onGoingSearch, fills the read-only commodity, state, quality and market
 * fields, and highlights the chosen ad type (buying or selling) and user-type tab. Tapping a field
 * opens a picker activity; when the screen comes back, onResume runs again and rereads the cache,
 * so the fields refresh. The buy/sell and user-type buttons write their choice onto onGoingSearch.
 * Submit checks that commodity and state text are present, copies the selections into the cached
 * search, saves it, sets Filter's edit mode and opens ABNetworkingUserAdsActivity.
 */
package com.raldeno.asprobeans.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raldeno.asprobeans.adapter.ABStateListAdapter;
import com.raldeno.asprobeans.model.ABAdvertisementFilter;
import com.raldeno.asprobeans.model.ABCommodity;
import com.raldeno.asprobeans.model.ABCommodityType;
import com.raldeno.asprobeans.model.ABSearch;
import com.raldeno.asprobeans.model.ABStateModel;
import com.raldeno.asprobeans.model.BaseJsonParser;
import com.raldeno.asprobeans.model.Filter;
import com.tortatix.helper.ABCache;
import com.tortatix.helper.ABUtility;

import tortatix.com.R;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Keeps the current selections in two places: the String fields decide what onResume shows, while
 * onGoingSearch is what the click handlers update and what submit copies from.
 */
public class ABFilterAdvertisementActivity extends AppCompatActivity {

    /**
     * The activity itself, used as the Context for colour lookups, intents and cache calls inside
     * the anonymous listeners.
     */
    Context context=this;

    TextView btnbuy,btnsell;

    /**
     * The four user-type tabs. The selected tab gets the button_gray background and a btnGreen
     * label; the others get gray with black labels.
     */
    LinearLayout flotbtnall,flotbtntrade,floatbtnagent,floatbtnfarm;

    EditText edtxtcomm,etextstate,etxtmarket,etxtquality;
    /**
     * Selection markers: exactly one of the four user-type frames and one of buyframe or sellframe
     * is made visible to show the current choice.
     */
    FrameLayout allframe, tradeframe, agentframe,farmerframe,buyframe,sellframe;
    Button btnsubmit;
    TextView txtall,txttrader,txtagent,txtfarmer;
    ArrayList<ABStateModel> stateList;
    ListView listView;
    ABStateListAdapter abStateListAdapter;
    /**
     * Filled only by populateListData and never cleared, so repeated calls append to the rows
     * already held.
     */
    ArrayList<ABAdvertisementFilter> abAdvertisementFilter = new ArrayList<>();
    ListView recentlstadvertisemetfilter;

    /**
     * Copied from the cached search in onResume. If the cache returns null they keep the values
     * from the previous resume, which are null on the first one.
     */
    String searchType,stateName ,Filter_stateId,Filter_commId,Filter_commtypeId,
            Filter_commtypeName,Filter_qualityId,commodityName,qualityName,userType,market;
    String searchText;


    /**
     * Set from ABCache on every resume. The buy/sell and user-type handlers change its type and
     * user type, and submit reads state, commodity and commodity type from it.
     */
    ABSearch onGoingSearch = null;

    /**
     * Starts as "Buying". onResume treats any value other than "Selling" as buying when it picks
     * the highlighted button.
     */
    String adtype="Buying";






    /**
     * Only sets up the layout, the toolbar with up navigation, and the view references. Field
     * contents and click listeners are applied in onResume so that they are refreshed each time
     * the screen returns from a picker.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abfilter_advertisement);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setTitle("Search Ads");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The navigation arrow goes through the same path as the back key, so both close
                // this screen.
                onBackPressed();
                finish();
            }
        });

        FloatingActionButton fab = findViewById(R.id.fab);


        /* To set action on click */

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

       /* To find all views */

       findviews();

    }

    /**
     * Finishes explicitly after the default back handling, so the screen does not stay on the back
     * stack.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
    }

    /**
     * Binds every view that onResume later dereferences. It runs from onCreate, which the
     * lifecycle always calls before onResume.
     */
    private void findviews() {
       btnbuy=findViewById(R.id.btnbuy);
       btnsell=findViewById(R.id.btnsell);
       flotbtnall=findViewById(R.id.flotbtnall);
       flotbtntrade=findViewById(R.id.flotbtntrade);

       floatbtnagent=findViewById(R.id.floatbtnagent);
       floatbtnfarm=findViewById(R.id.floatbtnfarm);

       edtxtcomm=findViewById(R.id.edtxtcomm);
       etextstate=findViewById(R.id.etextstate);
       etxtmarket=findViewById(R.id.etxtmarket);
       etxtquality=findViewById(R.id.etxtquality);
       allframe=findViewById(R.id.allframe);
       tradeframe=findViewById(R.id.tradeframe);
       agentframe=findViewById(R.id.agentframe);
        farmerframe=findViewById(R.id.farmerframe);

       buyframe=findViewById(R.id.buyframe);
       sellframe=findViewById(R.id.sellframe);

       btnsubmit=findViewById(R.id.btnsubmit);
       txtall=findViewById(R.id.txtall);
       txttrader=findViewById(R.id.txttrader);
       txtagent=findViewById(R.id.txtagent);
       txtfarmer=findViewById(R.id.txtfarmer);

    }


    /**
     * Parses each element of the JSON array with BaseJsonParser and appends the results to
     * abAdvertisementFilter. An empty array leaves the list unchanged.
     */
    public void populateListData(JSONArray response) {

        if (response.length() > 0) {

            abAdvertisementFilter.addAll(BaseJsonParser.fromJSON(ABAdvertisementFilter.class, response));
        }
    }






    @Override
    protected void onResume() {

        // Reread on every resume, so selections made on a picker screen show up when this screen
        // comes back.
        onGoingSearch = ABCache.getInstance().getRecentSearch(context);

        if (onGoingSearch != null) {
            Filter_commId = onGoingSearch.getCommodity().getCommodityIdtemp();
            commodityName = onGoingSearch.getCommodity().getCommodityNametemp();
            Filter_commtypeId = onGoingSearch.getCommType().getId();
            Filter_commtypeName = onGoingSearch.getCommType().getCommTypeName();

            Filter_stateId = String.valueOf(onGoingSearch.getState().getId());
            stateName = onGoingSearch.getState().getName();
            adtype = onGoingSearch.getType();
            Filter_qualityId = onGoingSearch.getQuality().getId();
            qualityName = onGoingSearch.getQuality().getName();
            userType =onGoingSearch.getTypeOfUser();
            market =onGoingSearch.getMarket();
        }


        // With no commodity id, the search holds a commodity type instead, and the commodity field
        // shows its name. For example, an id of "" with a type name of "Pulses" makes the field
        // read "Pulses".
        if (Filter_commId==null || Filter_commId.equals("")){
            commodityName = Filter_commtypeName;
        }
        edtxtcomm.setText(commodityName);
        etextstate.setText(stateName);
        etxtquality.setText(qualityName);
        etxtmarket.setText(market);



        // Removing the key listener stops keyboard input, so these fields can only be filled
        // through the picker screens. Their click listeners below still fire.
        etextstate.setTag(etextstate.getKeyListener());
        etextstate.setKeyListener(null);

        edtxtcomm.setTag(etextstate.getKeyListener());
        edtxtcomm.setKeyListener(null);

        etxtquality.setTag(etextstate.getKeyListener());
        etxtquality.setKeyListener(null);

        etxtmarket.setTag(etextstate.getKeyListener());
        etxtmarket.setKeyListener(null);


        // Resets to the All frame before applying userType, so a frame left visible by an earlier
        // resume does not stay on screen.
        allframe.setVisibility(View.VISIBLE);
        tradeframe.setVisibility(View.GONE);
        agentframe.setVisibility(View.GONE);
        farmerframe.setVisibility(View.GONE);

        // "T", "A" and "F" select the trader, agent and farmer tabs. Any other non-empty value
        // keeps only the reset above and leaves the tab colours as they were.
        if (userType != null && !userType.equals("")){
            if (userType.equals("T")){
                allframe.setVisibility(View.GONE);
                tradeframe.setVisibility(View.VISIBLE);
                agentframe.setVisibility(View.GONE);
                farmerframe.setVisibility(View.GONE);

                flotbtnall.setBackgroundColor(ContextCompat.getColor(context, R.color.gray));
                flotbtntrade.setBackgroundColor(ContextCompat.getColor(context, R.color.button_gray));
                floatbtnagent.setBackgroundColor(ContextCompat.getColor(context, R.color.gray));
                floatbtnfarm.setBackgroundColor(ContextCompat.getColor(context, R.color.gray));

                txtall.setTextColor(ContextCompat.getColor(context, R.color.black));
                txttrader.setTextColor(ContextCompat.getColor(context, R.color.btnGreen));
                txtagent.setTextColor(ContextCompat.getColor(context, R.color.black));
                txtfarmer.setTextColor(ContextCompat.getColor(context, R.color.black));


            }else if(userType.equals("A")){
                allframe.setVisibility(View.GONE);
                tradeframe.setVisibility(View.GONE);
                agentframe.setVisibility(View.VISIBLE);
                farmerframe.setVisibility(View.GONE);

                flotbtnall.setBackgroundColor(ContextCompat.getColor(context, R.color.gray));
                flotbtntrade.setBackgroundColor(ContextCompat.getColor(context, R.color.gray));
                floatbtnagent.setBackgroundColor(ContextCompat.getColor(context, R.color.button_gray));
                floatbtnfarm.setBackgroundColor(ContextCompat.getColor(context, R.color.gray));

                txtall.setTextColor(ContextCompat.getColor(context, R.color.black));
                txttrader.setTextColor(ContextCompat.getColor(context, R.color.black));
                txtagent.setTextColor(ContextCompat.getColor(context, R.color.btnGreen));
                txtfarmer.setTextColor(ContextCompat.getColor(context, R.color.black));



            }else if (userType.equals("F")){
                allframe.setVisibility(View.GONE);
                tradeframe.setVisibility(View.GONE);
                agentframe.setVisibility(View.GONE);
                farmerframe.setVisibility(View.VISIBLE);

                flotbtnall.setBackgroundColor(ContextCompat.getColor(context, R.color.gray));
                flotbtntrade.setBackgroundColor(ContextCompat.getColor(context, R.color.gray));
                floatbtnagent.setBackgroundColor(ContextCompat.getColor(context, R.color.gray));
                floatbtnfarm.setBackgroundColor(ContextCompat.getColor(context, R.color.button_gray));

                txtall.setTextColor(ContextCompat.getColor(context, R.color.black));
                txttrader.setTextColor(ContextCompat.getColor(context, R.color.black));
                txtagent.setTextColor(ContextCompat.getColor(context, R.color.black));
                txtfarmer.setTextColor(ContextCompat.getColor(context, R.color.btnGreen));
            }
        }else {
            // A null or empty userType, which is what the All tab stores, highlights All.
            allframe.setVisibility(View.VISIBLE);
            tradeframe.setVisibility(View.GONE);
            agentframe.setVisibility(View.GONE);
            farmerframe.setVisibility(View.GONE);

            flotbtnall.setBackgroundColor(ContextCompat.getColor(context, R.color.button_gray));
            flotbtntrade.setBackgroundColor(ContextCompat.getColor(context, R.color.gray));
            floatbtnagent.setBackgroundColor(ContextCompat.getColor(context, R.color.gray));
            floatbtnfarm.setBackgroundColor(ContextCompat.getColor(context, R.color.gray));

            txtall.setTextColor(ContextCompat.getColor(context, R.color.btnGreen));
            txttrader.setTextColor(ContextCompat.getColor(context, R.color.black));
            txtagent.setTextColor(ContextCompat.getColor(context, R.color.black));
            txtfarmer.setTextColor(ContextCompat.getColor(context, R.color.black));

        }

        // Only the exact string "Selling" shows the sell frame. "Buying" or any other value shows
        // the buy frame.
        if (adtype.equals("Selling")){
            btnbuy.setTextColor(ContextCompat.getColor(context,R.color.black));
            btnsell.setTextColor(ContextCompat.getColor(context,R.color.btnGreen));
            buyframe.setVisibility(View.GONE);
            sellframe.setVisibility(View.VISIBLE);
        }else {
            btnbuy.setTextColor(ContextCompat.getColor(context,R.color.btnGreen));
            btnsell.setTextColor(ContextCompat.getColor(context,R.color.black));
            sellframe.setVisibility(View.GONE);
            buyframe.setVisibility(View.VISIBLE);
        }




         // setOnClickListener replaces any earlier listener, so reinstalling all listeners on
         // every resume does not stack handlers.
         btnbuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                btnbuy.setTextColor(ContextCompat.getColor(context,R.color.btnGreen));
                btnsell.setTextColor(ContextCompat.getColor(context,R.color.black));
                buyframe.setVisibility(View.VISIBLE);
                sellframe.setVisibility(View.GONE);
                // The choice also goes into the cached search, which onResume reads again when a
                // picker screen closes.
                adtype="Buying";
                onGoingSearch.setType(adtype);
            }
        });

        btnsell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Mirrors the buy handler, with the colours and frames swapped.
                btnsell.setTextColor(ContextCompat.getColor(context,R.color.btnGreen));
                btnbuy.setTextColor(ContextCompat.getColor(context,R.color.black));
                buyframe.setVisibility(View.GONE);
                sellframe.setVisibility(View.VISIBLE);
                adtype="Selling";
                onGoingSearch.setType(adtype);
            }
        });

        edtxtcomm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Opens the commodity picker with no extras. The result reaches this screen only
               // through the cache that onResume rereads.
               startActivity(new Intent(context, ABFilterCommodityListActivity.class));

            }
        });

       etextstate.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               // The state and market fields open the same picker class. Only the boolean "flag"
               // extra differs: true here, false for the market field.
               startActivity(new Intent(context,ABfilterStateActivity.class).putExtra("flag",true));
           }
       });

       etxtquality.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               // Opens the quality picker with "flag" set to true.
               startActivity(new Intent(context,ABQualityListActivity.class).putExtra("flag",true));

           }
       });

       etxtmarket.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               startActivity(new Intent(context,ABfilterStateActivity.class).putExtra("flag",false));
           }
       });



        flotbtnall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores an empty string rather than null. onResume treats both alike and
                // highlights All.
                userType = "";
                onGoingSearch.setTypeOfUser(userType);
                allframe.setVisibility(View.VISIBLE);
                tradeframe.setVisibility(View.GONE);
                agentframe.setVisibility(View.GONE);
                farmerframe.setVisibility(View.GONE);

                flotbtnall.setBackgroundColor(ContextCompat.getColor(context, R.color.button_gray));
                flotbtntrade.setBackgroundColor(ContextCompat.getColor(context, R.color.gray));
                floatbtnagent.setBackgroundColor(ContextCompat.getColor(context, R.color.gray));
                floatbtnfarm.setBackgroundColor(ContextCompat.getColor(context, R.color.gray));

                txtall.setTextColor(ContextCompat.getColor(context, R.color.btnGreen));
                txttrader.setTextColor(ContextCompat.getColor(context, R.color.black));
                txtagent.setTextColor(ContextCompat.getColor(context, R.color.black));
                txtfarmer.setTextColor(ContextCompat.getColor(context, R.color.black));
            }
        });

        flotbtntrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tab handler stores its code in both userType and onGoingSearch, and then
                // redraws all four tabs so that only one is highlighted.
                userType = "T";
                onGoingSearch.setTypeOfUser(userType);
                allframe.setVisibility(View.GONE);
                tradeframe.setVisibility(View.VISIBLE);
                agentframe.setVisibility(View.GONE);
                farmerframe.setVisibility(View.GONE);

                flotbtntrade.setBackgroundColor(ContextCompat.getColor(context, R.color.button_gray));
                flotbtnall.setBackgroundColor(ContextCompat.getColor(context, R.color.gray));
                floatbtnagent.setBackgroundColor(ContextCompat.getColor(context, R.color.gray));
                floatbtnfarm.setBackgroundColor(ContextCompat.getColor(context, R.color.gray));

                txttrader.setTextColor(ContextCompat.getColor(context, R.color.btnGreen));
                txtall.setTextColor(ContextCompat.getColor(context, R.color.black));
                txtagent.setTextColor(ContextCompat.getColor(context, R.color.black));
                txtfarmer.setTextColor(ContextCompat.getColor(context, R.color.black));

            }
        });

        floatbtnagent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userType = "A";
                onGoingSearch.setTypeOfUser(userType);
                allframe.setVisibility(View.GONE);
                tradeframe.setVisibility(View.GONE);
                agentframe.setVisibility(View.VISIBLE);
                farmerframe.setVisibility(View.GONE);

                flotbtntrade.setBackgroundColor(ContextCompat.getColor(context, R.color.gray));
                flotbtnall.setBackgroundColor(ContextCompat.getColor(context, R.color.gray));
                floatbtnagent.setBackgroundColor(ContextCompat.getColor(context, R.color.button_gray));
                floatbtnfarm.setBackgroundColor(ContextCompat.getColor(context, R.color.gray));

                txtall.setTextColor(ContextCompat.getColor(context, R.color.black));
                txttrader.setTextColor(ContextCompat.getColor(context, R.color.black));
                txtagent.setTextColor(ContextCompat.getColor(context, R.color.btnGreen));
                txtfarmer.setTextColor(ContextCompat.getColor(context, R.color.black));
            }
        });

        floatbtnfarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userType = "F";
                onGoingSearch.setTypeOfUser(userType);
                allframe.setVisibility(View.GONE);
                tradeframe.setVisibility(View.GONE);
                agentframe.setVisibility(View.GONE);
                farmerframe.setVisibility(View.VISIBLE);

                flotbtntrade.setBackgroundColor(ContextCompat.getColor(context, R.color.gray));
                flotbtnall.setBackgroundColor(ContextCompat.getColor(context, R.color.gray));
                floatbtnagent.setBackgroundColor(ContextCompat.getColor(context, R.color.gray));
                floatbtnfarm.setBackgroundColor(ContextCompat.getColor(context, R.color.button_gray));

                txtall.setTextColor(ContextCompat.getColor(context, R.color.black));
                txttrader.setTextColor(ContextCompat.getColor(context, R.color.black));
                txtagent.setTextColor(ContextCompat.getColor(context, R.color.black));
                txtfarmer.setTextColor(ContextCompat.getColor(context, R.color.btnGreen));
            }
        });


        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                // Only commodity and state are required, and they are checked in that order, so
                // only the first empty field gets an error. Quality and market may be empty.
                if ( edtxtcomm.getText().toString().length()<1){
                    edtxtcomm.setError(getResources().getString(R.string.commodity_text));
                    edtxtcomm.requestFocus();

                }
                else if (etextstate.getText().toString().length()<1){
                    etextstate.requestFocus();
                    etextstate.setError(getResources().getString(R.string.Location_validation_freeText));

                }
                else {

                    /* region To update trading data */

                    try {
                        // Any exception while updating the trading data is caught and printed, so
                        // the search still goes ahead when that update fails.
                        ABUtility.getInstance(context).updateTradingGeneral(context, String.valueOf(onGoingSearch.getCommodity().getCommodityIdtemp()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    /* endregion*/

                    ABSearch abSearch = ABCache.getInstance().getRecentSearch(context);

                    // Builds fresh model objects from onGoingSearch and puts them into the search
                    // just read from the cache. The state is always replaced.
                    abSearch.setState(new ABStateModel(onGoingSearch.getState().getId(),onGoingSearch.getState().getName()));
                    // The commodity is refreshed only when the cached search already has one. When
                    // it has none, the commodity type is copied instead, so exactly one of the two
                    // is updated. For example, a search with a null commodity gets only its
                    // commodity type set.
                    if (abSearch.getCommodity()!=null)
                    {abSearch.setCommodity(new ABCommodity(onGoingSearch.getCommodity().getCommodityIdtemp(),onGoingSearch.getCommodity().getCommodityNametemp()));}
                    abSearch.setType(adtype);
                    abSearch.setTypeOfUser(userType);
                    if (abSearch.getCommodity()==null) {
                        abSearch.setCommType(new ABCommodityType(onGoingSearch.getCommType().getId(), onGoingSearch.getCommType().getCommTypeName()));
                    }

                    // Writes the updated search back to the cache before the results screen opens.
                    ABCache.getInstance().setRecentSearch(context, abSearch);



                    // Sets Filter's edit mode to 6 before the results activity is started.
                    Filter.getInstance().setEditMode(6);

                    Intent intent = new Intent(context, ABNetworkingUserAdsActivity.class);
                    startActivity(intent);

                }

            }
        });

        // The framework requires super.onResume to be called. Here it runs after all of the view
        // setup above.
        super.onResume();
    }
}
