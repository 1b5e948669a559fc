/*
 * Lists advertisement filters in a ListView, one card per filter showing its commodity. Each
 * getView call inflates a new row and does not read convertView, so every bind costs a full
 * inflation.
 */
package com.raldeno.asprobeans.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldeno.asprobeans.model.ABAdvertisementFilter;

import tortatix.com.R;

import java.util.ArrayList;

public class RecentFilterAdvertisementAdapter extends BaseAdapter {
    Context context;
    ArrayList<ABAdvertisementFilter> abAdvertisementFilter;
    public RecentFilterAdvertisementAdapter(Context context, ArrayList<ABAdvertisementFilter> abAdvertisementFilter) {
        super();
        this.context = context;
        this.abAdvertisementFilter = abAdvertisementFilter;
    }
    @Override
    public int getCount() {
        // Reads the list's size on every call, so changes to the caller's list show up after
        // notifyDataSetChanged.
        return  abAdvertisementFilter.size();
    }
    @Override
    public Object getItem(int position) {
        return abAdvertisementFilter.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
    /**
     * No row is kept for reuse, so rows are never shared between positions; ListView still needs
     * one type.
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }
    @Override
    public int getItemViewType(int position) {
        return IGNORE_ITEM_VIEW_TYPE;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent on every call, so the row's root layout params are not
        // applied.
        View rowView = inflater.inflate(R.layout.row_filter_card, null);
        TextView txtCommodity = (TextView) rowView
                .findViewById(R.id.txtCommodity);
        TextView Location = (TextView) rowView
                .findViewById(R.id.txtLocation);
        // Only the commodity text is bound; the location view keeps the layout's own text.
        txtCommodity.setText(abAdvertisementFilter.get(position).getCommodity());
        String quality=abAdvertisementFilter.get(position).getQuality();
        String state=abAdvertisementFilter.get(position).getState();
        return rowView;
    }
}
