/*
 * Mutable quality entry of String id and name. The no-argument constructor leaves both null for
 * the setters to fill.
 */
package com.raldeno.asprobeans.model;

public class ABQualityModel {
    private String id;
    private String name;

    public ABQualityModel() {
    }

    public ABQualityModel(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
