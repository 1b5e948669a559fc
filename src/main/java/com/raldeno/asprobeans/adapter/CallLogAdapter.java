/*
 * Lists ABMutualFriend entries in a ListView and wires the action buttons on each row. getView
 * inflates a row per friend and fills in the name, the location, a role label from getRoleType and
 * a rounded profile picture loaded by Picasso. It then attaches click listeners. Two of them open
 * ABUserFullProfileActivity. The others first read the logged-in user's verified status from
 * ABCache and check a daily limit through ABUtility, then start a chat, save a phone-book contact
 * or place a call. The adapter keeps the caller's list itself, so changes to it appear after
 * notifyDataSetChanged.
 */
package com.raldeno.asprobeans.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.raldeno.asprobeans.activity.ABUserFullProfileActivity;
import com.raldeno.asprobeans.model.ABMutualFriend;
import com.tortatix.helper.ABCache;
import com.tortatix.helper.ABUtility;
import com.tortatix.helper.RoundedTransformation;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import tortatix.com.R;

import java.util.ArrayList;

/**
 * Builds one row per ABMutualFriend with profile, chat, add-to-network and call actions. Each row
 * is inflated and filled for its position; see getItemViewType for why no row is reused.
 */
public class CallLogAdapter extends BaseAdapter {
    /**
     * Used to inflate rows, load images, show dialogs and start activities from inside the
     * listeners.
     */
    Context context;
    private ArrayList<String> ABMutualCOntactList = new ArrayList<>();
    private int size;
    /**
     * This is the caller's list, not a copy. Every listener reads it by the position captured when
     * its row was built.
     */
    private ArrayList<ABMutualFriend> abMutualFriends;


    public CallLogAdapter(Context context, ArrayList<ABMutualFriend> abMutualFriends) {
        super();
        this.context = context;
        this.abMutualFriends = abMutualFriends;
    }

    @Override
    public int getCount() {
        return abMutualFriends.size();
    }

    @Override
    public Object getItem(int position) {
        return abMutualFriends.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the friend.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The ListView keeps no row of an ignored type for reuse, so convertView is always null and
        // getView builds each row for the friend now at its position.
        return IGNORE_ITEM_VIEW_TYPE;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        // Because of the ignored view type, this branch is taken on every call.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A row is inflated only for a position inside the list.
            if (abMutualFriends.size() > position) {
                // The row is inflated with no parent, so layout_ attributes on the row's root are
                // not applied.
                vi = inflater.inflate(R.layout.row_mandiapp_friends, null);

                TextView txtName = (TextView) vi.findViewById(R.id.txtName);
                final LinearLayout lytCall = (LinearLayout) vi.findViewById(R.id.lytCall);
                final LinearLayout lytChat = (LinearLayout) vi.findViewById(R.id.lytChat);
                final LinearLayout lytAddFromNetwork = (LinearLayout) vi.findViewById(R.id.lytAddFromNetwork);
                final LinearLayout lytUserProfile = (LinearLayout) vi.findViewById(R.id.lytUserProfile);
                final TextView txtCall = (TextView) vi.findViewById(R.id.txtCall);
                final ImageView imgCall = (ImageView) vi.findViewById(R.id.imgCall);
                TextView originTxt = (TextView) vi.findViewById(R.id.originTxt);
                TextView txtRoleType = (TextView) vi.findViewById(R.id.txtRoleType);

                final ImageView userProfileImage = (ImageView) vi.findViewById(R.id.userProfileImage);
                final ProgressBar progressBar = (ProgressBar) vi.findViewById(R.id.progressBar);
                Button btnView = (Button) vi.findViewById(R.id.btnView);

                txtName.setText(abMutualFriends.get(position).getName());
                originTxt.setText(abMutualFriends.get(position).getLocation());
                // getRoleType returns null for an unknown or missing code, which shows no label.
                txtRoleType.setText(getRoleType(abMutualFriends.get(position).getUserType()));

                try {


                    // The network load is skipped both for a null URL and for the literal text
                    // "null". In those cases the default avatar is set as the background instead.
                    if (abMutualFriends.get(position).getProfilePic() != null &&
                            !abMutualFriends.get(position).getProfilePic().equals("null")) {
                        // Picasso loads asynchronously, scales to 300 by 300 and rounds the image
                        // with RoundedTransformation. The callback hides the spinner on success or
                        // failure, and on failure also sets the default avatar as the background
                        // behind the error drawable.
                        Picasso.with(context)
                                .load(abMutualFriends.get(position).getProfilePic())
                                .resize(300, 300)
                                .transform(new RoundedTransformation(200, 0))
                                .error(R.mipmap.user_default2)
                                .into(userProfileImage, new Callback() {
                                    @Override
                                    public void onSuccess() {
                                        progressBar.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onError() {
                                        progressBar.setVisibility(View.GONE);
                                        userProfileImage.setBackgroundResource(R.mipmap.user_default2);
                                    }
                                });
                    } else {
                        userProfileImage.setBackgroundResource(R.mipmap.user_default2);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


                btnView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The button and the profile area open the same full-profile screen. The
                        // friend goes under "K_ADVERTISEMENT" with "flag" false.
                        Intent intent=new Intent(CallLogAdapter.this.context,
                                ABUserFullProfileActivity.class).putExtra("K_ADVERTISEMENT",abMutualFriends.get(position)).putExtra("flag",false);

                        context.startActivity(intent);
                    }
                });

                lytUserProfile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.startActivity(new Intent(context, ABUserFullProfileActivity.class).putExtra("K_ADVERTISEMENT", abMutualFriends.get(position)).putExtra("flag",false));
                    }
                });

                lytChat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If the verified value is null or not an integer, parseInt throws. The
                        // catch below then drops the tap without showing any message.
                        try {
                            int userStatus=Integer.parseInt(ABCache.getInstance().getLoggedInUser(context).getVerified());

                            // A value of 9 shows the account-blocked warning instead of opening
                            // the chat. The dialog's only button dismisses it.
                            if(userStatus==9){
                                SweetAlertDialog alertDialog=new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                                alertDialog.setTitleText("Account Blocked");
                                alertDialog.setContentText("Your Account has been blocked. Please contact MandiApp by visiting Contact Us page under menu");
                                alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener(){
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                    }

                                });
                                alertDialog.show();
                            }
                            else {
                                // checkDailyLimit is checked against the friend's user id, and
                                // nothing happens when it returns false. Otherwise the chat fetch
                                // gets the stored "currentAdFromUser" detail plus the friend's id,
                                // name and primary number.
                                if (ABUtility.getInstance(context).checkDailyLimit(context, abMutualFriends.get(position).getUser_id())) {

                                    String user = ABUtility.getInstance(context).getUserDetail(context, "currentAdFromUser");
                                    ABUtility.getInstance(context).fetchUserCommunicationChat(context, user, abMutualFriends.get(position).getUser_id(), abMutualFriends.get(position).getName(), abMutualFriends.get(position).getPrimaryMobileNumber());
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }



                    }
                });

                // Applies the same blocked-status and daily-limit checks as the chat action. It
                // then opens the same chat and also saves the friend's name and primary number to
                // the phone book.
                lytAddFromNetwork.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            int userStatus = Integer.parseInt(ABCache.getInstance().getLoggedInUser(context).getVerified());
                            if (userStatus == 9) {
                                SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                                alertDialog.setTitleText("Account Blocked");
                                alertDialog.setContentText("Your Account has been blocked. Please contact MandiApp by visiting Contact Us page under menu");
                                alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                    }

                                });
                                alertDialog.show();
                            } else {
                                if (ABUtility.getInstance(context).checkDailyLimit(context, abMutualFriends.get(position).getUser_id())) {

                                    String user = ABUtility.getInstance(context).getUserDetail(context, "currentAdFromUser");
                                    ABUtility.getInstance(context).fetchUserCommunicationChat(context, user, abMutualFriends.get(position).getUser_id(), abMutualFriends.get(position).getName(), abMutualFriends.get(position).getPrimaryMobileNumber());
                                    // This runs only after the chat fetch returns. If that call
                                    // throws, no contact is added.
                                    ABUtility.getInstance(context).addContactPhoneBook(context, abMutualFriends.get(position).getName(), abMutualFriends.get(position).getPrimaryMobileNumber());
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }



                    }
                });

                try {
                    // Only the exact string "true" enables calling, and any other value greys out
                    // the call area. A null value throws here, and the catch leaves the area with
                    // its default look and no listener.
                    if (abMutualFriends.get(position).getCallEnable().equals("true")) {

                        lytCall.setOnClickListener(new View.OnClickListener() {
                            @TargetApi(Build.VERSION_CODES.M)
                            @Override
                            public void onClick(View v) {
                                try {
                                    int userStatus = Integer.parseInt(ABCache.getInstance().getLoggedInUser(context).getVerified());
                                    if (userStatus == 9) {
                                        SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                                        alertDialog.setTitleText("Account Blocked");
                                        alertDialog.setContentText("Your Account has been blocked. Please contact MandiApp by visiting Contact Us page under menu");
                                        alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismissWithAnimation();

                                            }
                                        });

                                        alertDialog.show();
                                    } else {
                                        // Uses the same blocked and daily-limit gate as chat. The
                                        // call goes through fetchUserCommunicationDetailCall with
                                        // the friend's primary number, the name and the
                                        // "currentAdFromUser" detail. Its own try keeps a failure
                                        // there from reaching the outer catch.
                                        if (ABUtility.getInstance(context).checkDailyLimit(context, abMutualFriends.get(position).getUser_id())) {
                                            try {

                                                ABUtility.getInstance(context).fetchUserCommunicationDetailCall(context, abMutualFriends.get(position).getPrimaryMobileNumber(), abMutualFriends.get(position).getName(), ABUtility.getInstance(context).getUserDetail(context, "currentAdFromUser"));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }




                            }
                        });


                    } else {

                        // Sets the disabled look: a "No Call" label, the no-calls icon and a grey
                        // background. The area is also made neither enabled nor clickable, so taps
                        // do nothing.
                        txtCall.setText("No Call");
                        imgCall.setBackground(context.getResources().getDrawable(R.drawable.no_calls_sign));
                        lytCall.setBackgroundColor(context.getResources().getColor(R.color.dark_gray));
                        lytCall.setEnabled(false);
                        lytCall.setClickable(false);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
        return vi;
    }

    @Override
    public void notifyDataSetChanged() {
        // Defers to BaseAdapter, which makes the ListView call getView again and rebuild visible
        // rows from the shared list.
        super.notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Rows are never reused (see getItemViewType); ListView still needs at least one type.
        return 1;
    }

    /**
     * Maps a one-letter role code to a label: F Farmer, T Trader, A Agent, R Retailer, M
     * Manufacturer, O Other. The match is case-sensitive, and any other code or none returns null.
     */
    public String getRoleType(String role) {
        // A null code returns at once, before any equals call could throw.
        if (role == null) return null;
        String roleType = null;
        if (role.equals("F")) {
            roleType = "Farmer";
        } else if (role.equals("T")) {
            roleType = "Trader";
        } else if (role.equals("A")) {
            roleType = "Agent";
        } else if (role.equals("R")) {
            roleType = "Retailer";
        } else if (role.equals("M")) {
            roleType = "Manufacturer";
        } else if (role.equals("O")) {
            roleType = "Other";
        }
        return roleType;
    }
}
