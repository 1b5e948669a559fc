/*
 * Builds a list of three row kinds: one row per mutual friend, then a single header row at the
 * index equal to the friend count, then one row per contact string. The row count comes from the
 * size passed in, not from either list, so the caller must make it equal friends plus one plus
 * contacts. Each friend row binds a name, a location, a role label from getRoleType and a picture
 * loaded by Picasso. Its clicks open the full profile or, after a block check and a daily-limit
 * check through ABUtility, fetch a chat or add the friend to the phone book. Contact rows get
 * their display name from ABUtility, looked up by the contact string.
 */
package com.raldeno.asprobeans.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.raldeno.asprobeans.activity.ABUserFullProfileActivity;
import com.raldeno.asprobeans.model.ABMutualFriend;
import com.raldeno.asprobeans.model.ABNetworkUserAds;
import com.tortatix.helper.ABCache;
import com.tortatix.helper.ABUtility;
import com.tortatix.helper.RoundedTransformation;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import tortatix.com.R;

import java.util.ArrayList;

public class MutualFriendsAdapter extends BaseAdapter {
    Context context;
    private ArrayList<ABMutualFriend> abMutualFriends ;
    /**
     * Starts as an empty list so that contact rows can still index it when the constructor
     * receives null.
     */
    private  ArrayList<String> ABMutualCOntactList=new ArrayList<>();
    /**
     * Total rows reported to the ListView; it is stored as given and is not checked against the
     * two lists.
     */
    private  int size;
    public MutualFriendsAdapter(Context context, ArrayList<ABMutualFriend> abMutualFriends,
                                ArrayList<String> ABMutualCOntactList,int size) {
        super();
        this.context = context;
        this.abMutualFriends = abMutualFriends;
        // A null contact list keeps the empty default instead of leaving the field null.
        if (ABMutualCOntactList != null) {
            this.ABMutualCOntactList = ABMutualCOntactList;
        }
        this.size = size;
    }
    @Override
    public int getCount() {
        return size;
    }
    @Override
    public Object getItem(int position) {
        // Indexes only the friend list, so the header position and every contact position (any
        // position at or above the friend count) throw IndexOutOfBoundsException.
        return abMutualFriends.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // One view type per position, so the ListView only hands a recycled view back to the
        // position it was built for; getView relies on this because it binds data only when
        // convertView is null.
        return getCount();
    }

    @Override
    public int getItemViewType(int position) {
        // The position itself is the type, which keeps every type within 0 to getCount() - 1 as
        // the ListView requires.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // A non-null convertView is returned unchanged, because with one type per position it
        // already holds this position's data.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Position picks the row kind. With 3 friends and a size of 6, positions 0 to 2 are
            // friends, position 3 is the header and positions 4 to 5 are contacts.
            if (abMutualFriends.size()>position){

            view = inflater.inflate(R.layout.row_mandiapp_friends, null);
                LinearLayout lytCall=(LinearLayout) view.findViewById(R.id.lytCall);
                LinearLayout lytChat=(LinearLayout) view.findViewById(R.id.lytChat);
                LinearLayout lytAddFromNetwork = (LinearLayout) view.findViewById(R.id.lytAddFromNetwork);
                LinearLayout lytUserProfile = (LinearLayout) view.findViewById(R.id.lytUserProfile);
                TextView txtName=(TextView)view.findViewById(R.id.txtName);
                TextView originTxt=(TextView)view.findViewById(R.id.originTxt);
                TextView txtRoleType=(TextView)view.findViewById(R.id.txtRoleType);
                final ImageView userProfileImage=(ImageView) view.findViewById(R.id.userProfileImage);
                final ProgressBar progressBar=(ProgressBar) view.findViewById(R.id.progressBar);
                    Button btnView =(Button) view.findViewById(R.id.btnView);
                Toast.makeText(context,"hello",Toast.LENGTH_LONG);
                txtName.setText(abMutualFriends.get(position).getName());
                originTxt.setText(abMutualFriends.get(position).getLocation());
                // getRoleType yields null for an unknown code, and a null user type throws
                // NullPointerException here, before the picture step.
                txtRoleType.setText(getRoleType(abMutualFriends.get(position).getUserType()));
                try {

                    // A missing picture can arrive as null or as the text "null"; both show the
                    // default image without a network load.
                    if (abMutualFriends.get(position).getProfilePic()==null || abMutualFriends.get(position).getProfilePic().equals("null")){
                        userProfileImage.setBackgroundResource(R.mipmap.user_default2);
                    }else {
                        // Loads asynchronously. The progress bar is hidden in both callbacks, and
                        // on error the default image is also set as the background.
                        Picasso.with(context)
                                .load(abMutualFriends.get(position).getProfilePic())
                                .resize(300, 300)
                                .transform(new RoundedTransformation(200, 0))
                                .error(R.mipmap.user_default2)
                                .into(userProfileImage, new Callback() {
                                    @Override
                                    public void onSuccess()
                                    {
                                        progressBar.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onError() {
                                        progressBar.setVisibility(View.GONE);
                                        userProfileImage.setBackgroundResource(R.mipmap.user_default2);
                                    }
                                });
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                btnView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the full profile with the friend under "K_ADVERTISEMENT" and flag
                        // false.
                        context.startActivity(new Intent(context, ABUserFullProfileActivity.class)
                                .putExtra("K_ADVERTISEMENT", abMutualFriends.get(position))
                                .putExtra("flag",false));
                    }
                });
                btnView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, ABUserFullProfileActivity.class)
                                .putExtra("K_ADVERTISEMENT", abMutualFriends.get(position))
                                .putExtra("flag",false));
                    }
                });
                // Tapping the profile area opens the same profile screen, with the same extras, as
                // the View button.
                lytUserProfile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, ABUserFullProfileActivity.class)
                                .putExtra("K_ADVERTISEMENT", abMutualFriends.get(position))
                                .putExtra("flag",false));
                    }
                });
                lytCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                lytChat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            // A verified value of 9 marks a blocked account: a warning dialog is
                            // shown and nothing else happens. A non-numeric value throws
                            // NumberFormatException, which the catch swallows, so the tap does
                            // nothing.
                            if (Integer.parseInt(ABCache.getInstance().getLoggedInUser(context).getVerified())==9)
                            {
                                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText("Account Blocked")
                                        .setContentText("Your Account has been blocked. Please contact MandiApp by visiting Contact Us page under menu")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismissWithAnimation();
                                            }
                                        })
                                        .show();
                                return;
                            }
                            // A chat is fetched only when the limit check returns true and a
                            // current advertisement is cached, and it uses that cached
                            // advertisement rather than this friend.
                            boolean isLimit = ABUtility.getInstance(context).checkDailyLimit(context,abMutualFriends.get(position).getUser_id());
                            if (isLimit) {
                                ABNetworkUserAds abNetworkUserAds = ABCache.getInstance().getCurrentAdvertisement();
                                if (abNetworkUserAds != null)
                                    ABUtility.getInstance(context).fetchUserCommunicationChat(context, abNetworkUserAds);
                            }
                        }catch (Exception e1)
                        {
                            e1.printStackTrace();
                        }

                    }
                });

                lytAddFromNetwork.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            if (Integer.parseInt(ABCache.getInstance().getLoggedInUser(context).getVerified())==9) {
                                    new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                            .setTitleText("Account Blocked")
                                            .setContentText("Your Account has been blocked. Please contact MandiApp by visiting Contact Us page under menu")
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    sweetAlertDialog.dismissWithAnimation();
                                                }
                                            })
                                            .show();
                                    return;
                            }
                            boolean isLimit = ABUtility.getInstance(context).checkDailyLimit(context,abMutualFriends.get(position).getUser_id());
                            if (isLimit) {
                                ABNetworkUserAds abNetworkUserAds = ABCache.getInstance().getCurrentAdvertisement();
                                if (abNetworkUserAds != null){
                                    ABUtility.getInstance(context).fetchUserCommunicationChat(context, abNetworkUserAds);


                                }
                                // The phone-book entry is added whenever the limit check passes,
                                // even when no current advertisement is cached.
                                ABUtility.getInstance(context).addContactPhoneBook(context,abMutualFriends.get(position).getName(), abMutualFriends.get(position).getPrimaryMobileNumber());

                            }

                        }catch (Exception e1)
                        {
                            e1.printStackTrace();
                        }

                    }
                });
            } else if (abMutualFriends.size()==position) {
                //Contact header
                LayoutInflater inflater1 = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The header row binds no data and has no listeners.
                view = inflater1.inflate(R.layout.mutuat_friend_header, null);
            }else if (abMutualFriends.size()<position){
                LayoutInflater inflater1 = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater1.inflate(R.layout.row_contact_friends, null);
                TextView txtName=(TextView)view.findViewById(R.id.txtName);
                ImageView imgCall=(ImageView)view.findViewById(R.id.imgCall);
                Toast.makeText(context,"mutual",Toast.LENGTH_LONG);
                // The contact index skips the friends and the header: with 3 friends, position 5
                // maps to contact 1.
                int pos=position-(abMutualFriends.size()+1);
                    String name=ABUtility.getInstance(context).getContactName(context,ABMutualCOntactList.get(pos));
                    txtName.setText(name);

                imgCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });


            }

        }
        return view;
    } //End Get VIEW
/**
 * Maps the codes F, T, A, R, M and O to their labels; any other code gives null, and a null code
 * throws NullPointerException.
 */
public String getRoleType(String roleType)
{

    return roleType.equals("F") ? "Farmer":
            roleType.equals("T") ? "Trader" :
                    roleType.equals("A") ? "Agent" :
                            roleType.equals("R") ? "Retailer" :
                                    roleType.equals("M") ? "Manufacturer" :
                                            roleType.equals("O") ? "Other" :null;
}







}
