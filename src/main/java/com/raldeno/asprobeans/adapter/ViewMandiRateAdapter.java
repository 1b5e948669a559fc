/*
 * Backs a list of individual mandi rate cards, inflating a fresh view per row that shows variety,
 * market, arrival date, a min-to-max price range and the modal price per quintal.
 */
package com.raldeno.asprobeans.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldeno.asprobeans.model.MandiRateModel;

import tortatix.com.R;

import java.util.ArrayList;

public class ViewMandiRateAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    private ArrayList<MandiRateModel> rateList;

    public ViewMandiRateAdapter(Context context, ArrayList<MandiRateModel> result) {
        rateList = result;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return rateList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the model object, so callers must read rateList for the
        // row data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Unlike the district adapter, there is no bounds guard here, so a position outside
        // rateList throws from get(position).
        convertView = inflater.inflate(R.layout.view_mandi_rate, parent, false);
        TextView variety = (TextView) convertView.findViewById(R.id.txtVariety);
        TextView marketName = (TextView) convertView.findViewById(R.id.txtMarket);
        TextView minamount = (TextView) convertView.findViewById(R.id.txtMinRate);
        TextView date = (TextView) convertView.findViewById(R.id.txtdateoncard);
        TextView modalamount = (TextView) convertView.findViewById(R.id.txtModalRate);
        variety.setText("Variety : " + rateList.get(position).getVariety());
        marketName.setText("Market : " + rateList.get(position).getMarketName());
        date.setText("Date : " + rateList.get(position).getArrivalDate());
        // Minimum and maximum are joined into one range, for example min "2000" and max "2500"
        // show as "2000 - 2500".
        minamount.setText(rateList.get(position).getMinPrice() + " - " + rateList.get(position).getMaxPrice());
        // Modal price gets a unit suffix, for example "2300" becomes "2300/quintal".
        modalamount.setText(rateList.get(position).getModalPrice() + "/quintal");
        return convertView;
    }
}
