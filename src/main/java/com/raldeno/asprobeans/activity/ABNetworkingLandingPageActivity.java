/*
 * Serves as the main landing screen. It binds its views, wires the bottom tabs, top bar and
 * post-ad buttons to other activities, and places either a commodity list or location-based ads
 * fragment in the fragment container, depending on the shared Filter edit mode. On create it
 * checks the logged-in user from ABCache: it prompts for a profile update when location, name or
 * user type is missing, and it sends two Volley requests whose results are saved into
 * UserPreference (the user's ads and prime status). The unread notification badge is read from
 * DataBaseHelper on create and again on every resume. Back presses go through a feedback dialog
 * and a press-again toast before the activity finishes.
 */
package com.raldeno.asprobeans.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.bottomappbar.BottomAppBar;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raldeno.asprobeans.Fragment.ABCommodityFragment;
import com.raldeno.asprobeans.Fragment.ABMyProfileFragment;
import com.raldeno.asprobeans.Fragment.ABNetworkAdsFragment;
import com.raldeno.asprobeans.app.ABAppController;
import com.raldeno.asprobeans.cache.ABCacheController;
import com.raldeno.asprobeans.cache.ABCommodityController;
import com.raldeno.asprobeans.model.ABCommodity;
import com.raldeno.asprobeans.model.ABUser;
import com.raldeno.asprobeans.model.Filter;
import com.raldeno.asprobeans.utils.DataBaseHelper;
import com.raldeno.asprobeans.utils.UserPreference;
import com.tortatix.helper.ABCache;
import com.tortatix.helper.ABUtility;
import com.squareup.picasso.Picasso;

import tortatix.com.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ABNetworkingLandingPageActivity extends AppCompatActivity {

    private BottomAppBar bottomAppBar;
    private BottomNavigationView bottomNavigationView;
    /**
     * View references filled by findViews; they stay null until findViews runs after
     * setContentView, so no listener or setter on them may come earlier in onCreate.
     */
    LinearLayout lyt_home, lyt_profile, lyt_my_ads, lytFilter, lytUserProfile;
    FloatingActionButton fabPostAds;
    ImageView imgHome, imgProfile, imgChat, imgMyAds, imgMenu, imgUserProfile, userImage;
    EditText search_layout;
    TextView txtChatCount, txtHome, txtChat, txtProfile, txtAds, txtUserProfile, toolbar_title, TxtNotifiactionCount;
    FrameLayout lyt_chat, imgCrossBtn;
    FrameLayout imgNotification;
    /**
     * Evaluated when the instance is constructed, so it is the activity itself; it is used for
     * intents, dialogs and the ABUtility calls throughout.
     */
    Context context = this;
    String url = "";
    /**
     * Starts at 2 and is overwritten in onCreate from the Filter singleton; only the value 5
     * changes the title and the first fragment chosen.
     */
    int editMode = 2;
    ABCacheController cacheController;
    DataBaseHelper dataBaseHelper;
    List<ABCommodity> abCommodities = null;
    /**
     * Static, so other classes can reach the footer card without a reference to this activity;
     * each findViews call reassigns it, so it holds the view of the most recently created
     * instance.
     */
    public static CardView lyt_tab_footer;
    public UserPreference userPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abnetworking_landing_page);
        // Must come right after setContentView, because every lookup in findViews searches the
        // layout inflated there.
        findViews();
        fabPostAds = (FloatingActionButton) findViewById(R.id.fabPostAds);
        bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) bottomNavigationView.getLayoutParams();
        // Registers navListener on the bottom navigation view and wires the post-ad button inside
        // it.
        useBottomNavigationBar();
        // If no user is cached, the first getter in the check below throws, and the broad catch
        // absorbs it, so no update dialog appears.
        ABUser user = ABCache.getInstance().getLoggedInUser(context);
        abCommodities = ABCommodityController.getInstance(context).getCommodities();
        dataBaseHelper = new DataBaseHelper(context);
        cacheController = ABCacheController.getInstance(getApplicationContext());
        try {
            // Any one of location id, name or user type being null or empty is enough to ask for a
            // profile update; an empty string counts the same as null.
            if (user.getLocationId() == null || user.getLocationId().isEmpty() ||
                    user.getName() == null || user.getName().isEmpty() || user.getUserType() == null
                    || user.getUserType().isEmpty()) {
                String eMsg = context.getString(R.string.Please_Update_Profile);
                final SweetAlertDialog dialog = new SweetAlertDialog(context);
                // Back-button cancel and outside-touch cancel are both disabled, so the confirm
                // button, which opens the profile editor, is the only way to close the dialog.
                dialog.setCancelable(false);
                dialog.setTitleText("Update Profile!");
                dialog.setContentText(eMsg);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dialog.dismissWithAnimation();
                        Intent i = new Intent(context, ABEditProfileActivity.class);
                        startActivity(i);
                    }
                }).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each ABUtility call has its own try block, so one failing call does not stop the ones
        // after it from running.
        try {
            ABUtility.getInstance(context).getLoggedInUserLocation(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            ABUtility.getInstance(context).checkPrimeMember(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The stored detail is compared as the string "true"; a null return throws inside the
            // try and lands in the catch, so the referral is not stored.
            if (ABUtility.getInstance(context).getUserDetail(context, "isReffered").equals("true")) {
                ABUtility.getInstance(context).storeReferance(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        fabPostAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, ABSelectSellBuyActivity.class));
                // Writes the flag as the string "true", the same string form in which isReffered
                // is read back above.
                ABUtility.getInstance(context).setUserDetail(context, "showLocFromProfile", "true");
            }
        });
        imgNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, ABNotificationActivity.class));
            }
        });
        // The badge text is the unread count, and a count of zero hides the badge. Example: with 3
        // unread rows the badge shows "3" and is visible.
        TxtNotifiactionCount.setText(String.valueOf(dataBaseHelper.getUnreadCount()));
        if (dataBaseHelper.getUnreadCount() == 0)
            TxtNotifiactionCount.setVisibility(View.GONE);
        else
            TxtNotifiactionCount.setVisibility(View.VISIBLE);

        lytFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, ABFilterAdvertisementActivity.class));
            }
        });

        // Only NumberFormatException is caught here; any other exception from Filter propagates
        // out of onCreate.
        try {
            // Edit mode 5 is location mode. The stored location is "stateId=stateName", or "India"
            // for the whole country; the name becomes the title.
            editMode = Filter.getInstance().getEditMode();
            if (editMode == 5) {
                //Location mode
                String location = Filter.getInstance().getLocation();
                // Keeps the text after the first '='. For "9=Goa", indexOf gives 1 and
                // substring(2) gives "Goa"; with no '=' present, indexOf gives -1, so substring(0)
                // keeps the whole string, such as "India".
                toolbar_title.setText(location.substring(location.indexOf('=') + 1));
            }
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
        // In location mode the cross button is hidden; any other mode leaves it as the layout
        // defines it.
        if (Filter.getInstance().getEditMode() == 5) {
            imgCrossBtn.setVisibility(View.GONE);
        }

        imgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), ABMenuActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
            }
        });

        // Marks home as the active tab on create; onResume repeats this after greying all tabs.
        imgHome.setBackground(getResources().getDrawable(R.drawable.ic_home));
        txtHome.setTextColor(getResources().getColor(R.color.txtGreen));
        // Home is highlighted and the commodity list is loaded on every create, or in location mode
        // the ads of that location. The home tab below shows the commodities and resets the title.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, editMode == 5 ? new ABNetworkAdsFragment() : new ABCommodityFragment(), "").commit();
        lyt_home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                lytFilter.setVisibility(View.GONE);
                // Resets the title and hides the filter bar, but leaves the Filter edit mode
                // unchanged, so a later create still reads whatever mode Filter holds.
                toolbar_title.setText("India");
                imgHome.setBackground(getResources().getDrawable(R.drawable.ic_home));
                txtHome.setTextColor(getResources().getColor(R.color.txtGreen));
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new ABCommodityFragment(), "").commit();
            }
        });

        // The extra tags the caller as this screen, so the location search activity can tell where
        // it was opened from.
        toolbar_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, AbSearchLocationActivity.class)
                        .putExtra("Activity", "networkLandingPage"));
            }
        });

        lyt_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        lyt_my_ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    imgMyAds.setBackground(getResources().getDrawable(R.drawable.ic_home_selected));
                    txtAds.setTextColor(getResources().getColor(R.color.txtGreen));
                    // Filter is a singleton, so mode 4 and the "My Ads" title stay set after this
                    // screen; the next onCreate reads mode 4, which is not 5, and loads the
                    // commodity list. The bottom navigation "ads" item does the same steps.
                    Filter.getInstance().setEditMode(4);
                    lytFilter.setVisibility(View.GONE);
                    Filter.getInstance().setTitleName("My Ads");
                    context.startActivity(new Intent(context, ABNetworkingUserAdsActivity.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        lyt_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Refer n Earn
                lytFilter.setVisibility(View.GONE);
                // Changes the title and highlights the refer tab before the refer activity opens;
                // onResume later greys it again and highlights home.
                toolbar_title.setText(context.getResources().getString(R.string.Refer_N_Earn));
                imgProfile.setBackground(getResources().getDrawable(R.drawable.ic_income));
                txtProfile.setTextColor(getResources().getColor(R.color.txtGreen));
                context.startActivity(new Intent(context, ABReferAndEarnActivity.class));
            }
        });
        lytUserProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Profile panel, which leads to Edit Profile
                imgUserProfile.setBackground(getResources().getDrawable(R.drawable.ic_user_green));
                txtUserProfile.setTextColor(getResources().getColor(R.color.txtGreen));
                // Unlike the other tabs, this one swaps the fragment in place instead of starting
                // an activity.
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new ABMyProfileFragment(), "").commit();
            }
        });
        search_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, ABFilterCommodityListActivity.class));
            }
        });

        userPreference = UserPreference.getInstance(getApplicationContext());
        // Runs last, after all the view listeners. The two requests started next are asynchronous,
        // so onCreate returns before their responses arrive.
        initTopBarButtons();
        getUserAds();
        isPrimeMember();
    }

    /**
     * Wires the top bar: the side menu button opens the menu activity with the same slide
     * animation as imgMenu, and the search button opens the commodity filter list.
     */
    private void initTopBarButtons() {
        ImageView sideMenuTopBarButton = findViewById(R.id.sideMenuTopBarButton);
        ImageView searchTopBarButton = findViewById(R.id.searchTopBarButton);

        sideMenuTopBarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), ABMenuActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
            }
        });

        searchTopBarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), ABFilterCommodityListActivity.class);
                startActivity(i);
            }
        });
    }

    /**
     * Looks up the bottom navigation view by id again and attaches navListener. Its own post-ad
     * button does the same as fabPostAds: it opens the sell/buy chooser and stores the location
     * flag.
     */
    private void useBottomNavigationBar() {

        bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_navigation);

        FloatingActionButton fb = findViewById(R.id.bottomNav_postAd);
        fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, ABSelectSellBuyActivity.class));
                ABUtility.getInstance(context).setUserDetail(context, "showLocFromProfile", "true");
            }
        });

        bottomNavigationView.setOnNavigationItemSelectedListener(navListener);
    }

    /**
     * Created as a field initializer, before onCreate. Its body only runs on a tap, by which time
     * findViews has bound lytFilter.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.ads:
                    Filter.getInstance().setEditMode(4);
                    lytFilter.setVisibility(View.GONE);
                    Filter.getInstance().setTitleName("My Ads");
                    context.startActivity(new Intent(context, ABNetworkingUserAdsActivity.class));
                    break;

                case R.id.profile:
                    //Edit Profile
                    context.startActivity(new Intent(context, ABEditProfileActivity.class));
                    break;

                case R.id.refer:
                    //Refer n Earn
                    context.startActivity(new Intent(context, ABReferAndEarnActivity.class));
                    break;
            }

            // Returning false tells BottomNavigationView not to show the tapped item as selected,
            // so the bar keeps its highlight while another activity opens.
            return false;
        }
    };

    /**
     * Builds the ads URL as the configured base path plus "/0/1000" and the access token as a
     * query parameter, then sends a GET and stores the result.
     */
    private void getUserAds()
    {
        try {
            url = ABUtility.getInstance(context).configureURLForString("api/m/getNetworkAdvertisement", false);
            url = url + "/0/1000";
            url = url + "?access_token=" + ABUtility.getInstance(context).getCurrentAccessToken();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Volley delivers both listeners on the main thread. The retry policy set below allows a
        // 20000 ms timeout and one retry, and the 1.0 backoff multiplier keeps the retry at 20 s,
        // so a failure reaches the error listener after roughly 40 s at most.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The response is parsed again from its text and its "data" array is saved as
                    // JSON text under "myAds", replacing any earlier value; if "data" is missing,
                    // a JSONException is printed and the preference is left untouched.
                    JSONObject jsonObject = new JSONObject(response.toString());
                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                    UserPreference userPreference = UserPreference.getInstance(getApplicationContext());
                    userPreference.SavePreferences("myAds", jsonArray.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ABUtility.getInstance(context).handleVolleyError(error,context);
            }
        }) {
            // Sets the content type reported for the request even though this GET sends a null
            // body.
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        // Adding request to request queue
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        ABAppController.getInstance().addToRequestQueue(jsonObjReq, "json_obj_req_grade");
    }

    private void useBottomAppBar() {

        bottomAppBar = (BottomAppBar) findViewById(R.id.bottomAppBar);
        bottomAppBar.replaceMenu(R.menu.bottom_bar_menu);

        FloatingActionButton fb = findViewById(R.id.sellBuyFab);
        fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, ABSelectSellBuyActivity.class));
                ABUtility.getInstance(context).setUserDetail(context, "showLocFromProfile", "true");
            }
        });

        bottomAppBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), ABMenuActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
            }
        });

        bottomAppBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.ads:
                        Filter.getInstance().setEditMode(4);
                        lytFilter.setVisibility(View.GONE);
                        Filter.getInstance().setTitleName("My Ads");
                        context.startActivity(new Intent(context, ABNetworkingUserAdsActivity.class));
                        break;

                    case R.id.profile:
                        //Edit Profile
                        context.startActivity(new Intent(context, ABEditProfileActivity.class));
                        break;

                    case R.id.refer:
                        //Refer n Earn
                        context.startActivity(new Intent(context, ABReferAndEarnActivity.class));
                        break;
                }
                return false;
            }
        });
    }

    private void setUserProfilePic() {
        ABUser abUser;
        abUser = ABCache.getInstance().getLoggedInUser(this);
        Picasso.with(context).load(abUser.getProfilePic()).into(userImage);
    }

    /**
     * Sends the request only when the network is available and the access token has not expired;
     * with no network an error alert is shown, and with an expired token nothing happens.
     */
    private void isPrimeMember() {
        if (ABUtility.getInstance(context).isNetworkStatusAvialable(context) == true) {
            if (ABUtility.getInstance(context).isAccessTokenExpired() != true) {
                String isPrimeMember = ABUtility.getInstance(context).configureURLForString("primeMember/", false);
                try {
                    ABUser abUser = ABCache.getInstance().getLoggedInUser(context);
                    // Appends the user's primary mobile number to the path; if the user lookup
                    // throws, the URL stays at the bare "primeMember/" path and is still
                    // requested.
                    isPrimeMember += abUser.getPrimaryMobileNumber();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                System.out.println("****************" + isPrimeMember);
                JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                        isPrimeMember, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        UserPreference userPreference = UserPreference.getInstance(getApplicationContext());
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            // The "status" field is compared as the string "true"; any other value
                            // counts as not prime, and a missing field throws and is only printed.
                            String status = jsonObject.getString("status");
                            if (!status.equals("true")) {
                                userPreference.SavePreferencesBoolean("isPrimeMember", false);
                                // Limits the prime reminder to one per 24 hours. The first
                                // non-prime response only records the time. After that, the dialog
                                // shows once the hour difference reaches 24, and then the time is
                                // reset. Example: if the last time was recorded at 9:00 and a
                                // response comes the next day when getDateDiff reports 23 hours,
                                // nothing happens; once it reports 24 or more, the dialog shows.
                                Long lastShown = userPreference.LoadPreferencesLong("lastShown", 0L);
                                if (lastShown == 0) {
                                    userPreference.SavePreferencesLong("lastShown", UserPreference.getTodayDateMili());
                                } else {
                                    long daysDiff = UserPreference.getDateDiff(lastShown, UserPreference.getTodayDateMili(), TimeUnit.HOURS);
                                    if (daysDiff >= 24) {
                                        showPrimeDialog();
                                        userPreference.SavePreferencesLong("lastShown", UserPreference.getTodayDateMili());
                                    }
                                }
                            } else {
                                // A prime response only sets the flag; the stored lastShown time
                                // is left as it was.
                                userPreference.SavePreferencesBoolean("isPrimeMember", true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                       ABUtility.getInstance(context).handleVolleyError(error,context);
                    }
                }) {
                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }
                };

                // Adding request to request queue
                jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
                ABAppController.getInstance().addToRequestQueue(jsonObjReq, "json_obj_req");
            }
        } else {
            ABUtility.getInstance(context).showErrorAlertMessage(context, context.getResources().getString(R.string.network_error_message));
        }
    }

    /**
     * Cancel just closes the dialog. Confirm opens the refer-and-earn screen first and then
     * dismisses the dialog with its animation.
     */
    private void showPrimeDialog() {
        new SweetAlertDialog(this).setTitleText("Prime Membership").setContentText("Share and become Prime Member. \n App शेयर कीजिये और प्राइम मेंबर बनिए ।")
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.cancel();
                    }
                }).setConfirmText("View Details")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        Intent i = new Intent(getApplicationContext(), ABReferAndEarnActivity.class);
                        startActivity(i);
                        sweetAlertDialog.dismissWithAnimation();
                    }
                }).show();
    }

    @Override
    protected void onResume() {
        // Recounts on every resume, so the badge reflects changes made while another activity was
        // on top.
        TxtNotifiactionCount.setText(String.valueOf(dataBaseHelper.getUnreadCount()));
        if (dataBaseHelper.getUnreadCount() == 0)
            TxtNotifiactionCount.setVisibility(View.GONE);
        else
            TxtNotifiactionCount.setVisibility(View.VISIBLE);
        // Greys all four tabs, then highlights home, so after returning from any tab home appears
        // active whatever fragment is showing.
        AllGray();
        imgHome.setBackground(getResources().getDrawable(R.drawable.ic_home));
        txtHome.setTextColor(getResources().getColor(R.color.txtGreen));
        super.onResume();
    }

    /**
     * Puts every tab in its inactive look: gray icons and hint-colored labels for home, refer, my
     * ads and user profile.
     */
    public void AllGray() {
        imgHome.setBackground(getResources().getDrawable(R.drawable.ic_home_gray));
        imgProfile.setBackground(getResources().getDrawable(R.drawable.ic_income_gray));
        imgMyAds.setBackground(getResources().getDrawable(R.drawable.ic_home_selected_gray));
        imgUserProfile.setBackground(getResources().getDrawable(R.drawable.ic_contact));
        txtHome.setTextColor(getResources().getColor(R.color.textColorHint));
        txtProfile.setTextColor(getResources().getColor(R.color.textColorHint));
        txtAds.setTextColor(getResources().getColor(R.color.textColorHint));
        txtUserProfile.setTextColor(getResources().getColor(R.color.textColorHint));
    }

    /**
     * Binds every view field by id against the layout set in onCreate; any id missing from that
     * layout leaves its field null.
     */
    public void findViews() {
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        imgHome = (ImageView) findViewById(R.id.imgHome);
        imgProfile = (ImageView) findViewById(R.id.imgProfile);
        imgMyAds = (ImageView) findViewById(R.id.imgMyAds);
        imgCrossBtn = (FrameLayout) findViewById(R.id.imgCrossBtn);
        imgChat = (ImageView) findViewById(R.id.imgChat);
        imgNotification = (FrameLayout) findViewById(R.id.imgNotification);
        imgMenu = (ImageView) findViewById(R.id.imgMenu);
        txtChatCount = (TextView) findViewById(R.id.txtChatCount);
        imgUserProfile = (ImageView) findViewById(R.id.imgUserProfile);
        txtUserProfile = (TextView) findViewById(R.id.txtUserProfile);
        txtHome = (TextView) findViewById(R.id.txtHome);
        TxtNotifiactionCount = (TextView) findViewById(R.id.TxtNotifiactionCount);
        txtProfile = (TextView) findViewById(R.id.txtProfile);
        txtAds = (TextView) findViewById(R.id.txtAds);
        txtChat = (TextView) findViewById(R.id.txtChat);
        lyt_tab_footer = (CardView) findViewById(R.id.lyt_tab_footer);
        lyt_home = (LinearLayout) findViewById(R.id.lyt_home);
        lyt_profile = (LinearLayout) findViewById(R.id.lyt_profile);
        lyt_chat = (FrameLayout) findViewById(R.id.lyt_chat);
        lyt_my_ads = (LinearLayout) findViewById(R.id.lyt_my_ads);
        lytFilter = (LinearLayout) findViewById(R.id.lytFilter);
        lytUserProfile = (LinearLayout) findViewById(R.id.lytUserProfile);
        search_layout = (EditText) findViewById(R.id.search_layout);
    }

    /**
     * Once set to true it stays true for this instance, so every later back press goes straight to
     * the default handling.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {
        // Second and later presses use the default back handling, which finishes the activity.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
        } else {
            final UserPreference userPreference = UserPreference.getInstance(getApplicationContext());

            AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("Like the app?").setMessage("Thanks for using MandiApp, your valuable feedback will help us improve.\n\nMandiApp का उपयोग करने के लिए धन्यवाद आपकी बहुमूल्य प्रतिक्रिया हमें बेहतर बनाने में मदद करेगी|").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    userPreference.SavePreferencesBoolean("feedbackGiven", true);
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    doubleBackToExitPressedOnce = true;
                    ABNetworkingLandingPageActivity.super.onBackPressed();
                }
            }).create();

//Prevents the dailog box from getting closed on clicking outside the dailog box
            alertDialog.setCanceledOnTouchOutside(false);

//Prevents the dailog box from getting closed on pressing back button
            alertDialog.setCancelable(false);

            //Show the feedback dialog unless feedback was already given
            if (userPreference.exists("feedbackGiven")) {
                // The dialog is shown when the key is absent or stored as false; only a stored
                // true suppresses it.
                Boolean feedbackGiven = userPreference.LoadPreferencesBoolean("feedbackGiven", false);
                if (!feedbackGiven) {
                    alertDialog.show();
                }
            } else {
                alertDialog.show();
            }

            // The flag is set whether or not the dialog was shown, so the next back press exits.
            doubleBackToExitPressedOnce = true;
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.customtoast, (ViewGroup) findViewById(R.id.custom_toast_layout));
            TextView text = (TextView) layout.findViewById(R.id.custom_toast_message);
            text.setText("Press again to exit");

            Toast toast = new Toast(getApplicationContext());
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setView(layout);
            // This second setGravity call replaces the first, so the toast sits at the bottom with
            // a 50-pixel vertical offset.
            toast.setGravity(Gravity.BOTTOM, 0, 50);
            toast.show();
        }
    }
}
