package com.raldeno.asprobeans.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.chip.Chip;
import android.support.design.chip.ChipGroup;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raldeno.asprobeans.activity.ABCommodityResults;
import com.raldeno.asprobeans.activity.ABNetworkingLandingPageActivity;
import com.raldeno.asprobeans.activity.QuickActionActivity;
import com.raldeno.asprobeans.adapter.ComTypeListAdapter;
import com.raldeno.asprobeans.adapter.CustomBannerPagerAdapter;
import com.raldeno.asprobeans.adapter.LandingPageRecyclerAdapter;
import com.raldeno.asprobeans.adapter.PopularListAdapter;
import com.raldeno.asprobeans.app.ABAppController;
import com.raldeno.asprobeans.cache.ABCacheController;
import com.raldeno.asprobeans.cache.ABCommodityController;
import com.raldeno.asprobeans.model.ABCommodity;
import com.raldeno.asprobeans.model.ABCommodityType;
import com.raldeno.asprobeans.model.ABImage;
import com.raldeno.asprobeans.model.ABNetworkUserAds;
import com.raldeno.asprobeans.model.AbBannerModel;
import com.raldeno.asprobeans.model.BaseJsonParser;
import com.raldeno.asprobeans.utils.ItemOffsetDecoration;
import com.raldeno.asprobeans.utils.RecentSearchesHelper;
import com.raldeno.asprobeans.utils.RecentSearchesInterface;
import com.raldeno.asprobeans.utils.ViewPagerTransformation;
import com.tortatix.helper.ABUtility;

import tortatix.com.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the commodity landing tab: an auto-advancing banner pager, popular commodities,
 * commodity types and recent-search chips, with the activity's footer hidden while scrolling down.
 * The RecentSearchesInterface methods are populateRecentSearchData, getChip and doSearch.
 */
@SuppressLint("ValidFragment")
public class ABCommodityFragment extends Fragment implements RecentSearchesInterface {
    Context context;
    PopularListAdapter popularListAdapter;
    TextView txtSearch;
    public ViewPager bannerViewPager;
    RecyclerView recyclerViewPopular,CommTypeView;
    LinearLayoutManager linearLayoutManager;
    RecyclerView listNetworkingAdsDetail;

    ABCommodity abCommodity = null;
    LandingPageRecyclerAdapter abNetworkingAdapter;
    /**
     * This is static, so loaded ads outlive a single fragment instance and are shared by all of
     * them.
     */
    static ArrayList<ABNetworkUserAds> abAllPostArraylist = new ArrayList<ABNetworkUserAds>();

    List<ABCommodityType> CommTypeList;
    List<ABCommodity> popularCommodities;
    List<ABCommodity> recentCommodities;

    /**
     * This is static and final, so banners fetched once stay for the life of the process. Later
     * views reuse them without a request.
     */
    public final static ArrayList<AbBannerModel> bannerList = new ArrayList<AbBannerModel>();
    ABCacheController cacheController;

    boolean loadingMore = false;
    ChipGroup chipGroup;
    Timer swipeTimer;
    LinearLayout lytRecentSearch;
    Button recentAdsButton, nearbyAdsButton;
    NestedScrollView nsv;
    /**
     * True while the footer is shown. scrollDown sets it false and scrollUp sets it back to true.
     */
    Boolean scroll = true;
    int count = 0;
    Boolean isListSwipe = false;
    int id = 2;
    public static final String TAG = "PayUMoneySDK Sample";

    public ABCommodityFragment() {
    }

    @Override
    public void onAttach(Context mcontext) {
        super.onAttach(mcontext);
        // The context is kept from onAttach, which runs before onCreateView, so it is set by the
        // time the view is built.
        context = mcontext;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.commodity_fragment, container, false);
        bannerViewPager = (ViewPager) view.findViewById(R.id.bannerViewPager);
        recyclerViewPopular = (RecyclerView) view.findViewById(R.id.recyclerViewPopular);
        CommTypeView = (RecyclerView) view.findViewById(R.id.CommTypeView);
        recentAdsButton = (Button) view.findViewById(R.id.recentAdsButton);
        nearbyAdsButton = (Button) view.findViewById(R.id.nearbyAdsButton);
        lytRecentSearch = (LinearLayout) view.findViewById(R.id.recentSearchLayout);
        nsv = (NestedScrollView) view.findViewById(R.id.nsv);
        chipGroup = (ChipGroup) view.findViewById(R.id.recentChipsGroup);
        // A grid with one span lays the types out in a single column.
        CommTypeView.setLayoutManager(new GridLayoutManager(context, 1));
        ItemOffsetDecoration grideDecoration = new ItemOffsetDecoration(context, R.dimen.item_offset);
        CommTypeView.addItemDecoration(grideDecoration);
        // The popular commodities scroll horizontally in one row.
        recyclerViewPopular.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext(), LinearLayout.HORIZONTAL, false));
        CommTypeView.setLayoutManager(new GridLayoutManager(context, 1));
        ABUtility.getInstance(context).closeKeyBoard();

        // These four loads start independently, so their responses can arrive in any order.
        configureViewHolderForBanner();
        populateRecentSearchData();
        getPopularData();
        comTypeFetch();

        nearbyAdsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity().getApplicationContext(), QuickActionActivity.class);
                i.putExtra("typeOfAds", "nearby");
                startActivity(i);

            }
        });

        recentAdsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity().getApplicationContext(), QuickActionActivity.class);
                i.putExtra("typeOfAds", "recent");
                startActivity(i);
            }
        });


        nsv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int x, int y, int oldX, int oldY) {
                // A downward scroll hides the footer and an upward scroll shows it. The scroll
                // flag makes each animation run once per change of direction, not on every scroll
                // event.
                if (y > oldY) {
                    if (scroll) {
                        scrollDown();
                    }
                } else {
                    if (!scroll) {
                        scrollUp();
                    }
                }
            }
        });

        return view;

    }

    private void comTypeFetch() {
        // A new list is made on each call, so a repeated fetch never appends to an earlier result.
        CommTypeList = new ArrayList<>();
        String Url = "";
        if (ABUtility.getInstance(context).isNetworkStatusAvialable(context)) { //Check for network connection
            // With an expired token, no request is sent, no dialog is shown and the type list
            // stays empty.
            if (!ABUtility.getInstance(context).isAccessTokenExpired()) {
                final ProgressDialog pDialog = new ProgressDialog(context);
                // The dialog cannot be cancelled by the user. It is dismissed in both the success
                // listener and the error listener.
                pDialog.setCancelable(false);
                pDialog.setMessage("Loading...");
                pDialog.show();
                String tag_json_obj = "json_obj_req_grade";
                Url = ABUtility.getInstance(context).configureURLForString("commodityType", false);
                // fetch the commodity types
                JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, Url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        pDialog.dismiss();
                        try {
                            ABCommodityType commodityType = null;
                            JSONObject json = new JSONObject(response.toString());
                            // Each element needs commodityTypeId and commodityName. A missing key
                            // throws, the catch below logs it, and the adapter is not set.
                            JSONArray jsonArray = json.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                commodityType = new ABCommodityType(jsonObject.getString("commodityTypeId"), jsonObject.getString("commodityName"));
                                CommTypeList.add(commodityType);

                            }
                            System.out.println("++++++++++++++++++++++++" + CommTypeList);
                            ComTypeListAdapter comTypeAdapter = new ComTypeListAdapter(context, CommTypeList);
                            CommTypeView.setAdapter(comTypeAdapter);
                            comTypeAdapter.notifyDataSetChanged();

                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        ABUtility.getInstance(context).handleVolleyError(error, context);
                    }
                }) {
                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }
                };
                // The timeout is 20 s with one retry and a backoff multiplier of 1.0, so the retry
                // also waits 20 s. That is about 40 s before the error listener runs.
                jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1.0f));
                ABAppController.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
            }
        } else {//Alert user, internet is not connected
            ABUtility.getInstance(context).showErrorAlertMessage(context, context.getResources().getString(R.string.network_error_message));
        }
    }

    @Override
    public void populateRecentSearchData() {
        // Old chips are removed first, because this runs from both onCreateView and onResume.
        // Without it, chips would be added again on each call.
        chipGroup.removeAllViews();
        Stack<String> arrayList = RecentSearchesHelper.getInstance(getActivity().getApplicationContext()).getArrayList();
        if (arrayList != null) {
            lytRecentSearch.setVisibility(View.VISIBLE);
            // Popping drains the returned stack. Chips are added from the top of the stack down. A
            // null stack hides the section. An empty, non-null stack shows it with no chips.
            while (!arrayList.isEmpty()) {
                String chipValueId = arrayList.pop();
                Chip chip = getChip(chipValueId);
                chipGroup.addView(chip);
            }
        } else {
            lytRecentSearch.setVisibility(View.GONE);
        }
    }

    private void getPopularData() {
        List<ABCommodity> foundCommodities = new ArrayList<>();

        String Url = ABUtility.getInstance(context).configureURLForString("getPopularCommodities", false);
        System.out.println(Url);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, Url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println("******************response" + response.toString());
                try {
                    JSONObject json = new JSONObject(response.toString());
                    JSONArray popularIds = json.getJSONArray("data");

                    for (int i = 0; i < popularIds.length(); i++) {
                        // Here "data" holds plain id strings. Each id can give several
                        // commodities, and all of them are appended.
                        String commodityId = popularIds.getString(i);
                        foundCommodities.addAll(ABCommodityController.getInstance(context).getCommoditiesForId(commodityId));
                    }
                    popularCommodities = new ArrayList<>();
                    System.out.println("++++++++++++popular Commodities " + String.valueOf(foundCommodities));

                    // Each commodity is copied field by field into a new ABCommodity. Only name,
                    // id, icon URL, type and type name are carried over.
                    for (int i = 0; i < foundCommodities.size(); i++) {
                        abCommodity = new ABCommodity();
                        abCommodity.setCommodityNametemp(foundCommodities.get(i).getCommodityNametemp());
                        abCommodity.setCommodityIdtemp(foundCommodities.get(i).getCommodityIdtemp());
                        abCommodity.setIconUrl(foundCommodities.get(i).getIconUrl());
                        abCommodity.setCommodityTypetemp(foundCommodities.get(i).getCommodityTypetemp());
                        abCommodity.setCommTypeName(foundCommodities.get(i).getCommTypeName());

                        popularCommodities.add(abCommodity);
                    }
                    popularListAdapter = new PopularListAdapter(context, popularCommodities);
                    recyclerViewPopular.setAdapter(popularListAdapter);
                    popularListAdapter.notifyDataSetChanged();

                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();

                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // This request goes on the shared ABAppController queue. It has no retry policy of its
        // own.
        ABAppController.getInstance().addToRequestQueue(jsonObjReq);

    }

    public void scrollDown() {
        // The footer is a static view on ABNetworkingLandingPageActivity, so this fragment changes
        // it directly.
        ABNetworkingLandingPageActivity.lyt_tab_footer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_down));
        ABNetworkingLandingPageActivity.lyt_tab_footer.setVisibility(View.GONE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, 200);
        scroll = false;
    }

    public void scrollUp() {
        ABNetworkingLandingPageActivity.lyt_tab_footer.setVisibility(View.VISIBLE);

        ABNetworkingLandingPageActivity.lyt_tab_footer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_up));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {


            }
        }, 200);
        scroll = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10000 is handled here. Both OK and cancelled restart the landing activity
        // with CLEAR_TOP and CLEAR_TASK, which clears the back stack. Other result codes do
        // nothing. On OK, data is read without a null check.
        if (requestCode == 10000) {
            if (resultCode == Activity.RESULT_OK) {
                Log.i(TAG, "Success - Payment ID : " + data.getStringExtra("paymentId"));
                startActivity(new Intent(context, ABNetworkingLandingPageActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));

            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.i(TAG, "failure");
                startActivity(new Intent(context, ABNetworkingLandingPageActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));

            }


        }
    }

    /**
     * This fetches one page of ads for the given key and restores the list position afterwards. An
     * empty page shows a warning dialog.
     */
    private void fetchAllAds(final String pageKey) { // fetch all ads from server

        final String[] Url = {""};
        if (ABUtility.getInstance(context).isNetworkStatusAvialable(context)) {
            final ProgressDialog pDialog = new ProgressDialog(context);
            pDialog.setCancelable(false);
            pDialog.setMessage("Loading...");
            pDialog.show();
            String tag_json_obj = "json_obj_req_grade";
            Url[0] = ABUtility.getInstance(context).configureURLForString("getAllAdvertisement", false);
            try {
                // The path ends in page key and page size 10. For example, page key "2" gives
                // "<base>/2/10/".
                Url[0] += "/" + pageKey + "/" + 10 + "/";
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // This flag is set before sending and cleared on success and on error.
            loadingMore = true;
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, Url[0], null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    pDialog.dismiss();
                    // A swipe refresh clears the shared list before the new page is appended.
                    // Otherwise each page is added after the ones already loaded.
                    if (isListSwipe) {
                        abAllPostArraylist.clear();
                    }
                    try {
                        JSONObject json = new JSONObject(response.toString());
                        try {
                            // adCount is read as a string and parsed. A missing key leaves the
                            // previous count. A non-numeric value throws NumberFormatException,
                            // which only the outer catch handles, so the rest of this response is
                            // skipped.
                            count = Integer.parseInt(json.getString("adCount"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        JSONArray jsonArrayData = json.getJSONArray("data");

                        JSONArray jArray = response.optJSONArray("data");
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject obj = jArray.getJSONObject(i);
                            ArrayList<ABImage> imageArrayList = BaseJsonParser.fromJSON(ABImage.class, obj.optJSONArray("networkingAdImageList"));
                            cacheController.addImages(imageArrayList);
                        }
                        if (jArray.length() == 0) {
                            try {
                                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText(context.getResources().getString(R.string.No_network_ads_title))
                                        .setContentText(context.getResources().getString(R.string.No_network_ads))
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismissWithAnimation();
                                            }
                                        })
                                        .show();
                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                        // Keep the current scroll position
                        int index = linearLayoutManager.findFirstVisibleItemPosition();
                        View v = listNetworkingAdsDetail.getChildAt(0);
                        int top = (v == null) ? 0 : v.getTop();
                        populateListData(jsonArrayData);


                        // The adapter is rebuilt only when this page brought rows and the shared
                        // list is not empty. An empty page keeps the current adapter and only
                        // shows the warning.
                        if (response.getJSONArray("data").length() > 0 && abAllPostArraylist.size() > 0) {
                            abNetworkingAdapter = new LandingPageRecyclerAdapter(context, abAllPostArraylist, true);
                            listNetworkingAdsDetail.setAdapter(abNetworkingAdapter);
                            abNetworkingAdapter.notifyDataSetChanged();
                            linearLayoutManager.scrollToPositionWithOffset(index, top);

                        }
                        loadingMore = false;

                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    loadingMore = false;
                    ABUtility.getInstance(context).handleVolleyError(error, context);
                }
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1.0f));
            ABAppController.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
        } else {
            ABUtility.getInstance(context).showErrorAlertMessage(context, context.getResources().getString(R.string.network_error_message));
        }
    }

    public void populateListData(JSONArray jsonArrayData) {
        // An empty array adds nothing. Rows are appended to the static list, so they are seen by
        // every instance of this fragment.
        if (jsonArrayData.length() > 0) {
            abAllPostArraylist.addAll(BaseJsonParser.fromJSON(ABNetworkUserAds.class, jsonArrayData));
        }

    }

    private void configureViewHolderForBanner() { // banner setup
        // Once the banners are cached, the pager is filled at once. Otherwise they are fetched and
        // appended to the shared list, then shown.
        if (bannerList.size() > 0) {
            bannerSetData(context, bannerViewPager, bannerList);
        } else {
            if (ABUtility.getInstance(context).isNetworkStatusAvialable(context)) {
                String tag_json_obj = "json_obj_req_grade";
                String Url = ABUtility.getInstance(context).configureURLForString("getAllAdvertisementBanner", false);
                JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, Url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject json = new JSONObject(response.toString());
                            JSONArray jsonArrayData = json.getJSONArray("data");
                            bannerList.addAll(BaseJsonParser.fromJSON(AbBannerModel.class, jsonArrayData));
                            bannerSetData(context, bannerViewPager, bannerList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ABUtility.getInstance(context).handleVolleyError(error, context);
                    }
                }) {
                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }
                };
                jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1.0f));
                ABAppController.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
            } else {
                ABUtility.getInstance(context).showErrorAlertMessage(context, context.getResources().getString(R.string.network_error_message));
            }
        }
    }

    /**
     * This fills the pager and starts a Timer that advances it every 3500 ms, until the view is
     * destroyed.
     */
    public void bannerSetData(Context context, final ViewPager bannerViewPager, final ArrayList<AbBannerModel> bannerList) {
        // This is a one-element array so the anonymous Runnable can change the counter between
        // ticks.
        final int[] currentPage = {0};
        final int delay = 2000; //milliseconds

        CustomBannerPagerAdapter bannerPagerAdapter = new CustomBannerPagerAdapter(context, bannerList);
        bannerViewPager.setPageTransformer(true, new ViewPagerTransformation());
        bannerViewPager.setAdapter(bannerPagerAdapter);
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                // Wraps the page counter back to the first banner once it passes the last one.
                // With 3 banners the pages shown are 0, 1, 2, 0, 1 and so on. The post-increment
                // shows the current page and stores the next one. With an empty list the counter
                // stays at 0 on every tick.
                if (currentPage[0] == bannerList.size()) {
                    currentPage[0] = 0;
                }
                bannerViewPager.setCurrentItem(currentPage[0]++, true);
            }
        };
        swipeTimer = new Timer();
        // The Timer fires on its own background thread, so each tick is posted to the Handler made
        // here. That moves the page change onto the thread that built the view. The first tick
        // comes after 2000 ms and later ticks come every 3500 ms.
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, delay, 3500);
    }

    /**
     * This builds a chip labelled with the commodity name for the id. Tapping the chip opens the
     * results for that id.
     */
    @Override
    public Chip getChip(final String id) {
        // The chip label is looked up through the selected-commodity setting. Building the chips
        // therefore leaves the last popped id as the selected commodity. doSearch sets the id
        // again when a chip is tapped.
        ABUtility.getInstance(context).setSelectedCommodity(context, id);
        ABCommodity selectedCommodityFromRecent = ABUtility.getInstance(context).getSelectedCommodity();
        String chipText = selectedCommodityFromRecent.getCommodityNametemp();
        Chip chip = new Chip(context);
        chip.setText(chipText);
        chip.setTextAppearanceResource(R.style.ChipTextStyle);
        chip.setPadding(0, 4, 8, 4);
        chip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSearch(id);
            }
        });

        chip.setChipBackgroundColorResource(R.color.subtextColor);
        chip.setRippleColorResource(R.color.colorPrimary);

        return chip;
    }

    @Override
    public void doSearch(String commodityId) {
        // The intent carries no extras, so the commodity is stored on ABUtility before the results
        // screen starts.
        ABUtility.getInstance(context).setSelectedCommodity(context, commodityId);
        ABCommodity selectedCommodityObj = ABUtility.getInstance(context).getSelectedCommodity();
        Intent intent = new Intent(context, ABCommodityResults.class);
        context.startActivity(intent);
    }

    @Override
    public void onResume() {
        // The chips are rebuilt on every resume, so searches made on other screens show up when
        // the user returns here.
        populateRecentSearchData();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // The banner Timer holds this view's pager, so it ends with the view.
        if (swipeTimer != null)
            swipeTimer.cancel();
        super.onDestroyView();
    }

}
