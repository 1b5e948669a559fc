/*
 * Fills a RecyclerView with ABAdsLog entries, one row per entry, showing caller name, number, date
 * and an icon for how the contact was made. onCreateViewHolder inflates the row layout and the
 * holder looks up its views once. onBindViewHolder then copies the entry at the given position
 * into those cached views.
 */
package com.raldeno.asprobeans.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeno.asprobeans.model.ABAdsLog;

import tortatix.com.R;

import java.util.ArrayList;
import java.util.List;

public class AdsLogAdapter extends RecyclerView.Adapter<AdsLogAdapter.RecyclerAdsLogViewHolder> {

    /**
     * Held as passed in, not copied; the row count and contents follow this list.
     */
    private List<ABAdsLog> itemlist;
    private Context ctx;

    public AdsLogAdapter(Context ctx, ArrayList<ABAdsLog> adsLogList) {
        this.itemlist = adsLogList;
        this.ctx = ctx;
    }


    @Override
    public RecyclerAdsLogViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View itemView = LayoutInflater.
            from(ctx).
            inflate(R.layout.ads_log_view, viewGroup, false);
        return new RecyclerAdsLogViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerAdsLogViewHolder viewHolder, int i) {
        viewHolder.txtName.setText(itemlist.get(i).getCallerName());
        viewHolder.txtNumber.setText(itemlist.get(i).getCallerNumber());
        viewHolder.txtdate.setText(itemlist.get(i).getDate());

        // Matches the type string exactly and case-sensitively: "Call", "Chat" and "Sms" each pick
        // an icon, and any other value sets no background, so the icon view keeps whatever it had.
        switch (itemlist.get(i).getCommunicationType()) {
            case "Call":
                viewHolder.txtCommunicationMode.setBackgroundResource(R.drawable.ic_missed_call);
                break;
            case "Chat":
                viewHolder.txtCommunicationMode.setBackgroundResource(R.drawable.ic_chat_orange);

                break;
            case "Sms":
                viewHolder.txtCommunicationMode.setBackgroundResource(R.drawable.ic_mail);
                break;

        }
    }

    @Override
    public int getItemCount() {
        return itemlist.size();
    }

    /**
     * Looks up the row's views once per inflated row, so binding does not repeat findViewById.
     */
    class RecyclerAdsLogViewHolder extends RecyclerView.ViewHolder {
        TextView txtName;
        TextView txtNumber;
        ImageView txtCommunicationMode;
        TextView txtdate;


        private RecyclerAdsLogViewHolder(View view) {
            super(view);
            txtName = (TextView) view.findViewById(R.id.txtName);
            txtNumber = (TextView) view.findViewById(R.id.txtNumber);
            txtCommunicationMode = (ImageView) view.findViewById(R.id.txtCommunicationMode);
            txtdate = (TextView) view.findViewById(R.id.txtdate);
        }
    }
}
