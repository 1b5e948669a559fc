/*
 * Shows one swipeable page per person to be rated, with photo, name, company, location, a rating
 * bar and submit and cancel buttons, and sends each rating to the server as a POST.
 * instantiateItem builds a page and wires its controls. Submit goes through rateUser, which posts
 * the bar's value and moves the shared ViewPager one page on once the success dialog is confirmed.
 * Cancel goes through rateDefaultUser, which posts a rating of 0 with no dialog, and the pager
 * moves on at once. On the last page either path starts ABMenuActivity with the task cleared.
 */
package com.raldeno.asprobeans.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raldeno.asprobeans.activity.ABMenuActivity;
import com.raldeno.asprobeans.app.ABAppController;
import com.raldeno.asprobeans.model.AbUserRatingModel;
import com.tortatix.helper.ABCache;
import com.tortatix.helper.ABUtility;
import com.tortatix.helper.RoundedTransformation;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import tortatix.com.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ABUserRatingAdapter extends PagerAdapter {
    /**
     * The rating last changed on any page; submit sends its own page's bar instead. It is reset to
     * 0 once a result or warning dialog is confirmed.
     */
    int userValue;
    Context context;
    /**
     * Kept so the buttons and dialogs can read and change the page being shown.
     */
    ViewPager viewpager;
    /**
     * Index in this list is the page index; the list is held as passed in, so the page count
     * follows it.
     */
    private ArrayList<AbUserRatingModel> raterList;
    private LayoutInflater mLayoutInflater;

    public ABUserRatingAdapter(Context context, ArrayList<AbUserRatingModel> raterList, ViewPager viewpager) {
        this.raterList = raterList;
        this.context = context;
        this.viewpager = viewpager;
        // Fetched once from the context and reused for every page.
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        // One page per rater.
        return raterList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own root view, because instantiateItem returns that view as the
        // key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // Inflated without attaching, so the page is added to the container explicitly further
        // down.
        View itemView = mLayoutInflater.inflate(R.layout.rating_view, container, false);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.imageview);
        TextView view_username = (TextView) itemView.findViewById(R.id.username);
        TextView view_usercompany = (TextView) itemView.findViewById(R.id.usercompany);
        TextView view_location = (TextView) itemView.findViewById(R.id.location);
        final RatingBar ratingbar = (RatingBar) itemView.findViewById(R.id.Ratingbar);
        TextView pageSize = (TextView) itemView.findViewById(R.id.pageSize);


        // A field that is empty or holds the text "null" hides its view; the text is still set
        // below, but nothing shows. The same rule is applied to name and location.
        if (raterList.get(position).getCompany() == "null" || raterList.get(position).getCompany().equals("null")
            || raterList.get(position).getCompany() == "" || raterList.get(position).getCompany().isEmpty()) {
            view_usercompany.setVisibility(View.GONE);

        }
        if (raterList.get(position).getName() == "null" || raterList.get(position).getName().equals("null")
            || raterList.get(position).getName() == "" || raterList.get(position).getName().isEmpty()) {
            view_username.setVisibility(View.GONE);
        }
        if (raterList.get(position).getLocation() == "null" || raterList.get(position).getLocation().equals("null")
            || raterList.get(position).getLocation() == "" || raterList.get(position).getLocation().isEmpty()) {
            view_location.setVisibility(View.GONE);
        }

        final Button btnsubmit = (Button) itemView.findViewById(R.id.btnsubmit);
        final Button btncancel = (Button) itemView.findViewById(R.id.btncancel);
        TextView uidholder = (TextView) itemView.findViewById(R.id.uid);

        view_username.setText(raterList.get(position).getName());
        view_usercompany.setText(raterList.get(position).getCompany());
        view_location.setText(raterList.get(position).getLocation());

        try {

            // Picasso loads the photo asynchronously, scaled to 300x300 and rounded, and shows the
            // default user image while loading and on failure; both callbacks are empty, so
            // neither outcome triggers anything.
            Picasso.with(context)
                .load(raterList.get(position).getProfilePic())
                .resize(300, 300)
                .error(R.mipmap.user_default2)
                .placeholder(R.mipmap.user_default2)
                .transform(new RoundedTransformation(200, 0))
                .placeholder(R.mipmap.user_default2)
                .into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {

                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Needed because the inflate did not attach the page to the container.
        container.addView(itemView);

        // Any change greys out the cancel button and makes it unclickable; moving the bar back to
        // 0 turns it green and clickable again, so a page can only be skipped with no rating set.
        ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The float is truncated, so 3.5 stars stores 3.
                userValue = (int) rating;
                btncancel.setClickable(false);
                btncancel.setBackgroundColor(context.getResources().getColor(R.color.TransparentGrey));
                if (rating == 0) {
                    btncancel.setClickable(true);
                    btncancel.setBackgroundColor(context.getResources().getColor(R.color.btnGreen));
                }
            }
        });
        // Position is zero-based, so the third of five pages reads "3 of 5".
        pageSize.setText(String.valueOf(position + 1) + " of " + String.valueOf(getCount()));


        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View btnsubmit) {
                // The bar is read when the button is clicked, not taken from userValue, so the
                // value sent always belongs to this page.
                rateUser(raterList.get(position).getId(), (int) ratingbar.getRating());
            }
        });

        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The 0 rating is posted without waiting for a reply. When the page is last (with
                // 5 pages, position 4 gives "5", which equals "5"), the menu is opened with the
                // back stack cleared.
                rateDefaultUser(raterList.get(position).getId());
                viewpager.setCurrentItem(getItem(1), true);
                if (String.valueOf(position + 1).equals(String.valueOf(getCount()))) {
                    Intent i = new Intent(context, ABMenuActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(i);
                }

            }
        });
        return itemView;
    }

    /**
     * Sends the rating only when it is not 0; otherwise it just shows a warning. Callers pass a
     * truncated bar value, so half a star arrives as 0 and is turned away.
     */
    public void rateUser(String uid, int UserRating) {
        if (UserRating != 0) {
            String url = ABUtility.getInstance(context).configureURLForString("Rateuser", false);
            try {
                // Path is /loggedInId/ratedId/rating; for example, logged-in id 17 rating user 42
                // with 4 stars appends /17/42/4. If the logged-in user lookup throws, the trace is
                // printed and url keeps only the base endpoint.
                url += "/" + ABCache.getInstance().getLoggedInUser(context).getId() + "/" + uid + "/" + UserRating;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An empty map, so the POST body is the empty JSON object and all the data travels in
            // the path.
            Map<String, String> params = new HashMap<String, String>();
            JSONObject paramsObj = new JSONObject(params);
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, paramsObj, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(context.getResources().getString(R.string.Rating_Success))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // As Skip does: the last page opens the menu, any other moves on.
                                userValue = 0;
                                sweetAlertDialog.dismissWithAnimation();
                                // Reads the pager's current item at the moment the dialog is
                                // confirmed, not the page the submit came from.
                                if (String.valueOf(viewpager.getCurrentItem() + 1).equals(String.valueOf(getCount()))) {
                                    Intent i = new Intent(context, ABMenuActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    context.startActivity(i);
                                }
                                viewpager.setCurrentItem(getItem(1), true);

                            }
                        })
                        .show();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure the pager is not moved, so the same page stays shown after the
                    // dialog is confirmed.
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(context.getResources().getString(R.string.Rating_Failed))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                userValue = 0;
                            }
                        })
                        .show();
                }
            }) {

                @Override
                public String getBodyContentType() {
                    // Declares the body as UTF-8 JSON, matching the JSONObject body.
                    return "application/json; charset=utf-8";
                }


            };

            // The next line replaces this policy, so the retry settings from ABUtility are the
            // ones in effect.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            jsObjRequest.setRetryPolicy(ABUtility.getInstance(context).getDefaultRetryPolicy());
            // Adding request to request queue
            ABAppController.getInstance().addToRequestQueue(jsObjRequest, "json_obj_req");

        } else {
            // A rating of 0 sends no request and leaves the page where it is.
            new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(context.getResources().getString(R.string.Rating_Warning))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        userValue = 0;
                    }
                })
                .show();
        }
    }

    /**
     * Posts a fixed 0 rating to the same endpoint and path shape as rateUser; both listeners are
     * empty, so success and failure are ignored and no dialog appears.
     */
    public void rateDefaultUser(String uid) {
        String url = ABUtility.getInstance(context).configureURLForString("Rateuser", false);
        try {
            url += "/" + ABCache.getInstance().getLoggedInUser(context).getId() + "/" + uid + "/" + "0";
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<String, String>();
        JSONObject paramsObj = new JSONObject(params);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, paramsObj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }


        };

        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // As in rateUser, this ABUtility policy replaces the one set just above.
        jsObjRequest.setRetryPolicy(ABUtility.getInstance(context).getDefaultRetryPolicy());
        // Adding request to request queue
        ABAppController.getInstance().addToRequestQueue(jsObjRequest, "json_obj_req");
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root of rating_view to be a LinearLayout; removing the view undoes
        // the addView in instantiateItem.
        container.removeView((LinearLayout) object);
    }

    /**
     * Offset from the current page, so getItem(1) is the next index. With 5 pages on index 4 it
     * gives 5, past the end, and ViewPager clamps that to the last page.
     */
    private int getItem(int i) {
        return viewpager.getCurrentItem() + i;
    }
}
