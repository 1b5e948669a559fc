package com.raldeno.asprobeans.model;

import android.database.Cursor;
import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class ABMarketRateCardModel extends BaseJsonParser implements Serializable {

    private String id;
    private String userId;
    private String commodityName;
    /**
     * Kept as the raw JSON string; nothing here parses it as a date.
     */
    private String createdAt;
    private String cardState;
    private String cardDistrict;

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getCardState() {
        return cardState;
    }

    public void setCardState(String cardState) {
        this.cardState = cardState;
    }

    public String getCardDistrict() {
        return cardDistrict;
    }

    public void setCardDistrict(String cardDistrict) {
        this.cardDistrict = cardDistrict;
    }

    @Override
    public ABMarketRateCardModel fromJSON(JSONObject obj) {
        if (!TextUtils.isEmpty(obj.optString("id")))
            this.id = obj.optString("id");
        // The user id arrives under the key "K_Card_userId", not "userId"; a payload that uses
        // "userId" leaves this field null on a fresh instance.
        if (!TextUtils.isEmpty(obj.optString("K_Card_userId")))
            this.userId = obj.optString("K_Card_userId");
        if (!TextUtils.isEmpty(obj.optString("commodityName")))
            this.commodityName = obj.optString("commodityName");
        if (!TextUtils.isEmpty(obj.optString("createdAt")))
            this.createdAt = obj.optString("createdAt");
        if (!TextUtils.isEmpty(obj.optString("cardState")))
            this.cardState = obj.optString("cardState");
        if (!TextUtils.isEmpty(obj.optString("cardDistrict")))
            this.cardDistrict = obj.optString("cardDistrict");
        return this;
    }

    @Override
    public BaseJsonParser fromCursor(Cursor cursor) {
        return null;
    }

    @Override
    public String getName() {
        return null;
    }
}
