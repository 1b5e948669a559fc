package com.tortatix.helper;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raldeno.asprobeans.activity.ABCommodityListActivity;
import com.raldeno.asprobeans.activity.ABMatchingUserAdsActivity;
import com.raldeno.asprobeans.activity.ABRegistraionActivity;
import com.raldeno.asprobeans.app.ABAppController;
import com.raldeno.asprobeans.cache.ABCommodityController;
import com.raldeno.asprobeans.model.ABCommodity;
import com.raldeno.asprobeans.model.ABNetworkUserAds;
import com.raldeno.asprobeans.model.ABSelectLocation;
import com.raldeno.asprobeans.model.ABUser;
import com.raldeno.asprobeans.utils.Mail;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import cn.pedant.SweetAlert.SweetAlertDialog;
import tortatix.com.R;

public class ABUtility {

    private static final String PREFS = "ab_user_details";
    private static final String TAG = "ABUtility";

    private static ABUtility instance;
    private static Context mContext;

    public static ABConstants.USER_TYPE userType;
    public static int backTrack = 0;
    public static LinkedHashSet<String> sortlisted = new LinkedHashSet<String>();
    private static boolean favLoaded = false;

    private static ABSelectLocation selectLocation;
    private static ABSelectLocation userLocation;
    private static String userLocationId = "";
    private static ABCommodity selectedCommodity;

    public ABUtility() {
    }

    public static synchronized ABUtility getInstance(Context context) {
        if (instance == null) {
            instance = new ABUtility();
        }
        if (context != null) {
            mContext = context;
            loadFavorites(context);
        }
        return instance;
    }

    // ---------- storage ----------

    private static SharedPreferences prefs(Context context) {
        return (context != null ? context : mContext).getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void setUserDetail(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public String getUserDetail(Context context, String key) {
        String value = prefs(context).getString(key, "");
        return value == null || value.isEmpty() ? "" : value;
    }

    public void storeCurrentAccessToken(String token) {
        setUserDetail(mContext, "access_token", token == null ? "" : token);
    }

    public String getCurrentAccessToken() {
        return getUserDetail(mContext, "access_token");
    }

    // No expiry data exists, so a token is valid while one is stored.
    public boolean isAccessTokenExpired() {
        return getCurrentAccessToken().isEmpty();
    }

    public String configureURLForString(String path, boolean unused) {
        return ABConstants.baseUrl() + path;
    }

    private String authUrl(String path) {
        return configureURLForString(path, false) + "?access_token=" + getCurrentAccessToken();
    }

    public RetryPolicy getDefaultRetryPolicy() {
        return new DefaultRetryPolicy(20000, 1, 1f);
    }

    public boolean isNetworkStatusAvialable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void printException(Exception e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }

    public static boolean mobValidator(String number) {
        return number != null && number.matches("[6-9][0-9]{9}");
    }

    public static boolean emailValidator(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    // ---------- alerts ----------

    public void showErrorAlertMessage(Context context, String message) {
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText(message)
                    .show();
        } else {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    public void handleVolleyError(VolleyError error, Context context) {
        NetworkResponse response = error == null ? null : error.networkResponse;
        int message;
        if (response == null) {
            message = isNetworkStatusAvialable(context) ? R.string.MandiApp_server_maintenance : R.string.network_error_message;
        } else if (response.statusCode == 401) {
            message = R.string.autherization_error_message;
        } else if (response.statusCode == 404) {
            message = R.string.data_not_found;
        } else if (response.statusCode >= 500) {
            message = R.string.MandiApp_server_maintenance;
        } else {
            message = R.string.something_wrong_error_message;
        }
        showErrorAlertMessage(context, context.getResources().getString(message));
    }

    private void showWarning(Context context, String title, String message) {
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(title)
                    .setContentText(message)
                    .show();
        } else {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    private void send(int method, String url, JSONObject body, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JsonObjectRequest req = new JsonObjectRequest(method, url, body, listener, errorListener);
        req.setRetryPolicy(getDefaultRetryPolicy());
        ABAppController.getInstance().addToRequestQueue(req, "json_obj_req");
    }

    // Background calls whose failure the user need not see.
    private static final Response.ErrorListener LOG_ERROR = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.w(TAG, "request failed: " + error);
        }
    };

    private void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private String myUserId(Context context) {
        String id = getUserDetail(context, "userId");
        if (id.isEmpty() && ABCache.getInstance().getLoggedInUser(context).getId() != null) {
            id = ABCache.getInstance().getLoggedInUser(context).getId();
        }
        return id;
    }

    // ---------- login and user ----------

    public void performLogIn(final Context context) {
        final ABUser visitor = ABCache.getInstance().getLoggedInUser(context);
        JSONObject body = new JSONObject();
        try {
            body.put("userId", visitor.getId());
            body.put("primaryMobileNumber", visitor.getPrimaryMobileNumber());
            body.put("otp", visitor.getOtp());
        } catch (JSONException e) {
            printException(e);
        }
        send(Request.Method.POST, configureURLForString("login", false), body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    storeCurrentAccessToken(data.getString("access_token"));
                    setUserDetail(context, "userId", data.getString("userId"));
                } catch (JSONException e) {
                    printException(e);
                    showErrorAlertMessage(context, context.getResources().getString(R.string.something_wrong_error_message));
                    return;
                }
                setUserDetail(context, "primaryMobileNumber", visitor.getPrimaryMobileNumber());
                if ("false".equals(visitor.getAccountState()) || "false".equals(visitor.getRegistered())) {
                    backTrack = 0;
                    startActivity(context, new Intent(context, ABRegistraionActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                } else {
                    // The user fetch opens the landing page when LandingFlag is "1".
                    setUserDetail(context, "LandingFlag", "1");
                    ABCache.getInstance().resetLoggedInUser();
                    ABCache.getInstance().getLoggedInUser(context);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The login answers 401 to a wrong code.
                if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                    showErrorAlertMessage(context, context.getResources().getString(R.string.enter_valid_OTP));
                } else {
                    handleVolleyError(error, context);
                }
            }
        });
    }

    // Returns the cached location at once; it is filled in when getDistrict answers.
    public ABSelectLocation getLoggedInUserLocation(Context context) {
        if (userLocation == null) {
            userLocation = emptyLocation();
        }
        ABUser user = ABCache.getInstance().getLoggedInUser(context);
        if (user.getId() != null && !user.getId().isEmpty()) {
            setUserDetail(context, "userId", user.getId());
            setUserDetail(context, "name", nonNull(user.getName()));
            setUserDetail(context, "primaryMobileNumber", nonNull(user.getPrimaryMobileNumber()));
            setUserDetail(context, "location", nonNull(user.getLocation()));
        }
        final String locationId = nonNull(user.getLocationId());
        if (!locationId.isEmpty() && !locationId.equals(userLocationId) && isNetworkStatusAvialable(context)) {
            userLocationId = locationId;
            send(Request.Method.GET, configureURLForString("getDistrict/" + Uri.encode(locationId), false), null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        JSONObject data = response.getJSONObject("data");
                        userLocation.setDistrictId(data.getInt("districtId"));
                        userLocation.setDistrictName(data.getString("districtName"));
                        userLocation.setStateId(data.getInt("stateId"));
                        userLocation.setStateName(data.getString("stateName"));
                    } catch (JSONException e) {
                        printException(e);
                        userLocationId = "";
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    userLocationId = "";
                    LOG_ERROR.onErrorResponse(error);
                }
            });
        }
        return userLocation;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    public void getFreeAccessLimit(final Context context) {
        send(Request.Method.GET, configureURLForString("getFreeAccessLimit", false), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    setUserDetail(context, "noOfActiveAds", data.getString("noOfActiveAds"));
                    setUserDetail(context, "dailyContactLimit", data.getString("dailyContactLimit"));
                } catch (JSONException e) {
                    printException(e);
                }
            }
        }, LOG_ERROR);
    }

    public void checkPrimeMember(final Context context) {
        String mobile = nonNull(ABCache.getInstance().getLoggedInUser(context).getPrimaryMobileNumber());
        if (mobile.isEmpty()) {
            mobile = getUserDetail(context, "primaryMobileNumber");
        }
        if (mobile.isEmpty() || !isNetworkStatusAvialable(context)) {
            return;
        }
        send(Request.Method.GET, configureURLForString("primeMember/", false) + Uri.encode(mobile), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    setUserDetail(context, "isPrime", String.valueOf("true".equals(response.getString("status"))));
                } catch (JSONException e) {
                    printException(e);
                }
            }
        }, LOG_ERROR);
    }

    // Today as dd-MM-yyyy; on a new day the daily ad-post counter starts again at 0.
    public String getCurrentDate() {
        String today = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date());
        if (mContext != null && !today.equals(getUserDetail(mContext, "PostAddLimitDate"))) {
            setUserDetail(mContext, "PostAddLimit", "0");
            setUserDetail(mContext, "PostAddLimitDate", today);
        }
        return today;
    }

    // True when this user may be contacted today; records the contact when allowed.
    public Boolean checkDailyLimit(Context context, String userId) {
        ABUser me = ABCache.getInstance().getLoggedInUser(context);
        if ("9".equals(me.getVerified())) {
            showWarning(context, "Account Blocked", "Your Account has been blocked. Please contact MandiApp by visiting Contact Us page under menu");
            return false;
        }
        if ("true".equals(getUserDetail(context, "isPrime"))) {
            return true;
        }
        String today = getCurrentDate();
        List<String> contacted = new ArrayList<String>();
        if (today.equals(getUserDetail(context, "ContactDate")) && !getUserDetail(context, "ContactedUsers").isEmpty()) {
            contacted.addAll(Arrays.asList(getUserDetail(context, "ContactedUsers").split(",")));
        }
        if (contacted.contains(userId)) {
            return true;
        }
        String limitText = getUserDetail(context, "dailyContactLimit");
        if (limitText.isEmpty()) {
            getFreeAccessLimit(context);
        }
        int limit = limitText.isEmpty() ? 0 : Integer.parseInt(limitText);
        if (contacted.size() < limit) {
            contacted.add(userId);
            setUserDetail(context, "ContactDate", today);
            setUserDetail(context, "ContactedUsers", TextUtils.join(",", contacted));
            return true;
        }
        showWarning(context, "Daily limit over", "You can contact " + limit + " new people per day. Become a Prime Member to contact more.");
        return false;
    }

    // ---------- commodities ----------

    public void sqlliteFetchCommodities(final Context context) {
        send(Request.Method.GET, configureURLForString("FetchCommodities", false), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray data = response.getJSONArray("data");
                    List<ABCommodity> commodities = new ArrayList<ABCommodity>();
                    for (int i = 0; i < data.length(); i++) {
                        JSONArray row = data.getJSONArray(i);
                        commodities.add(new ABCommodity(String.valueOf(row.getInt(0)), row.getString(1), row.getString(2), row.getString(3), row.getString(5)));
                    }
                    if (ABCommodityController.getInstance(context).addCommodities(commodities)) {
                        setUserDetail(context, "CommodityStore", "T");
                    }
                } catch (JSONException e) {
                    printException(e);
                }
            }
        }, LOG_ERROR);
    }

    public void setSelectedCommodity(Context context, String commodityId) {
        List<ABCommodity> found = commodityId != null && commodityId.matches("[0-9]+")
                ? ABCommodityController.getInstance(context).getCommoditiesForId(commodityId)
                : new ArrayList<ABCommodity>();
        selectedCommodity = found.isEmpty() ? new ABCommodity(commodityId, "") : found.get(0);
    }

    public ABCommodity getSelectedCommodity() {
        return selectedCommodity;
    }

    public void updateTradingGeneral(Context context, String commodityId) {
        JSONObject body = new JSONObject();
        try {
            body.put("userId", myUserId(context));
            body.put("commodityId", commodityId);
        } catch (JSONException e) {
            printException(e);
        }
        send(Request.Method.POST, authUrl("updateTradingGeneral"), body, null, LOG_ERROR);
    }

    // ---------- locations and market cards ----------

    private static ABSelectLocation emptyLocation() {
        ABSelectLocation location = new ABSelectLocation();
        location.setStateId(0);
        location.setStateName("");
        location.setDistrictId(0);
        location.setDistrictName("");
        return location;
    }

    public ABSelectLocation getABSelectLocation() {
        if (selectLocation == null) {
            selectLocation = emptyLocation();
        }
        return selectLocation;
    }

    public void setABSelectLocation(ABSelectLocation location) {
        selectLocation = location;
    }

    public void resetABSelectLocation() {
        selectLocation = emptyLocation();
    }

    public void createMarketRateCard(final Context context, ABSelectLocation location) {
        if (!isNetworkStatusAvialable(context)) {
            showErrorAlertMessage(context, context.getResources().getString(R.string.network_error_message));
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("userId", myUserId(context));
            body.put("commodityId", selectedCommodity == null ? "" : selectedCommodity.getCommodityIdtemp());
            body.put("districtName", location.getDistrictName());
            body.put("stateName", location.getStateName());
        } catch (JSONException e) {
            printException(e);
        }
        send(Request.Method.POST, authUrl("createMarketRateCard"), body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    setUserDetail(context, "MarketCardId", response.getJSONObject("data").getString("id"));
                    startActivity(context, new Intent(context, ABCommodityListActivity.class));
                } catch (JSONException e) {
                    printException(e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handleVolleyError(error, context);
            }
        });
    }

    // ---------- communication ----------

    private void saveCommunication(Context context, String adsId, String toUserId, String mobile, String type) {
        JSONObject body = new JSONObject();
        try {
            body.put("adsId", nonNull(adsId));
            body.put("fromUserId", myUserId(context));
            body.put("toUserId", nonNull(toUserId));
            body.put("toMobileNumber", nonNull(mobile));
            body.put("type", type);
        } catch (JSONException e) {
            printException(e);
        }
        send(Request.Method.POST, authUrl("saveCommunication"), body, null, LOG_ERROR);
    }

    private void openChat(Context context, String mobileNo, String text) {
        String digits = nonNull(mobileNo).replaceAll("[^0-9]", "");
        if (digits.length() == 10) {
            digits = "91" + digits;
        }
        try {
            startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/" + digits + "?text=" + Uri.encode(text))));
        } catch (ActivityNotFoundException e) {
            sendSMS(context, mobileNo, text);
        }
    }

    public void fetchUserCommunicationChat(Context context, ABNetworkUserAds ad) {
        saveCommunication(context, ad.getAdsId(), ad.getUserId(), ad.getPrimaryMobileNumber(), "chat");
        openChat(context, ad.getPrimaryMobileNumber(), "I am interested in your post on MandiApp about " + ad.getCommodityname() + " Please whatsapp or call me for rate and other details");
    }

    public void fetchUserCommunicationChat(Context context, String adId, String userId, String name, String mobileNo) {
        saveCommunication(context, adId, userId, mobileNo, "chat");
        openChat(context, mobileNo, "Hello " + nonNull(name) + ", I found you on MandiApp. Please whatsapp or call me.");
    }

    public void fetchUserCommunicationDetailCall(Context context, String mobileNo, String name, String adId) {
        saveCommunication(context, adId, "", mobileNo, "call");
        boolean canCall = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
        startActivity(context, new Intent(canCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + mobileNo)));
    }

    public void sendSMS(Context context, String number, String text) {
        startActivity(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number)).putExtra("sms_body", text));
    }

    public void postDelete(final Context context, String adsId) {
        send(Request.Method.DELETE, configureURLForString("deleteNetworkAdvertisement/" + Uri.encode(adsId), false) + "?access_token=" + getCurrentAccessToken(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Toast.makeText(context, "Advertisement deleted", Toast.LENGTH_LONG).show();
                // the ad's own screen goes back to My Ads; a My Ads row is removed by its list
                if (context instanceof ABMatchingUserAdsActivity) {
                    ((Activity) context).onBackPressed();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handleVolleyError(error, context);
            }
        });
    }

    public void storeReferance(final Context context) {
        JSONObject body = new JSONObject();
        try {
            body.put("userId", myUserId(context));
            body.put("referrer", getUserDetail(context, "referrerId"));
        } catch (JSONException e) {
            printException(e);
        }
        send(Request.Method.POST, authUrl("storeReferance"), body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                setUserDetail(context, "isReffered", "false");
            }
        }, LOG_ERROR);
    }

    // Mails a help request for the user who is about to call support.
    public void sentMail(Context context) {
        String[] toArr = {"ops1@mail.example", "ops2@mail.example"};
        final Mail m = new Mail("app@mail.example", "YOUR_MAIL_PASSWORD", toArr, "sender@mail.example", "Help Request");
        m.setBody("Name of services:- Help" + "\n" + "Description:- Call to helpline" + "\n" + "Requested By:- " + "\n" +
                "Name:- " + getUserDetail(context, "name") + "\n" + "Number:- " + getUserDetail(context, "primaryMobileNumber") +
                "\n" + "Location:- " + getUserDetail(context, "location") + "\n");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    m.send();
                } catch (Exception e) {
                    printException(e);
                }
            }
        }).start();
    }

    // ---------- phone book ----------

    public void addContactPhoneBook(Context context, String name, String mobileNo) {
        if (contactExists(context, mobileNo)) {
            return;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            startActivity(context, new Intent(ContactsContract.Intents.Insert.ACTION)
                    .setType(ContactsContract.RawContacts.CONTENT_TYPE)
                    .putExtra(ContactsContract.Intents.Insert.NAME, name)
                    .putExtra(ContactsContract.Intents.Insert.PHONE, mobileNo));
            return;
        }
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name).build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, mobileNo)
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE).build());
        try {
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception e) {
            printException(e);
        }
    }

    public boolean contactExists(Context context, String mobileNo) {
        return lookupContactName(context, mobileNo) != null;
    }

    // The phone-book name for a number, or the number itself when it has none.
    public String getContactName(Context context, String number) {
        String name = lookupContactName(context, number);
        return name == null ? number : name;
    }

    // Sends the phone book's numbers (the server tells from them which contacts use the app), then runs next.
    public void uploadContacts(Context context, final Runnable next) {
        JSONObject body = new JSONObject();
        JSONArray numbers = new JSONArray();
        Cursor cur = null;
        try {
            cur = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            while (cur.moveToNext()) {
                numbers.put(cur.getString(0));
            }
            body.put("userId", myUserId(context));
            body.put("contacts", numbers);
        } catch (Exception e) {
            printException(e);
            next.run();
            return;
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        send(Request.Method.POST, authUrl("uploadContacts"), body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                next.run();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                next.run();
            }
        });
    }

    private String lookupContactName(Context context, String number) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        Cursor cur = null;
        try {
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            cur = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
            if (cur != null && cur.moveToFirst()) {
                return nonNull(cur.getString(0));
            }
        } catch (Exception e) {
            printException(e);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return null;
    }

    // ---------- favourites ----------

    private static void loadFavorites(Context context) {
        if (!favLoaded) {
            favLoaded = true;
            String stored = prefs(context).getString("sortlisted", "");
            if (stored != null && !stored.isEmpty()) {
                sortlisted.addAll(Arrays.asList(stored.split(",")));
            }
        }
    }

    public void addFavOrNot(String adsId, ImageView imageView) {
        imageView.setImageResource(sortlisted.contains(adsId) ? R.drawable.ic_favorite : R.drawable.ic_favorite_border);
    }

    public void sortlisted(Context context, String adsId, ImageView imageView) {
        loadFavorites(context);
        if (!sortlisted.remove(adsId)) {
            sortlisted.add(adsId);
        }
        prefs(context).edit().putString("sortlisted", TextUtils.join(",", sortlisted)).apply();
        ABConstants.isHasSetChanges = true;
        addFavOrNot(adsId, imageView);
    }

    public LinkedHashSet<String> sortlisteddata() {
        return sortlisted;
    }

    // ---------- images ----------

    public Bitmap getOriententionBitmap(String filePath) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        int orientation = new ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        if (degrees == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public String getEncoded64ImageStringFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
    }

    // True when the bitmap is the default avatar as the profile screen draws it (scaled, rounded), i.e. there is nothing new to upload.
    public boolean bitmapCompare(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return true;
        }
        Bitmap defaultPic = BitmapFactory.decodeResource(context.getResources(), R.mipmap.user_default2);
        return defaultPic != null && bitmap.sameAs(new RoundedTransformation(200, 0).transform(
                Bitmap.createScaledBitmap(defaultPic, bitmap.getWidth(), bitmap.getHeight(), true)));
    }

    // ---------- misc ----------

    public String DateString(String date) {
        if (date == null) {
            return "";
        }
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd", "dd/MM/yyyy"}) {
            SimpleDateFormat in = new SimpleDateFormat(pattern, Locale.ENGLISH);
            in.setLenient(false);
            try {
                return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(in.parse(date));
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return date;
    }

    public int getRandomNumber(int n) {
        return n <= 0 ? 0 : new Random().nextInt(n);
    }

    public String getRoleType(String role) {
        if ("F".equals(role)) return "Farmer";
        if ("T".equals(role)) return "Trader";
        if ("A".equals(role)) return "Agent";
        if ("R".equals(role)) return "Retailer";
        if ("M".equals(role)) return "Manufacturer";
        if ("O".equals(role)) return "Other";
        return null;
    }

    public void closeKeyBoard() {
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && activity.getWindow() != null) {
                imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
            }
        }
    }

    // Its only caller (ABCommodityResults.checkUserType) is never called, so nothing is implied.
    public void checkAds() {
    }
}
