/*
 * Shows the profile of one user opened from a notification. onCreate reads a user id and a
 * back-navigation flag from the launching intent, posts the id to the "searchUsers" endpoint
 * through Volley, and fills the profile views from the first record in the reply's "data" array.
 * The response handler stores that record's fields on the activity. The mutual-friends, chat, call
 * and add-contact listeners it attaches read those fields when tapped, so they exist only after a
 * successful response. Back navigation, by toolbar or device button, goes through backActivity,
 * which picks the next screen from the intent flag and finishes this one.
 */
package com.raldeno.asprobeans.activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raldeno.asprobeans.app.ABAppController;
import com.raldeno.asprobeans.model.ABUser;
import com.tortatix.helper.ABCache;
import com.tortatix.helper.ABUtility;
import com.tortatix.helper.RoundedTransformation;
import com.squareup.picasso.Picasso;

import tortatix.com.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ABNotificcationUserActivity extends AppCompatActivity {
    ABUser user;
    /**
     * These fields are filled from the response record in onResponse. The chat, call and contact
     * listeners read userId, name and mobileNo at tap time, so they act on whatever the last
     * response stored.
     */
    String mobileNo, name, email, discription, profilePic, pincode, userId, location = null, companyName = null,
            notificationId, userType, verified;
    /**
     * Aliases the activity so the anonymous listeners can capture it and pass it to ABUtility,
     * Picasso, the dialogs and the intents.
     */
    Context context = this;
    /**
     * Defaults to true, so with no extras at all the back path goes to the notification list. If
     * extras exist but lack "flag", getBoolean returns false and the landing page is chosen
     * instead.
     */
    Boolean backActivityFlag = true;

    /**
     * Only the setup runs synchronously here. onCreate returns with the progress dialog showing
     * and the views unbound until Volley calls one of the two listeners below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abuser_full_profile);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Guarded because getSupportActionBar can return null. The home and up flags make the
        // toolbar show its navigation button.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        // A toolbar holds a single navigation listener, so this one replaces the listener set
        // inside the block above. Both paths end in backActivity, because onBackPressed is
        // overridden to call it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backActivity();
            }
        });

        final ImageView imgUser = (ImageView) findViewById(R.id.imgUser);
        final TextView txtName = (TextView) findViewById(R.id.txtName);
        final TextView txtCompanyName = (TextView) findViewById(R.id.txtCompanyName);
        final TextView txtRoleType = (TextView) findViewById(R.id.txtRoleType);
        final TextView txtAddFromNetwork = (TextView) findViewById(R.id.txtAddFromNetwork);
        final TextView txtmutualFriends = (TextView) findViewById(R.id.txtmutualFriends);
        final TextView txtDiscription = (TextView) findViewById(R.id.txtDiscription);
        final TextView txtEmail = (TextView) findViewById(R.id.txtEmail);
        final TextView txtUserLocation = (TextView) findViewById(R.id.txtUserLocation);
        final TextView txtUserpinCode = (TextView) findViewById(R.id.txtUserpinCode);
        LinearLayout lytEmail = (LinearLayout) findViewById(R.id.lytEmail);
        LinearLayout lytLocation = (LinearLayout) findViewById(R.id.lytLocation);
        LinearLayout lytChat = (LinearLayout) findViewById(R.id.lytChat);
        final LinearLayout lytCall = (LinearLayout) findViewById(R.id.lytCall);
        LinearLayout lytAddFromNetwork = (LinearLayout) findViewById(R.id.lytAddFromNetwork);

        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
        LinearLayout certified = (LinearLayout) findViewById(R.id.certified);
        TextView txtverified = (TextView) findViewById(R.id.txtverified);
        // When the activity is started without extras, getExtras() returns null and the call
        // throws. The catch then leaves notificationId null and backActivityFlag at its default of
        // true.
        try {
            notificationId = getIntent().getExtras().getString("id");
            backActivityFlag = getIntent().getExtras().getBoolean("flag");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a network no request is sent and only an alert appears. The views keep their
        // layout defaults and get no click listeners.
        if (ABUtility.getInstance(context).isNetworkStatusAvialable(context)) {
            String url = ABUtility.getInstance(context).configureURLForString("searchUsers", false);
            // The dialog is shown before the request is queued. Whichever Volley listener runs,
            // success or error, dismisses it.
            final ProgressDialog pDialog = new ProgressDialog(context);
            pDialog.setMessage("Loading...");
            pDialog.show();
            Map<String, String> params = new HashMap<String, String>();
            // The id read from the intent is the only parameter, sent as the JSON body {"userId":
            // ...}.
            params.put("userId", notificationId);

            JSONObject jsonBody = new JSONObject(params);
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            pDialog.dismiss();
                            try {
                                JSONArray jsonArray = response.getJSONArray("data");
                                // Only the first match is used. An empty or missing array throws
                                // JSONException, which is caught at the end; the views then stay
                                // unbound and no click listeners are attached.
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                // getString throws JSONException when a key is absent, so one
                                // missing field ends the binding at the outer catch, leaving
                                // earlier fields assigned. A JSON null comes back as the text
                                // "null", which is why the checks below compare against "null".
                                name = jsonObject.getString("name");
                                mobileNo = jsonObject.getString("primaryMobileNumber");
                                userId = jsonObject.getString("id");
                                email = jsonObject.getString("emailID");
                                discription = jsonObject.getString("desc");
                                pincode = jsonObject.getString("pinCode");
                                profilePic = jsonObject.getString("profilePic");
                                location = jsonObject.getString("location");
                                userType = jsonObject.getString("userType");
                                companyName = jsonObject.getString("company");
                                verified = jsonObject.getString("verified");

                                // Passes the id taken from the profile record, not the intent's
                                // notification id, as the "MutualFriend" extra.
                                txtmutualFriends.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startActivity(new Intent(context, ABListOfMutualFriendsActivity.class)
                                                .putExtra("MutualFriend", userId));
                                    }
                                });
                                // When the number is already in the device contacts, the add link
                                // is hidden. Otherwise a tap writes the contact and then hides the
                                // link, so it can't be tapped again on this screen.
                                if (ABUtility.getInstance(context).contactExists(context, mobileNo)) {
                                    txtAddFromNetwork.setVisibility(View.GONE);
                                }
                                txtAddFromNetwork.setOnClickListener(new View.OnClickListener() {
                                                                         @Override
                                                                         public void onClick(View v) {
                                                                             ABUtility.getInstance(context).addContactPhoneBook(context, name, mobileNo);
                                                                             txtAddFromNetwork.setVisibility(View.GONE);
                                                                         }
                                                                     }
                                );

                                // A profilePic of "null" shows the default image at once and hides
                                // the spinner. Any other value is loaded by Picasso, and the
                                // spinner stays visible until the success or error callback hides
                                // it.
                                try {
                                    if (profilePic.equals("null")) {
                                        imgUser.setImageResource(R.mipmap.user_default2);
                                        progressBar.setVisibility(View.GONE);
                                    } else {
                                        progressBar.setVisibility(View.VISIBLE);
                                        // The image is resized to 200 by 200 before the rounding
                                        // transform runs. The default image serves both as the
                                        // placeholder while loading and as the error image.
                                        Picasso.with(context).load(profilePic).resize(200, 200).transform(new RoundedTransformation(200, 0))
                                                .error(R.mipmap.user_default2).placeholder(R.mipmap.user_default2).into(imgUser,
                                                new com.squareup.picasso.Callback() {
                                                    @Override
                                                    public void onSuccess() {
                                                        progressBar.setVisibility(View.GONE);
                                                    }

                                                    @Override
                                                    public void onError() {
                                                        progressBar.setVisibility(View.GONE);
                                                        // Sets the default image again in the error path, so
                                                        // imgUser ends on it even if the load fails.
                                                        imgUser.setImageResource(R.mipmap.user_default2);
                                                    }
                                                });
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Each field is bound in its own try block. An exception while
                                // binding one field is logged and the rest still get bound.
                                try {
                                    txtName.setText(name);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    // The location row is hidden for null, "null" or an empty
                                    // string. For example, location "" sets lytLocation to GONE
                                    // and leaves txtUserLocation at its layout text.
                                    if (location != null) {
                                        if (location.equals("null") || location.equals("") || location.isEmpty()) {
                                            lytLocation.setVisibility(View.GONE);

                                        } else {
                                            txtUserLocation.setText(location);
                                        }
                                    } else {
                                        lytLocation.setVisibility(View.GONE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    if (email != null) {
                                        if (email.equals("null") || email.equals("")) {
                                            lytEmail.setVisibility(View.GONE);
                                        } else {
                                            txtEmail.setText("EmailId: " + email);
                                        }
                                    } else {
                                        lytEmail.setVisibility(View.GONE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    // For the company, only the text view is hidden, not a
                                    // surrounding row.
                                    if (companyName != null) {
                                        if (companyName.equals("null") || companyName.equals("")) {
                                            txtCompanyName.setVisibility(View.GONE);
                                        } else {
                                            txtCompanyName.setText(companyName);
                                        }
                                    } else {
                                        txtCompanyName.setVisibility(View.GONE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    // Only the exact string "1" shows the badge and its green
                                    // text. "0", "2" or "null" hides both the badge container and
                                    // the text.
                                    if (verified.equals("1")) {
                                        certified.setVisibility(View.VISIBLE);
                                        txtverified.setText("Verified By MandiApp");
                                        txtverified.setTextColor(getResources().getColor(R.color.btnGreen));
                                    } else {
                                        certified.setVisibility(View.GONE);
                                        txtverified.setVisibility(View.GONE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    if (discription != null) {
                                        // The description view is hidden for null, "null" or an
                                        // empty string; any other text is shown as is.
                                        if (discription.equals("null") || discription.equals("") || discription.isEmpty()) {
                                            txtDiscription.setVisibility(View.GONE);
                                        } else {
                                            txtDiscription.setText(discription);
                                        }
                                    } else {
                                        txtDiscription.setVisibility(View.GONE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    // The raw userType string is turned into display text by
                                    // getRoleType. If that call throws, the role keeps its layout
                                    // text.
                                    txtRoleType.setText(ABUtility.getInstance(context).getRoleType(userType));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    // Only the string "0" hides the pin code. Any other value, for
                                    // example "560001", is shown as "PinCode: 560001".
                                    if (pincode.equals("0")) {
                                        txtUserpinCode.setVisibility(View.GONE);
                                    } else {
                                        txtUserpinCode.setText("PinCode: " + pincode);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The chat, call and add-contact listeners share one gate: the
                                // logged-in user's check first, then a per-target daily limit,
                                // before doing their own action.
                                lytChat.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        try {

                                            // The logged-in user's verified value is parsed on
                                            // each tap, and 9 shows the blocked-account warning
                                            // and stops. A non-numeric value throws
                                            // NumberFormatException, which the catch below logs,
                                            // so the tap does nothing.
                                            if (Integer.parseInt(ABCache.getInstance().getLoggedInUser(context).getVerified()) == 9) {
                                                SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                                                pDialog.setTitleText("Account Blocked")
                                                        .setContentText("Your Account has been blocked. Please contact MandiApp by visiting Contact Us page under menu")
                                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                            @Override
                                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                                sweetAlertDialog.dismissWithAnimation();
                                                            }
                                                        }).show();
                                            } else {
                                                // checkDailyLimit returns a Boolean that is unboxed
                                                // here. Only when it is true is the chat opened,
                                                // with an empty first argument and the profile's id,
                                                // name and number.
                                                if (ABUtility.getInstance(context).checkDailyLimit(context, userId).booleanValue()) {
                                                    ABUtility.getInstance(context).fetchUserCommunicationChat(context, "", userId, name, mobileNo);
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                lytCall.setOnClickListener(new View.OnClickListener() {
                                    // @TargetApi only tells lint this method may use API 23 calls;
                                    // it doesn't change what runs on older devices.
                                    @TargetApi(Build.VERSION_CODES.M)
                                    @Override
                                    public void onClick(View view) {
                                        try {
                                            if (Integer.parseInt(ABCache.getInstance().getLoggedInUser(context).getVerified()) == 9) {
                                                SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                                                pDialog.setTitleText("Account Blocked")
                                                        .setContentText("Your Account has been blocked. Please contact MandiApp by visiting Contact Us page under menu")
                                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                            @Override
                                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                                sweetAlertDialog.dismissWithAnimation();
                                                            }
                                                        }).show();
                                            } else {
                                                if (ABUtility.getInstance(context).checkDailyLimit(context, userId)) {
                                                    // ACTION_DIAL opens the dialer with the number
                                                    // filled in, and the user still presses call. For
                                                    // example, mobileNo "9876543210" gives the URI
                                                    // "tel:9876543210".
                                                    Intent messageIntent = new Intent(Intent.ACTION_DIAL);
                                                    messageIntent.setData(Uri.parse("tel:" + mobileNo));
                                                    context.startActivity(messageIntent);
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                                try {
                                    // Runs the same blocked and daily-limit checks as chat and
                                    // call. Unlike txtAddFromNetwork, it neither checks
                                    // contactExists nor hides anything after adding.
                                    lytAddFromNetwork.setOnClickListener(new View.OnClickListener() {
                                                                             @Override
                                                                             public void onClick(View v) {
                                                                                 try {
                                                                                     if (Integer.parseInt(ABCache.getInstance().getLoggedInUser(context).getVerified()) == 9) {
                                                                                         SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                                                                                         pDialog.setTitleText("Account Blocked")
                                                                                                 .setContentText("Your Account has been blocked. Please contact MandiApp by visiting Contact Us page under menu")
                                                                                                 .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                                                                     @Override
                                                                                                     public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                                                                         sweetAlertDialog.dismissWithAnimation();
                                                                                                     }
                                                                                                 }).show();
                                                                                     } else {
                                                                                         if (ABUtility.getInstance(context).checkDailyLimit(context, userId)) {
                                                                                             ABUtility.getInstance(context).addContactPhoneBook(context, name, mobileNo);
                                                                                         }
                                                                                     }
                                                                                 } catch (Exception e) {
                                                                                     e.printStackTrace();
                                                                                 }
                                                                             }
                                                                         }
                                    );
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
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
            // Each attempt may take up to 20000 ms, with Volley's default retry count and backoff
            // multiplier.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                    20000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Queues the request on the app-wide queue under this string tag.
            ABAppController.getInstance().addToRequestQueue(jsonObjReq, "json_obj_VerifyOtp");
        } else {
            ABUtility.getInstance(context).showErrorAlertMessage(context, context.getResources().getString(R.string.network_error_message));

        }
    }

    /**
     * super is not called, so the device back button never simply pops this activity. It always
     * goes through backActivity.
     */
    @Override
    public void onBackPressed() {
        backActivity();
    }

    public void backActivity() {
        // True opens the notification list and false opens the networking landing page. Both start
        // the new screen with clear-top and clear-task flags and then finish this activity so it
        // leaves the back stack.
        if (backActivityFlag) {
            startActivity(new Intent(context, ABNotificationActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        } else {
            startActivity(new Intent(context, ABNetworkingLandingPageActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        }
    }
}
