/*
 * Fills a ListView with three kinds of rows in one sequence: the friends held in the map, in its
 * insertion order, then a single header row, then the phone contacts that can be invited. getView
 * decides which kind a position is by comparing it with the map size, so the map and the contact
 * list must both be set before the list asks for rows. Friend rows carry profile, chat, call and
 * add-to-phone-book actions. The last three first check the logged-in user's verified value from
 * ABCache and a daily limit from ABUtility. Contact rows carry an Invite button that sends an SMS.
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
import com.raldeno.asprobeans.model.ABNetworkUserAds;
import com.raldeno.asprobeans.model.ContactInvite;
import com.tortatix.helper.ABCache;
import com.tortatix.helper.ABUtility;
import com.tortatix.helper.RoundedTransformation;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import tortatix.com.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class RegisteredMandiAppFriendsAdapter extends BaseAdapter {
    Context context;
    String mobileNo;
    /**
     * Only the values of this map are used, in insertion order; a row's position indexes into a
     * list copy of those values, so keys never matter here.
     */
    private LinkedHashMap<String, ABMutualFriend> mandiAppUser;
    /**
     * The empty list set here is replaced by the constructor argument; its contacts are drawn
     * after the header row.
     */
    private ArrayList<ContactInvite> allContactList = new ArrayList<>();

    /**
     * Both collections are stored by reference, so changes the caller makes to them show up the
     * next time the list redraws.
     */
    public RegisteredMandiAppFriendsAdapter(Context context, ArrayList<ContactInvite> allContactList, LinkedHashMap<String, ABMutualFriend> mandiAppUser) {
        this.context = context;
        this.mandiAppUser = mandiAppUser;
        this.allContactList = allContactList;
    }

    /**
     * Example: 2 friends and 3 contacts give 6 rows, with friends at positions 0 and 1, the header
     * at 2 and contacts at 3 to 5.
     */
    @Override
    public int getCount() {
        // Friends, the invite header row, then the contacts.
        return mandiAppUser.size() + 1 + this.allContactList.size();
    }

    /**
     * Every position yields null here, so anything asking the list for a row's item gets null; row
     * data is reached only through the position inside getView.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds the whole row from scratch for its position: friend, header or contact.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // All inflating and binding happens only when no convertView is supplied; a supplied view
        // is returned as it is, without rebinding.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = mInflater.inflate(R.layout.row_mandiapp_friends, null);

            // These views are all looked up before the position is classified, so the header
            // branch finds them too but never uses them.
            LinearLayout lytCall = (LinearLayout) convertView.findViewById(R.id.lytCall);
            LinearLayout lytChat = (LinearLayout) convertView.findViewById(R.id.lytChat);
            LinearLayout addContacts = (LinearLayout) convertView.findViewById(R.id.lytAddFromNetwork);
            LinearLayout userProfile = (LinearLayout) convertView.findViewById(R.id.lytUserProfile);


            TextView txtName = (TextView) convertView.findViewById(R.id.txtName);
            TextView txtLocation = (TextView) convertView.findViewById(R.id.originTxt);
            TextView roleTypetxt = (TextView) convertView.findViewById(R.id.txtRoleType);
            final ImageView userProfileImage = (ImageView) convertView.findViewById(R.id.userProfileImage);
            final ProgressBar progressbar = (ProgressBar) convertView.findViewById(R.id.progressBar);
            Button viewButton = (Button) convertView.findViewById(R.id.btnView);

            TextView txtCall = (TextView) convertView.findViewById(R.id.txtCall);
            ImageView imgCall = (ImageView) convertView.findViewById(R.id.imgCall);


            // Positions from 0 to size minus 1 are friends; for example, with 2 friends, positions
            // 0 and 1 land here.
            if (mandiAppUser.size() > position) {

                // The map values are copied into a new list on every call, just to index them by
                // position, so the cost grows with the number of friends.
                final ABMutualFriend advertisement = new ArrayList<ABMutualFriend>(mandiAppUser.values()).get(position);
                viewButton.setText("View");
                viewButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_user, 0);
                viewButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the full profile for this friend under the extra
                        // "K_ADVERTISEMENT", with "flag" set to false.
                        context.startActivity(new Intent(context, ABUserFullProfileActivity.class).putExtra("K_ADVERTISEMENT", advertisement).putExtra("flag", false));
                    }
                });
                txtName.setText(advertisement.getName());
                txtLocation.setText(advertisement.getLocation());
                roleTypetxt.setText(getRoleType(advertisement.getUserType()));

                try {
                    // A null reference and the literal text "null" both count as having no
                    // picture, and both show the default image without a network load.
                    if (advertisement.getProfilePic() == null || advertisement.getProfilePic().equals("null")) {
                        userProfileImage.setBackgroundResource(R.mipmap.user_default2);
                    } else {
                        // Loads the picture at 300 by 300 with a rounded transformation and hides
                        // the spinner whether the load succeeds or fails; on failure it also sets
                        // the default image as the background.
                        Picasso.with(context).load(advertisement.getProfilePic()).resize(300, 300).transform(new RoundedTransformation(200, 0)).error(R.mipmap.user_default2).into(userProfileImage, new Callback() {
                            @Override
                            public void onSuccess() {
                                progressbar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {
                                progressbar.setVisibility(View.GONE);
                                userProfileImage.setBackgroundResource(R.mipmap.user_default2);
                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Tapping the profile area does the same as the View button.
                userProfile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, ABUserFullProfileActivity.class).putExtra("K_ADVERTISEMENT", advertisement).putExtra("flag", false));
                    }
                });

                lytChat.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        try {
                            // A verified value of 9 shows the Account Blocked dialog instead of
                            // acting; a value that is not a number throws, and the catch below
                            // turns the tap into a no-op.
                            if (Integer.parseInt(ABCache.getInstance().getLoggedInUser(context).getVerified()) != 9) {
                                // The daily limit is checked against this friend's user id, and
                                // the chat opens only when the check returns true.
                                boolean dfda= ABUtility.getInstance(context).checkDailyLimit(context,advertisement.getUser_id());
                                if(dfda) {
                                    // The chat is fetched for the advertisement cached in ABCache
                                    // rather than from this row's friend; when none is cached, the
                                    // tap does nothing.
                                    ABNetworkUserAds campaignAdvertisement = ABCache.getInstance().getCurrentAdvertisement();
                                    if (campaignAdvertisement != null) {
                                        ABUtility.getInstance(context).fetchUserCommunicationChat(context, campaignAdvertisement);
                                    }
                                }
                            } else {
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
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


                // Saves this friend's name and primary number to the phone book, behind the same
                // block and daily-limit gate as chat.
                addContacts.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        try {
                            if (Integer.parseInt(ABCache.getInstance().getLoggedInUser(context).getVerified()) != 9) {

                                boolean dfda= ABUtility.getInstance(context).checkDailyLimit(context,advertisement.getUser_id());
                                if(dfda) {
                                    ABUtility.getInstance(context).addContactPhoneBook(context, advertisement.getName(), advertisement.getPrimaryMobileNumber());
                                }
                            } else {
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
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


                try {
                    // Calling is enabled only when the value is exactly "true". A null value
                    // throws and is caught below, which leaves the call area with no listener and
                    // without the No Call styling.
                    if (advertisement.getCallEnable().equals("true")) {

                        lytCall.setOnClickListener(new View.OnClickListener() {

                            @TargetApi(Build.VERSION_CODES.M)
                            @Override
                            public void onClick(View view) {

                                try {
                                    if (Integer.parseInt(ABCache.getInstance().getLoggedInUser(context).getVerified()) != 9) {

                                        // The call goes to the friend's primary number with an
                                        // empty last argument, again only when the daily limit
                                        // allows it.
                                        if (ABUtility.getInstance(context).checkDailyLimit(context, advertisement.getUser_id())) {
                                            ABUtility.getInstance(context).fetchUserCommunicationDetailCall(context, advertisement.getPrimaryMobileNumber(), advertisement.getName(), "");
                                        }
                                    } else {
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
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        });
                    } else {
                        // Any value other than "true" makes the call area look disabled and stop
                        // taking taps.
                        txtCall.setText("No Call");
                        imgCall.setBackground(context.getResources().getDrawable(R.drawable.no_calls_sign));
                        lytCall.setBackgroundColor(context.getResources().getColor(R.color.dark_gray));
                        lytCall.setEnabled(false);
                        lytCall.setClickable(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (mandiAppUser.size() == position) {
                mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.mutuat_friend_header, null);

            } else {
                // Contacts start one past the header. For example, with 2 friends, position 5
                // gives 5 - 2 - 1 = 2, the third contact; the listener captures this value.
                int contactPos = position - mandiAppUser.size() - 1;
                viewButton.setText("Invite");
                viewButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_back_arrow, 0);
                viewButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the fixed invitation text by SMS to the contact's number through
                        // ABUtility.
                        ABUtility.getInstance(context).sendSMS(context, allContactList.get(contactPos).getNumber(), "MandiApp - eMandi for India - Android Apps on Google Play https://play.google.com/store/apps/details?id=tortatix.com&hl=en");
                    }
                });
                // A failure while reading the contact is caught, so the row stays with its layout
                // defaults.
                try {
                    txtName.setText(allContactList.get(contactPos).getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    // No row is kept for reuse, so getView fills every row for the friend or contact now at its
    // position.
    public int getViewTypeCount() {
        return 1;
    }

    public int getItemViewType(int position) {
        return IGNORE_ITEM_VIEW_TYPE;
    }

    /**
     * Maps one-letter role codes to labels, so "T" gives "Trader". A null code or any code not
     * listed gives null, which leaves the role text empty when it is set on the TextView.
     */
    public String getRoleType(String roleType) {
        if (roleType == null) return null;
        String newRole = null;

        if (roleType.equals("F")) {
            newRole = "Farmer";
        } else if (roleType.equals("T")) {
            newRole = "Trader";
        } else if (roleType.equals("A")) {
            newRole = "Agent";
        } else if (roleType.equals("R")) {
            newRole = "Retailer";
        } else if (roleType.equals("M")) {
            newRole = "Manufacturer";
        } else if (roleType.equals("O")) {
            newRole = "Other";

        }


        return newRole;

    }
}
