/*
 * Shows SellerHomeModel items in a RecyclerView, each row giving a commodity name and an image
 * loaded with Picasso. A flag passed to the constructor picks one of two row layouts, and that
 * choice applies to every row.
 */
package com.raldeno.asprobeans.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeno.asprobeans.model.SellerHomeModel;
import com.squareup.picasso.Picasso;

import tortatix.com.R;

import java.util.List;

public class SellerHomeAdapter extends RecyclerView.Adapter<SellerHomeAdapter.RecyclerViewHolder> {

    private List<SellerHomeModel> itemlist;
    private android.content.Context ctx;
    /**
     * Fixed at construction; onCreateViewHolder ignores viewType, so every row uses the layout
     * this flag selects.
     */
    private boolean recentAdsLayout = false;

    public SellerHomeAdapter(Context context, List<SellerHomeModel> itemList, boolean recentLayout) {
        this.itemlist = itemList;
        this.ctx = context;
        this.recentAdsLayout = recentLayout;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = null;
        if (recentAdsLayout) {
            view = LayoutInflater.from(ctx).inflate(R.layout.recent_ads, parent, false);
        } else {
            view = LayoutInflater.from(ctx).inflate(R.layout.ads_req_cell_view1, parent, false);
        }

        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        holder.cropName.setText(itemlist.get(position).getCommodityName());
        try {
            // Loads the commodity image from its URL; an exception thrown while building the
            // request, such as for an empty path, is caught so the rest of the row still binds.
            Picasso.with(ctx).load(itemlist.get(position).getCommodityUrl()).into(holder.commodityImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return itemlist.size();
    }

    /**
     * Both views are looked up once per holder and reused on each bind.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private TextView cropName;
        private ImageView commodityImage;

        private RecyclerViewHolder(View itemView) {
            super(itemView);
            cropName = itemView.findViewById(R.id.cropName);
            commodityImage = itemView.findViewById(R.id.commodityImage);
        }
    }
}
