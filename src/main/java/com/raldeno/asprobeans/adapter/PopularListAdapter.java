/*
 * Shows commodities as cards, each with a name and an icon loaded by Picasso. Tapping a card
 * stores that commodity's id as the selection through ABUtility and opens ABCommodityResults; the
 * intent carries no extras, so the choice reaches that screen only through ABUtility.
 */
package com.raldeno.asprobeans.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeno.asprobeans.activity.ABCommodityResults;
import com.raldeno.asprobeans.model.ABCommodity;
import com.tortatix.helper.ABUtility;
import com.squareup.picasso.Picasso;

import tortatix.com.R;

import java.util.List;

public class PopularListAdapter extends RecyclerView.Adapter<PopularListAdapter.RecyclerViewHolder> {
    private List<ABCommodity> itemlist;
    private boolean b = false;
    private Context ctx;

    public PopularListAdapter(Context ctx, List<ABCommodity> itemlist) {
        this.itemlist = itemlist;
        this.ctx = ctx;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching it, so the card keeps its layout params;
        // RecyclerView attaches the card itself.
        View v = LayoutInflater.from(ctx).inflate(R.layout.popular_list_item, parent, false);
        return new RecyclerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, final int position) {

        // getCommodityNametemp supplies the text shown, and getCommodityIdtemp supplies the id
        // selected on tap.
        holder.cropName.setText(itemlist.get(position).getCommodityNametemp());
        try {
            Picasso.with(ctx)
                    .load(itemlist.get(position).getIconUrl())
                    .into(holder.commodityImage);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener captures the bind-time position, which stays correct only while the list is
        // not changed without a rebind.
        holder.cardPopularCommodity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ABUtility.getInstance(ctx).setSelectedCommodity(ctx, itemlist.get(position).getCommodityIdtemp());
                // Reads back the selection just set and only prints it to standard output.
                ABCommodity abCommodity = ABUtility.getInstance(ctx).getSelectedCommodity();
                System.out.println("abCommodity" + abCommodity);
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
        private CardView cardPopularCommodity;


        /**
         * Looks up the three views once per holder, so binding does not search the layout again.
         */
        private RecyclerViewHolder(View itemView) {
            super(itemView);

            cropName = (TextView) itemView.findViewById(R.id.cropName);
            commodityImage = (ImageView) itemView.findViewById(R.id.commodityImage);
            cardPopularCommodity = (CardView) itemView.findViewById(R.id.cardPopularCommodity);
        }
    }
}
