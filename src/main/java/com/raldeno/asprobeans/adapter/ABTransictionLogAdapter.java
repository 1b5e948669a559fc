/*
 * Shows transaction log entries in a ListView, one row per entry, with date, item, transaction id
 * and amount. It keeps the caller's list by reference rather than copying it, so getCount and
 * getView always read the list's current contents.
 */
package com.raldeno.asprobeans.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldeno.asprobeans.model.ABTransictionLogModel;

import tortatix.com.R;

import java.util.ArrayList;

public class ABTransictionLogAdapter extends BaseAdapter {

    // Declare Variables
    Context context;
    private ArrayList<ABTransictionLogModel> abTransictionLogModelArrayList;

    public ABTransictionLogAdapter(Context context, ArrayList<ABTransictionLogModel> abTransictionLogModelArrayList) {
        this.context = context;
        this.abTransictionLogModelArrayList = abTransictionLogModelArrayList;
    }

    @Override
    public int getCount() {
        return abTransictionLogModelArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the ABTransictionLogModel at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Declare Variables
        TextView txtDate;
        TextView txtTransiction;
        TextView txtItem;
        TextView txtAmmount;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and without reusing the passed-in view, so each call builds a
        // fresh row whose root layout attributes have no parent to resolve against.
        view = inflater.inflate(R.layout.transiction_log_list, null);
        // Locate the TextViews in transiction_log_list.xml
        txtDate = (TextView) view.findViewById(R.id.txtDate);
        txtItem = (TextView) view.findViewById(R.id.txtItem);
        txtTransiction = (TextView) view.findViewById(R.id.txtTransiction);
        txtAmmount = (TextView) view.findViewById(R.id.txtAmmount);
        // Capture position and set to the TextViews
        txtDate.setText(abTransictionLogModelArrayList.get(position).getTransactionDate());
        txtItem.setText(abTransictionLogModelArrayList.get(position).getItemPurchased());
        txtTransiction.setText(abTransictionLogModelArrayList.get(position).getTransactionId());
        txtAmmount.setText(abTransictionLogModelArrayList.get(position).getAmmount());
        return view;
    }
}
