/*
 * Keeps process-wide copies of the signed-in user, the last search filter, the current
 * advertisement and a mutual friend, all on one lazily created instance from getInstance. The user
 * comes from an authenticated GET to the users endpoint through the shared Volley queue.
 * getLoggedInUser installs an empty ABUser at once, and the response listener fills that same
 * object later, then may open the landing page. setRecentSearch writes the search filter field by
 * field to user-detail storage, and getRecentSearch reads it back, substituting a default search
 * when reading fails. A nested AsyncTask reads a fixed URL and prints its body to standard output.
 */
package com.tortatix.helper;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raldeno.asprobeans.activity.ABNetworkingLandingPageActivity;
import com.raldeno.asprobeans.app.ABAppController;
import com.raldeno.asprobeans.model.ABCommodity;
import com.raldeno.asprobeans.model.ABCommodityType;
import com.raldeno.asprobeans.model.ABMutualFriend;
import com.raldeno.asprobeans.model.ABNetworkUserAds;
import com.raldeno.asprobeans.model.ABQualityModel;
import com.raldeno.asprobeans.model.ABSearch;
import com.raldeno.asprobeans.model.ABStateModel;
import com.raldeno.asprobeans.model.ABUser;
import com.google.firebase.iid.FirebaseInstanceId;

import tortatix.com.R;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field lives on the single instance from getInstance, so a value set from one screen is
 * seen by every other caller in the process until it is overwritten or reset.
 */
public class ABCache extends AppCompatActivity {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static ABCache Cacheinstance = null;
    /**
     * Null means not yet requested; fetchUserDetails replaces it with an empty ABUser before any
     * request, so a later getLoggedInUser starts no new fetch, even when the first found no
     * network or got an error.
     */
    private ABUser loggedInUser = null;
    private ABNetworkUserAds currentAdvertisement = null;
    /**
     * Plain holder with no loading; stays null until setMutualFriend is called.
     */
    private ABMutualFriend mutualFriend=null;
    /**
     * Null until first read; after that it holds whatever getRecentSearch loaded or
     * setRecentSearch stored.
     */
    private ABSearch recentSearch = null;

    /**
     * Returns at once; on the first call the result is the empty object the response listener
     * fills later, so fields read right away can still be unset. Call resetLoggedInUser to force a
     * new fetch.
     */
    public ABUser getLoggedInUser(Context mContext) {
        if (loggedInUser == null) {
            fetchUserDetails(mContext);
        }
        return loggedInUser;
    }

    private void fetchUserDetails(final Context mContext) {
        // Installed before the network check so the callback has an object to fill and callers get
        // a non-null result even without network.
        loggedInUser = new ABUser();
        if (ABUtility.getInstance(mContext).isNetworkStatusAvialable(mContext)) {

            String url = ABUtility.getInstance(mContext).configureURLForString("api/users", false);

            // If reading the token throws, the request is still sent, but the URL has no
            // access_token parameter.
            try {
                url = url + "?access_token=" + ABUtility.getInstance(mContext).getCurrentAccessToken();

            } catch (Exception e) {
                e.printStackTrace();
            }

            JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET,
                    url, null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {

                    try {
                        // A missing data object or any missing key below throws JSONException,
                        // which skips the remaining fields and setLoggedInUser; fields already
                        // copied stay on the shared object.
                        JSONObject jObj = new JSONObject(response.toString());
                        JSONObject result = jObj.getJSONObject("data");

                        // On Android's org.json, getString on a JSON null returns the text "null",
                        // so that text and an empty string both become "". Example: "desc": null
                        // gives desc ""; "desc": "Trader" gives "Trader". The same rule is applied
                        // to every field below.
                        if (!result.getString("mobileAppVersion").equals("null") && !result.getString("mobileAppVersion").isEmpty()) {
                            loggedInUser.setMobileAppVersion(result.getString("mobileAppVersion"));
                        } else {
                            loggedInUser.setMobileAppVersion("");
                        }

                        if (!result.getString("countryName").equals("null") && !result.getString("countryName").isEmpty()) {
                            loggedInUser.setCountryName(result.getString("countryName"));
                        } else {
                            loggedInUser.setCountryName("");
                        }

                        if (!result.getString("desc").equals("null") && !result.getString("desc").isEmpty()) {
                            loggedInUser.setDesc(result.getString("desc"));
                        } else {
                            loggedInUser.setDesc("");
                        }

                        if (!result.getString("location").equals("null") && !result.getString("location").isEmpty()) {
                            loggedInUser.setLocation(result.getString("location"));
                        } else {
                            loggedInUser.setLocation("");
                        }

                        if (!result.getString("countryCode").equals("null") && !result.getString("countryCode").isEmpty()) {
                            loggedInUser.setCountryCode(result.getString("countryCode"));
                        } else {
                            loggedInUser.setCountryCode("");
                        }

                        if (!result.getString("locationId").equals("null") && !result.getString("locationId").isEmpty()) {
                            loggedInUser.setLocationId(result.getString("locationId"));
                        } else {
                            loggedInUser.setLocationId("");
                        }

                        if (!result.getString("primaryMobileNumber").equals("null") && !result.getString("primaryMobileNumber").isEmpty()) {
                            loggedInUser.setPrimaryMobileNumber(result.getString("primaryMobileNumber"));
                        } else {
                            loggedInUser.setPrimaryMobileNumber("");
                        }

                        if (!result.getString("userType").equals("null") && !result.getString("userType").isEmpty()) {
                            loggedInUser.setUserType(result.getString("userType"));
                        } else {
                            loggedInUser.setUserType("");
                        }

                        if (!result.getString("pinCode").equals("null") && !result.getString("pinCode").isEmpty()) {
                            loggedInUser.setPinCode(result.getString("pinCode"));
                        } else {
                            loggedInUser.setPinCode("");
                        }

                        if (!result.getString("emailID").equals("null") && !result.getString("emailID").isEmpty()) {
                            loggedInUser.setEmailID(result.getString("emailID"));
                        } else {
                            loggedInUser.setEmailID("");
                        }

                        if (!result.getString("name").equals("null") && !result.getString("name").isEmpty()) {
                            loggedInUser.setName(result.getString("name"));
                        } else {
                            loggedInUser.setName("");
                        }

                        if (!result.getString("id").equals("null") && !result.getString("id").isEmpty()) {
                            loggedInUser.setId(result.getString("id"));
                        } else {
                            loggedInUser.setId("");
                        }

                        if (!result.getString("company").equals("null") && !result.getString("company").isEmpty()) {
                            loggedInUser.setCompany(result.getString("company"));
                        } else {
                            loggedInUser.setCompany("");
                        }

                        if (!result.getString("profilePic").equals("null") && !result.getString("profilePic").isEmpty()) {
                            loggedInUser.setProfilePic(result.getString("profilePic"));
                        } else {
                            loggedInUser.setProfilePic("");
                        }

                        if (!result.getString("rating").equals("null") && !result.getString("rating").isEmpty()) {
                            loggedInUser.setRating(result.getString("rating"));
                        } else {
                            loggedInUser.setRating("");
                        }

                        if (!result.getString("password").equals("null") && !result.getString("password").isEmpty()) {
                            loggedInUser.setPassword(result.getString("password"));
                        } else {
                            loggedInUser.setPassword("");
                        }

                        if (!result.getString("remarks").equals("null") && !result.getString("remarks").isEmpty()) {
                            loggedInUser.setRemarks(result.getString("remarks"));
                        } else {
                            loggedInUser.setRemarks("");
                        }

                        if (!result.getString("peopleVoted").equals("null") && !result.getString("peopleVoted").isEmpty()) {
                            loggedInUser.setPeopleVoted(result.getString("peopleVoted"));
                        } else {
                            loggedInUser.setPeopleVoted("");
                        }

                        if (!result.getString("totalFeedbackNumber").equals("null") && !result.getString("totalFeedbackNumber").isEmpty()) {
                            loggedInUser.setTotalFeedbackNumber(result.getString("totalFeedbackNumber"));
                        } else {
                            loggedInUser.setTotalFeedbackNumber("");
                        }

                        if (!result.getString("prospect").equals("null") && !result.getString("prospect").isEmpty()) {
                            loggedInUser.setProspect(result.getString("prospect"));
                        } else {
                            loggedInUser.setProspect("");
                        }

                        if (!result.getString("verified").equals("null") && !result.getString("verified").isEmpty()) {
                            loggedInUser.setVerified(result.getString("verified"));
                        } else {
                            loggedInUser.setVerified("");
                        }

                        if (!result.getString("callEnable").equals("null") && !result.getString("callEnable").isEmpty()) {
                            loggedInUser.setCallEnable(result.getString("callEnable"));
                        } else {
                            loggedInUser.setCallEnable("");
                        }

                        if (!result.getString("registered").equals("null") && !result.getString("registered").isEmpty()) {
                            loggedInUser.setRegistered(result.getString("registered"));
                        } else {
                            loggedInUser.setRegistered("");
                        }

                        if (!result.getString("createdAt").equals("null") && !result.getString("createdAt").isEmpty()) {
                            loggedInUser.setCreatedAt(result.getString("createdAt"));
                        } else {
                            loggedInUser.setCreatedAt("");
                        }

                        if (!result.getString("accountState").equals("null") && !result.getString("accountState").isEmpty()) {
                            loggedInUser.setAccountState(result.getString("accountState"));
                        } else {
                            loggedInUser.setAccountState("");
                        }

                        // Taken from the Firebase instance token on this device when the response
                        // arrives, not from the server data.
                        loggedInUser.setDeviceRegistrationId(FirebaseInstanceId.getInstance().getToken());

                        // Reached only when every key above was present; stores the filled object
                        // back in the field.
                        setLoggedInUser(loggedInUser);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs whether or not parsing succeeded, and its failure is only logged, so
                    // the landing check below still runs.
                    try {
                        ABUtility.getInstance(mContext).getLoggedInUserLocation(mContext);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A LandingFlag of "1" opens the landing page once: the flag moves to "2"
                    // before the activity starts, so later responses skip this branch.
                    if ("1".equals(ABUtility.getInstance(mContext).getUserDetail(mContext, "LandingFlag"))) {
                        try {
                            ABUtility.getInstance(mContext).setUserDetail(mContext, "LandingFlag", "2");
                            // NEW_TASK allows starting from a non-Activity context, and CLEAR_TASK
                            // with CLEAR_TOP leaves the landing page as the only activity in its
                            // task.
                            Intent homeIntent = new Intent(mContext, ABNetworkingLandingPageActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mContext.startActivity(homeIntent);
                            finishAffinity();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // Timeouts, HTTP errors and connection errors all go to the shared handler;
                    // loggedInUser stays the empty object.
                    ABUtility.getInstance(mContext).handleVolleyError(error, mContext);
                }
            });
            // Each attempt waits up to 20000 ms (20 s) before Volley retries with its default
            // retry count and backoff multiplier.
            req.setRetryPolicy(new DefaultRetryPolicy(
                    20000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The tag names this request in the shared application queue.
            ABAppController.getInstance().addToRequestQueue(req, "json_obj_req_userDetails");

        } else {
            // Without network nothing is requested, and the empty ABUser stays cached.
            ABUtility.getInstance(mContext).showErrorAlertMessage(mContext, mContext.getResources().getString(R.string.network_error_message));
        }
    }

    public void setLoggedInUser(ABUser loggedInUser) {
        this.loggedInUser = loggedInUser;
    }

    /**
     * The next getLoggedInUser call then starts a fresh fetch.
     */
    public void resetLoggedInUser() {
        this.loggedInUser = null;
    }

    /**
     * Creates the instance with new on the first call; every later call returns that same object.
     */
    public static ABCache getInstance() {
        if (Cacheinstance == null) {
            Cacheinstance = new ABCache();
        }
        return Cacheinstance;
    }

    /**
     * Reads storage only on the first call; after that the cached value is returned even if
     * storage changes.
     */
    public ABSearch getRecentSearch(Context mContext) {
        if (recentSearch == null) {
            try {
                recentSearch = getPrefSearch(mContext);
            } catch (Exception e) {
                ABCommodity commodity = new ABCommodity("", "");
                ABStateModel state = new ABStateModel(0, "All India");
                ABQualityModel quality = new ABQualityModel("", "All Qualities");
                ABCommodityType commType = new ABCommodityType("", "");
                recentSearch = new ABSearch("Buying", commodity, state, quality, "", commType, "Grade A");
            }
        }
        return recentSearch;
    }

    /**
     * Persists before caching, so if setPref throws, the cached search stays as it was.
     */
    public void setRecentSearch(Context mContext, ABSearch recentSearch) {
        setPref(mContext, recentSearch);
        this.recentSearch = recentSearch;
    }

    /**
     * Plain holder with no loading; returns null until setCurrentAdvertisement is called.
     */
    public ABNetworkUserAds getCurrentAdvertisement() {
        return currentAdvertisement;
    }

    public void setCurrentAdvertisement(ABNetworkUserAds currentAdvertisement) {
        this.currentAdvertisement = currentAdvertisement;
    }

    public ABMutualFriend getMutualFriend() {
        return mutualFriend;
    }

    public void setMutualFriend(ABMutualFriend mutualFriend) {
        this.mutualFriend = mutualFriend;
    }

    /**
     * Commodity and commodity type may be null and are then stored as empty strings. State and
     * quality are read without a null check and must be set.
     */
    private void setPref(Context mContext, ABSearch mSearch) {
        if(mSearch.getCommodity() == null) {
            ABUtility.getInstance(mContext).setUserDetail(mContext, "Filter_commId", "");
            ABUtility.getInstance(mContext).setUserDetail(mContext, "Filter_commName", "");
        } else {
            ABUtility.getInstance(mContext).setUserDetail(mContext, "Filter_commId", mSearch.getCommodity().getCommodityIdtemp());
            ABUtility.getInstance(mContext).setUserDetail(mContext, "Filter_commName", mSearch.getCommodity().getCommodityNametemp());
        }

        if(mSearch.getCommType() == null) {
            ABUtility.getInstance(mContext).setUserDetail(mContext, "Filter_commtypeId", "");
            ABUtility.getInstance(mContext).setUserDetail(mContext, "Filter_commtypeName", "");
        } else {
            ABUtility.getInstance(mContext).setUserDetail(mContext, "Filter_commtypeId", mSearch.getCommType().getId());
            ABUtility.getInstance(mContext).setUserDetail(mContext, "Filter_commtypeName", mSearch.getCommType().getCommTypeName());
        }

        // Stored as decimal text so getPrefSearch can parse it back; state id 0 becomes "0" and
        // returns as 0.
        ABUtility.getInstance(mContext).setUserDetail(mContext, "Filter_stateId", String.valueOf(mSearch.getState().getId()));
        ABUtility.getInstance(mContext).setUserDetail(mContext, "Filter_stateName", mSearch.getState().getName());
        ABUtility.getInstance(mContext).setUserDetail(mContext, "Filter_adtype", mSearch.getType());
        ABUtility.getInstance(mContext).setUserDetail(mContext, "Filter_qualityId", mSearch.getQuality().getId());
        ABUtility.getInstance(mContext).setUserDetail(mContext, "Filter_qualityName", mSearch.getQuality().getName());
        ABUtility.getInstance(mContext).setUserDetail(mContext, "Filter_userType", mSearch.getTypeOfUser());
        ABUtility.getInstance(mContext).setUserDetail(mContext, "Filter_market", mSearch.getMarket());
    }

    /**
     * Rebuilds a search from the same keys setPref writes. A null commodity saved earlier comes
     * back as an ABCommodity with empty id and name, not as null.
     */
    private ABSearch getPrefSearch(Context mContext) {
        ABCommodity commodity = new ABCommodity(ABUtility.getInstance(mContext).getUserDetail(mContext, "Filter_commId"), ABUtility.getInstance(mContext).getUserDetail(mContext, "Filter_commName"));
        ABCommodityType commoditytype = new ABCommodityType(ABUtility.getInstance(mContext).getUserDetail(mContext, "Filter_commtypeId"), ABUtility.getInstance(mContext).getUserDetail(mContext, "Filter_commtypeName"));
        // Integer.parseInt throws NumberFormatException when the stored id is not a decimal
        // integer, and getRecentSearch turns that into its default search.
        ABStateModel state = new ABStateModel(Integer.parseInt(ABUtility.getInstance(mContext).getUserDetail(mContext, "Filter_stateId")), ABUtility.getInstance(mContext).getUserDetail(mContext, "Filter_stateName"));
        ABQualityModel quality = new ABQualityModel(ABUtility.getInstance(mContext).getUserDetail(mContext, "Filter_qualityId"), ABUtility.getInstance(mContext).getUserDetail(mContext, "Filter_qualityName"));
        return new ABSearch(ABUtility.getInstance(mContext).getUserDetail(mContext, "Filter_adtype"), commodity, state, quality, ABUtility.getInstance(mContext).getUserDetail(mContext, "Filter_userType"), commoditytype, ABUtility.getInstance(mContext).getUserDetail(mContext, "Filter_market"));
    }

    /**
     * An inner class, so each task holds a reference to the enclosing ABCache.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * The f_url arguments are ignored; the address is fixed below, and the method returns
         * null.
         */
        protected String doInBackground(String... f_url) {
            HttpURLConnection conn = null;
            try {
                URL url = new URL("http://uat.example:8080/uatapp/api/users?access_token=YOUR_ACCESS_TOKEN");
                conn = (HttpURLConnection) url.openConnection();
                InputStream in = conn.getInputStream();
                InputStreamReader inr = new InputStreamReader(in);
                // Reads one character ahead: each pass keeps the current character in p, fetches
                // the next one, then prints p after a run of asterisks.
                int read = inr.read();
                char p = '\0';
                while (read != -1) {
                    p = (char) read;
                    read = inr.read();
                    System.out.print("***************************" + p);
                }
                // Prints the last character a second time after the loop, or the NUL character if
                // the body was empty.
                System.out.print("***************************" + p);
            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                // Runs on success and on failure; conn is null only if the URL or the connection
                // could not be created.
                if (conn != null) {
                    conn.disconnect();
                }
            }


            // This value is handed to onPostExecute, which therefore always receives null.
            return null;

        }

        /**
         * doInBackground never calls publishProgress, so this callback is never invoked.
         */
        @Override
        protected void onProgressUpdate(String... progress) {

        }

        @Override
        protected void onPostExecute(String file_url) {

        }
    }


}
