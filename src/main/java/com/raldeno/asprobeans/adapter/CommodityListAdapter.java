/*
 * Fills a grid of commodity cards, one per ABCommodity, with the commodity's name and an icon
 * loaded by Picasso from its URL. ComTypeListAdapter builds the lists passed in here and handles
 * taps on the cards, while this adapter binds the views.
 */
package com.raldeno.asprobeans.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeno.asprobeans.model.ABCommodity;
import com.squareup.picasso.Picasso;

import tortatix.com.R;

import java.util.List;

public class CommodityListAdapter extends RecyclerView.Adapter<CommodityListAdapter.RecyclerViewHolder> {

    private boolean flag=false;
    /**
     * Keeps the caller's list itself. The adapter reads it by position and never changes it.
     */
    private List<ABCommodity> itemlist;
    private Context ctx;

    public CommodityListAdapter(Context ctx, List<ABCommodity> itemlist) {
        this.itemlist = itemlist;
        this.ctx = ctx;
    }


    @Override
    public CommodityListAdapter.RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView= LayoutInflater.from(ctx).inflate(R.layout.homepage_card_item, parent, false);
        return new CommodityListAdapter.RecyclerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CommodityListAdapter.RecyclerViewHolder holder, final int position) {
        holder.cropName.setText(itemlist.get(position).getCommodityNametemp());

        try {
            // Picasso loads the icon asynchronously. When a holder is rebound, it replaces any
            // earlier request for the same ImageView. A failure to start the load is printed and
            // leaves the name in place.
            Picasso.with(ctx)
                    .load(itemlist.get(position).getIconUrl())
                    .into(holder.commodityImage);
        } catch (Exception e) {
            e.printStackTrace();
        }



    }


    @Override
    public int getItemCount() {
        return itemlist.size();
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private TextView cropName;
        private ImageView commodityImage;

        private RecyclerViewHolder(View v) {
            super(v);
            cropName = (TextView) v.findViewById(R.id.cropName);
            commodityImage = (ImageView) v.findViewById(R.id.commodityImage);
        }
    }

}
