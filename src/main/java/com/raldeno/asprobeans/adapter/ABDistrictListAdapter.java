/*
 * Shows district names in a searchable list, one state_list_view row each. The caller's list
 * becomes the displayed list, and a private copy keeps the full set. filter clears the displayed
 * list, refills it from the copy with names containing the lower-cased query, and triggers a
 * redraw.
 */
package com.raldeno.asprobeans.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldeno.asprobeans.model.ABDistrictModel;

import tortatix.com.R;

import java.util.ArrayList;
import java.util.Locale;

public class ABDistrictListAdapter extends BaseAdapter {
    Context context;
    private ArrayList<ABDistrictModel> arraylist;
    private ArrayList<ABDistrictModel> districtModelArrayList;

    /**
     * Filtering empties and refills this same list object, so the caller's list always reflects
     * the current filter.
     */
    public ABDistrictListAdapter(ArrayList<ABDistrictModel> modelarraylist, Context context) {
        this.districtModelArrayList = modelarraylist;
        this.context = context;
        this.arraylist = new ArrayList<ABDistrictModel>();
        this.arraylist.addAll(modelarraylist);
    }

    @Override
    public int getCount() {
        return districtModelArrayList.size();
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
        // A fresh row is inflated on every call; convertView is not used.
        View itemView = inflater.inflate(R.layout.state_list_view, parent, false);
        TextView textView = itemView.findViewById(R.id.txtState);
        textView.setText(districtModelArrayList.get(position).getName());
        return itemView;
    }

    /**
     * For the query "PUR", names such as Raipur and Purnia both match, because both sides are
     * lower-cased with the default locale. An empty query restores every district.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        districtModelArrayList.clear();
        if (charText.length() == 0) {
            districtModelArrayList.addAll(arraylist);
        } else {
            for (ABDistrictModel wp : arraylist) {
                if (wp.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    districtModelArrayList.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }

}
