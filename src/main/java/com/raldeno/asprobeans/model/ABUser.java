/*
 * Mutable profile of the signed-in user. It is filled from a JSON answer by fromJSON or from a
 * database row by fromCursor, and is also changed field by field through setters. Both fill
 * methods change this object in place and return it, so they chain after the constructor. Every
 * value is text, so numeric values such as rating arrive as strings.
 */
package com.raldeno.asprobeans.model;

import android.database.Cursor;

import org.json.JSONObject;

/**
 * The logged-in user. The field names are the keys of the api/users answer, and Gson sends them
 * as they are in the registration and profile bodies; supplierDetail lives only in tbl_user.
 */
public class ABUser extends BaseJsonParser {
    /**
     * Kept as text; fromJSON turns a numeric id such as 42 into "42".
     */
    private String id;
    private String name;
    private String primaryMobileNumber;
    private String countryCode;
    private String countryName;
    private String mobileAppVersion;
    private String deviceRegistrationId;
    /**
     * OTPActivity puts the typed code here, trimmed, just before the login call.
     */
    private String otp;
    private String emailID;
    private String company;
    private String desc;
    private String location;
    private String locationId;
    private String pinCode;
    private String userType;
    private String profilePic;
    private String password;
    /**
     * rating, peopleVoted and totalFeedbackNumber are all strings, so any arithmetic on them needs
     * parsing first.
     */
    private String rating;
    private String remarks;
    private String peopleVoted;
    private String totalFeedbackNumber;
    private String prospect;
    private String verified;
    /**
     * callEnable, verified, registered and accountState are text flags; compare them with the
     * exact string that was stored.
     */
    private String callEnable;
    private String registered;
    private String accountState;
    /**
     * Kept exactly as received, with no date parsing.
     */
    private String createdAt;
    /**
     * Being transient, it is skipped by Gson and by Java serialization. No setter exists, so only
     * fromCursor assigns it.
     */
    private transient String supplierDetail;

    /**
     * Leaves every field null until a fill method or the setters populate it.
     */
    public ABUser() {
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrimaryMobileNumber() {
        return primaryMobileNumber;
    }

    public void setPrimaryMobileNumber(String primaryMobileNumber) {
        this.primaryMobileNumber = primaryMobileNumber;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    /**
     * With no getter in this class, its value is read back only by code that reads fields
     * directly, such as Gson.
     */
    public void setMobileAppVersion(String mobileAppVersion) {
        this.mobileAppVersion = mobileAppVersion;
    }

    public String getDeviceRegistrationId() {
        return deviceRegistrationId;
    }

    public void setDeviceRegistrationId(String deviceRegistrationId) {
        this.deviceRegistrationId = deviceRegistrationId;
    }

    public String getOtp() {
        return otp;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public String getEmailID() {
        return emailID;
    }

    public void setEmailID(String emailID) {
        this.emailID = emailID;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getPinCode() {
        return pinCode;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getPeopleVoted() {
        return peopleVoted;
    }

    public void setPeopleVoted(String peopleVoted) {
        this.peopleVoted = peopleVoted;
    }

    public String getTotalFeedbackNumber() {
        return totalFeedbackNumber;
    }

    public void setTotalFeedbackNumber(String totalFeedbackNumber) {
        this.totalFeedbackNumber = totalFeedbackNumber;
    }

    public String getProspect() {
        return prospect;
    }

    public void setProspect(String prospect) {
        this.prospect = prospect;
    }

    public String getVerified() {
        return verified;
    }

    public void setVerified(String verified) {
        this.verified = verified;
    }

    public String getCallEnable() {
        return callEnable;
    }

    public void setCallEnable(String callEnable) {
        this.callEnable = callEnable;
    }

    public String getRegistered() {
        return registered;
    }

    public void setRegistered(String registered) {
        this.registered = registered;
    }

    public String getAccountState() {
        return accountState;
    }

    public void setAccountState(String accountState) {
        this.accountState = accountState;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getSupplierDetail() {
        return supplierDetail;
    }

    /**
     * The null fallback keeps a missing key as null, unlike the "" of the plain form, while a key
     * holding JSON null still becomes the text "null". For example, {"name":"A"} leaves id null,
     * but {"id":null} gives "null". supplierDetail is not touched, so it keeps any value loaded
     * earlier from a cursor.
     */
    @Override
    public ABUser fromJSON(JSONObject obj) {
        id = obj.optString("id", null);
        name = obj.optString("name", null);
        primaryMobileNumber = obj.optString("primaryMobileNumber", null);
        countryCode = obj.optString("countryCode", null);
        countryName = obj.optString("countryName", null);
        mobileAppVersion = obj.optString("mobileAppVersion", null);
        deviceRegistrationId = obj.optString("deviceRegistrationId", null);
        otp = obj.optString("otp", null);
        emailID = obj.optString("emailID", null);
        company = obj.optString("company", null);
        desc = obj.optString("desc", null);
        location = obj.optString("location", null);
        locationId = obj.optString("locationId", null);
        pinCode = obj.optString("pinCode", null);
        userType = obj.optString("userType", null);
        profilePic = obj.optString("profilePic", null);
        password = obj.optString("password", null);
        rating = obj.optString("rating", null);
        remarks = obj.optString("remarks", null);
        peopleVoted = obj.optString("peopleVoted", null);
        totalFeedbackNumber = obj.optString("totalFeedbackNumber", null);
        prospect = obj.optString("prospect", null);
        verified = obj.optString("verified", null);
        callEnable = obj.optString("callEnable", null);
        registered = obj.optString("registered", null);
        accountState = obj.optString("accountState", null);
        createdAt = obj.optString("createdAt", null);
        return this;
    }

    /**
     * Reads each column by name through the inherited getString, with column names equal to the
     * field names. mobileAppVersion is the one field not read here, so it keeps its previous
     * value.
     */
    @Override
    public ABUser fromCursor(Cursor cursor) {
        id = getString(cursor, "id");
        deviceRegistrationId = getString(cursor, "deviceRegistrationId");
        primaryMobileNumber = getString(cursor, "primaryMobileNumber");
        company = getString(cursor, "company");
        location = getString(cursor, "location");
        locationId = getString(cursor, "locationId");
        name = getString(cursor, "name");
        countryCode = getString(cursor, "countryCode");
        countryName = getString(cursor, "countryName");
        desc = getString(cursor, "desc");
        pinCode = getString(cursor, "pinCode");
        emailID = getString(cursor, "emailID");
        accountState = getString(cursor, "accountState");
        registered = getString(cursor, "registered");
        profilePic = getString(cursor, "profilePic");
        password = getString(cursor, "password");
        userType = getString(cursor, "userType");
        otp = getString(cursor, "otp");
        // The only assignment of supplierDetail in this class.
        supplierDetail = getString(cursor, "supplierDetail");
        rating = getString(cursor, "rating");
        callEnable = getString(cursor, "callEnable");
        remarks = getString(cursor, "remarks");
        peopleVoted = getString(cursor, "peopleVoted");
        totalFeedbackNumber = getString(cursor, "totalFeedbackNumber");
        prospect = getString(cursor, "prospect");
        verified = getString(cursor, "verified");
        createdAt = getString(cursor, "createdAt");
        return this;
    }
}
