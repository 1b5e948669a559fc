/*
 * Collects the details of a buy or sell ad (commodity, quality, grade, location, quantity and
 * supply type) and then opens ABSubmitNetworkAdActivity. Commodity, quality, grade and location
 * are chosen on other screens that store their picks as ABUtility user details. onResume reads
 * those details back each time this screen returns, so the fields show the latest pick. The static
 * ABUtility.backTrack is set to 3 before the state list opens, which makes onResume use the
 * selected location instead of the logged-in user's profile location; Up navigation resets it to
 * 0. The floating button stores quantity and supply, checks the fields in a fixed order and starts
 * the submit screen with the ad purpose.
 */
package com.raldeno.asprobeans.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.raldeno.asprobeans.model.ABSelectLocation;
import com.raldeno.asprobeans.model.ABUser;
import com.tortatix.helper.ABCache;
import com.tortatix.helper.ABUtility;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;

import tortatix.com.R;

public class ABSellBuyDetailActivity extends AppCompatActivity {
    ABUser user;
    /**
     * Set only in onResume when backTrack is 3; until then it stays null.
     */
    public ABSelectLocation abSelectLocation;
    String QualityName, QualityId;
    CheckBox supplycheckbox;
    TextView toolbar_title;
    Context context = this;
    FloatingActionButton fab;
    Spinner spinner;
    EditText edtcommodity, location, edtquality, edtquantity, edtgrade;
    AutoCompleteTextView edtLocation;
    String txtlocation = "";
    /**
     * Read from the launching intent's "purpose" extra and forwarded to the submit screen as
     * "purposeType".
     */
    public String adType;
    CheckBox checkBox;
    String commodityname, commodityid, commoditytypeid, grade;
    public ABUser abUser;
    Boolean showLocFromProfile;
    String locStateDistrict;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_absell_buy_detail);
        findviews();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing backTrack and the shared selected location here means the next visit
                // shows the profile location instead of an old pick.
                ABUtility.backTrack = 0;
                ABUtility.getInstance(context).resetABSelectLocation();
                onBackPressed();
            }
        });
        // onResume falls back to this user's location whenever backTrack is not 3.
        abUser = ABCache.getInstance().getLoggedInUser(context);
        // The launching intent must carry extras, since getExtras() is dereferenced directly.
        adType = getIntent().getExtras().getString("purpose");
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // When the bulk box is checked, the fab stores "Bulk" and skips the quantity
                // check, so the field is disabled; clearing its error removes a leftover "Please
                // enter Quantity".
                if (isChecked) {
                    edtquantity.setEnabled(false);
                    edtquantity.setClickable(false);
                } else {
                    edtquantity.setEnabled(true);
                    edtquantity.setClickable(true);
                }

                edtquantity.setError(null);
            }
        });
    }

    /**
     * Must run right after setContentView and before any listener or onResume touches these views.
     */
    private void findviews() {
        spinner = (Spinner) findViewById(R.id.unitSpinnerActivity);
        edtcommodity = (EditText) findViewById(R.id.edtcommodity);
        location = (EditText) findViewById(R.id.location);
        edtquality = (EditText) findViewById(R.id.edtquality);
        edtquantity = (EditText) findViewById(R.id.edtquantity);
        edtgrade = (EditText) findViewById(R.id.edtgrade);
        edtLocation = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView);
        checkBox = (CheckBox) findViewById(R.id.checkBox);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        supplycheckbox = (CheckBox) findViewById(R.id.supplycheckbox);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        super.onActivityResult(requestCode, resultCode, data);
        // request code of the place autocomplete screen
        if (requestCode == 12547) {
            // An OK result puts the chosen place's address into the autocomplete field, an error
            // result toasts the status message, and any other result (such as a cancel) changes
            // nothing.
            if (resultCode == RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(this, data);
                edtLocation.setText(place.getAddress());
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                Status status = PlaceAutocomplete.getStatus(this, data);
                Toast.makeText(context, status.getStatusMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onResume() {

        // These three checks use the values loaded on the previous resume, because the fields are
        // reloaded further down; on the first resume all are null, so every error is cleared.
        if (commodityname != null && !commodityname.equals("null") && !commodityname.isEmpty() && !commodityname.equals("")) {
        } else {
            edtcommodity.setError(null);
        }

        if (QualityName != null && !QualityName.equals("null") && !QualityName.isEmpty() && !QualityName.equals("")) {
        } else {
            edtquality.setError(null);
        }

        if (grade != null && !grade.equals("null") && !grade.isEmpty() && !grade.equals("")) {
        } else {
            edtgrade.setError(null);
        }

        location.setError(null);

        // Listeners are set again on each resume, replacing the previous ones.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Quantity and supply are written before validation, so they are stored even when
                // a field fails; for example, text "25" with unit item "kg" stores "25 kg".
                if (checkBox.isChecked()) {
                    ABUtility.getInstance(context).setUserDetail(context, "quantity", "Bulk");
                } else {
                    ABUtility.getInstance(context).setUserDetail(context, "quantity", edtquantity.getText().toString() + " " + spinner.getSelectedItem().toString());
                }

                // Supply follows the supply checkbox: "R" (regular) when checked, "O" otherwise.
                if (supplycheckbox.isChecked()) {
                    ABUtility.getInstance(context).setUserDetail(context, "supply", "R");
                } else {
                    ABUtility.getInstance(context).setUserDetail(context, "supply", "O");
                }

                // Fields are checked in the order commodity, quality, grade, location, then
                // quantity; the first empty one gets focus and an error, and no screen opens.
                if (edtcommodity.getText().toString().length() < 1) {
                    edtcommodity.setError(getResources().getString(R.string.commodity_text));
                    edtcommodity.requestFocus();

                } else if (edtquality.getText().toString().length() < 1) {
                    edtquality.requestFocus();
                    edtquality.setError(getResources().getString(R.string.quality_text));

                } else if (edtgrade.getText().toString().length() < 1) {
                    edtgrade.requestFocus();
                    edtgrade.setError(getResources().getString(R.string.grdae_text));

                } else if (location.getText().toString().isEmpty()) {
                    location.requestFocus();
                    location.setError(getResources().getString(R.string.Location_validation_freeText));
                } else if (checkBox.isChecked()) {
                    startActivity(new Intent(context, ABSubmitNetworkAdActivity.class).putExtra("purposeType", adType));
                } else if (edtquantity.getText().toString().length() < 1) {
                    edtquantity.requestFocus();
                    edtquantity.setError("Please enter Quantity");
                } else {
                    startActivity(new Intent(context, ABSubmitNetworkAdActivity.class).putExtra("purposeType", adType));
                }


            }
        });

        edtquality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quality comes from its own list; commodity and grade both open
                // ABCommoditiesActivity and differ only in the boolean "flag" extra.
                startActivity(new Intent(context, ABQualityListActivity.class).putExtra("flag", false));
            }
        });
        // Reread on every resume so that a value picked on a list screen appears when the user
        // comes back.
        QualityId = ABUtility.getInstance(context).getUserDetail(context, "qualityId");
        QualityName = ABUtility.getInstance(context).getUserDetail(context, "qualityName");
        edtquality.setText(QualityName);

        edtcommodity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, ABCommoditiesActivity.class).putExtra("flag", true));
            }
        });

        edtgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, ABCommoditiesActivity.class).putExtra("flag", false));
            }
        });
        commodityname = ABUtility.getInstance(context).getUserDetail(context, "CommodityName");
        commodityid = ABUtility.getInstance(context).getUserDetail(context, "CommodityId");
        commoditytypeid = ABUtility.getInstance(context).getUserDetail(context, "CommodityType");
        edtcommodity.setText(commodityname);

        grade = ABUtility.getInstance(context).getUserDetail(context, "gradecommodity");
        edtgrade.setText(grade);

        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Resetting the selection and setting backTrack to 3 before opening the state list
                // makes the next onResume take the selected-location branch.
                ABUtility.getInstance(context).resetABSelectLocation();
                ABUtility.backTrack = 3;
                startActivity(new Intent(context, ABStateListActivity.class));
            }
        });

        if (ABUtility.backTrack == 3) {
            abSelectLocation = ABUtility.getInstance(context).getABSelectLocation();
            // District and state must both be non-empty, otherwise the field is left unchanged;
            // district "D" and state "S" show as "D, S".
            if (!abSelectLocation.getDistrictName().isEmpty() && !abSelectLocation.getStateName().isEmpty()) {
                location.setText(abSelectLocation.getDistrictName() + ", " + abSelectLocation.getStateName());
                // the picked location, not the profile's, goes with the ad
                ABUtility.getInstance(context).setUserDetail(context, "showLocFromProfile", "false");
            }
        } else {
            // An empty profile location id leaves the field as it is; otherwise the profile's
            // location text is shown.
            if (abUser.getLocationId().equals("")) {

            } else {

                location.setText(abUser.getLocation());
            }
        }

        // The superclass's onResume runs only after all fields and listeners have been set up.
        super.onResume();
    }
}
