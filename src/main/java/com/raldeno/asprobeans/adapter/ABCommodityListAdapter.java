/*
 * Lists commodity names in a searchable list, one state_list_view row per item with the name in
 * txtState. The constructor keeps the caller's list as the displayed list and copies it into a
 * private snapshot. filter refills the displayed list from that snapshot with case-insensitive
 * substring matches, then tells the list view to redraw.
 */
package com.raldeno.asprobeans.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldeno.asprobeans.model.ABCommodity;

import tortatix.com.R;

import java.util.ArrayList;
import java.util.Locale;

public class ABCommodityListAdapter extends BaseAdapter {
    Context context;
    private ArrayList<ABCommodity> arraylist;
    private ArrayList<ABCommodity> commodityModelArrayList;
    /**
     * The displayed list is the caller's own object, so filtering changes what the caller holds
     * too. The snapshot copy is what lets filter restore the full set.
     */
    public ABCommodityListAdapter(ArrayList<ABCommodity> modelarraylist, Context context){
        this.commodityModelArrayList =modelarraylist;
        this.context = context;
        this.arraylist = new ArrayList<ABCommodity>();
        this.arraylist.addAll(modelarraylist);
    }
    @Override
    public int getCount() {
        return commodityModelArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index as an Integer rather than the ABCommodity at that index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View itemView = inflater.inflate(R.layout.state_list_view, parent, false);
        TextView textView = itemView.findViewById(R.id.txtState);
        textView.setText(commodityModelArrayList.get(position).getCommodityNametemp());
        return itemView;
    }
    /**
     * Example: with a snapshot of Wheat, Rice and Buckwheat, the input "WHE" becomes "whe" and
     * leaves Wheat and Buckwheat. An empty input restores all three.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        commodityModelArrayList.clear();
        if (charText.length() == 0) {
            commodityModelArrayList.addAll(arraylist);
        } else {
            for (ABCommodity wp : arraylist) {
                if (wp.getCommodityNametemp().toLowerCase(Locale.getDefault()).contains(charText)) {
                    commodityModelArrayList.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }

}
