/*
 * Lists ABUser buyers in a RecyclerView, reusing the friends row layout with its picture container
 * hidden. Each row shows the buyer's name and location and offers two actions. The call action
 * goes through checkValidity, which checks the logged-in user's block status and daily limit
 * first. The add-contact action opens the system's new-contact screen with the buyer's number
 * filled in.
 */
package com.raldeno.asprobeans.adapter;

import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.raldeno.asprobeans.model.ABUser;
import com.tortatix.helper.ABCache;
import com.tortatix.helper.ABUtility;

import tortatix.com.R;

import java.util.List;

public class RelevantBuyersAdapter extends RecyclerView.Adapter<RelevantBuyersAdapter.MyViewHolder> {

    private List<ABUser> list;
    /**
     * This is shared by all rows and overwritten on every bind, so it holds only the most recently
     * bound buyer; the listeners therefore use the local copy.
     */
    private ABUser relevantBuyers;
    private Context context;
    /**
     * Caches the row's views once per holder; phone is never assigned.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, location, phone;
        private FrameLayout userProfileContainer;

        public LinearLayout lytCall, addContacts;


        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.txtName);
            location = view.findViewById(R.id.originTxt);
            userProfileContainer = view.findViewById(R.id.userProfileContainer);
            lytCall = view.findViewById(R.id.lytCall);
            addContacts = view.findViewById(R.id.lytAddFromNetwork);


        }
    }

    public RelevantBuyersAdapter(Context context, List<ABUser> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_mandiapp_friends, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        relevantBuyers = list.get(position);
        // Each row's listeners act on the buyer bound to that row
        final ABUser buyer = relevantBuyers;
        holder.name.setText(relevantBuyers.getName());
        holder.location.setText(relevantBuyers.getLocation());

        // The picture container of the shared row layout is hidden for every buyer row.
        holder.userProfileContainer.setVisibility(View.GONE);

        holder.lytCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkValidity(buyer);
            }
        });
        holder.addContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the contacts insert intent with only the phone number filled in, leaving
                // the rest of the form to the user in the contacts screen.
                Intent contactIntent = new Intent(ContactsContract.Intents.Insert.ACTION);
                contactIntent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
                contactIntent
                        .putExtra(ContactsContract.Intents.Insert.PHONE, buyer.getPrimaryMobileNumber());
                context.startActivity(contactIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * A verified value other than 9 leads to the daily-limit check and then the call; 9 shows the
     * Account Blocked dialog instead.
     */
    private void checkValidity (ABUser buyer) {
        if (Integer.parseInt(ABCache.getInstance().getLoggedInUser(context).getVerified()) != 9) {
            // Here the daily limit is checked against the logged-in user's own id, not the
            // buyer's.
            boolean dfda= ABUtility.getInstance(context).checkDailyLimit(context, ABCache.getInstance().getLoggedInUser(context).getId());
            if (dfda) {
                try {
                    // The call uses the buyer's primary number and name with an empty last
                    // argument, and a failure only prints a stack trace.
                    ABUtility.getInstance(context).fetchUserCommunicationDetailCall(context ,buyer.getPrimaryMobileNumber() , buyer.getName(),"");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        else {

            new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Account Blocked")
                    .setContentText("Your Account has been blocked. Please contact MandiApp by visiting Contact Us page under menu")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                        }
                    })
                    .show();

        }

    }
}
