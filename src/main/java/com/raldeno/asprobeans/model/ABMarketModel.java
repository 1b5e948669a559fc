/*
 * Market entry of a String id and name; only the name can be read back.
 */
package com.raldeno.asprobeans.model;

public class ABMarketModel {
    private String id;
    private String name;

    public ABMarketModel(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
