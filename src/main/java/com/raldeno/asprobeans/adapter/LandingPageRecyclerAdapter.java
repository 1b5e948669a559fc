/*
 * Feeds a RecyclerView of ad rows, optionally headed by an auto-scrolling banner carousel at
 * position 0. Row binding reads each ABNetworkUserAds entry and wires its tap, chat, call and
 * long-press actions. The global Filter edit mode 4 switches rows to My Ads behaviour: taps open
 * matching ads, and a long press opens a dialog whose delete also removes the row from the list.
 * Banner data lives in a static list shared by every adapter instance, fetched once over Volley
 * and then reused. Each banner pager keeps its scroll Timer in its view tag, so rebinding and
 * recycling can stop it.
 */
package com.raldeno.asprobeans.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raldeno.asprobeans.Holders.HolderBanner;
import com.raldeno.asprobeans.Holders.LandingPageRecyclerHolder;
import com.raldeno.asprobeans.activity.ABExporter_detail;
import com.raldeno.asprobeans.activity.ABMatchingUserAdsActivity;
import com.raldeno.asprobeans.app.ABAppController;
import com.raldeno.asprobeans.model.ABNetworkUserAds;
import com.raldeno.asprobeans.model.AbBannerModel;
import com.raldeno.asprobeans.model.BaseJsonParser;
import com.raldeno.asprobeans.model.Filter;
import com.raldeno.asprobeans.utils.UserPreference;
import com.raldeno.asprobeans.utils.ViewPagerTransformation;
import com.tortatix.helper.ABUtility;
import com.tortatix.helper.RoundedTransformation;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import tortatix.com.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holders are of two kinds, HolderBanner and LandingPageRecyclerHolder, so the adapter is typed on
 * the RecyclerView.ViewHolder base and casts in onBindViewHolder according to the view type.
 */
public class LandingPageRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing data, held by reference: removeItem deletes from this same object, so the caller's
     * list shrinks too.
     */
    private ArrayList<ABNetworkUserAds> list;
    Context context;
    private Boolean isbanner;
    /**
     * Static and final, so one list serves every adapter instance for the life of the process; the
     * first successful banner fetch fills it and later binds reuse it without a network call.
     */
    public final static ArrayList<AbBannerModel> bannerList = new ArrayList<>();
    /**
     * Scratch value rewritten on each category bind; it is reset to empty first so a row without a
     * variety does not show the previous row's variety.
     */
    private String adVariety = "";
    /**
     * Auto-scroll period of the banner Timer in milliseconds: the first tick comes after 2000 ms,
     * then one every 3500 ms.
     */
    private static final int TIME = 3500;
    /**
     * Scratch values set while binding a row; quality is only reassigned when the ad has a quality
     * name.
     */
    String grade, quality;

    /**
     * isbanner decides the shape of the whole list: true puts the banner at position 0 and shifts
     * every ad down by one.
     */
    public LandingPageRecyclerAdapter(Context context, ArrayList<ABNetworkUserAds> list,
                                      Boolean isbanner) {
        this.context = context;
        this.list = list;
        this.isbanner = isbanner;
    }

    /**
     * Because getItemViewType returns the position, viewType 0 here means the first row. In banner
     * mode that row gets the banner layout and every other row the ad layout; without a banner the
     * layout depends on Filter's edit mode, with 4 choosing the My Ads row layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (isbanner) {
            if (viewType == 0) {
                View view = LayoutInflater.from(context).inflate(R.layout.banner_landingpage, null);
                return new HolderBanner(view);
            } else {
                View view = LayoutInflater.from(context).inflate(R.layout.row_sponsored_and_networking_user, null);
                return new LandingPageRecyclerHolder(view);
            }
        } else {
            if (Filter.getInstance().getEditMode() == 4) {
                View view = LayoutInflater.from(context).inflate(R.layout.row_my_ads, null);
                return new LandingPageRecyclerHolder(view);
            } else {
                View view = LayoutInflater.from(context).inflate(R.layout.row_sponsored_and_networking_user, null);
                return new LandingPageRecyclerHolder(view);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isbanner) {
            // Type 0 is position 0, the banner; ad rows subtract one to get the list index, so
            // position 1 binds list item 0.
            if (holder.getItemViewType() == 0) {
                configureViewHolderForBanner((HolderBanner) holder, position);
            } else {
                configureViewHolderForCategory((LandingPageRecyclerHolder) holder, position - 1);
            }
        } else {
            configureViewHolderForCategory((LandingPageRecyclerHolder) holder, position);
        }
    }

    /**
     * Each position becomes its own view type, which is how onCreateViewHolder and
     * onBindViewHolder tell the banner row (type 0) from the ad rows.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Binds one ad row. position is the list index, not the adapter position, and the listeners
     * created here capture it and addsDetail, so they act on the item that was bound until a
     * rebind replaces them.
     */
    private void configureViewHolderForCategory(final LandingPageRecyclerHolder holder, final int position) {
        final ABNetworkUserAds addsDetail = list.get(position);

        holder.lytPageChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // In My Ads mode a tap opens the matching-ads screen for this ad; otherwise
                    // the whole ad object goes to the detail screen as the K_ADVERTISEMENT extra,
                    // which needs ABNetworkUserAds to be Parcelable or Serializable.
                    if (Filter.getInstance().getEditMode() == 4) {
                        matchingUsers(addsDetail.getAdsId(), addsDetail.getCommodityname(), addsDetail.getDescription()
                                , addsDetail.getQuantity(), addsDetail.getVarietyName(), addsDetail.getAdType());
                    } else {
                        Intent i = new Intent(context, ABExporter_detail.class);
                        i.putExtra("K_ADVERTISEMENT", list.get(position));
                        context.startActivity(i);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        if (Filter.getInstance().getEditMode() == 4) {
            // a long press on a My Ads row offers its actions, delete among them
            holder.lytPageChange.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    removeItem(position, addsDetail.getAdsId());
                    return true;
                }
            });
        }

        try {
            // Registered users are reached through the in-app contact request and get its label
            // and icon; the others are reached by SMS.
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

        holder.lytChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Filter.getInstance().getEditMode() == 4) {
                    matchingUsers(addsDetail.getAdsId(), addsDetail.getCommodityname(), addsDetail.getDescription()
                            , addsDetail.getQuantity(), addsDetail.getVarietyName(), addsDetail.getAdType());
                } else {
                    // Same split as the label above: registered ads start the chat request, the
                    // rest open an SMS to the ad's primary number with a prefilled message naming
                    // the commodity.
                    if (list.get(position).getRegistered()) {
                        try {
                            ABUtility.getInstance(context).fetchUserCommunicationChat(context, list.get(position));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        try {
                            ABUtility.getInstance(context).sendSMS(context, list.get(position).getPrimaryMobileNumber(), "I am interested in your post on MandiApp about " + list.get(position).getCommodityname() + " Please whatsapp or call me for rate and other details");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        });

        // String.concat needs a non-null id; a null ad id would throw here.
        holder.adId.setText("Ad No: ".concat(addsDetail.getAdsId()));

        holder.lytCall.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                try {
                    if (Filter.getInstance().getEditMode() == 4) {
                        matchingUsers(addsDetail.getAdsId(), addsDetail.getCommodityname(), addsDetail.getDescription(), addsDetail.getQuantity(), addsDetail.getVarietyName(), addsDetail.getAdType());
                    } else {
                        // Without CALL_PHONE this tap places no call and only leads the user
                        // toward granting it; the call flow runs only when the permission is
                        // already held.
                        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            // The rationale check is true after an ordinary denial, so the
                            // permission is simply requested again with request code 101.
                            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                                    Manifest.permission.CALL_PHONE)) {
                                // These casts need the adapter's context to be an Activity; any
                                // other context throws ClassCastException, which the catch below
                                // only prints.
                                ActivityCompat.requestPermissions((Activity) context,
                                        new String[]{Manifest.permission.CALL_PHONE}, 101);
                            } else {

                                // shouldShowRequestPermissionRationale is also false before the
                                // first request and after the user chose not to be asked again;
                                // the saved flag tells these apart. A set flag means an earlier
                                // request happened, so the app settings screen opens instead, with
                                // request code 102 for the activity's result.
                                if (UserPreference.getInstance(context).LoadPreferencesBoolean(Manifest.permission.CALL_PHONE, false)) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                                    intent.setData(uri);
                                    ((Activity) context).startActivityForResult(intent, 102);
                                    Toast.makeText(context, "Go to Permissions to Grant Phone", Toast.LENGTH_LONG).show();
                                } else {
                                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE},
                                            101);
                                }
                            }
                            // Recorded after every branch, so the next denied tap with no
                            // rationale goes to settings rather than to another request.
                            UserPreference.getInstance(context).SavePreferencesBoolean(Manifest.permission.CALL_PHONE, true);
                        } else {
                            // Permission held: the call flow gets the number, name and ad id of
                            // this row.
                            ABUtility.getInstance(context).fetchUserCommunicationDetailCall(context, list.get(position).getPrimaryMobileNumber(), list.get(position).getName(), list.get(position).getAdsId());
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        try {
            // Any type other than exactly Buying is shown as selling; both branches use white
            // text, on an orange or a green background.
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

        // The sponsored flag is a string: only the exact text false hides the tag, and any other
        // value shows it.
        if (addsDetail.getSponsored().equals("false")) {
            holder.lytSponsored.setVisibility(View.GONE);
        } else {
            holder.lytSponsored.setVisibility(View.VISIBLE);
        }
        try {
            // Verified arrives as a string; 1 shows the certified mark and anything else hides it.
            if (addsDetail.getVerified().equals("1")) {
                holder.certified.setVisibility(View.VISIBLE);
            } else {
                holder.certified.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            adVariety = "";
            // A missing variety, an empty one and the literal text null all count as absent and
            // leave adVariety empty.
            if (addsDetail.getVarietyName() != null && !addsDetail.getVarietyName().equals("null") && !addsDetail.getVarietyName().equals("")) {
                adVariety = addsDetail.getVarietyName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // When present, the quality name becomes the quality shown; the Other branch yields
            // the same string as the general one.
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

        // Set Quality Type
        try {
            // Quality wins over variety: with quality null and variety Red the row shows Red, with
            // both present it shows the quality, and with neither it shows empty text.
            if (addsDetail.getQualityName() != null && !addsDetail.getQualityName().equals("null") && !addsDetail.getQualityName().equals("")) {
                holder.txtquality.setText(quality);
            } else {
                holder.txtquality.setText(adVariety);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set Grade
        try {
            // Market type maps to a grade label: EXPORT to Grade A, DOMESTIC to Grade B, PREMIUM
            // to Grade C. A missing, empty or null-text market type hides the label.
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
            } else {
                holder.txtgrade.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.commodityTxt.setText(addsDetail.getCommodityname());

        try {
            // The company shows when it is non-null, non-empty and not the text null; otherwise
            // the personal name shows. The contact image stays hidden either way, and the company
            // icon shows only with the company name.
            if ((addsDetail.getCompany() != null && !addsDetail.getCompany().equals("")
                    && !addsDetail.getCompany().isEmpty()) && addsDetail.getCompany() != null && !addsDetail.getCompany().equals("") && !addsDetail.getCompany().equals("null")) {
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

        // Only a null location or the text null hides the location row.
        if (addsDetail.getUserLocation() != null && !addsDetail.getUserLocation().equals("null")) {
            holder.lytUserLocation.setVisibility(View.VISIBLE);
            holder.originTxt.setText(addsDetail.getUserLocation());
        } else {
            holder.lytUserLocation.setVisibility(View.GONE);
        }
        // Quantity is wrapped in parentheses, so 50 kg shows as ( 50 kg ); a missing, empty or
        // null-text quantity hides the field.
        if (addsDetail.getQuantity() != null && !addsDetail.getQuantity().equals("") && !addsDetail.getQuantity().equals("null")) {
            holder.txtQuantity.setText("( " + addsDetail.getQuantity() + " )");
            holder.txtQuantity.setVisibility(View.VISIBLE);
        } else {
            holder.txtQuantity.setVisibility(View.GONE);
        }

        holder.txtDiscription.setText(addsDetail.getDescription());


        try {
            // User type O hides the role label; any other code is turned into label text by
            // getRoleType.
            if (addsDetail.getUserType().equals("O")) {
                holder.txtRoleType.setVisibility(View.GONE);
            } else {
                holder.txtRoleType.setVisibility(View.VISIBLE);
                String roleType = ABUtility.getInstance(context).getRoleType(addsDetail.getUserType());
                holder.txtRoleType.setText(roleType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Show POST DATE AND TIME
        if (addsDetail.getUpdatedAt().contains("T")) {
            // A timestamp with a T is cut there, so a value shaped yyyy-MM-ddTHH:mm:ss shows as
            // yyyy-MM-dd; values without a T go through DateString instead.
            String updatedDate = addsDetail.getUpdatedAt().split("T")[0];
            holder.postedDateTxt.setText(updatedDate);
        } else {
            holder.postedDateTxt.setText(ABUtility.getInstance(context).DateString(addsDetail.getUpdatedAt()));
        }
        try {
            // The literal text null means no picture: the default avatar shows and the spinner is
            // hidden at once.
            if (addsDetail.getProfilePic().equals("null")) {
                holder.userProfileImage.setImageResource(R.mipmap.user_default2);
                holder.progressBar.setVisibility(View.GONE);
            } else {
                holder.progressBar.setVisibility(View.VISIBLE);
                // Picasso loads the picture at 100 by 100 pixels and rounds it, with the default
                // avatar as placeholder and on error; both callbacks hide the spinner, so it goes
                // away whether the load succeeds or fails.
                Picasso.with(context).load(addsDetail.getProfilePic()).resize(100, 100).transform(new RoundedTransformation(200, 0)).placeholder(R.mipmap.user_default2).error(R.mipmap.user_default2).into(holder.userProfileImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        holder.progressBar.setVisibility(View.GONE);
                    }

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
     * Opens the matching-ads screen for one ad; the receiver reads these exact extra keys, and
     * flag is always the text true.
     */
    private void matchingUsers(String adId, String commodityName, String description, String quantity,
                               String variety, String adType) {
        context.startActivity(new Intent(context, ABMatchingUserAdsActivity.class)
                .putExtra("flag", "true")
                .putExtra("adsId", adId)
                .putExtra("commodityname", commodityName)
                .putExtra("description", description)
                .putExtra("quantity", quantity)
                .putExtra("varietyName", variety)
                .putExtra("AdType", adType));
    }


    /**
     * Shows the actions dialog for the row at list index position. The promote button appears only
     * for ads not already sponsored, and it and Cancel only close the dialog.
     */
    private void removeItem(final int position, final String userAddsId) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ad_delete);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        Button btnDelete = (Button) dialog.findViewById(R.id.btnDelete);
        Button btnPrime = (Button) dialog.findViewById(R.id.btnPrime);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        Button btnLog = (Button) dialog.findViewById(R.id.btnLog);

        if (list.get(position).getSponsored().equals("false")) {
            btnPrime.setVisibility(View.VISIBLE);
        } else {
            btnPrime.setVisibility(View.GONE);
        }
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // The server delete is only requested here; the row is removed locally at once,
                // without waiting for any result.
                ABUtility.getInstance(context).postDelete(context, list.get(position).getAdsId());

                list.remove(position);
                notifyItemRemoved(position);
                // Rebinding the rows after the removed one makes their listeners capture their
                // new, one-lower indexes in place of the old ones.
                notifyItemRangeChanged(position, list.size());

            }
        });

        btnPrime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Only banner holders carry a Timer in their pager tag; for ad rows the instanceof checks
        // fail and nothing happens.
        if (holder instanceof HolderBanner && ((HolderBanner) holder).bannerViewPager.getTag() instanceof Timer)
            ((Timer) ((HolderBanner) holder).bannerViewPager.getTag()).cancel();
    }

    @Override
    public int getItemCount() {
        // In banner mode position 0 is the banner, so every ad is one position further down.
        return isbanner ? list.size() + 1 : list.size();
    }

    /**
     * Uses the shared banner list when it already has entries; otherwise it fetches the list, and
     * only a successful fetch sets up the pager. Offline, an error alert shows and the pager is
     * left without an adapter.
     */
    private void configureViewHolderForBanner(final HolderBanner bannerHolder, int position) {
        if (bannerList.size() > 0) {
            bannerSetData(context, bannerHolder.bannerViewPager, bannerList);
        } else {
            if (ABUtility.getInstance(context).isNetworkStatusAvialable(context)) {
                // Not cancelable, so the user waits until the response or error listener dismisses
                // it.
                final ProgressDialog fetchBannerDialog = new ProgressDialog(context);
                fetchBannerDialog.setCancelable(false);
                fetchBannerDialog.setMessage("Loading...");
                fetchBannerDialog.show();
                String url = ABUtility.getInstance(context).configureURLForString("getAllAdvertisementBanner", false);
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                        new com.android.volley.Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                fetchBannerDialog.dismiss();
                                try {
                                    // The response is reparsed from its text; banners are read
                                    // from its data array, appended to the static list and then
                                    // handed to the pager.
                                    JSONObject jsonObject = new JSONObject(response.toString());
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                                    bannerList.addAll(BaseJsonParser.<AbBannerModel>fromJSON(AbBannerModel.class, jsonArray));
                                    bannerSetData(context, bannerHolder.bannerViewPager, bannerList);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        new com.android.volley.Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                fetchBannerDialog.dismiss();
                                ABUtility.getInstance(context).handleVolleyError(error, context);
                            }
                        }) {
                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }
                };
                // 20000 ms timeout per attempt, with Volley's default retry count and backoff
                // multiplier.
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                        20000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
                );
                // The request runs on the app's shared request queue under this tag.
                ABAppController.getInstance().addToRequestQueue(jsonObjectRequest, "json_obj_req_grade");
            } else {
                ABUtility.getInstance(context).showErrorAlertMessage(context, context.getResources().getString(R.string.network_error_message));
            }
        }
    }

    /**
     * Sets a fresh pager adapter and page transformer on each call; currentPage is a one-element
     * array so the Runnable can change it.
     */
    private void bannerSetData(Context context, final ViewPager bannerViewPager, final ArrayList<AbBannerModel> bannerList) {
        final int[] currentPage = {0};
        final CustomBannerPagerAdapter customBannerPagerAdapter = new CustomBannerPagerAdapter(context, bannerList);
        bannerViewPager.setPageTransformer(true, new ViewPagerTransformation());
        bannerViewPager.setAdapter(customBannerPagerAdapter);

        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                // The counter wraps when it reaches the banner count: with 3 banners the ticks
                // show pages 0, 1, 2, then 0 again, each with a smooth scroll.
                if (currentPage[0] == bannerList.size()) {
                    currentPage[0] = 0;
                }
                bannerViewPager.setCurrentItem(currentPage[0]++, true);
            }
        };
        // The timer fires on its own background thread, so each tick is posted to the Handler.
        // That Handler belongs to the thread that ran this method, so ViewPager changes happen
        // there. The pager holds its timer in its tag: a new bind or a recycled row stops the old
        // one (onViewRecycled), and the timer ends itself once its screen is destroyed.
        if (bannerViewPager.getTag() instanceof Timer) ((Timer) bannerViewPager.getTag()).cancel();
        final Timer swipeTimer = new Timer();
        bannerViewPager.setTag(swipeTimer);
        // The first tick waits 2000 ms, then one runs every TIME ms; Timer.schedule uses
        // fixed-delay timing, so a late tick pushes the later ones back.
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (context instanceof Activity && ((Activity) context).isDestroyed()) swipeTimer.cancel();
                else handler.post(Update);
            }
        }, 2000L, TIME);

    }
}
