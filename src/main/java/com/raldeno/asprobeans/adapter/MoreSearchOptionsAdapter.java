/*
 * Binds a list of ads into RecyclerView rows, optionally followed by one footer row holding a
 * button that widens the ad search. Each ad row shows the ad's details and wires three click
 * targets (row, chat, call); each target first checks the global Filter edit mode and, in mode 4,
 * opens the matching-ads screen instead of its normal action. The footer takes its visibility and
 * label from the search scope given to the constructor and from the hosting context's end-of-list
 * state, and its click reports back to that context. The context must implement MoreSearchOptions,
 * and the call flow also casts it to Activity. The fields grade, quality and adVariety are shared
 * by every bind and are overwritten row by row.
 */
package com.raldeno.asprobeans.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.raldeno.asprobeans.Holders.LandingPageRecyclerHolder;
import com.raldeno.asprobeans.Interfaces.MoreSearchOptions;
import com.raldeno.asprobeans.activity.ABExporter_detail;
import com.raldeno.asprobeans.activity.ABMatchingUserAdsActivity;
import com.raldeno.asprobeans.model.ABNetworkUserAds;
import com.raldeno.asprobeans.model.ABSelectLocation;
import com.raldeno.asprobeans.model.Filter;
import com.raldeno.asprobeans.utils.UserPreference;
import com.tortatix.helper.ABUtility;
import com.tortatix.helper.RoundedTransformation;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import tortatix.com.R;

import java.util.ArrayList;

public class MoreSearchOptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and checked in onCreateViewHolder to choose the
     * footer or the ad-row layout.
     */
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_ITEM = 2;
    Context context;
    ABSelectLocation location;
    /**
     * Scratch values reused across binds; grade keeps whatever the last matching market type set.
     */
    String grade,quality;
    /**
     * Scope 0, 1 or 2 picks the district, state or all-country footer label and is the scope
     * passed to searchForAd; -1 hides the footer button.
     */
    private int searchScope;
    /**
     * The constructor casts the context to this interface, so a context that does not implement it
     * throws ClassCastException at construction.
     */
    private MoreSearchOptions option;
    private boolean showMoreSearchOptions;
    private static final int TYPE_HEADER = 0;
    private String adVariety="";
    /**
     * The caller's list object itself is held, so positions are read from it at bind time and
     * again at click time.
     */
    private ArrayList<ABNetworkUserAds> list;
    /**
     * showMoreSearchOptions is unboxed from Boolean, so passing null throws NullPointerException
     * here.
     */
    public MoreSearchOptionsAdapter(Context context, ArrayList<ABNetworkUserAds> allSponsoredAndNetworkUser,Boolean showMoreSearchOptions,int searchScope,ABSelectLocation location) {
        this.context = context;
        this.list = allSponsoredAndNetworkUser;
        this.showMoreSearchOptions=showMoreSearchOptions;
        this.searchScope=searchScope;
        option = (MoreSearchOptions) context;
        this.location=location;
    }

    /**
     * The footer sits at index list.size(); with 5 ads and the footer on, positions 0 to 4 are ads
     * and position 5 is the footer.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if(position==list.size()&&showMoreSearchOptions){
            configureMoreSearchOptionsItem((LandingPageRecyclerHolder) holder, position);
        }else{
            configureViewHolderForCategory((LandingPageRecyclerHolder) holder, position);
        }

    }


    /**
     * This test must stay identical to the one in onBindViewHolder and consistent with
     * getItemCount, or a footer holder would be bound as an ad row.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == list.size() && showMoreSearchOptions) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }



    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Both layouts are wrapped in LandingPageRecyclerHolder, so each configure method touches only
     * the holder fields of its own layout.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View v;
        if (viewType == TYPE_FOOTER) {
            v = LayoutInflater.from(viewGroup.getContext()).inflate((R.layout.recyclerview_footer), viewGroup, false);

        } else {

            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_sponsored_and_networking_user, viewGroup, false);
        }
        return new LandingPageRecyclerHolder(v);
    }

    /**
     * With 3 ads and the footer on, this returns 4, and position 3 is the footer.
     */
    @Override
    public int getItemCount() {
        // one extra row for the footer only when it is shown
        return showMoreSearchOptions ? list.size()+1 : list.size();
    }

    /**
     * Fills one ad row from list entry at position and attaches the row, chat and call listeners;
     * each listener checks edit mode 4 at click time, not at bind time.
     */
    private void configureViewHolderForCategory(final LandingPageRecyclerHolder holder, final int position) {
        // Returns early on an empty list, before list.get below could throw.
        if (list.size() <= 0)
            return;
        // Captured as final so the click listeners can use it; some listeners instead re-read
        // list.get(position) when clicked.
        final ABNetworkUserAds addsDetail = list.get(position);
        holder.lytPageChange.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // In edit mode 4, tapping the row opens the matching-ads screen for this ad
                    // instead of the detail screen.
                    if (Filter.getInstance().getEditMode() == 4) {
                        matchingUsers(addsDetail.getAdsId(), addsDetail.getCommodityname(), addsDetail.getDescription(),
                                addsDetail.getQuantity(), addsDetail.getVarietyName(), addsDetail.getAdType());

                    } else {
                        Intent i = new Intent(context, ABExporter_detail.class);
                        // The whole ad object travels as an extra, which needs ABNetworkUserAds to
                        // be Serializable or Parcelable.
                        i.putExtra("K_ADVERTISEMENT", list.get(position));
                        context.startActivity(i);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        try {
            // Registered users get the request-contact label and chat icon; unregistered users get
            // the SMS label and speech-bubble icon, matching the chat click branches below.
            if (addsDetail.getRegistered()) {
                holder.txtChat.setText(context.getResources().getString(R.string.RequestContact));
                holder.imgChat.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_mandiapp_assets_07));
            } else {
                holder.txtChat.setText(context.getResources().getString(R.string.sms_landing));
                holder.imgChat.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_speech_bubble));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Chat click: edit mode 4 opens matching ads, a registered user opens in-app chat, and
        // anyone else gets a prefilled SMS naming the commodity.
        holder.lytChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Filter.getInstance().getEditMode() == 4) {
                    matchingUsers(addsDetail.getAdsId(), addsDetail.getCommodityname(), addsDetail.getDescription(),
                            addsDetail.getQuantity(), addsDetail.getVarietyName(), addsDetail.getAdType());

                } else if (list.get(position).getRegistered()) {
                    try {
                        ABUtility.getInstance(context).fetchUserCommunicationChat(context, list.get(position));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        ABUtility.getInstance(context).sendSMS(context, list.get(position).getPrimaryMobileNumber(),
                                "I am interested in your post on MandiApp about " + list.get(position).getCommodityname()
                                        + " Please whatsapp or call me for rate and other details");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });


        // String.concat throws NullPointerException if the ad id is null.
        holder.adId.setText("Ad No: ".concat(addsDetail.getAdsId()));
        // Call click: unless in edit mode 4, places the call only when CALL_PHONE is already
        // granted; otherwise it requests the permission or sends the user to settings.
        holder.lytCall.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                try {
                    if (Filter.getInstance().getEditMode() == 4) {
                        matchingUsers(addsDetail.getAdsId(), addsDetail.getCommodityname(), addsDetail.getDescription(),
                                addsDetail.getQuantity(), addsDetail.getVarietyName(), addsDetail.getAdType());

                    } else {
                        int hasCallPhonePermission = ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE);
                        if (hasCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                            // When the system says to show a rationale, the permission is simply
                            // requested again with request code 101; the Activity cast fails into
                            // the outer catch if the context is not an Activity.
                            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.CALL_PHONE)) {
                                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, 101);
                            } else if (UserPreference.getInstance(context).LoadPreferencesBoolean(Manifest.permission.CALL_PHONE, false)) {
                                // permission was asked before and denied permanently: send the user to the app settings
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                                intent.setData(uri);
                                ((Activity) context).startActivityForResult(intent, 102);
                                Toast.makeText(context, "Go to Permissions to Grant Phone", Toast.LENGTH_LONG).show();

                            } else {
                                // First request: the saved flag is still false, so the system
                                // dialog is shown.
                                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, 101);
                            }
                            // Saved after every non-granted branch, so a later click where no
                            // rationale is offered takes the settings branch above.
                            UserPreference.getInstance(context).SavePreferencesBoolean(Manifest.permission.CALL_PHONE, true);
                        } else {
                            // Permission granted: ABUtility places the call with the number, name
                            // and ad id read from the list at click time.
                            ABUtility.getInstance(context).fetchUserCommunicationDetailCall(context, list.get(position).getPrimaryMobileNumber(), (list.get(position).getName()), list.get(position).getAdsId());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        try {
            // Only the exact value "Buying" gets the buying label and orange background; any other
            // value shows selling on green. Only Resources.NotFoundException is caught here, so a
            // null ad type is not caught by this try.
            if (addsDetail.getAdType().equals("Buying")) {
                holder.txtSellingBuying.setText(context.getResources().getString(R.string.buying_submit));
                holder.txtSellingBuying.setBackground(ContextCompat.getDrawable(context, R.color.btnOrange));
                holder.txtSellingBuying.setTextColor(ContextCompat.getColor(context, R.color.white));
            } else {
                holder.txtSellingBuying.setText(context.getResources().getString(R.string.selling_submit));
                holder.txtSellingBuying.setBackground(ContextCompat.getDrawable(context, R.color.btnGreen));
                holder.txtSellingBuying.setTextColor(ContextCompat.getColor(context, R.color.white));
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        // The sponsored flag is a string: only "false" hides the badge, and any other value shows
        // it.
        if (addsDetail.getSponsored().equals("false")) {
            holder.lytSponsored.setVisibility(View.GONE);
        } else {
            holder.lytSponsored.setVisibility(View.VISIBLE);
        }
        try {
            // Certified badge shows only for the string "1".
            if (addsDetail.getVerified().equals("1")) {
                holder.certified.setVisibility(View.VISIBLE);
            } else {
                holder.certified.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // Reset on every bind so a row without a variety does not show the previous row's
            // variety.
            adVariety = "";
            if (addsDetail.getVarietyName() != null && !addsDetail.getVarietyName().equals("null") && !addsDetail.getVarietyName().equals("")) {
                adVariety = addsDetail.getVarietyName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // A quality counts as present only if it is non-null, not the text "null" and not
            // empty; the same test is repeated below.
            if (addsDetail.getQualityName() != null && !addsDetail.getQualityName().equals("null") && !addsDetail.getQualityName().equals("")) {
                quality = "";
                if (addsDetail.getQualityName().equals("Other")) {
                    quality = "Other";
                } else {
                    quality = addsDetail.getQualityName();
                }
                holder.txtquality.setText(quality);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Quality wins over variety; for example quality null and variety "Red" shows "Red",
            // and with both missing the text is the empty string set above.
            if (addsDetail.getQualityName() != null && !addsDetail.getQualityName().equals("null") && !addsDetail.getQualityName().equals("")){
                holder.txtquality.setText(quality);
            }else {
                holder.txtquality.setText(adVariety);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // EXPORT, DOMESTIC and PREMIUM map to Grade A, B and C. Any other non-empty market
            // type leaves the view visible with its text unchanged from the recycled row.
            if (addsDetail.getMarketType() != null && !addsDetail.getMarketType().equals("null") && !addsDetail.getMarketType().equals("")) {
                holder.txtgrade.setVisibility(View.VISIBLE);
                if (addsDetail.getMarketType().equals("EXPORT")) {
                    grade = "Grade A";
                    holder.txtgrade.setText(grade);
                }
                if (addsDetail.getMarketType().equals("DOMESTIC")) {
                    grade = "Grade B";
                    holder.txtgrade.setText(grade);
                }
                if (addsDetail.getMarketType().equals("PREMIUM")) {
                    grade = "Grade C";
                    holder.txtgrade.setText(grade);
                }
            }else {
                holder.txtgrade.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.commodityTxt.setText(addsDetail.getCommodityname());


        try {
            // A company name that is non-empty and not the text "null" is shown with the company
            // icon; otherwise the person's name is shown and the icon is hidden.
            if (addsDetail.getCompany() != null && !addsDetail.getCompany().equals("") && !addsDetail.getCompany().isEmpty() && addsDetail.getCompany() != null && !addsDetail.getCompany().equals("") && !addsDetail.getCompany().equals("null")) {
                holder.txtName.setText(addsDetail.getCompany());
                holder.imgFromContact.setVisibility(View.GONE);
                holder.imgCompanyIcon.setVisibility(View.VISIBLE);

            } else {
                holder.imgCompanyIcon.setVisibility(View.GONE);
                holder.txtName.setText(addsDetail.getName());
                holder.imgFromContact.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The location row is hidden for null or the text "null"; an empty string still shows the
        // row.
        if (addsDetail.getUserLocation() != null && !addsDetail.getUserLocation().equals("null")) {
            holder.lytUserLocation.setVisibility(View.VISIBLE);
            holder.originTxt.setText(addsDetail.getUserLocation());
        } else {
            holder.lytUserLocation.setVisibility(View.GONE);

        }
        // Quantity is wrapped in parentheses, so "10 tons" displays as "( 10 tons )".
        if (addsDetail.getQuantity() != null && !addsDetail.getQuantity().equals("") && !addsDetail.getQuantity().equals("null")) {
            holder.txtQuantity.setText("( " + addsDetail.getQuantity() + " )");
            holder.txtQuantity.setVisibility(View.VISIBLE);
        } else {
            holder.txtQuantity.setVisibility(View.GONE);
        }
        holder.txtDiscription.setText(addsDetail.getDescription());
        try {
            // User type "O" hides the role label; other types are turned into a label by
            // ABUtility.getRoleType.
            if (addsDetail.getUserType().equals("O")) {
                holder.txtRoleType.setVisibility(View.GONE);
            } else {
                holder.txtRoleType.setVisibility(View.VISIBLE);
                holder.txtRoleType.setText(ABUtility.getInstance(context).getRoleType(addsDetail.getUserType()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A timestamp containing "T" keeps only the part before the first "T", so just the date
        // part is shown; other values are formatted by ABUtility.DateString.
        if (addsDetail.getUpdatedAt().contains("T")) {

            String updatedDate = addsDetail.getUpdatedAt().split("T")[0];
            holder.postedDateTxt.setText(updatedDate);
        } else {
            holder.postedDateTxt.setText(ABUtility.getInstance(context).DateString(addsDetail.getUpdatedAt()));
        }

        try {

            // The text "null" means no picture, so the default image is set directly. Otherwise
            // Picasso loads a 100x100 rounded image while the progress bar shows.
            if (addsDetail.getProfilePic().equals("null")) {
                holder.userProfileImage.setImageResource(R.mipmap.user_default2);
                holder.progressBar.setVisibility(View.GONE);

            } else {
                holder.progressBar.setVisibility(View.VISIBLE);
                Picasso.with(context)
                        .load(addsDetail.getProfilePic())
                        .resize(100, 100)
                        .transform(new RoundedTransformation(200, 0))
                        .placeholder(R.mipmap.user_default2)
                        .error(R.mipmap.user_default2)
                        .into(holder.userProfileImage, new Callback() {

                            // The load finished, so only the spinner needs hiding.
                            @Override
                            public void onSuccess() {
                                holder.progressBar.setVisibility(View.GONE);
                            }

                            // On a failed load the spinner is hidden and the default image is set
                            // again, on top of Picasso's error drawable.
                            @Override
                            public void onError() {
                                holder.progressBar.setVisibility(View.GONE);
                                holder.userProfileImage.setImageResource(R.mipmap.user_default2);
                            }
                        });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the matching-ads screen with flag "true" and the ad's id, commodity, description,
     * quantity, variety and type as string extras.
     */
    private void matchingUsers(String AdID, String commodityname, String description, String quantity, String varietyName, String adType) {
        Intent intent = new Intent(context, ABMatchingUserAdsActivity.class).putExtra("flag", "true");
        intent.putExtra("adsId", AdID);
        intent.putExtra("commodityname", commodityname);
        intent.putExtra("description", description);
        intent.putExtra("quantity", quantity);
        intent.putExtra("varietyName", varietyName);
        intent.putExtra("AdType", adType);
        context.startActivity(intent);
    }



    /**
     * Sets up the footer button: its visibility from the host's end-of-list state, its label from
     * searchScope and the location, and a click that asks the host to search the wider scope.
     */
    private void configureMoreSearchOptionsItem(final LandingPageRecyclerHolder vh, int position) {
        // Scope -1 means no wider search is offered, so the button stays hidden and no label or
        // listener is set.
        if(searchScope==-1){
            vh.showMoreSearchOptionsButton.setVisibility(View.GONE);
            return;
        }
        // Hidden by default and shown only when isEndOfList returns 0 or 2; -1 only logs, and any
        // other value leaves it hidden.
        vh.showMoreSearchOptionsButton.setVisibility(View.GONE);
        if (option.isEndOfList() == 0 || option.isEndOfList() == 2) {
            vh.showMoreSearchOptionsButton.setVisibility(View.VISIBLE);

        }else if(option.isEndOfList() ==-1){
            Log.d("No DATA","NO Data");
        }
        // Uses the district or state name when safetyCheckString accepts it, and generic text
        // otherwise. A scope outside 0 to 2 leaves the button's earlier text in place.
        switch(searchScope) {
            case 0 : {
                if(safetyCheckString(location.getDistrictName())){
                    vh.showMoreSearchOptionsButton.setText("Show Ads from your "+location.getDistrictName());
                }else{
                    vh.showMoreSearchOptionsButton.setText("Show Ads from your district.");
                }

                break;
            }
            case 1 : {
                if(safetyCheckString(location.getStateName())){
                    vh.showMoreSearchOptionsButton.setText("Show Ads from "+location.getStateName());
                }else{
                    vh.showMoreSearchOptionsButton.setText("Show Ads from state.");
                }
                break;
            }
            case 2 : {
                vh.showMoreSearchOptionsButton.setText("Show Ads from all India");
                break;
            }
        }

        // The button hides itself before the request, so one click sends one search; searchForAd
        // always gets "0" as its first argument and the current scope as its second.
        vh.showMoreSearchOptionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vh.showMoreSearchOptionsButton.setVisibility(View.GONE);
                switch(searchScope) {
                    case 0 : {
                        option.searchForAd("0", 0);
                        break;
                    }
                    case 1 : {
                        option.searchForAd("0", 1);
                        break;
                    }
                    case 2 : {
                        vh.showMoreSearchOptionsButton.setVisibility(View.GONE);
                        option.searchForAd("0", 2);
                        break;
                    }
                }


            }
        });
    }


    /**
     * Returns false for null or whitespace-only text and true otherwise; for example "  " gives
     * false and "abc" gives true.
     */
    public boolean safetyCheckString(final String text) {
        boolean result=true;
        if( text==null || text.trim().equals("")){
            result=false;
        }
        return result;
    }


}
