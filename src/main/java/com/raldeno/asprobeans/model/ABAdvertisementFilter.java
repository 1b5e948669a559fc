/*
 * Holds one saved ad filter parsed from JSON. getName reports the commodity, so generic list code
 * shows that.
 */
package com.raldeno.asprobeans.model;

import android.database.Cursor;

import org.json.JSONObject;

/**
 * A recent ad search filter: commodity, quality and state names.
 */
public class ABAdvertisementFilter extends BaseJsonParser {
    private String id;
    private String commodity;
    private String quality;
    private String state;

    public ABAdvertisementFilter() {
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return commodity;
    }

    public String getCommodity() {
        return commodity;
    }

    public String getQuality() {
        return quality;
    }

    public String getState() {
        return state;
    }

    @Override
    public ABAdvertisementFilter fromJSON(JSONObject obj) {
        // optString with no fallback turns a missing key into "" and a number into text, e.g. id
        // 12 becomes "12".
        id = obj.optString("id");
        commodity = obj.optString("commodity");
        quality = obj.optString("quality");
        state = obj.optString("state");
        return this;
    }

    @Override
    public ABAdvertisementFilter fromCursor(Cursor cursor) {
        // Only JSON fills this type; the cursor is not read and null is returned.
        return null;
    }
}
