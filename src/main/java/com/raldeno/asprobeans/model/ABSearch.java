/*
 * Holds the criteria of one search: a type string, a commodity, a commodity type, a state, a
 * quality, a user type and a market, each with a getter and a setter. Nothing is checked or
 * derived. Callers fill it either through the all-argument constructor or field by field after the
 * no-argument one.
 */
package com.raldeno.asprobeans.model;

public class ABSearch {

    /**
     * Every field starts as null, so an instance built with the no-argument constructor reports
     * null for any criterion never set.
     */
    private String type = null;
    private ABCommodity commodity = null;
    private ABCommodityType commType = null;
    private ABStateModel state = null;
    private ABQualityModel quality = null;
    private String typeOfUser = null;
    private String market = null;

    public ABSearch() {
    }

    /**
     * Parameter order differs from field order: the commodity type comes sixth, after typeOfUser,
     * so positional callers must follow this signature.
     */
    public ABSearch(String type, ABCommodity commodity, ABStateModel state,
                    ABQualityModel quality, String typeOfUser, ABCommodityType commType, String market) {
        this.type = type;
        this.commodity = commodity;
        this.state = state;
        this.quality = quality;
        this.typeOfUser = typeOfUser;
        this.commType = commType;
        this.market = market;
    }

    public ABCommodityType getCommType() {
        return commType;
    }

    public void setCommType(ABCommodityType commType) {
        this.commType = commType;
    }

    public String getType() {
        return type;
    }

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ABCommodity getCommodity() {
        return commodity;
    }

    public void setCommodity(ABCommodity commodity) {
        this.commodity = commodity;
    }

    public ABStateModel getState() {
        return state;
    }

    public void setState(ABStateModel state) {
        this.state = state;
    }

    public ABQualityModel getQuality() {
        return quality;
    }

    public void setQuality(ABQualityModel quality) {
        this.quality = quality;
    }

    public String getTypeOfUser() {
        return typeOfUser;
    }

    public void setTypeOfUser(String typeOfUser) {
        this.typeOfUser = typeOfUser;
    }

}
