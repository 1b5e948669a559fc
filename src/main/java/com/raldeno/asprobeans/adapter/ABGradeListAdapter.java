/*
 * Shows plain grade strings in a searchable list with the shared state_list_view row. The list
 * constructor keeps the caller's list for display and a copy for filtering. filter rebuilds the
 * displayed list from the copy by case-insensitive substring match and notifies the view.
 */
package com.raldeno.asprobeans.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import tortatix.com.R;

import java.util.ArrayList;
import java.util.Locale;

public class ABGradeListAdapter extends BaseAdapter {
    Context context;
    private ArrayList<String> arraylist;
    private String[] data;
    private ArrayList<String> modelarraylist;
    /**
     * Stores only the array. modelarraylist and context stay null, yet getCount, getView and
     * filter read them.
     */
    public ABGradeListAdapter(String[] data) {
        this.data = data;

    }

    public ABGradeListAdapter(ArrayList<String> modelarraylist, Context context) {
        this.modelarraylist = modelarraylist;
        this.context = context;
        this.arraylist = new ArrayList<String>();
        this.arraylist.addAll(modelarraylist);
    }

    @Override
    public int getCount() {
        return modelarraylist.size();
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
        textView.setText(modelarraylist.get(position));
        return itemView;
    }

    /**
     * Example: with "A Grade" and "B Grade", the query "b" keeps only "B Grade", while "grade"
     * keeps both. An empty query brings back every entry.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        modelarraylist.clear();
        if (charText.length() == 0) {
            modelarraylist.addAll(arraylist);
        } else {
            for (String wp : arraylist) {
                if (wp.toLowerCase(Locale.getDefault()).contains(charText)) {
                    modelarraylist.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }

}
