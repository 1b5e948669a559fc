/*
 * Collects a registering user's name, one of five user types and a district/state location, then
 * posts the cached user as JSON to the registration endpoint. Location is chosen by leaving for a
 * state list screen; when ABUtility.backTrack is 1 at creation, the chosen district and state are
 * read back from ABUtility and copied into the user. The five radio buttons are kept mutually
 * exclusive by hand: each click clears all of them through checkFalse and then checks itself. On
 * success the shared location selection and backTrack are reset, a landing flag is stored and the
 * cached user is reloaded; on failure an alert is picked from the HTTP status.
 */
package com.raldeno.asprobeans.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raldeno.asprobeans.app.ABAppController;
import com.raldeno.asprobeans.model.ABSelectLocation;
import com.raldeno.asprobeans.model.ABUser;
import com.tortatix.helper.ABCache;
import com.tortatix.helper.ABConstants;
import com.tortatix.helper.ABUtility;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.gson.Gson;

import tortatix.com.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ABRegistraionActivity extends AppCompatActivity{
    /**
     * User loaded from ABCache in onCreate; the screen writes name, location, type and flags onto
     * this object, and it is serialized as the request body.
     */
    public ABUser abUser;
    RadioButton radioButtonOther, radioButtonRetailer, radioButtonTraders, radioButtonFarmer,radioButtonAgent;
    EditText radiobuttonerror, location, edtErrorLocation;
    Button btnNext;
    EditText firstName;

    AutoCompleteTextView edtLocation;

    /**
     * Read only by the Next handler; while it is false, the typed name is copied into the user
     * just before registering.
     */
    Boolean isPrimaryMobileChanged = false;

    Context context = ABRegistraionActivity.this;

    /**
     * Copied from the static ABUtility.backTrack when the instance is constructed, so later
     * changes to the static do not affect this screen; 1 means the location click handler below
     * started the state list.
     */
    int backTrack = ABUtility.backTrack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_activity);
        findview();
        abUser = ABCache.getInstance().getLoggedInUser(context);
        firstName.setText(abUser.getName());

        // Only when both the district and the state name are non-empty is the selection shown and
        // copied into the user, e.g. district "X" and state "Y" give the location text "X, Y" and
        // the district id as a string.
        if (backTrack == 1){
            ABSelectLocation abSelectLocation = ABUtility.getInstance(context).getABSelectLocation();
            if (!abSelectLocation.getDistrictName().equals("") && !abSelectLocation.getStateName().equals("")){
                location.setText(abSelectLocation.getDistrictName()+", "+abSelectLocation.getStateName());
                abUser.setLocationId(abSelectLocation.getDistrictId() + "");
                abUser.setLocation(location.getText().toString());
            }
        }


        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name typed so far is stored on the user before this screen finishes, and the
                // old selection is cleared, so the state list starts with an empty selection.
                abUser.setName(firstName.getText().toString());
                ABUtility.getInstance(context).resetABSelectLocation();
                // Setting the static flag to 1 makes the next instance of this screen read back
                // the selection from ABUtility in onCreate.
                ABUtility.backTrack = 1;
                startActivity(new Intent(context, ABStateListActivity.class));
                finish();
            }
        });

        radioButtonFarmer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkFalse();
                radioButtonFarmer.setChecked(true);
            }
        });
        radioButtonAgent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkFalse();
                radioButtonAgent.setChecked(true);
            }
        });
        radioButtonTraders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkFalse();
                radioButtonTraders.setChecked(true);
            }
        });
        radioButtonRetailer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkFalse();
                radioButtonRetailer.setChecked(true);
            }
        });
        radioButtonOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkFalse();
                radioButtonOther.setChecked(true);
            }
        });

        // Clears any error mark left on the location field when the screen is created.
        location.setError(null);

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order: user type first, then the name, then the location,
                // and only the first failing check shows an error.
                if (!radioButtonFarmer.isChecked() && !radioButtonAgent.isChecked() && !radioButtonTraders.isChecked() && !radioButtonRetailer.isChecked() && !radioButtonOther.isChecked()) {
                    radiobuttonerror.requestFocus();
                    radiobuttonerror.setError(getResources().getString(R.string.radiobuttonerror));
                }  else if (!firstName.getText().toString().trim().equals("") && firstName.getText().toString().trim().length()>=3) {
                    if (location.getText().toString().isEmpty()) {
                        location.requestFocus();
                        location.setError(getResources().getString(R.string.location_validation));
                    } else {
                        try {
                            if (!isPrimaryMobileChanged) {
                                abUser.setName(firstName.getText().toString());
                            }
                            // Any exception thrown while building or queueing the request is
                            // caught and printed, so the screen stays open with no message.
                            performRegistration();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    firstName.requestFocus();
                    firstName.setError(getResources().getString(R.string.first_name_validation));
                }
            }
        });
    }


    public void findview() {
        edtLocation = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView);

        radioButtonOther = (RadioButton) findViewById(R.id.radioButtonOther);
        radioButtonRetailer = (RadioButton) findViewById(R.id.radioButtonRetailer);
        radioButtonTraders = (RadioButton) findViewById(R.id.radioButtonTreaders);
        radioButtonFarmer = (RadioButton) findViewById(R.id.radioButtonOwner);
        radioButtonAgent=(RadioButton)findViewById(R.id.radioButtonAgent);
        radiobuttonerror = (EditText) findViewById(R.id.radiobuttonerror);
        location = (EditText) findViewById(R.id.location);
        btnNext = (Button) findViewById(R.id.btnNext);
        firstName = (EditText) findViewById(R.id.firstName);

        edtErrorLocation = (EditText)findViewById(R.id.edtErrorLocation);
    }

    /**
     * Builds the URL with the access token, shows a cancelable progress dialog, copies the
     * selected type and two "true" flags onto the user and queues a JSON POST whose listeners
     * dismiss the dialog.
     */
    private void performRegistration() {        //  REGISTRATION PROCEDURE
        String URL = ABUtility.getInstance(context).configureURLForString("api/m/registration",false);
        try {
            // If fetching the token throws, the exception is printed and the URL is used without
            // the token parameter.
            URL = URL+"?access_token="+ABUtility.getInstance(context).getCurrentAccessToken();
        }catch (Exception e){
            e.printStackTrace();
        }
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Registering...");
        pDialog.setCancelable(true);
        pDialog.show();
        Map<String, String> paramsMap = new HashMap<String, String>();
        try {
            paramsMap.put("mobileAppVersion",context.getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // checkFalse leaves at most one button checked, so at most one branch runs; it sets the
        // shared static ABUtility.userType and stores the enum constant's string form on the user.
        if (radioButtonFarmer.isChecked()) {
            ABUtility.userType = ABConstants.USER_TYPE.F;
            abUser.setUserType(String.valueOf(ABUtility.userType));
        }

        if (radioButtonAgent.isChecked()) {
            ABUtility.userType = ABConstants.USER_TYPE.A;
            abUser.setUserType(String.valueOf(ABUtility.userType));
        }
        if (radioButtonTraders.isChecked()) {
            ABUtility.userType = ABConstants.USER_TYPE.T;
            abUser.setUserType(String.valueOf(ABUtility.userType));
        }
        if (radioButtonRetailer.isChecked()) {
            ABUtility.userType = ABConstants.USER_TYPE.R;
            abUser.setUserType(String.valueOf(ABUtility.userType));
        }
        if (radioButtonOther.isChecked()) {
            ABUtility.userType = ABConstants.USER_TYPE.O;
            abUser.setUserType(String.valueOf(ABUtility.userType));
        }
        abUser.setAccountState("true");
        abUser.setRegistered("true");

        Gson gson = new Gson();
        // Gson serializes every field of the user; the result is parsed into a JSONObject because
        // JsonObjectRequest takes its body in that form.
        String json = gson.toJson(abUser);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                URL, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The response body is not read; success clears the shared selection and
                // backTrack, resets the cached user, stores LandingFlag as "1" and reloads the
                // user into the cache, and the screen stays open.
                pDialog.dismiss();
                ABUtility.backTrack = 0;
                ABUtility.getInstance(context).resetABSelectLocation();
                ABCache.getInstance().resetLoggedInUser();
                ABUtility.getInstance(context).setUserDetail(context,"LandingFlag","1");
                ABCache.getInstance().getLoggedInUser(context);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                final NetworkResponse response = error.networkResponse;
                // Only responses that carry both a status and a body are sorted by status; a
                // response object with no body shows nothing, and no response at all is treated as
                // a network error.
                if (response != null && response.data != null) {
                    switch(response.statusCode){
                        case 0:
                            ABUtility.getInstance(context).showErrorAlertMessage(context,context.getResources().getString(R.string.network_error_message));
                            break;
                        case 404:
                            ABUtility.getInstance(context).showErrorAlertMessage(context,context.getResources().getString(R.string.something_wrong_error_message));
                            break;
                        case 500:
                            // A 500 shows the already-registered title in a dialog whose confirm
                            // button finishes this screen, while a 400 shows the same text through
                            // ABUtility's alert and the screen stays open.
                            new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText(context.getResources().getString(R.string.already_registered_error_message))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            finish();
                                        }
                                    })
                                    .show();
                            break;
                        case 400:
                            ABUtility.getInstance(context).showErrorAlertMessage(context,context.getResources().getString(R.string.already_registered_error_message));
                            break;
                        case 401:
                            ABUtility.getInstance(context).showErrorAlertMessage(context,context.getResources().getString(R.string.autherization_error_message));
                            break;
                        default:
                            // Any other status shows the text of the Volley error itself.
                            ABUtility.getInstance(context).showErrorAlertMessage(context,error.toString());
                    }
                } else if(response==null){
                    ABUtility.getInstance(context).showErrorAlertMessage(context,getResources().getString(R.string.network_error_message));
                }
            }
        }) {
            @Override
            public String getBodyContentType() {
                // Declares the POST body as UTF-8 JSON to match the serialized user.
                return "application/json; charset=utf-8";
            }
        };
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        // Each setRetryPolicy call replaces the previous one, so the request uses the policy
        // returned by ABUtility's getDefaultRetryPolicy.
        jsonObjReq.setRetryPolicy(ABUtility.getInstance(context).getDefaultRetryPolicy());

        // Queued on the application-wide request queue under the tag "json_obj_req".
        ABAppController.getInstance().addToRequestQueue(jsonObjReq,
                "json_obj_req");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results for request code 12547 are handled: on success the place id is stored as
        // the user detail locationId and its address is shown in edtLocation, on an autocomplete
        // error its status message is shown in a toast, and a cancelled result does nothing.
        if (requestCode == 12547) {
            if (resultCode == RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(this, data);
                ABUtility.getInstance(context).setUserDetail(context,"locationId",place.getId());
                edtLocation.setText(place.getAddress());
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                Status status = PlaceAutocomplete.getStatus(this, data);
                Toast.makeText(context, status.getStatusMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Unchecks all five type buttons and hides the field that carries the type error, so a later
     * valid choice also removes the error shown by the Next handler.
     */
    public void checkFalse() {
        radioButtonAgent.setChecked(false);
        radioButtonFarmer.setChecked(false);
        radioButtonTraders.setChecked(false);
        radioButtonRetailer.setChecked(false);
        radioButtonOther.setChecked(false);
        radiobuttonerror.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        // The location field's error mark is cleared each time the screen returns to the
        // foreground, before the framework's onResume runs.
        edtLocation.setError(null);

        super.onResume();

    }
}
