package com.raldeno.asprobeans.model;

/**
 * A commodity (or commodity type) tile with its number of ads.
 */
public class SellerHomeModel {
    private String commodityId;
    private String commodityName;
    private String commodityUrl;
    private String addCount;
    private String commtypeid;

    public SellerHomeModel() {
    }

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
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

    public String getAddCount() {
        return addCount;
    }

    public void setAddCount(String addCount) {
        this.addCount = addCount;
    }

    public void setCommtypeid(String commtypeid) {
        this.commtypeid = commtypeid;
    }
}
