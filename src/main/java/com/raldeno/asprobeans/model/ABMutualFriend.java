/*
 * Read-only record of one other user, built from a single JSON object. Every field is text, flags
 * and numbers included, so callers compare strings. Only fromJSON fills it, and each call
 * overwrites all sixteen fields.
 */
package com.raldeno.asprobeans.model;

import android.database.Cursor;

import org.json.JSONObject;

/**
 * Another app user as listed by the friends, mutual-friends, matches and call-log answers. Every
 * field is the String of the same-named key; a missing key reads as "" and a JSON null as "null".
 */
public class ABMutualFriend extends BaseJsonParser {
    /**
     * Named after its JSON key; getId and getUser_id both return it.
     */
    private String user_id;
    private String name;
    private String location;
    private String userType;
    private String profilePic;
    private String primaryMobileNumber;
    private String countryCode;
    /**
     * Kept as text: a JSON true or 1 arrives as "true" or "1", so tests compare exact strings, as
     * for verified.
     */
    private String callEnable;
    private String emailID;
    private String desc;
    private String pinCode;
    private String orgId;
    private String accountState;
    private String deviceRegistrationId;
    private String mobileAppVersion;
    private String verified;

    public ABMutualFriend() {
    }

    @Override
    public String getId() {
        return user_id;
    }

    public String getUser_id() {
        return user_id;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getLocation() {
        return location;
    }

    public String getUserType() {
        return userType;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public String getPrimaryMobileNumber() {
        return primaryMobileNumber;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCallEnable() {
        return callEnable;
    }

    public String getEmailID() {
        return emailID;
    }

    public String getDesc() {
        return desc;
    }

    public String getPinCode() {
        return pinCode;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getAccountState() {
        return accountState;
    }

    public String getDeviceRegistrationId() {
        return deviceRegistrationId;
    }

    public String getMobileAppVersion() {
        return mobileAppVersion;
    }

    public String getVerified() {
        return verified;
    }

    /**
     * Changes this object and returns it, so new ABMutualFriend().fromJSON(obj) builds and fills
     * in one step. Reusing an instance replaces every earlier value.
     */
    @Override
    public ABMutualFriend fromJSON(JSONObject obj) {
        user_id = obj.optString("user_id");
        name = obj.optString("name");
        location = obj.optString("location");
        userType = obj.optString("userType");
        profilePic = obj.optString("profilePic");
        primaryMobileNumber = obj.optString("primaryMobileNumber");
        countryCode = obj.optString("countryCode");
        callEnable = obj.optString("callEnable");
        emailID = obj.optString("emailID");
        desc = obj.optString("desc");
        pinCode = obj.optString("pinCode");
        orgId = obj.optString("orgId");
        accountState = obj.optString("accountState");
        deviceRegistrationId = obj.optString("deviceRegistrationId");
        mobileAppVersion = obj.optString("mobileAppVersion");
        verified = obj.optString("verified");
        return this;
    }

    @Override
    public ABMutualFriend fromCursor(Cursor cursor) {
        // The cursor is ignored and null is returned, so database rows cannot become this type.
        return null;
    }
}
