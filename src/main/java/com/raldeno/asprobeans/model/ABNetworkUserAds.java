/*
 * Maps one networking ad, with its posting user's profile, commodity, commodity type, quality and
 * image ids, into String fields, reading either an API JSON object or a database cursor row.
 * fromJSON picks between two JSON layouts: nested objects under "user", "commodity",
 * "commodityType" and "quality", or one flat object whose keys carry prefixes such as "u.", "c.",
 * "ct." and "nai.". Most fields are overwritten only when their key yields a non-empty string, so
 * absent keys keep whatever value the instance already held. fromCursor restores only ad-level
 * columns. Both parsers fill and return this same instance.
 */
package com.raldeno.asprobeans.model;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.tortatix.helper.LocalLog;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * <p>This class will be used to read user ads from api json
 * and also from database into the model class</p>
 */
public class ABNetworkUserAds extends BaseJsonParser implements Serializable {

    /**
     * Ad id, read from the top-level "id" key in both JSON layouts and from the "adsId" column.
     */
    private String adsId;
    private String userId;
    private String commodityId;
    private String adType;
    /**
     * Filled from the JSON key "addStatus" in the nested layout only, and from the "adStatus"
     * column.
     */
    private String adStatus;
    /**
     * Comes from the user object's "commTypeId" in the nested layout but from "ct.id" in the flat
     * layout.
     */
    private String commTypeId;
    private String description;
    private String quantity;
    /**
     * Location of the ad itself, from the top-level "location" key; the poster's location goes to
     * userLocation instead.
     */
    private String location;
    private String photoUrl;
    /**
     * Set from JSON only in the nested layout; the flat layout never touches it.
     */
    private String defaultValue1;
    private String updatedAt;
    /**
     * Filled from the JSON key "variety", not "varietyName"; the cursor column is "varietyName".
     */
    private String varietyName;
    private String sponsored;
    Context context;

    /**
     * Poster profile fields, from here to rating; fromCursor restores none of them.
     */
    private String primaryMobileNumber;
    private String firstName;
    private String company;
    private String userLocation;
    /**
     * Id of the poster's location, from "locationId" in the user object or "u.locationId".
     */
    private String locationId;
    private String name;
    private String desc;
    private String pinCode;
    private String emailID;
    /**
     * Poster's profile picture reference from "profilePic" or "u.profilePic".
     */
    private String profilePic;
    /**
     * From "userType" in the nested user object but from "u.type" in the flat layout.
     */
    private String userType;
    private String deviceRegistrationId;
    /**
     * From the JSON key "accountState" or "u.accountState".
     */
    private String acc_state;
    /**
     * Boxed so it can stay null when no registered key was present; otherwise holds optBoolean's
     * parse of the value.
     */
    private Boolean registered;
    private String rating;
    /**
     * Poster's id from the nested user object's "id"; the flat layout stores the poster id in
     * userId instead.
     */
    private String id;
    /**
     * This, deviceRegistrationId, callEnable, verified, qualityName and qualityId are filled only
     * by the nested JSON layout.
     */
    private String mobileAppVersion;
    private String unitId;
    /**
     * Commodity name from "commodity.commodityName" or "c.name"; the cursor column is
     * "commodityname".
     */
    private String commodityname;
    private String commodityUrl;
    private String categoryId;
    private String categoryName;
    private String commodityTypeName;
    /**
     * Text made by ArrayList.toString, such as "[7, 9]": comma-and-space separated with no quotes,
     * so it is not a JSON array of strings; "[]" when there are no images.
     */
    private String imageIds;
    /**
     * Set from the top-level "marketType" key in both layouts.
     */
    private String marketType;
    private String qualityName;
    /**
     * The quality object's own "id", read only when the nested "quality" value is present and not
     * JSON null.
     */
    private String qualityId;
    private String grade;
    private String callEnable;
    private String verified;

    public ABNetworkUserAds() {
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getQualityName() {
        return qualityName;
    }

    public void setQualityName(String qualityName) {
        this.qualityName = qualityName;
    }

    public String getQualityId() {
        return qualityId;
    }

    public void setQualityId(String qualityId) {
        this.qualityId = qualityId;
    }

    public String getMarketType() {
        return marketType;
    }

    public void setMarketType(String marketType) {
        this.marketType = marketType;
    }

    public String getCallEnable() {
        return callEnable;
    }

    public void setCallEnable(String callEnable) {
        this.callEnable = callEnable;
    }

    public String getMobileAppVersion() {
        return mobileAppVersion;
    }

    public void setMobileAppVersion(String mobileAppVersion) {
        this.mobileAppVersion = mobileAppVersion;
    }

    /**
     * Returns null when no JSON "registered" key has been parsed and no setter was called.
     */
    public Boolean getRegistered() {
        return registered;
    }

    public String getAcc_state() {
        return acc_state;
    }

    public void setAcc_state(String acc_state) {
        this.acc_state = acc_state;
    }

    public void setRegistered(Boolean registered) {
        this.registered = registered;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getSponsored() {
        return sponsored;
    }

    public void setSponsored(String sponsored) {
        this.sponsored = sponsored;
    }

    public String getCommodityTypeName() {
        return commodityTypeName;
    }

    public void setCommodityTypeName(String commodityTypeName) {
        this.commodityTypeName = commodityTypeName;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getPrimaryMobileNumber() {
        return primaryMobileNumber;
    }

    public void setPrimaryMobileNumber(String primaryMobileNumber) {
        this.primaryMobileNumber = primaryMobileNumber;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getAdsId() {
        return adsId;
    }

    public void setAdsId(String adsId) {
        this.adsId = adsId;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getImageIds() {
        return imageIds;
    }

    public void setImageIds(String imageIds) {
        this.imageIds = imageIds;
    }

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public String getAdStatus() {
        return adStatus;
    }

    public void setAdStatus(String adStatus) {
        this.adStatus = adStatus;
    }

    public String getCommTypeId() {
        return commTypeId;
    }

    public void setCommTypeId(String commTypeId) {
        this.commTypeId = commTypeId;
    }


    public String getCommodityname() {
        return commodityname;
    }

    public void setCommodityname(String commodityname) {
        this.commodityname = commodityname;
    }


    public String getCommodityUrl() {
        return commodityUrl;
    }

    public void setCommodityUrl(String commodityUrl) {
        this.commodityUrl = commodityUrl;
    }


    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDefaultValue1() {
        return defaultValue1;
    }

    public void setDefaultValue1(String defaultValue1) {
        this.defaultValue1 = defaultValue1;
    }

    public String getVarietyName() {
        return varietyName;
    }

    public void setVarietyName(String varietyName) {
        this.varietyName = varietyName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDeviceRegistrationId() {
        return deviceRegistrationId;
    }

    public void setDeviceRegistrationId(String deviceRegistrationId) {
        this.deviceRegistrationId = deviceRegistrationId;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getUserLocation() {
        return userLocation;
    }

    public void setUserLocation(String userLocation) {
        this.userLocation = userLocation;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public String getEmailID() {
        return emailID;
    }

    public void setEmailID(String emailID) {
        this.emailID = emailID;
    }

    public String getPinCode() {
        return pinCode;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public String getLocationId() {
        return locationId;
    }

    public String getVerified() {
        return verified;
    }

    public void setVerified(String verified) {
        this.verified = verified;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    /**
     * The only writer besides fromJSON; getName below returns this field.
     */
    public void setName(String name) {
        this.name = name;
    }


    @Override
    public Integer getId() {
        return 0;
    }

    @Override
    public String getName() {
        // Returns the poster name from "user.name" or "u.name"; null until one is parsed or set.
        return name;
    }

    //manual json
    @Override
    public ABNetworkUserAds fromJSON(JSONObject jsonObject) {
        // Holds the flat layout's "nai.url" array; the nested layout does not use it.
        JSONArray jsonImageUrls = null;
        // A non-empty "u.id" marks the flat, prefix-keyed layout and sends control to the else
        // branch; a missing or empty "u.id" means the nested layout. optString yields "" for a
        // missing key and TextUtils.isEmpty treats "" and null alike, so each guarded assignment
        // below leaves its field unchanged when the key is absent. Example: {"id":"42"} with no
        // "u.id" takes this branch, sets adsId to "42" and leaves userId as it was.
        if (TextUtils.isEmpty(jsonObject.optString("u.id"))) {
            if (!TextUtils.isEmpty(jsonObject.optString("id")))
                adsId = jsonObject.optString("id");
            if (!TextUtils.isEmpty(jsonObject.optString("userId")))
                userId = jsonObject.optString("userId");
            if (!TextUtils.isEmpty(jsonObject.optString("commodityId")))
                commodityId = jsonObject.optString("commodityId");
            if (!TextUtils.isEmpty(jsonObject.optString("adType")))
                adType = jsonObject.optString("adType");
            // The API key is spelled "addStatus" while the field and cursor column are adStatus.
            if (!TextUtils.isEmpty(jsonObject.optString("addStatus")))
                adStatus = jsonObject.optString("addStatus");
            if (!TextUtils.isEmpty(jsonObject.optString("description")))
                description = jsonObject.optString("description");
            if (!TextUtils.isEmpty(jsonObject.optString("quantity")))
                quantity = jsonObject.optString("quantity");
            if (!TextUtils.isEmpty(jsonObject.optString("location")))
                location = jsonObject.optString("location");
            if (!TextUtils.isEmpty(jsonObject.optString("defaultValue1")))
                defaultValue1 = jsonObject.optString("defaultValue1");
            if (!TextUtils.isEmpty(jsonObject.optString("updatedAt")))
                updatedAt = jsonObject.optString("updatedAt");
            if (!TextUtils.isEmpty(jsonObject.optString("marketType")))
                marketType = jsonObject.optString("marketType");
            if (!TextUtils.isEmpty(jsonObject.optString("variety")))
                varietyName = jsonObject.optString("variety");
            if (!TextUtils.isEmpty(jsonObject.optString("sponsored")))
                sponsored = jsonObject.optString("sponsored");

            // getJSONObject throws JSONException when "user" is absent or not an object; the catch
            // prints it and skips all user fields, while the commodity, type, quality and image
            // steps below still run because each has its own try.
            try {
                JSONObject jsonUser = jsonObject.getJSONObject("user");
                if (!TextUtils.isEmpty(jsonUser.optString("id")))
                    id = jsonUser.optString("id");
                if (!TextUtils.isEmpty(jsonUser.optString("mobileAppVersion")))
                    mobileAppVersion = jsonUser.optString("mobileAppVersion");
                if (!TextUtils.isEmpty(jsonUser.optString("deviceRegistrationId")))
                    deviceRegistrationId = jsonUser.optString("deviceRegistrationId");
                if (!TextUtils.isEmpty(jsonUser.optString("primaryMobileNumber")))
                    primaryMobileNumber = jsonUser.optString("primaryMobileNumber");
                if (!TextUtils.isEmpty(jsonUser.optString("company")))
                    company = jsonUser.optString("company");
                if (!TextUtils.isEmpty(jsonUser.optString("location")))
                    userLocation = jsonUser.optString("location");
                if (!TextUtils.isEmpty(jsonUser.optString("locationId")))
                    locationId = jsonUser.optString("locationId");
                if (!TextUtils.isEmpty(jsonUser.optString("name")))
                    name = jsonUser.optString("name");
                // In this layout commTypeId is read from the user object, not from the ad.
                if (!TextUtils.isEmpty(jsonUser.optString("commTypeId")))
                    commTypeId = jsonUser.optString("commTypeId");
                if (!TextUtils.isEmpty(jsonUser.optString("desc")))
                    desc = jsonUser.optString("desc");
                if (!TextUtils.isEmpty(jsonUser.optString("pinCode")))
                    pinCode = jsonUser.optString("pinCode");
                if (!TextUtils.isEmpty(jsonUser.optString("emailID")))
                    emailID = jsonUser.optString("emailID");
                if (!TextUtils.isEmpty(jsonUser.optString("profilePic")))
                    profilePic = jsonUser.optString("profilePic");
                if (!TextUtils.isEmpty(jsonUser.optString("userType")))
                    userType = jsonUser.optString("userType");
                if (!TextUtils.isEmpty(jsonUser.optString("pinCode")))
                    pinCode = jsonUser.optString("pinCode");
                if (!TextUtils.isEmpty(jsonUser.optString("accountState")))
                    acc_state = jsonUser.optString("accountState");
                // The optString check only tests presence; optBoolean then gives true for boolean
                // true or the string "true" in any case, and false for any other value, so "yes"
                // stores false.
                if (!TextUtils.isEmpty(jsonUser.optString("registered")))
                    registered = jsonUser.optBoolean("registered");
                if (!TextUtils.isEmpty(jsonUser.optString("rating")))
                    rating = jsonUser.optString("rating");
                if (!TextUtils.isEmpty(jsonUser.optString("callEnable")))
                    callEnable = jsonUser.optString("callEnable");
                if (!TextUtils.isEmpty(jsonUser.optString("verified")))
                    verified = jsonUser.optString("verified");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // Same pattern as the user block: a missing or non-object "commodity" leaves
                // commodityname and photoUrl untouched.
                JSONObject jsonCommodity = jsonObject.getJSONObject("commodity");
                if (!TextUtils.isEmpty(jsonCommodity.optString("commodityName")))
                    commodityname = jsonCommodity.optString("commodityName");
                if (!TextUtils.isEmpty(jsonCommodity.optString("photoUrl")))

                    photoUrl = jsonCommodity.optString("photoUrl");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // A missing "commodityType" object leaves commodityTypeName unchanged; commTypeId
                // was already taken from the user object.
                JSONObject jsonCommodityType = jsonObject.getJSONObject("commodityType");
                if (!TextUtils.isEmpty(jsonCommodityType.optString("commTypeName")))
                    commodityTypeName = jsonCommodityType.optString("commTypeName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // isNull is true for a missing key and for JSON null, so either case skips quality
                // without an exception; a non-object value still reaches getJSONObject and is
                // caught below.
                if (!jsonObject.isNull("quality")) {

                    JSONObject jsonQuality = jsonObject.getJSONObject("quality");
                    if (!TextUtils.isEmpty(jsonQuality.optString("qualityName")))
                        qualityName = jsonQuality.optString("qualityName");
                    if (!TextUtils.isEmpty(jsonQuality.optString("id")))
                        qualityId = jsonQuality.optString("id");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            // optJSONArray returns null when the key is missing or its value is not an array,
            // which the null check below handles.
            JSONArray jsonImageIds = jsonObject.optJSONArray("networkingAdImageList");
            ArrayList<String> imageIdArray = new ArrayList<String>();
            // ads without an image list keep an empty id list
            if (jsonImageIds != null) {
                for (int i = 0; i < jsonImageIds.length(); i++) {
                    // Collects each element's "id" as a string, so [{"id":7},{"id":9}] gives the
                    // list 7, 9; an element lacking "id" adds an empty string.
                    imageIdArray.add(jsonImageIds.optJSONObject(i).optString("id"));

                }
            }
            // ArrayList.toString never returns an empty string, at least "[]", so imageIds is
            // always replaced here: "[7, 9]" for the example above or "[]" for no images.
            if (!TextUtils.isEmpty(imageIdArray.toString()))
                imageIds = imageIdArray.toString();
        } else {

            // Flat layout: ad fields use plain keys, user fields "u.", commodity "c.", commodity
            // type "ct." and images "nai." prefixes. commodityId, adStatus, defaultValue1 and the
            // quality fields are not read in this layout.
            if (!TextUtils.isEmpty(jsonObject.optString("id")))
                adsId = jsonObject.optString("id");
            if (!TextUtils.isEmpty(jsonObject.optString("adType")))
                adType = jsonObject.optString("adType");
            if (!TextUtils.isEmpty(jsonObject.optString("description")))
                description = jsonObject.optString("description");
            if (!TextUtils.isEmpty(jsonObject.optString("quantity")))
                quantity = jsonObject.optString("quantity");
            if (!TextUtils.isEmpty(jsonObject.optString("location")))
                location = jsonObject.optString("location");
            if (!TextUtils.isEmpty(jsonObject.optString("updatedAt")))
                updatedAt = jsonObject.optString("updatedAt");

            if (!TextUtils.isEmpty(jsonObject.optString("variety")))
                varietyName = jsonObject.optString("variety");
            if (!TextUtils.isEmpty(jsonObject.optString("sponsored")))
                sponsored = jsonObject.optString("sponsored");
            if (!TextUtils.isEmpty(jsonObject.optString("marketType")))
                marketType = jsonObject.optString("marketType");
            // Non-empty by the branch condition, so userId is always set here.
            if (!TextUtils.isEmpty(jsonObject.optString("u.id")))
                userId = jsonObject.optString("u.id");
            if (!TextUtils.isEmpty(jsonObject.optString("u.primaryMobileNumber")))
                primaryMobileNumber = jsonObject.optString("u.primaryMobileNumber");
            if (!TextUtils.isEmpty(jsonObject.optString("u.company")))
                company = jsonObject.optString("u.company");
            if (!TextUtils.isEmpty(jsonObject.optString("u.location")))
                userLocation = jsonObject.optString("u.location");
            if (!TextUtils.isEmpty(jsonObject.optString("u.locationId")))
                locationId = jsonObject.optString("u.locationId");
            if (!TextUtils.isEmpty(jsonObject.optString("u.name")))
                name = jsonObject.optString("u.name");

            if (!TextUtils.isEmpty(jsonObject.optString("u.desc")))
                desc = jsonObject.optString("u.desc");
            if (!TextUtils.isEmpty(jsonObject.optString("u.pinCode")))
                pinCode = jsonObject.optString("u.pinCode");
            if (!TextUtils.isEmpty(jsonObject.optString("u.emailID")))
                emailID = jsonObject.optString("u.emailID");
            // Unlike the other fields, a missing profile picture overwrites any earlier value with
            // the four-letter string "null".
            if (!TextUtils.isEmpty(jsonObject.optString("u.profilePic")))
                profilePic = jsonObject.optString("u.profilePic");
            else
                profilePic = "null";
            if (!TextUtils.isEmpty(jsonObject.optString("u.type")))
                userType = jsonObject.optString("u.type");
            if (!TextUtils.isEmpty(jsonObject.optString("u.accountState")))
                acc_state = jsonObject.optString("u.accountState");
            if (!TextUtils.isEmpty(jsonObject.optString("u.registered")))
                registered = jsonObject.optBoolean("u.registered");
            if (!TextUtils.isEmpty(jsonObject.optString("u.rating")))
                rating = jsonObject.optString("u.rating");

            if (!TextUtils.isEmpty(jsonObject.optString("c.name")))
                commodityname = jsonObject.optString("c.name");
            if (!TextUtils.isEmpty(jsonObject.optString("c.photoUrl")))
                photoUrl = jsonObject.optString("c.photoUrl");
            // Commodity type id comes from "ct.id" here, but from the user object in the nested
            // layout.
            if (!TextUtils.isEmpty(jsonObject.optString("ct.id")))
                commTypeId = jsonObject.optString("ct.id");
            if (!TextUtils.isEmpty(jsonObject.optString("ct.name")))
                commodityTypeName = jsonObject.optString("ct.name");

            // optString returns the array's JSON text when "nai.url" holds an array, so any
            // present array, even an empty one, passes this test.
            if (!TextUtils.isEmpty(jsonObject.optString("nai.url"))) {
                jsonImageUrls = jsonObject.optJSONArray("nai.url");
                ArrayList<String> imageIdArray = new ArrayList<String>();
                // image ids are built from the ad id plus the image index
                for (int i = 0; i < jsonImageUrls.length(); i++) {
                    adsId = jsonObject.optString("id");
                    // Only the number of URLs matters; each id is the ad id string with the index
                    // appended, not added: for "id" "42" and three URLs the list is 420, 421, 422
                    // and imageIds becomes "[420, 421, 422]".
                    imageIdArray.add(adsId + i);
                }
                LocalLog.i("Advertisement imageIdsArray", imageIdArray.toString());
                if (!TextUtils.isEmpty(imageIdArray.toString()))
                    imageIds = imageIdArray.toString();
            } else {
                // Without URLs imageIds is reset to "[]", the same text the nested layout produces
                // for no images, so readers of imageIds see one empty form.
                imageIds = "[]";
            }


        }
        // Returns the same instance it filled, so reusing one object for a second parse keeps
        // every field the second JSON does not supply.
        return this;
    }

    //from cursor

    @Override
    public ABNetworkUserAds fromCursor(Cursor cursor) {
        // Restores only the fifteen ad-level columns, each named after its field; user, photo,
        // quality, image, market type and other fields are left as they were, null on a fresh
        // instance. Column lookup and null handling come from the inherited getString.
        adsId = getString(cursor, "adsId");
        userId = getString(cursor, "userId");
        commodityId = getString(cursor, "commodityId");
        adType = getString(cursor, "adType");
        adStatus = getString(cursor, "adStatus");
        description = getString(cursor, "description");
        quantity = getString(cursor, "quantity");
        location = getString(cursor, "location");
        updatedAt = getString(cursor, "updatedAt");
        defaultValue1 = getString(cursor, "defaultValue1");
        commodityTypeName = getString(cursor, "commodityTypeName");
        commodityname = getString(cursor, "commodityname");
        commTypeId = getString(cursor, "commTypeId");
        varietyName = getString(cursor, "varietyName");
        sponsored = getString(cursor, "sponsored");
        return this;
    }

}
