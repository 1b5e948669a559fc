/*
 * Backs a ListView of quality grades with one name row per item and lets the list be narrowed by
 * name. The constructor keeps the caller's list as the shown list and copies its items into a
 * second list that acts as the unfiltered source. filter clears the shown list, refills it from
 * that copy and calls notifyDataSetChanged so the list redraws.
 */
package com.raldeno.asprobeans.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldeno.asprobeans.model.ABQualityModel;

import tortatix.com.R;

import java.util.ArrayList;
import java.util.Locale;

public class ABQualityListAdapter extends BaseAdapter {

    // Declare Variables
    Context context;
    private ArrayList<ABQualityModel> qualityModelArrayList;

    /**
     * Snapshot taken once in the constructor and read only by filter, so items added to the
     * caller's list later are dropped on the next filter call.
     */
    private ArrayList<ABQualityModel> arraylist;

    public ABQualityListAdapter(ArrayList<ABQualityModel> abQualityModels, Context context) {
        this.qualityModelArrayList = abQualityModels;
        this.context = context;
        this.arraylist = new ArrayList<>();
        arraylist.addAll(qualityModelArrayList);
    }

    @Override
    public int getCount() {
        return qualityModelArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the ABQualityModel at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Declare Variables
        TextView txtState;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and the passed-in view is not reused.
        view = inflater.inflate(R.layout.state_list_view, parent, false);
        // Locate the TextView in state_list_view.xml
        txtState = (TextView) view.findViewById(R.id.txtState);
        // Capture position and set to the TextView
        txtState.setText(qualityModelArrayList.get(position).getName());
        return view;
    }

    // Filter the list by name
    public void filter(String charText) {
        // charText must be non-null; matching is a case-insensitive substring test in the default
        // locale, so "gra" keeps "Grade A".
        charText = charText.toLowerCase(Locale.getDefault());
        // This is the list passed to the constructor, so clearing it changes the caller's list
        // too.
        qualityModelArrayList.clear();
        if (charText.length() == 0) {
            // Empty text restores every item from the snapshot.
            qualityModelArrayList.addAll(arraylist);
        } else {
            for (ABQualityModel wp : arraylist) {
                if (wp.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    qualityModelArrayList.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }
}
