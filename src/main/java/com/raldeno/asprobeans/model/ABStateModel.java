/*
 * Immutable state entry of an int id and name, built once per row from the states answer or by the
 * pickers.
 */
package com.raldeno.asprobeans.model;

public class ABStateModel {
    private int id;
    private String name;

    public ABStateModel(int id, String name) {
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
