/*
 * Caches the title, subtitle, icon, view area and delete area of a notification list row so the
 * adapter can bind text and attach click handlers without repeated lookups.
 */
package com.raldeno.asprobeans.Holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tortatix.com.R;

public class NotificationListHolder extends RecyclerView.ViewHolder {

    public TextView txtTitle, txtSubTitle;
    public LinearLayout lytView,lytDelete;
    public ImageView imgNotification;

    public NotificationListHolder(View itemView) {
        super(itemView);

        txtTitle = (TextView) itemView.findViewById(R.id.banner_price_text);
        txtSubTitle = (TextView) itemView.findViewById(R.id.txtSubTitle);
        imgNotification = (ImageView) itemView.findViewById(R.id.imgNotification);
        lytView = (LinearLayout) itemView.findViewById(R.id.lytView);
        // Any id absent from the row layout leaves its field null.
        lytDelete = (LinearLayout) itemView.findViewById(R.id.lytDelete);
    }
}
