/*
 * Immutable district entry of an int id and its name; with no setters both stay as constructed.
 */
package com.raldeno.asprobeans.model;

public class ABDistrictModel {
    private int id;
    private String name;

    public ABDistrictModel(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
