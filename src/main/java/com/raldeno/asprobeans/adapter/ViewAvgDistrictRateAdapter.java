/*
 * Backs a list of per-district average commodity rates, one freshly inflated card per row showing
 * district, maximum, minimum and modal price. Each card gets two click handlers that write to the
 * shared ABUtility state. The mandi-rates area replaces the selected location with the row's
 * district and state, then asks ABUtility for a market rate card. The card itself stores
 * user-detail flags and commodity values, then starts ABUserListDetailActivity with the row's
 * district, commodity and state plus the state id given to the constructor.
 */
package com.raldeno.asprobeans.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeno.asprobeans.activity.ABUserListDetailActivity;
import com.raldeno.asprobeans.model.ABSelectLocation;
import com.raldeno.asprobeans.model.MandiRateModel;
import com.tortatix.helper.ABUtility;

import tortatix.com.R;

import java.util.ArrayList;

public class ViewAvgDistrictRateAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    /**
     * Holds the caller's list itself, so changes the caller makes to it show up after the next
     * notify or redraw.
     */
    private ArrayList<MandiRateModel> rateList;
    String stateid;

    public ViewAvgDistrictRateAdapter(Context context, ArrayList<MandiRateModel> result, String stateId) {
        rateList = result;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.stateid = stateId;
    }

    @Override
    public int getCount() {
        return rateList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the MandiRateModel, so code that needs the row must index
        // rateList directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // For a position at or past the list size nothing is inflated and the convertView passed
        // in is returned unchanged, which may be null.
        if (rateList.size() > position) {
            // A new view is inflated on every call and convertView is not reused, so both click
            // listeners are created again for each row drawn.
            convertView = inflater.inflate(R.layout.avg_district_rate, parent, false);
            TextView txtdistrict = (TextView) convertView.findViewById(R.id.txtDistrict);
            TextView txtmaxrate = (TextView) convertView.findViewById(R.id.txtAvgMaxRate);
            TextView txtminrate = (TextView) convertView.findViewById(R.id.txtAvgMinRate);
            TextView txtmodalrate = (TextView) convertView.findViewById(R.id.txtAvgModalRate);
            LinearLayout lytViewMandiRates = (LinearLayout) convertView.findViewById(R.id.lytViewMandiRates);
            CardView cardAvgRate = (CardView) convertView.findViewById(R.id.cardAvgRate);
            LinearLayout lytViewTraders = (LinearLayout) convertView.findViewById(R.id.lytViewTraders);

            txtdistrict.setText(rateList.get(position).getDistrictName());
            txtmaxrate.setText(rateList.get(position).getMaxPrice());
            txtminrate.setText(rateList.get(position).getMinPrice());
            // Only the modal price carries a unit, for example "2500" becomes "2500 per Quintal".
            txtmodalrate.setText(rateList.get(position).getModalPrice() + " per Quintal");

            lytViewMandiRates.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sets the shared backTrack to 0 and clears the previous selection before
                    // storing the new one, so no district or state from an earlier pick is left
                    // behind.
                    ABUtility.backTrack = 0;
                    ABUtility.getInstance(context).resetABSelectLocation();
                    ABSelectLocation location = new ABSelectLocation();
                    location.setDistrictName(rateList.get(position).getDistrictName());
                    location.setStateName(rateList.get(position).getStateName());
                    ABUtility.getInstance(context).setABSelectLocation(location);
                    ABUtility.getInstance(context).createMarketRateCard(context,location);
                }
            });

            cardAvgRate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ABUtility.backTrack = 0;
                    ABUtility.getInstance(context).resetABSelectLocation();
                    // Stores "1" under "CallUserService" before the activity starts, which makes
                    // it available to whatever reads that key later.
                    ABUtility.getInstance(context).setUserDetail(context, "CallUserService", "1");
                    ABSelectLocation location = new ABSelectLocation();
                    location.setDistrictName(String.valueOf(rateList.get(position).getDistrictName()));
                    // The row's district id must be a decimal integer string, since
                    // Integer.parseInt throws NumberFormatException otherwise and that exception
                    // is not caught in this handler.
                    location.setDistrictId(Integer.parseInt(rateList.get(position).getDistrictId()));
                    location.setStateName(rateList.get(position).getStateName());
                    ABUtility.getInstance(context).setABSelectLocation(location);
                    // The commodity name comes from the globally selected commodity, but the
                    // commodity id comes from this row, so the two stay consistent only if the
                    // rows belong to the selected commodity.
                    ABUtility.getInstance(context).setUserDetail(context, "commodityNameMandiRate", ABUtility.getInstance(context).getSelectedCommodity().getCommodityNametemp());
                    ABUtility.getInstance(context).setUserDetail(context, "commodityIdMandiRate", rateList.get(position).getCommodityId());
                    Intent intent = new Intent(context, ABUserListDetailActivity.class);
                    intent.putExtra("distId", rateList.get(position).getDistrictId());
                    intent.putExtra("commodityType", rateList.get(position).getCommodityId());
                    intent.putExtra("commodityNameMandiRate", ABUtility.getInstance(context).getSelectedCommodity().getCommodityNametemp());
                    intent.putExtra("stateName", rateList.get(position).getStateName());
                    intent.putExtra("distName", rateList.get(position).getDistrictName());
                    // stateId is the value given to the constructor: the state whose rows these are.
                    intent.putExtra("stateId", stateid);
                    context.startActivity(intent);
                }
            });


        }

        return convertView;
    }

}
