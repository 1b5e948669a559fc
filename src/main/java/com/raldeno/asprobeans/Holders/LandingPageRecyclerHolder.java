/*
 * Holds references to the views of a landing-page list row, looked up once when the holder is
 * created so later binding reuses them. Adapter code reads and writes these public fields
 * directly, and the constructor is the only place they are assigned.
 */
package com.raldeno.asprobeans.Holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import tortatix.com.R;

public class LandingPageRecyclerHolder extends RecyclerView.ViewHolder {

    /**
     * Each field is null when the inflated row has no view with the matching id, since
     * findViewById returns null then.
     */
    public TextView txtRoleType, txtChat, txtName, adId, postedDateTxt, originTxt, txtQuantity, txtDiscription, txtSellingBuying, txtquality, txtgrade, commodityTxt;
    public ImageView userProfileImage, lytSponsored, imgFromContact, imgCompanyIcon, imgChat, certified;
    public LinearLayout lytUserLocation, lytChat, lytCall, lytPageChange;
    public ProgressBar progressBar;
    public Button showMoreSearchOptionsButton;

    public LandingPageRecyclerHolder(View itemView) {
        // The casts below throw ClassCastException if the layout puts a different view type under
        // an id; for example lytSponsored must be an ImageView, not a layout.
        super(itemView);

        txtRoleType = (TextView) itemView.findViewById(R.id.txtRoleType);
        commodityTxt = (TextView) itemView.findViewById(R.id.commodityTxt);

        txtChat = (TextView) itemView.findViewById(R.id.txtChat);

        txtName = (TextView) itemView.findViewById(R.id.txtName);
        adId = (TextView) itemView.findViewById(R.id.adId);
        imgChat=(ImageView) itemView.findViewById(R.id.imgChat);
        imgCompanyIcon = (ImageView) itemView.findViewById(R.id.imgCompanyIcon);
        userProfileImage = (ImageView) itemView.findViewById(R.id.userProfileImage);

        imgFromContact = (ImageView) itemView.findViewById(R.id.imgFromContact);
        progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        postedDateTxt = (TextView) itemView.findViewById(R.id.postedDateTxt);
        originTxt = (TextView) itemView.findViewById(R.id.originTxt);
        txtQuantity = (TextView) itemView.findViewById(R.id.txtQuantity);
        txtDiscription = (TextView) itemView.findViewById(R.id.txtDiscription);
        txtSellingBuying = (TextView) itemView.findViewById(R.id.txtSellingBuying);
        lytSponsored = (ImageView) itemView.findViewById(R.id.lytSponsored);
        lytUserLocation = (LinearLayout) itemView.findViewById(R.id.lytUserLocation);
        lytChat = (LinearLayout) itemView.findViewById(R.id.lytChat);
        lytCall = (LinearLayout) itemView.findViewById(R.id.lytCall);
        lytPageChange = (LinearLayout) itemView.findViewById(R.id.lytPageChange);
        certified = (ImageView) itemView.findViewById(R.id.certified);
        txtquality = (TextView) itemView.findViewById(R.id.txtquality);
        txtgrade = (TextView) itemView.findViewById(R.id.txtgrade);
        // No cast is written here because this findViewById is generic and infers Button from the
        // field; a non-Button view would still fail with ClassCastException at the assignment.
        showMoreSearchOptionsButton = itemView.findViewById(R.id.showMoreSearchOptionsButton);
    }

}
