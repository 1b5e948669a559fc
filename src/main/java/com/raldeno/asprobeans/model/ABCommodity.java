package com.raldeno.asprobeans.model;

import android.database.Cursor;
import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ABCommodity extends BaseJsonParser implements Serializable {
    /**
     * Set only from a JSON "id" key or setId; it is separate from commodityIdtemp, which is what
     * the cursor's "id" column fills.
     */
    private String id;
    private String commTypeName;
    private String uom;
    private String commodityIdtemp;
    private String commodityNametemp;
    private String commodityTypetemp;
    private String priority;
    private String iconUrl;

    public String getCommTypeName() {
        return commTypeName;
    }

    public void setCommTypeName(String commTypeName) {
        this.commTypeName = commTypeName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(Boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * Selection flag defaulting to false; getIsSelected, getSelected and both setters read and
     * write this one field.
     */
    private Boolean isSelected = false;
    private Double minSalableQty;

    public Double getMinSalableQty() {
        return minSalableQty;
    }

    public void setMinSalableQty(Double minSalableQty) {
        this.minSalableQty = minSalableQty;
    }

    public Boolean getSelected() {
        return isSelected;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }

    public String getCommodityIdtemp() {
        return commodityIdtemp;
    }

    public String getCommodityNametemp() {
        return commodityNametemp;
    }

    public void setCommodityNametemp(String commodityNametemp) {
        this.commodityNametemp = commodityNametemp;
    }

    public void setCommodityIdtemp(String commodityIdtemp) {
        this.commodityIdtemp = commodityIdtemp;
    }

    /**
     * priority, iconUrl, uom, id and minSalableQty stay null after this constructor.
     */
    public ABCommodity(String commidtemp, String commnametemp, String commtypetemp) {
        this.commodityIdtemp = commidtemp;
        this.commodityNametemp = commnametemp;
        this.commodityTypetemp = commtypetemp;
    }

    public String getCommodityTypetemp() {
        return commodityTypetemp;
    }

    public void setCommodityTypetemp(String commodityTypetemp) {
        this.commodityTypetemp = commodityTypetemp;
    }

    public ABCommodity(String commidtemp, String commnametemp, String commtypetemp, String priority, String iconUrl) {
        this.commodityIdtemp = commidtemp;
        this.commodityNametemp = commnametemp;
        this.commodityTypetemp = commtypetemp;
        this.priority = priority;
        this.iconUrl = iconUrl;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * commodityTypetemp is also left null here, so this form suits callers that need only id and
     * name.
     */
    public ABCommodity(String commidtemp, String commnametemp) {
        this.commodityIdtemp = commidtemp;
        this.commodityNametemp = commnametemp;
    }

    public ABCommodity() {

    }

    @Override
    public Integer getId() {
        return 0;
    }

    @Override
    public String getName() {
        return commodityNametemp;
    }

    @Override
    public String toString() {
        return commodityNametemp;
    }

    @Override
    public ABCommodity fromJSON(JSONObject obj) {
        // Each key is copied only when optString returns non-empty text, so keys missing from obj
        // keep the instance's current values.
        if (!TextUtils.isEmpty(obj.optString("id")))
            this.id = obj.optString("id");
        if (!TextUtils.isEmpty(obj.optString("commodityId")))
            this.commodityIdtemp = obj.optString("commodityId");
        if (!TextUtils.isEmpty(obj.optString("commodityName")))
            this.commodityNametemp = obj.optString("commodityName");
        if (!TextUtils.isEmpty(obj.optString("commodityId")))
            this.commodityIdtemp = obj.optString("commodityId");
        if (!TextUtils.isEmpty(obj.optString("commodityName")))
            this.commodityNametemp = obj.optString("commodityName");
        if (!TextUtils.isEmpty(obj.optString("commTypeId")))
            this.commodityTypetemp = obj.optString("commTypeId");
        // Presence is checked with optString, then optDouble converts: "2.5" or 2.5 gives 2.5,
        // while non-numeric text such as "abc" passes the check and stores NaN.
        if (!TextUtils.isEmpty(obj.optString("minSellableQuantity")))
            this.minSalableQty = obj.optDouble("minSellableQuantity");
        try {
            // getJSONObject throws JSONException when "unit" is absent or not an object; the catch
            // only logs it, so uom keeps its old value and the method still returns this.
            JSONObject jsonObject = obj.getJSONObject("unit");
            if (!TextUtils.isEmpty(jsonObject.optString("unitName")))
                this.uom = jsonObject.optString("unitName");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return this;
    }

    @Override
    public ABCommodity fromCursor(Cursor cursor) {
        // The cursor's "id" column goes into commodityIdtemp, not id, so the id field keeps
        // whatever it held before.
        this.commodityIdtemp = getString(cursor, "id");
        this.commodityNametemp = getString(cursor, "name");
        this.commodityTypetemp = getString(cursor, "commTypeId");
        this.priority = getString(cursor, "priority");
        this.iconUrl = getString(cursor, "iconUrl");

        return this;
    }

    public String getUom() {
        return uom;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }
}
