// Stand-in for the Google Places place (which needs Google's servers that this machine cannot reach).
package com.google.android.gms.location.places;

public class Place {
    private final String id;
    private final CharSequence name;
    private final CharSequence address;

    public Place(String id, CharSequence name, CharSequence address) {
        this.id = id;
        this.name = name;
        this.address = address;
    }

    public String getId() {
        return id;
    }

    public CharSequence getName() {
        return name;
    }

    public CharSequence getAddress() {
        return address;
    }
}
