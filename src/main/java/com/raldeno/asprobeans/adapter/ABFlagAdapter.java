/*
 * Feeds a country picker list: each row shows a flag drawable, the country name and its code
 * string, all taken from one Country entry.
 */
package com.raldeno.asprobeans.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeno.asprobeans.model.Country;

import tortatix.com.R;

import java.util.ArrayList;

public class ABFlagAdapter extends BaseAdapter {
    private ArrayList<Country> data;
    Context context;
    public ABFlagAdapter(ArrayList<Country> countryArrayList, Context context) {
        this.data = countryArrayList;
        this.context = context;
    }
    @Override
    public int getCount() {
        return data.size();
    }
    @Override
    public Object getItem(int pos) {
        // Returns the index, not the Country at that index.
        return pos;
    }
    @Override
    public long getItemId(int pos) {
        return pos;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates with no parent, so the row root's layout parameters are not applied. A new row
        // is built on every call rather than reusing convertView.
        View vi = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate( R.layout.adapter_flag_view, null);
        ImageView imageView = vi.findViewById(R.id.image);
        TextView txtcountryname = vi.findViewById(R.id.country_name);
        TextView txtcountrycode = vi.findViewById(R.id.country_code);
        txtcountryname.setText(data.get(position).getName());
        txtcountrycode.setText(data.get(position).getCountryCodeStr());
        imageView.setImageResource(data.get(position).getResId());
        return vi;
    }
}
