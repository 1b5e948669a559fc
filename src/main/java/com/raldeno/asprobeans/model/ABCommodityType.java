package com.raldeno.asprobeans.model;

import android.database.Cursor;
import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Pairs a commodity type id with its display name.
 */
public class ABCommodityType extends BaseJsonParser implements Serializable {


    @Override
    public ABCommodityType fromCursor(Cursor cursor) {
        return null;
    }

    private String id;
    private String commTypeName;

    public ABCommodityType() {
    }

    /**
     * The second argument is stored as the type name.
     */
    public ABCommodityType(String id, String categoryName) {
        this.id = id;
        this.commTypeName = categoryName;
    }

    @Override
    public String getId() {

        return id;
    }

    @Override
    public String getName() {
        return commTypeName;
    }

    @Override
    public BaseJsonParser fromJSON(JSONObject obj) {
        if (!TextUtils.isEmpty(obj.optString("id")))
            this.id = obj.optString("id");
        if (!TextUtils.isEmpty(obj.optString("commTypeName")))
            this.commTypeName = obj.optString("commTypeName");

        return this;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCommTypeName() {
        return commTypeName;
    }

    public void setCommTypeName(String commTypeName) {
        this.commTypeName = commTypeName;
    }
}
