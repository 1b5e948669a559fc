/*
 * Collects a phone number on a form fixed to one country, registers it with the server as a
 * visiting user, and then routes the user on. onCreate loads the country list from assets, binds
 * it to a spinner pinned to one entry, and wires up the submit button. The spinner listener fills
 * CountryCode and countryName, which both the submit check and AppVisitor read. A valid submit
 * calls AppVisitor, which posts the number with device and app details and stores the returned
 * user in ABCache. It then opens OTPActivity for +91, or calls performLogIn for any other code.
 */
package com.raldeno.asprobeans.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raldeno.asprobeans.adapter.ABFlagAdapter;
import com.raldeno.asprobeans.app.ABAppController;
import com.raldeno.asprobeans.model.ABUser;
import com.raldeno.asprobeans.model.Country;
import com.tortatix.helper.ABCache;
import com.tortatix.helper.ABUtility;
import com.google.firebase.iid.FirebaseInstanceId;

import tortatix.com.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ABEnterNumberActivity extends Activity {

    String otp, userId, accountState, registered;

    private static final int PERMISSION_CALLBACK_CONSTANT = 100;
    private static final int REQUEST_PERMISSION_SETTING = 101;
    private boolean sentToSettings = false;
    private SharedPreferences permissionStatus;

    Spinner spiCountryName;
    TextView txtCountryCode, TxtReadTermsAndCondition;
    EditText edtNumber;
    ABUser abUser;
    /**
     * The field initializer runs during construction, so context is the activity itself; it is the
     * Context used for dialogs, utilities and requests below.
     */
    Context context = this;
    Button btnSubmit;
    String CountryCode, countryName;
    CheckBox cbTermsAndCondition;
    /**
     * Filled by readCountriesFile in file order, so a row's list index is also its position in the
     * spinner; 233 is only the starting capacity, and the list grows past it if the file has more
     * lines.
     */
    ArrayList<Country> data = new ArrayList<Country>(233);
    /**
     * Sent as mobileAppVersion; AppVisitor overwrites it with the installed versionName, so this
     * value is used only when that lookup fails.
     */
    String version = "1.0";

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abenter_nimber);

        permissionStatus = getSharedPreferences("permissionStatus", MODE_PRIVATE);
        ABUtility.getInstance(context).setUserDetail(context, "E", "en");

        // Must run before the adapter is built, because the adapter and data.get(94) below read
        // the filled list; an empty or short file makes data.get(94) throw.
        readCountriesFile();
        findViews();


        cbTermsAndCondition.isChecked();

        TxtReadTermsAndCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), ABTermConditionActivity.class);
                ABEnterNumberActivity.this.startActivity(i);
            }
        });


        ABFlagAdapter adapter = new ABFlagAdapter(data, this);
        spiCountryName.setAdapter(adapter);
        // Preselects row 94 of the countries file and shows its code; since the spinner is then
        // disabled, this is the only country the user can submit.
        spiCountryName.setSelection(94);
        txtCountryCode.setText(data.get(94).getCountryCodeStr());
        spiCountryName.setEnabled(false);

        spiCountryName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                // CountryCode and countryName are set only here; the spinner reports its initial
                // selection to this listener after layout, and that is what fills them before any
                // submit.
                CountryCode = data.get(position).getCountryCodeStr();
                countryName = data.get(position).getName();
                spiCountryName.setSelection(position);
                txtCountryCode.setText(data.get(position).getCountryCodeStr());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });


        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {

                // Every check runs even after an earlier one fails, so the field error and the
                // terms toast can both show on one tap; the request is sent only when all checks
                // pass.
                boolean isValid = true;

                if (CountryCode.equals("+91")) {
                    boolean isMobNo = ABUtility.mobValidator(edtNumber.getText().toString());
                    if (!isMobNo) {
                        edtNumber.requestFocus();
                        edtNumber.setError(getResources().getString(R.string.mobile_no_validation));
                        isValid = false;
                    }
                } else {
                    // Codes other than +91 only need 4 or more characters: "123" has length 3, so
                    // it fails and sets the error, while "1234" passes.
                    if (edtNumber.getText().toString().length() < 4) {
                        edtNumber.requestFocus();
                        edtNumber.setError(getResources().getString(R.string.mobile_error_validation));
                        isValid = false;
                    }
                }

                if (!cbTermsAndCondition.isChecked()) {
                    Toast.makeText(getApplicationContext(), "Please accept terms and conditiion", Toast.LENGTH_SHORT).show();
                    isValid = false;
                }

                if (isValid) {
                    AppVisitor(edtNumber.getText().toString());
                }
            }
        });
    }


    private void findViews() {

        txtCountryCode = (TextView) findViewById(R.id.txtCountryCode);
        edtNumber = (EditText) findViewById(R.id.edtNumber);
        spiCountryName = (Spinner) findViewById(R.id.spiCountryName);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        cbTermsAndCondition = (CheckBox) findViewById(R.id.cbTermsAndCondition);
        TxtReadTermsAndCondition = (TextView) findViewById(R.id.TxtReadTermsAndCondition);
    }

    /**
     * Sends the number to saveVisitingUser and, on success, builds the logged-in ABUser from the
     * reply's data object; with no network it only shows the network error alert. The progress
     * dialog cannot be cancelled and is dismissed in both the response and the error callback, so
     * it stays up for the life of the request.
     */
    private void AppVisitor(final String number) {

        if (ABUtility.getInstance(context).isNetworkStatusAvialable(context)) {
            final ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Submitting...");
            progressDialog.setCancelable(false);
            progressDialog.show();

            String tag_json_obj = "json_obj_req_logIn";
            String url = ABUtility.getInstance(context).configureURLForString("saveVisitingUser", false);

            JSONObject params = new JSONObject();
            // If the package lookup throws, version keeps its previous value, which starts as
            // "1.0".
            try {
                version = context.getPackageManager()
                        .getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            try {
                params.put("countryName", countryName);
                params.put("countryCode", CountryCode);
                params.put("primaryMobileNumber", number);
                params.put("deviceRegistrationId", FirebaseInstanceId.getInstance().getToken());
                params.put("mobileAppVersion", version);
            } catch (JSONException e) {
                e.printStackTrace();
            }


            JsonObjectRequest loginRequest = new JsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    progressDialog.dismiss();

                    try {
                        // The first pass fills the activity's fields, and a JSON error here is
                        // only printed. optString gives an empty string for a missing otp, while a
                        // missing accountState, registered or userId throws and skips the
                        // assignments after it.
                        JSONObject jObjData = new JSONObject(response.toString()).getJSONObject("data");
                        otp = jObjData.optString("otp");
                        accountState = jObjData.getString("accountState");
                        registered = jObjData.getString("registered");
                        userId = jObjData.getString("userId");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        // The second pass builds the ABUser; a JSON error here shows the generic
                        // error alert and returns before anything is cached or any screen opens.
                        JSONObject jObjData = new JSONObject(response.toString()).getJSONObject("data");
                        abUser = new ABUser();
                        // A +91 number gets its code by SMS only, so the reply carries none; OTPActivity
                        // sends the typed code to the server's login, which checks it.
                        abUser.setOtp(jObjData.optString("otp"));
                        abUser.setAccountState(jObjData.getString("accountState"));
                        abUser.setRegistered(jObjData.getString("registered"));
                        abUser.setId(jObjData.getString("userId"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ABUtility.getInstance(context).showErrorAlertMessage(context, context.getResources().getString(R.string.something_wrong_error_message));
                        return;
                    }
                    // These values come from the form and the device rather than the reply, so the
                    // cached user holds data from both sources.
                    abUser.setCountryCode(CountryCode);
                    abUser.setCountryName(countryName);
                    abUser.setMobileAppVersion(version);
                    abUser.setPrimaryMobileNumber(number);
                    abUser.setDeviceRegistrationId(FirebaseInstanceId.getInstance().getToken());
                    ABCache.getInstance().setLoggedInUser(abUser);
                    ABCache.getInstance().getLoggedInUser(context);

                    // The same country check used in validation chooses the next step.
                    if (CountryCode.equals("+91")) {
                        Intent intent = new Intent(getApplicationContext(), OTPActivity.class);
                        intent.putExtra("mobileNumber", number);
                        intent.putExtra("countryCode", CountryCode);
                        startActivity(intent);
                    } else {
                        ABUtility.getInstance(context).performLogIn(context);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    ABUtility.getInstance(context).handleVolleyError(error, context);
                }
            });

            // Sets a 20 s timeout and one retry; Volley grows the timeout by timeout × 1.0 on
            // retry, so the second attempt waits 40 s.
            loginRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
            ABAppController.getInstance().addToRequestQueue(loginRequest, tag_json_obj);
        } else {
            ABUtility.getInstance(context).showErrorAlertMessage(context, context.getResources().getString(R.string.network_error_message));
        }
    }


    /**
     * Reads the asset with UTF-8 decoding and turns each line into a Country tagged with its
     * zero-based line index. An IOException partway through is printed, and the list keeps the
     * lines read before it; the finally block closes the reader whether or not reading succeeded.
     */
    public void readCountriesFile() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(
                    new InputStreamReader(context.getApplicationContext().getAssets().open("countries.dat"), "UTF-8"));

            // one country per line
            String mLine;
            int i = 0;
            while ((mLine = reader.readLine()) != null) {

                Country c = new Country(this.context, mLine, i);
                this.data.add(c);
                i++;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
