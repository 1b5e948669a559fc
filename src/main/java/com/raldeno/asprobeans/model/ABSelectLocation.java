/*
 * Mutable state-and-district choice. Both ids start at 0 until set, and the names start as "".
 */
package com.raldeno.asprobeans.model;

/**
 * A picked state and district. Names are never null: "" until set.
 */
public class ABSelectLocation {
    private int stateId;
    private String stateName = "";
    private int districtId;
    private String districtName = "";

    public ABSelectLocation() {
    }

    public int getStateId() {
        return stateId;
    }

    public void setStateId(int stateId) {
        this.stateId = stateId;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        // For example, setStateName(null) leaves stateName as "", so callers may call string
        // methods on the getter's result without a null check; setDistrictName works the same way.
        this.stateName = stateName == null ? "" : stateName;
    }

    public int getDistrictId() {
        return districtId;
    }

    public void setDistrictId(int districtId) {
        this.districtId = districtId;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName == null ? "" : districtName;
    }
}
