/*
 * Binds a list of questions and answers to a RecyclerView, one faq_view item each. An item with a
 * link shows it in an extra row that opens the URL on tap; other items hide that row.
 */
package com.raldeno.asprobeans.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeno.asprobeans.model.ABFAQ;

import tortatix.com.R;

import java.util.ArrayList;
import java.util.List;

public class ABFAQAdapter extends RecyclerView.Adapter<ABFAQAdapter.RecyclerFAQAdapterViewHolder> {

    private List<ABFAQ> itemlist;
    private Context ctx;

    public ABFAQAdapter(Context context, ArrayList<ABFAQ> itemlist) {
        this.itemlist = itemlist;
        ctx = context;
    }

    /**
     * Holder that caches the question, answer and link views, so binding only sets text and
     * visibility.
     */
    public class RecyclerFAQAdapterViewHolder extends RecyclerView.ViewHolder {

        private TextView txtQuestion, txtAnswer, txtUrl;
        private LinearLayout lytUrl;

        private RecyclerFAQAdapterViewHolder(View itemView) {
            super(itemView);

            txtQuestion = itemView.findViewById(R.id.txtQuestion);
            txtAnswer = itemView.findViewById(R.id.txtAnswer);
            txtUrl = itemView.findViewById(R.id.txtUrl);
            lytUrl = itemView.findViewById(R.id.lytUrl);
        }
    }

    @Override
    public RecyclerFAQAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates against the parent without attaching, since the RecyclerView attaches the item
        // itself.
        View v = LayoutInflater.from(ctx).inflate(R.layout.faq_view, parent, false);

        return new RecyclerFAQAdapterViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerFAQAdapterViewHolder holder, final int position) {
        holder.txtQuestion.setText(itemlist.get(position).getQuestion());
        holder.txtAnswer.setText(itemlist.get(position).getAnswer());
        // The link row shows unless the URL is the literal text "null". getUrl must not return a
        // null reference here, because equals is called on it.
        if(! itemlist.get(position).getUrl().equals("null")){
            holder.lytUrl.setVisibility(View.VISIBLE);
            holder.txtUrl.setText(itemlist.get(position).getUrl());

            // The listener reads the item again at tap time, using the position captured when the
            // row was bound, and opens its URL with ACTION_VIEW.
            holder.lytUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(itemlist.get(position).getUrl()));
                    ctx.startActivity(intent);
                }
            });
        } else {
            // recycled holders may still show a previous item's link
            holder.lytUrl.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return this.itemlist.size();
    }
}
