package com.raldeno.asprobeans.model;

import android.database.Cursor;

import org.json.JSONObject;

/**
 * A banner of getAllAdvertisementBanner. categoryId picks what the banner's button opens (0
 * membership, 1 an ad, 2 a user, 3-4 a web page), with detailImageUrl as the ad id, user id or
 * URL; activityId is used when a paid banner has no detailImageUrl (1 services).
 */
public class AbBannerModel extends BaseJsonParser {
    private Integer id;
    private String name;
    private String title;
    private String description;
    private String previewImageUrl;
    private String detailImageUrl;
    private Integer categoryId;
    private Integer activityId;
    private boolean paid;

    public AbBannerModel() {
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPreviewImageUrl() {
        return previewImageUrl;
    }

    public String getDetailImageUrl() {
        return detailImageUrl;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public Integer getActivityId() {
        return activityId;
    }

    public boolean getPaid() {
        return paid;
    }

    @Override
    public AbBannerModel fromJSON(JSONObject obj) {
        id = obj.optInt("id");
        name = obj.optString("name");
        title = obj.optString("title");
        description = obj.optString("description");
        previewImageUrl = obj.optString("previewImageUrl");
        detailImageUrl = obj.isNull("detailImageUrl") ? null : obj.optString("detailImageUrl");
        categoryId = obj.optInt("categoryId");
        activityId = obj.optInt("activityId");
        paid = obj.optBoolean("paid");
        return this;
    }

    @Override
    public AbBannerModel fromCursor(Cursor cursor) {
        return null;
    }
}
