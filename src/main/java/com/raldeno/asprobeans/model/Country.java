package com.raldeno.asprobeans.model;

import android.content.Context;

import tortatix.com.R;

/**
 * One line of the countries.dat asset, "Name,+code" (e.g. "India,+91").
 */
public class Country {
    private final String name;
    private final String countryCodeStr;

    public Country(Context context, String line, int index) {
        int comma = line.indexOf(',');
        name = line.substring(0, comma).trim();
        countryCodeStr = line.substring(comma + 1).trim();
    }

    public String getName() {
        return name;
    }

    public String getCountryCodeStr() {
        return countryCodeStr;
    }

    public int getResId() {
        return R.mipmap.icon;
    }
}
