/*
 * Lists saved market rate cards in a ListView, each row showing a commodity and a "district ,
 * state" location with a delete action. Deleting shows a blocking progress dialog and sends a
 * Volley DELETE request with the card id. Only when the server responds does it drop the card at
 * that row's position and redraw the list. On error the dialog closes and the list stays as it
 * was.
 */
package com.raldeno.asprobeans.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raldeno.asprobeans.app.ABAppController;
import com.raldeno.asprobeans.model.ABMarketRateCardModel;
import com.tortatix.helper.ABUtility;

import tortatix.com.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class UserMarketCardAdapter extends BaseAdapter {
    Context context;
    ArrayList<ABMarketRateCardModel>abMarketRateCardModels ;
    /**
     * Reassigned by every getView call, so it holds the delete area of the last row drawn.
     */
    LinearLayout lytDelete;
    public UserMarketCardAdapter(Context context, ArrayList<ABMarketRateCardModel>abMarketRateCardModels) {
        this.context = context;
        this.abMarketRateCardModels = abMarketRateCardModels;
    }

    @Override
    public int getCount() {
        return abMarketRateCardModels.size();
    }

    @Override
    public Object getItem(int position) {
        return abMarketRateCardModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is ignored, so each row is bound
        // from scratch.
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rowView = mInflater.inflate(R.layout.row_market_rate_card, null);
        lytDelete = (LinearLayout) rowView.findViewById(R.id.lytDelete);
        TextView txtCommodity = (TextView) rowView.findViewById(R.id.txtCommodity);
        TextView txtLocation = (TextView) rowView.findViewById(R.id.txtLocation);

        txtCommodity.setText(abMarketRateCardModels.get(position).getCommodityName());

        String cardDistrict=abMarketRateCardModels.get(position).getCardDistrict();
        String cardState=abMarketRateCardModels.get(position).getCardState();
        // "Metro" is relabelled in both fields: a district and a state of "Metro" show as "Metro
        // cities , India".
        if(cardDistrict.equals("Metro"))
            cardDistrict="Metro cities";
        if (cardState.equals("Metro"))
            cardState="India";

        txtLocation.setText(cardDistrict+" , "+cardState);

        lytDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position and card id are taken from the row at click time and passed to the
                // delete request.
                deleteCard(abMarketRateCardModels.get(position).getId(),position);
            }
        });


        return rowView;
    }

    private void deleteCard(String id, final int position)
    {

        // The dialog cannot be cancelled, so the screen stays blocked until the response or error
        // callback dismisses it.
        final ProgressDialog pDialog = new ProgressDialog(context);
        pDialog.setCancelable(false);
        pDialog.setMessage("Loading...");
        pDialog.show();
        // The endpoint is the configured base for "deleteMarketSearchCard/" with the id appended;
        // for example, id "42" ends the URL with "deleteMarketSearchCard/42".
        String URL = ABUtility.getInstance(context).configureURLForString("deleteMarketSearchCard/", false) + id;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.DELETE, URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    pDialog.dismiss();
                    try {

                        // Removes the card at the position captured when the row was drawn, then
                        // redraws the list.
                        abMarketRateCardModels.remove(position);
                        notifyDataSetChanged();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    abMarketRateCardModels.notifyAll();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only the dialog is closed, and the card stays in the list.
                pDialog.dismiss();
            }
        });

        // Queued on the app-wide request queue under the tag "json_obj_req".
        ABAppController.getInstance().addToRequestQueue(jsonObjectRequest, "json_obj_req");
    }


    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public int getViewTypeCount() {
        // ListView refuses 0 view types, which an empty list would give.
        return Math.max(1, getCount());
    }

    /**
     * Each row gets its own type equal to its position, matching getViewTypeCount: 4 cards give
     * types 0 to 3.
     */
    public int getItemViewType(int position) {
        return position;
    }
}
