/*
 * Shows recently used commodities in a RecyclerView, with each row's name stripped of bracketed
 * parts. Tapping a row stores the commodity id as the selection through ABUtility and opens
 * ABCommodityResults with no intent extras.
 */
package com.raldeno.asprobeans.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeno.asprobeans.activity.ABCommodityResults;
import com.raldeno.asprobeans.model.ABCommodity;
import com.tortatix.helper.ABUtility;

import tortatix.com.R;

import java.util.List;

public class RecentListAdapter extends RecyclerView.Adapter<RecentListAdapter.RecyclerViewHolder> {

    private List<ABCommodity> itemlist;
    private boolean b = false;
    private Context ctx;

    public RecentListAdapter(Context ctx, List<ABCommodity> itemlist) {
        this.itemlist = itemlist;
        this.ctx = ctx;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(ctx).inflate(R.layout.com_recent_view, parent, false);
        return new RecyclerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, final int position) {

        try {

            // A null name throws at contains; the catch only logs it, and a recycled row keeps the
            // name from its earlier bind.
            String str = itemlist.get(position).getCommodityNametemp();

            if (str.contains("(")) {
                // Removes each bracketed group together with the spaces before it, using the
                // shortest match: "Wheat (Durum)" becomes "Wheat" and "Rice (Basmati) (Grade A)"
                // becomes "Rice". Empty brackets "()" do not match, because at least one character
                // is required inside.
                String stringWithNoBrackets = str.replaceAll(" *\\(.+?\\)", "");
                holder.cropName.setText(stringWithNoBrackets);
            } else {
                holder.cropName.setText(str);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The listener captures the bind-time position, so the list must not change without a
        // rebind.
        holder.lytRecentItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen id is handed over only through ABUtility, because the intent below
                // carries nothing.
                ABUtility.getInstance(ctx).setSelectedCommodity(ctx, itemlist.get(position).getCommodityIdtemp());
                ABCommodity abCommodityObj = ABUtility.getInstance(ctx).getSelectedCommodity();
                ctx.startActivity(new Intent(ctx, ABCommodityResults.class));
            }
        });

    }

    @Override
    public int getItemCount() {
        return itemlist.size();
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private TextView cropName;
        private ImageView commodityImage;
        private LinearLayout lytRecentItem;
        /**
         * Views are found once per holder and reused on every bind.
         */
        private RecyclerViewHolder(View itemView) {
            super(itemView);

            cropName = (TextView) itemView.findViewById(R.id.cropName);
            commodityImage = (ImageView) itemView.findViewById(R.id.commodityImage);
            lytRecentItem = (LinearLayout) itemView.findViewById(R.id.lytRecentItem);

        }
    }
}
