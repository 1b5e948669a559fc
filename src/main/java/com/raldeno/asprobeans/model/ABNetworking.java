/*
 * Holds a networking user's summary: display name, mobile number, user id, ad counts and the date
 * of the last posted ad. fromJSON fills it from an API JSON object and fromCursor from a database
 * row; each writes into and returns this same instance.
 */
package com.raldeno.asprobeans.model;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * This class will be used to deal Post Ads for Networking of User
 */
public class ABNetworking extends BaseJsonParser implements Serializable {

    Context context;
    /**
     * Counts and dates are kept as the strings the API or database gives; nothing is parsed to
     * numbers or dates.
     */
    private String buyAdsPosted;
    private String sellAdsPosted;
    private String networkingUserName;
    private String mobileNo;
    /**
     * Neither parser reads it; only the setter fills it.
     */
    private String myContacts;
    private String userId;
    /**
     * Total ad count as text, from the JSON key "addCount" or the "adCounts" column.
     */
    private String adCounts;
    private String lastAdPostedOn;


    public String getNetworkingUserName() {
        return networkingUserName;
    }

    public void setNetworkingUserName(String networkingUserName) {
        this.networkingUserName = networkingUserName;
    }

    public String getLastAdPostedOn() {
        return lastAdPostedOn;
    }

    public void setLastAdPostedOn(String lastAdPostedOn) {
        this.lastAdPostedOn = lastAdPostedOn;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getMyContacts() {
        return myContacts;
    }

    public void setMyContacts(String myContacts) {
        this.myContacts = myContacts;
    }

    public ABNetworking() {
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAdCounts() {
        return adCounts;
    }

    public void setAdCounts(String adCounts) {
        this.adCounts = adCounts;
    }

    public String getBuyAdsPosted() {
        return buyAdsPosted;
    }

    public void setBuyAdsPosted(String buyAdsPosted) {
        this.buyAdsPosted = buyAdsPosted;
    }

    public String getSellAdsPosted() {
        return sellAdsPosted;
    }

    public void setSellAdsPosted(String sellAdsPosted) {
        this.sellAdsPosted = sellAdsPosted;
    }


    @Override
    public Integer getId() {
        return 0;
    }

    /**
     * Reports userId, not networkingUserName, as this model's name.
     */
    @Override
    public String getName() {
        return userId;
    }

    //manual json
    @Override
    public ABNetworking fromJSON(JSONObject jsonObject) {

        if (TextUtils.isEmpty(jsonObject.optString("userName"))) ;
        // Each field takes optString's result, so a missing key stores an empty string and
        // replaces any earlier value.
        networkingUserName = jsonObject.optString("userName");
        if (TextUtils.isEmpty(jsonObject.optString("primaryMobileNumber"))) ;
        mobileNo = jsonObject.optString("primaryMobileNumber");
        if (TextUtils.isEmpty(jsonObject.optString("userId"))) ;
        userId = jsonObject.optString("userId");
        if (TextUtils.isEmpty(jsonObject.optString("addCount"))) ;
        adCounts = jsonObject.optString("addCount");
        if (TextUtils.isEmpty(jsonObject.optString("buyAdsPosted"))) ;
        buyAdsPosted = jsonObject.optString("buyAdsPosted");
        if (TextUtils.isEmpty(jsonObject.optString("sellAdsPosted"))) ;
        sellAdsPosted = jsonObject.optString("sellAdsPosted");
        if (TextUtils.isEmpty(jsonObject.optString("lastAdPostedOn"))) ;
        lastAdPostedOn = jsonObject.optString("lastAdPostedOn");

        return this;
    }

    //from cursor

    @Override
    public ABNetworking fromCursor(Cursor cursor) {
        // The user name comes from the "name" column and the rest from columns named like their
        // fields; context and myContacts are not restored.
        networkingUserName = getString(cursor, "name");
        mobileNo = getString(cursor, "mobileNo");
        userId = getString(cursor, "userId");
        adCounts = getString(cursor, "adCounts");
        buyAdsPosted = getString(cursor, "buyAdsPosted");
        sellAdsPosted = getString(cursor, "sellAdsPosted");
        lastAdPostedOn = getString(cursor, "lastAdPostedOn");

        return this;
    }

}
