/*
 * Shows stored notifications in a RecyclerView, with a black background for unseen ones and white
 * for seen ones. A tap marks the notification seen and writes it back through DataBaseHelper. It
 * then either runs the READ_CONTACTS permission flow or, once the permission is granted, opens an
 * ad screen or a user screen chosen by the notification's data fields. Delete removes the row from
 * the database, from the list and from the view together, so the list passed in is changed in
 * place.
 */
package com.raldeno.asprobeans.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.raldeno.asprobeans.Holders.NotificationListHolder;
import com.raldeno.asprobeans.activity.ABNotificationAdActivity;
import com.raldeno.asprobeans.activity.ABNotificcationUserActivity;
import com.raldeno.asprobeans.model.ABNews;
import com.raldeno.asprobeans.utils.DataBaseHelper;
import com.raldeno.asprobeans.utils.UserPreference;
import com.tortatix.helper.RoundedTransformation;
import com.squareup.picasso.Picasso;

import tortatix.com.R;

import java.util.List;

public class NotificationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    private DataBaseHelper dataBaseHelper;
    private List<ABNews> notifications;

    public NotificationListAdapter(Context context, List<ABNews> notifications) {
        this.context = context;
        this.notifications = notifications;
        // One helper per adapter, shared by the seen update and by deletion.
        dataBaseHelper = new DataBaseHelper(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with a null parent, so the layout params declared on the row's root are not
        // applied.
        View v = LayoutInflater.from(context).inflate(R.layout.lyt_notification_list, null);
        return new NotificationListHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

        final NotificationListHolder holder = (NotificationListHolder) viewHolder;
        // "n" means unseen; any other value, including the "s" set on tap, counts as seen. A null
        // value throws here.
        if (notifications.get(position).getIsSeen().equals("n")) {
            holder.lytView.setBackgroundColor(ContextCompat.getColor(context,R.color.black));
        }
        else
        {
            holder.lytView.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
        }
        holder.txtTitle.setText(notifications.get(position).getTitle());
        holder.txtSubTitle.setText(notifications.get(position).getData());

        try {
            Picasso.with(context)
                    .load(notifications.get(position).getUrl())
                    .resize(100, 100)
                    .transform(new RoundedTransformation(200, 0))
                    .placeholder(R.mipmap.icon)
                    .error(R.mipmap.icon)
                    .into(holder.imgNotification);
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.lytView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The seen flag is saved before the permission check, so the row counts as seen
                // even if no screen opens; its background changes only when the row is bound
                // again.
                notifications.get(position).setIsSeen("s");
                dataBaseHelper.updateContact(notifications.get(position));

                try {

                    // Opening a screen waits on READ_CONTACTS; without it, this tap only asks for
                    // the permission, and the user has to tap again after granting it.
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                        // True after an earlier denial that did not choose "don't ask again", so
                        // the system dialog can be shown again.
                        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.READ_CONTACTS)) {
                            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_CONTACTS}, 101);

                        } else {
                            // Permission was already requested once before
                            boolean askedBefore = UserPreference.getInstance(context).LoadPreferencesBoolean(Manifest.permission.READ_CONTACTS, false);
                            // A stored flag with no rationale means the user asked not to be asked
                            // again, so only the app settings screen can grant it; on the very
                            // first tap the flag is false and the request goes through normally.
                            if (askedBefore) {
                                //Go to Settings
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                                intent.setData(uri);
                                ((Activity) context).startActivityForResult(intent, 102);

                                Toast.makeText(context, "Go to Permissions to Grant Phone", Toast.LENGTH_LONG).show();

                            } else {
                                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_CONTACTS}, 101);
                            }

                        }
                        // Recorded after every request path, so the next tap can tell a first
                        // request apart from a permanent denial.
                        UserPreference.getInstance(context).SavePreferencesBoolean(Manifest.permission.READ_CONTACTS, true);
                    } else {
                        // "a" in getData2 opens the ad screen with getData1 as the ad id; any
                        // other value opens the user screen with getData1 as the user id.
                        if (notifications.get(position).getData2().equals("a"))
                        {
                            context.startActivity(new Intent(context, ABNotificationAdActivity.class).putExtra("flag",true).putExtra("adsId", notifications.get(position).getData1()));
                        }
                        else{
                            context.startActivity(new Intent(context, ABNotificcationUserActivity.class).putExtra("flag",true).putExtra("id", notifications.get(position).getData1()));
                        }
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });


        holder.lytDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row's position now, not at bind: a row already on its way out has none.
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) removeItem(holder.getAdapterPosition());

            }
        });

    }


    /**
     * Deletes from the database first, then from the list, then notifies the view. An out-of-range
     * index throws at the first get, inside the try, so it is only logged and nothing changes.
     */
    public void removeItem(int position) {
        try {
            dataBaseHelper.deleteContact(notifications.get(position));
            notifications.remove(position);
            notifyItemRemoved(position);
            // Rebinds the rows after the removed one so that their click listeners capture their
            // new positions.
            notifyItemRangeChanged(position, getItemCount());

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }
}
