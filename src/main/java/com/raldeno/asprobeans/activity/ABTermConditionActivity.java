/*
 * Shows the terms and privacy layout under its title; there is no logic beyond setting the content
 * view and title.
 */
package com.raldeno.asprobeans.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import tortatix.com.R;

/**
 * Terms and conditions and privacy policy text.
 */
public class ABTermConditionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_condition);
        setTitle(R.string.terms_title);
    }
}
