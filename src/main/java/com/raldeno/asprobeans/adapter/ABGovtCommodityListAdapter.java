/*
 * Shows government commodity names in a searchable list, using the same state_list_view row as the
 * other name lists. The two-argument constructor makes the caller's list the displayed one and
 * snapshots it. filter narrows the displayed list to names containing the lower-cased query, or
 * restores the snapshot on an empty query, then notifies the view.
 */
package com.raldeno.asprobeans.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldeno.asprobeans.model.ABGovtCommodityModel;

import tortatix.com.R;

import java.util.ArrayList;
import java.util.Locale;

public class ABGovtCommodityListAdapter extends BaseAdapter {
    Context context;
    private ArrayList<ABGovtCommodityModel> arraylist;
    private ArrayList<ABGovtCommodityModel> GOvtCommodityModelArrayList;
    /**
     * Leaves the context and both lists null. getCount, getView and filter all dereference them,
     * so calling them on an instance built here throws NullPointerException.
     */
    public ABGovtCommodityListAdapter(){

    }
    public ABGovtCommodityListAdapter(ArrayList<ABGovtCommodityModel> GOvtCommodityModelArrayList, Context context) {
        this.GOvtCommodityModelArrayList = GOvtCommodityModelArrayList;
        this.context = context;
        this.arraylist = new ArrayList<ABGovtCommodityModel>();
        this.arraylist.addAll(GOvtCommodityModelArrayList);
    }

    @Override
    public int getCount() {
        return GOvtCommodityModelArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View itemView = inflater.inflate(R.layout.state_list_view, parent, false);
        TextView textView = itemView.findViewById(R.id.txtState);
        textView.setText(GOvtCommodityModelArrayList.get(position).getName());
        return itemView;
    }

    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        // Because the list is cleared before the loop, a query with no match leaves it empty and
        // the view shows no rows.
        GOvtCommodityModelArrayList.clear();
        if (charText.length() == 0) {
            GOvtCommodityModelArrayList.addAll(arraylist);
        } else {
            for (ABGovtCommodityModel wp : arraylist) {
                if (wp.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    GOvtCommodityModelArrayList.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }

}
