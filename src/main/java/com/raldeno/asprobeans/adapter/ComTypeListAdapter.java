/*
 * Shows one row per ABCommodityType in a RecyclerView. Each row holds a nested three-column grid
 * of that type's commodities and a View All button. onBindViewHolder queries ABCommodityController
 * for commodities whose commTypeId matches the row, copies them into fresh ABCommodity objects and
 * hands them to CommodityListAdapter. View All opens a dialog that shows the full query result in
 * the same kind of grid. A tap in either grid records the commodity id with
 * ABUtility.setSelectedCommodity and starts ABCommodityResults.
 */
package com.raldeno.asprobeans.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeno.asprobeans.activity.ABCommodityResults;
import com.raldeno.asprobeans.cache.ABCommodityController;
import com.raldeno.asprobeans.model.ABCommodity;
import com.raldeno.asprobeans.model.ABCommodityType;
import com.raldeno.asprobeans.utils.RecyclerItemClickListener;
import com.tortatix.helper.ABUtility;

import tortatix.com.R;

import java.util.ArrayList;
import java.util.List;

public class ComTypeListAdapter extends RecyclerView.Adapter<ComTypeListAdapter.RecyclerViewHolder> {

    private boolean flag=false;
    private List<ABCommodityType> itemlist;
    private Context ctx;
    /**
     * All rows share btnViewAll and CommListView. Every holder constructor and every bind
     * overwrites them, so they point at the views of whichever row ran last, and bind reads them
     * only right after setting them.
     */
    Button btnViewAll;
    RecyclerView CommListView;
    /**
     * Rebuilt on every View All tap. The dialog's tap listener reads this field at tap time, so it
     * indexes the list from the latest dialog opened.
     */
    List<ABCommodity> AllCommList;

    public ComTypeListAdapter(Context ctx, List<ABCommodityType> itemlist) {
        this.itemlist = itemlist;
        this.ctx = ctx;
    }


    @Override
    public ComTypeListAdapter.RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against parent without attaching it, since RecyclerView attaches the
        // row itself.
        View itemView= LayoutInflater.from(ctx).inflate(R.layout.com_type_list_view, parent, false);
        return new ComTypeListAdapter.RecyclerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ComTypeListAdapter.RecyclerViewHolder holder, final int position) {
        // Use the views of the holder being bound, not of the last one created
        CommListView = (RecyclerView) holder.itemView.findViewById(R.id.CommListView);
        btnViewAll = (Button) holder.itemView.findViewById(R.id.btnViewAll);
        holder.cropName.setText(itemlist.get(position).getCommTypeName());
        // Each bind sets a new three-column grid layout manager, replacing the one from the
        // holder's previous bind.
        CommListView.setLayoutManager(new GridLayoutManager(ctx, 3));
        // Selects commodities of this row's type by its id. The row grid shows what
        // getLimitedCommoditiesWhere returns, and the dialog shows what getCommoditiesByWhere
        // returns for the same clause.
        String whereClause1 = "commTypeId = " + itemlist.get(position).getId();
        List<ABCommodity> commTypeList = ABCommodityController.getInstance(ctx).getLimitedCommoditiesWhere(whereClause1);
        final List<ABCommodity> CommTypeList = new ArrayList<>();
        // Each result is copied into a new ABCommodity carrying only the name, id, icon URL, type
        // and type name. CommodityListAdapter and the tap handler read from this set.
        for (int i=0;i<commTypeList.size();i++){
            ABCommodity temp = new ABCommodity();
            temp.setCommodityNametemp(commTypeList.get(i).getCommodityNametemp());
            temp.setCommodityIdtemp(commTypeList.get(i).getCommodityIdtemp());
            temp.setIconUrl(commTypeList.get(i).getIconUrl());
            temp.setCommodityTypetemp(commTypeList.get(i).getCommodityTypetemp());
            temp.setCommTypeName(commTypeList.get(i).getCommTypeName());
            CommTypeList.add(temp);
        }
        CommodityListAdapter adapter = new CommodityListAdapter(ctx,CommTypeList);
        CommListView.setAdapter(adapter);
        // position1 indexes the CommTypeList built in this same bind. The selection is stored
        // before ABCommodityResults starts. A rebound row drops the listener of its last bind.
        CommListView.removeOnItemTouchListener(holder.onTap);
        CommListView.addOnItemTouchListener(holder.onTap = new RecyclerItemClickListener(ctx, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position1) {
                ABUtility.getInstance(ctx).setSelectedCommodity(ctx,CommTypeList.get(position1).getCommodityIdtemp());
                ABCommodity abCommodity = ABUtility.getInstance(ctx).getSelectedCommodity();
                System.out.println("abCommodity"+abCommodity);
                ctx.startActivity(new Intent(ctx, ABCommodityResults.class));

            }
        }));

        btnViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(ctx);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_commodity_filter);
                // Called after setContentView so that the dialog spans the screen width and wraps
                // its height.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                final RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recyclerViewCommodity);
                TextView txtCancel = (TextView) dialog.findViewById(R.id.txtCancel);
                TextView fruitTitle = (TextView) dialog.findViewById(R.id.fruitTitle);
                fruitTitle.setText(itemlist.get(position).getCommTypeName());
                recyclerView.setLayoutManager(new GridLayoutManager(ctx, 3, GridLayoutManager.VERTICAL, false));
                // If the query throws, the grid gets no adapter and the dialog still opens, empty.
                try {
                    String whereClause = "commTypeId = " + itemlist.get(position).getId();
                    List<ABCommodity> commList = ABCommodityController.getInstance(ctx).getCommoditiesByWhere(whereClause);
                    AllCommList = new ArrayList<>();
                    for (int i=0;i<commList.size();i++){
                        ABCommodity temp = new ABCommodity();
                        temp.setCommodityNametemp(commList.get(i).getCommodityNametemp());
                        temp.setCommodityIdtemp(commList.get(i).getCommodityIdtemp());
                        temp.setIconUrl(commList.get(i).getIconUrl());
                        temp.setCommodityTypetemp(commList.get(i).getCommodityTypetemp());
                        temp.setCommTypeName(commList.get(i).getCommTypeName());
                        AllCommList.add(temp);
                    }

                    CommodityListAdapter adapter2 = new CommodityListAdapter(ctx,AllCommList);
                    recyclerView.setAdapter(adapter2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.show();
                dialog.setCancelable(true);
                txtCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // Each tap dismisses the dialog before starting the results screen.
                recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(ctx, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position2) {
                        ABUtility.getInstance(ctx).setSelectedCommodity(ctx,AllCommList.get(position2).getCommodityIdtemp());
                        ABCommodity abCommodity = ABUtility.getInstance(ctx).getSelectedCommodity();
                        System.out.println("abCommodity"+abCommodity);
                        dialog.dismiss();
                        ctx.startActivity(new Intent(ctx, ABCommodityResults.class));
                    }
                }));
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
        private RecyclerItemClickListener onTap;

        /**
         * Also sets the adapter-wide CommListView and btnViewAll. onBindViewHolder reassigns both
         * from its own holder before using them.
         */
        private RecyclerViewHolder(View v) {
            super(v);
            cropName = (TextView) v.findViewById(R.id.cropName);
            commodityImage = (ImageView) v.findViewById(R.id.commodityImage);
            CommListView = (RecyclerView) v.findViewById(R.id.CommListView);
            btnViewAll = (Button) v.findViewById(R.id.btnViewAll);
        }
    }

}
