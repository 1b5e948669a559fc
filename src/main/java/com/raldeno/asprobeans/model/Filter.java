/*
 * Keeps the current commodity and ad-listing choices: names, ids, location, ad type, user type, an
 * edit mode and an ad count. getInstance creates one shared object on its first call and returns
 * that same object afterwards, so any value set through it is seen by every later caller. Objects
 * made with the public constructor are separate and are not shared.
 */
package com.raldeno.asprobeans.model;

public class Filter {

    private String commodityName;
    private String commodityUrl;
    private String titleName;
    private String positionCustomAd;
    private String ComTypeId;
    private String CommodityId;
    private int EditMode;
    /**
     * The number of ads is held as a string, not as a numeric type.
     */
    private String NumberOfAd;
    private String location;
    private String adType;
    private String userType;

    /**
     * Stays null until the first getInstance call; after that, every call returns the object
     * stored here.
     */
    private static Filter filterInstance;

    /**
     * Most string fields start empty, but commodityName, commodityUrl and positionCustomAd stay
     * null, so callers must tell null from empty for those three. EditMode starts at 2 until it is
     * set.
     */
    public Filter() {
        ComTypeId = "";
        titleName = "";
        CommodityId = "";
        EditMode = 2;
        NumberOfAd = "";
        location = "";
        adType = "";
        userType = "";
    }

    public static Filter getInstance() {
        if (null == filterInstance) {
            filterInstance = new Filter();
        }
        return filterInstance;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }


    public String getCommodityUrl() {
        return commodityUrl;
    }

    public void setCommodityUrl(String commodityUrl) {
        this.commodityUrl = commodityUrl;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getPositionCustomAd() {
        return positionCustomAd;
    }

    public void setPositionCustomAd(String positionCustomAd) {
        this.positionCustomAd = positionCustomAd;
    }

    public String getComTypeId() {
        return ComTypeId;
    }

    public void setComTypeId(String comTypeId) {
        ComTypeId = comTypeId;
    }

    public String getCommodityId() {
        return CommodityId;
    }

    public void setCommodityId(String commodityId) {
        CommodityId = commodityId;
    }

    public int getEditMode() {
        return EditMode;
    }

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public String getNumberOfAd() {
        return NumberOfAd;
    }

    public void setNumberOfAd(String numberOfAd) {
        NumberOfAd = numberOfAd;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
