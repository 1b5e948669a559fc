/*
 * Runs the launch screen: on first run it seeds stored user details, records a referrer from an
 * opening link, reads the installed version name, then after a delay chooses the next screen. With
 * no access token it opens number entry. With a token it waits for the cached user to report an
 * account state, polling every 100 ms, and opens registration when the state or registration flag
 * is "false". Otherwise VersionControl asks the server for its version and shows an update dialog,
 * a notification screen or the landing page. Fields such as abUser, b, AppVersionAndroid and
 * userWaits carry state from onCreate into these delayed callbacks.
 */
package com.raldeno.asprobeans.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raldeno.asprobeans.app.ABAppController;
import com.raldeno.asprobeans.model.ABUser;
import com.tortatix.helper.ABCache;
import com.tortatix.helper.ABConstants;
import com.tortatix.helper.ABUtility;
import com.google.firebase.iid.FirebaseInstanceId;

import tortatix.com.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ABSplashActivity extends AppCompatActivity {
    /**
     * The activity itself, passed to the helper singletons, resources and dialogs.
     */
    Context context = this;
    /**
     * Filled from the package versionName in onCreate and split in the version response; stays
     * null if the package lookup fails.
     */
    String AppVersionAndroid;
    CoordinatorLayout coordinatorLayoutSnakeBar;
    ProgressBar progressForInternetconnection;
    /**
     * Launch extras, null when the activity starts without any; VersionControl reads the keys
     * "message", "userId" and "adId" from it.
     */
    Bundle b = null;
    /**
     * Set from the logged-in user's id before each version request and appended to its URL.
     */
    static int userId;
    int VersionDiffance;
    ABUser abUser = null;
    int PRIVATE_MODE = 0;
    /**
     * Counts the 100 ms re-posts made while the cached user has no account state; reset to 0 once
     * the limit is reached.
     */
    int userWaits = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_absplash);
        // An empty "isChacheDeleted" value marks a first run; the block sets it to "false", so it
        // runs only while that stored value is absent.
        if (ABUtility.getInstance(context).getUserDetail(context, "isChacheDeleted").equals("")) {

            ABUtility.getInstance(context).setUserDetail(context, "isChacheDeleted", "false");
            // An empty token on first run sends the delayed routing to the number-entry screen.
            ABUtility.getInstance(context).storeCurrentAccessToken("");

            try {
                // Install and first dates both get the current date; a failure is only printed, so
                // the launch goes on.
                ABUtility.getInstance(context).setUserDetail(context, "installDate", ABUtility.getInstance(context).getCurrentDate());
                ABUtility.getInstance(context).setUserDetail(context, "firstDate", ABUtility.getInstance(context).getCurrentDate());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Opened through a shared refer link: the landing page sends its referrer once.
        Uri referLink = getIntent().getData();
        // A later link with a referrer overwrites the stored referrerId.
        if (referLink != null && referLink.getQueryParameter("referrer") != null) {
            ABUtility.getInstance(context).setUserDetail(context, "isReffered", "true");
            ABUtility.getInstance(context).setUserDetail(context, "referrerId", referLink.getQueryParameter("referrer"));
        }

        // The returned token is discarded here.
        FirebaseInstanceId.getInstance().getToken();

        progressForInternetconnection = (ProgressBar) findViewById(R.id.progressForInternetconnection);
        coordinatorLayoutSnakeBar = (CoordinatorLayout) findViewById(R.id.coordinatorLayoutSnakeBar);
        // Kept for VersionControl, which checks it for null before reading notification keys.
        b = getIntent().getExtras();

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            AppVersionAndroid = String.valueOf(pInfo.versionName);
            System.out.println("*************************" + AppVersionAndroid);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        try {
            // Loads the cached user early only when a token exists; any exception is printed and
            // abUser stays as it was.
            if (!ABUtility.getInstance(context).getCurrentAccessToken().equals(""))
                abUser = ABCache.getInstance().getLoggedInUser(context);

        } catch (Exception e) {
            e.printStackTrace();
        }

        ABUtility.getInstance(context).getFreeAccessLimit(context);


        // Commodities are fetched from SQLite unless "CommodityStore" is "T"; the constant-first
        // equals also copes with a null value.
        if (!"T".equals(ABUtility.getInstance(this.context).getUserDetail(this.context, "CommodityStore"))) {
            ABUtility.getInstance(context).sqlliteFetchCommodities(context);
        }

        // The Handler posts to the looper of the thread running onCreate, so the routing and its
        // UI changes run there after SPLASH_TIME_OUT.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {


                // abUser is needed below only when a token exists: routing waits for api/users to
                // answer, and offers RETRY when it gets no answer.
                if (!ABUtility.getInstance(context).getCurrentAccessToken().equals("")) {
                    // Read again on each pass, because the cached user may have been filled since
                    // the previous pass.
                    abUser = ABCache.getInstance().getLoggedInUser(context);
                    if (abUser.getAccountState() == null) {
                        // The Runnable itself, so both the re-post and the RETRY action run this
                        // same check again.
                        final Runnable routing = this;
                        // Pre-increment: passes 1 to 49 re-post, and pass 50 shows the snackbar,
                        // so about 4.9 s of extra waiting before RETRY appears.
                        if (++userWaits < 50) {
                            new Handler().postDelayed(routing, 100);
                        } else {
                            // Resetting lets a RETRY tap start a fresh round of 50 passes.
                            userWaits = 0;
                            // The cached user is cleared before RETRY is offered.
                            ABCache.getInstance().resetLoggedInUser();
                            progressForInternetconnection.setVisibility(View.GONE);
                            Snackbar.make(coordinatorLayoutSnakeBar, context.getResources().getString(R.string.MandiApp_server_maintenance), Snackbar.LENGTH_INDEFINITE)
                                    .setAction("RETRY", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            progressForInternetconnection.setVisibility(View.VISIBLE);
                                            routing.run();
                                        }
                                    })
                                    .show();
                        }
                        // Ends this pass; routing continues only on a later pass or after RETRY.
                        return;
                    }
                }
                try {
                    // The empty-token case is tested first because abUser is only loaded when a
                    // token exists.
                    if (ABUtility.getInstance(context).getCurrentAccessToken().equals("")) {
                        Intent i = new Intent(getApplicationContext(), ABEnterNumberActivity.class);
                        startActivity(i);
                        finish();
                    } else if (abUser.getAccountState().equals("false") || abUser.getRegistered().equals("false")) {
                        Intent i = new Intent(context, ABRegistraionActivity.class);
                        startActivity(i);
                        finish();
                    } else {
                        // The returned user is not kept.
                        ABCache.getInstance().getLoggedInUser(context);
                        VersionControl();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }, ABConstants.SPLASH_TIME_OUT);


    }


    /**
     * Checks the app version against the server for the logged-in user, then routes to an update
     * dialog, a notification screen or the landing page. Offline, with no server response or with a
     * server error (500 and up), it shows a RETRY snackbar that calls this method again.
     */
    public void VersionControl() {
        // Offline, no request is sent; the else branch offers RETRY instead.
        if (ABUtility.getInstance(context).isNetworkStatusAvialable(context)) {

            userId = Integer.parseInt(abUser.getId());
            // The user id becomes the last path segment, so user 42 gives the "appversion" URL
            // followed by "/42".
            String urlJsonObj = ABUtility.getInstance(context).configureURLForString("appversion", false) + "/" + userId;
            System.out.println("**************URL:" + urlJsonObj);

            JsonObjectRequest jsonObjReqCommodity = new JsonObjectRequest(Request.Method.GET,
                    urlJsonObj, null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    // The spinner is hidden on every response, before any parsing.
                    progressForInternetconnection.setVisibility(View.GONE);
                    String res = response.toString();
                    System.out.println("AppVersion :" + res);
                    try {
                        // Both "data" and "Server_version" must be present; if either is missing
                        // getString throws JSONException, which is printed and no screen is
                        // opened.
                        JSONObject jsonObject = new JSONObject(res);
                        jsonObject.getString("data");
                        String Server_version = jsonObject.getString("Server_version");
                        String ServerVersion = Server_version;
                        // Both version strings are read as major.minor.revision; see versionPart.
                        String Version[] = ServerVersion.split("\\.");

                        int ServerV = versionPart(Version, 0);
                        int ServerSV = versionPart(Version, 1);
                        int ServerRevision = versionPart(Version, 2);

                        String String = AppVersionAndroid;
                        String appVersion[] = String.split("\\.");
                        int AppVersionV = versionPart(appVersion, 0);
                        int AppVersionSV = versionPart(appVersion, 1);
                        int AppVersionRevision = versionPart(appVersion, 2);

                        // Example: app 1.2.3 against server 1.2.5 reaches Minorupdate. App 1.1.9
                        // against server 1.2.0 reaches Majorupdate; app 2.0.0 against 1.5.0 goes on.
                        if (AppVersionV > ServerV || (AppVersionV == ServerV && AppVersionSV >= ServerSV)) {
                            /*since the minor and major update is done so we need to
                            check if the
                            Revision has been updated*/

                            if (AppVersionV == ServerV && AppVersionSV == ServerSV && AppVersionRevision < ServerRevision) {
                                Minorupdate();
                            } else {

                                try {
                                    // A launch from a notification carries "message": with no
                                    // "userId" the ad screen opens with "adId", otherwise the user
                                    // screen opens with that id, both with flag false.
                                    if (b != null && b.getString("message") != null) {
                                        if (b.getString("userId") == null) {
                                            Intent i = new Intent(getApplicationContext(), ABNotificationAdActivity.class);
                                            i.putExtra("flag", false);
                                            i.putExtra("adsId", b.getString("adId"));
                                            startActivity(i);
                                            finish();
                                        } else {
                                            Intent i = new Intent(getApplicationContext(), ABNotificcationUserActivity.class);
                                            i.putExtra("flag", false);
                                            i.putExtra("id", b.getString("userId"));
                                            startActivity(i);
                                            finish();
                                        }
                                    } else {
                                        Intent i = new Intent(getApplicationContext(), ABNetworkingLandingPageActivity.class);
                                        startActivity(i);
                                        // finishAffinity also closes the activities below this one
                                        // in the task, so Back does not return to them.
                                        finishAffinity();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // Reached when the app's major number is lower, or the majors match
                            // and the app's minor number is lower.
                            Majorupdate();
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    progressForInternetconnection.setVisibility(View.GONE);
                    NetworkResponse networkResponse = error.networkResponse;
                    // A response with a body and a status below 500 leads to an alert; a missing
                    // response, such as a timeout, or a status of 500 and above leads to the RETRY
                    // snackbar.
                    if (networkResponse != null && networkResponse.data != null && networkResponse.statusCode < 500) {
                        // Only these status codes show an alert. Any other code below 500 with a
                        // body hides the spinner and shows nothing.
                        switch (networkResponse.statusCode) {
                            case 404:
                                ABUtility.getInstance(context).showErrorAlertMessage(context, context.getResources().getString(R.string.data_not_found));
                                break;
                            case 401:
                                ABUtility.getInstance(context).showErrorAlertMessage(context, context.getResources().getString(R.string.autherization_error_message));
                                break;
                            case 0:
                                ABUtility.getInstance(context).showErrorAlertMessage(context, context.getResources().getString(R.string.network_error_message));

                                break;
                            case 400:
                                ABUtility.getInstance(context).showErrorAlertMessage(context, context.getResources().getString(R.string.enter_valid_OTP));
                                break;
                        }
                    } else {
                        // No answer, or a server error: RETRY runs the check again.
                        progressForInternetconnection.setVisibility(View.GONE);

                        Snackbar.make(coordinatorLayoutSnakeBar, context.getResources().getString(R.string.MandiApp_server_maintenance), Snackbar.LENGTH_INDEFINITE)
                                .setAction("RETRY", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        progressForInternetconnection.setVisibility(View.VISIBLE);
                                        // Re-entering VersionControl checks the network again and
                                        // sends a new request.
                                        VersionControl();
                                    }
                                })
                                .show();

                    }
                }
            });
            // Each attempt waits up to 20000 ms, with Volley's default retry count and backoff
            // multiplier.
            jsonObjReqCommodity.setRetryPolicy(new DefaultRetryPolicy(20000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The request is queued under the tag "json_obj_req_Commodity".
            ABAppController.getInstance().

                    addToRequestQueue(jsonObjReqCommodity, "json_obj_req_Commodity");
        } else {
            progressForInternetconnection.setVisibility(View.GONE);
            // This message is a literal string, not a string resource like the other snackbars.
            Snackbar.make(coordinatorLayoutSnakeBar, "No internet connection", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            progressForInternetconnection.setVisibility(View.VISIBLE);
                            VersionControl();
                        }
                    })
                    .show();
        }
    }

    /**
     * Part i of a dotted version as a number: a missing part counts as 0 ("1.2" is 1.2.0), and only
     * a part's leading digits count ("0-beta" is 0).
     */
    private static int versionPart(String[] version, int i) {
        // A part is trimmed and cut to its leading digits: "10rc" gives "10", and index 2 of "1.2"
        // is out of range and gives "".
        String digits = i < version.length ? version[i].trim().replaceAll("^(\\d*).*$", "$1") : "";
        // A digit run too large for an int makes parseInt throw NumberFormatException.
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /**
     * Optional update: confirm opens the store listing and finishes this screen, while Cancel
     * continues to the landing page.
     */
    private void Minorupdate() {
        String title = context.getString(R.string.Update_Available);
        String content = context.getString(R.string.Minor_Update_msg);
        new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(title)
                .setContentText(content)
                .setCancelText("Cancel")
                .showCancelButton(true)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=tortatix.com&hl=en"));
                        startActivity(browserIntent);
                        finish();
                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();

                        Intent intent = new Intent(ABSplashActivity.this, ABNetworkingLandingPageActivity.class);
                        startActivity(intent);
                        finishAffinity();
                    }
                })
                .show();
    }

    /**
     * Required update: confirm opens the store listing, and Cancel moves the task back, kills this
     * process and exits, so the app cannot be used without updating.
     */
    private void Majorupdate() {
        String title2 = context.getString(R.string.Update_Available);
        String content2 = context.getString(R.string.Major_Update_msg);
        new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(title2)
                .setContentText(content2)
                .setCancelText("Cancel")
                .showCancelButton(true)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=tortatix.com&hl=en"));
                        startActivity(browserIntent);
                        finish();
                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        moveTaskToBack(true);
                        Process.killProcess(Process.myPid());
                        System.exit(1);
                    }
                })
                .show();
    }


    /**
     * Shows the same store-or-continue choice as Minorupdate, with a confirmation title and the
     * update prompt followed by " ?"; the status argument does not change the dialog.
     */
    public void status(int status) {
        String content1 = context.getString(R.string.Please_Update);
        String title1 = context.getString(R.string.confirmation);
        new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(title1)
                .setContentText(content1 + " ?")
                .setCancelText("Cancel")
                .showCancelButton(true)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=tortatix.com&hl=en"));
                        startActivity(browserIntent);
                        finish();
                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();

                        Intent intent = new Intent(ABSplashActivity.this, ABNetworkingLandingPageActivity.class);
                        startActivity(intent);
                        finishAffinity();
                    }
                })
                .show();

    }

}
