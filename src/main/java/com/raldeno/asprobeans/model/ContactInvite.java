package com.raldeno.asprobeans.model;

/**
 * A phone-book contact offered an invitation; status is the third value of the row.
 */
public class ContactInvite {
    private String name;
    private String number;
    private String status;

    public ContactInvite(String name, String number, String status) {
        this.name = name;
        this.number = number;
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }
}
