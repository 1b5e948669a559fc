/*
 * Holds one call-log style entry (caller name, id, number, date and communication type) as plain
 * strings, filled through setters or by fromJSON from a JSON object. fromJSON overwrites a field
 * only when its key gives non-empty text, so on an already-filled instance, absent or blank keys
 * keep their earlier values. Through the base class, getName gives the caller name, while getId
 * and fromCursor both return null, so instances come only from JSON or by hand.
 */
package com.raldeno.asprobeans.model;

import android.database.Cursor;
import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class ABAdsLog extends BaseJsonParser implements Serializable {

    String id;
    String callerName;
    String callerId;
    String callerNumber;
    String date;
    String communicationType;

    public void setId(String id) {
        this.id = id;
    }

    public String getCallerName() {
        return callerName;
    }

    public void setCallerName(String callerName) {
        this.callerName = callerName;
    }


    public String getCallerId() {
        return callerId;
    }

    public void setCallerId(String callerId) {
        this.callerId = callerId;
    }

    public String getCallerNumber() {
        return callerNumber;
    }

    public void setCallerNumber(String callerNumber) {
        this.callerNumber = callerNumber;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCommunicationType() {
        return communicationType;
    }

    public void setCommunicationType(String communicationType) {
        this.communicationType = communicationType;
    }

    @Override
    public Object getId() {
        return null;
    }

    @Override
    public String getName() {
        return callerName;
    }

    @Override
    public BaseJsonParser fromJSON(JSONObject obj) throws Exception {
        // optString gives "" for a missing key and TextUtils.isEmpty treats that like null, so an
        // object with no "date" key leaves date at its prior value (null on a fresh instance).
        if (!TextUtils.isEmpty(obj.optString("id")))
            this.id = obj.optString("id");
        if (!TextUtils.isEmpty(obj.optString("callerName")))
            this.callerName = obj.optString("callerName");
        if (!TextUtils.isEmpty(obj.optString("callerId")))
            this.callerId = obj.optString("callerId");
        if (!TextUtils.isEmpty(obj.optString("callerNumber")))
            this.callerNumber = obj.optString("callerNumber");
        if (!TextUtils.isEmpty(obj.optString("communicationType")))
            this.communicationType = obj.optString("communicationType");
        if (!TextUtils.isEmpty(obj.optString("date")))
            this.date = obj.optString("date");

        return this;
    }

    @Override
    public BaseJsonParser fromCursor(Cursor cursor) {
        return null;
    }
}
