/*
 * Lets the user pick one transport package by tonnage, then on submit records the request with the
 * backend and emails it before closing. The five radio buttons are coordinated by hand. Each click
 * first clears all of them and packageName through disableRadioButton, enables submit through
 * buttonEnable, and then checks itself and sets packageName, so the checked button and packageName
 * stay in step. The service id set is seeded with a single id in onCreate and is sent in the
 * backend request.
 */
package com.raldeno.asprobeans.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raldeno.asprobeans.app.ABAppController;
import com.raldeno.asprobeans.utils.Mail;
import com.tortatix.helper.ABConstants;
import com.tortatix.helper.ABUtility;

import tortatix.com.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONObject;

public class ABServicesActivity extends AppCompatActivity {

    RadioButton rd5Ton, rd9Ton, rd16Ton, rd21Ton, rd26Ton;
    Button btnSubmit;
    String packageName = "";
    Context context = this;
    /**
     * Sent as the "serviceId" value of the request; onCreate adds its only entry.
     */
    HashSet<Integer> selectedServicesId = new HashSet<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abservices);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        int serviceId = 3;
        selectedServicesId.add(serviceId);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        rd5Ton = (RadioButton) findViewById(R.id.rd5Ton);
        rd9Ton = (RadioButton) findViewById(R.id.rd9Ton);
        rd16Ton = (RadioButton) findViewById(R.id.rd16Ton);
        rd21Ton = (RadioButton) findViewById(R.id.rd21Ton);
        rd26Ton = (RadioButton) findViewById(R.id.rd26Ton);

        rd5Ton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The order matters: disableRadioButton blanks packageName, so packageName has to
                // be set after it, and setChecked after the reset leaves only this button checked.
                disableRadioButton();
                buttonEnable();
                rd5Ton.setChecked(true);
                packageName = "5 TON - Rs 8,000/-";
            }
        });

        rd9Ton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableRadioButton();
                buttonEnable();
                rd9Ton.setChecked(true);
                packageName = "9 TON - Rs 11,000/-";
            }
        });

        rd16Ton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableRadioButton();
                buttonEnable();
                rd16Ton.setChecked(true);
                packageName = "16 TON - Rs 18,500/-";
            }
        });

        rd21Ton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableRadioButton();
                buttonEnable();
                rd21Ton.setChecked(true);
                packageName = "21 TON - Rs 24,500/-";
            }
        });

        rd26Ton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableRadioButton();
                buttonEnable();
                rd26Ton.setChecked(true);
                packageName = "26 TON - Rs 29,900/-";
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This only queues the backend request, which runs on its own; the mail below is
                // sent in this handler whether or not the network check passed.
                serviceRequest();

                String[] toArr = {"ops1@mail.example", "ops2@mail.example"};

                // The subject is "Transport Request:-" followed by the package text, and the body
                // adds the user details "name", "primaryMobileNumber" and "location".
                Mail m = new Mail("app@mail.example", ABConstants.smtpPassword(), toArr, "sender@mail.example", "Transport Request:-" + packageName);
                m.setBody("Name of services:- Transport" + "\n" + "Description:- " + packageName + "\n" + "Requested By:- " + "\n" +
                        "Name:- " + ABUtility.getInstance(context).getUserDetail(context,"name") + "\n" + "Number:- " + ABUtility.getInstance(context).getUserDetail(context,"primaryMobileNumber") +
                        "\n" + "Location:- "+ ABUtility.getInstance(context).getUserDetail(context,"location") +"\n" + "");
                try {
                    // send() returns a boolean: true shows the success toast, while false and a
                    // thrown exception both show the same failure toast.
                    if(m.send()){
                        Toast.makeText(context, "Request sent successfully.", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, "Request could not be sent. Please try again or contact us at helpline number.", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Request could not be sent. Please try again or contact us at helpline number.", Toast.LENGTH_LONG).show();
                }
                // The screen closes whether the mail was sent, refused or threw; only a sent mail
                // shows success.
                finish();
            }
        });
    }

    /**
     * Unchecks all five packages and blanks packageName; callers must set packageName again after
     * calling it.
     */
    public void disableRadioButton()
    {
        packageName = "";

        rd5Ton.setChecked(false);
        rd9Ton.setChecked(false);
        rd16Ton.setChecked(false);
        rd21Ton.setChecked(false);
        rd26Ton.setChecked(false);
    }

    /**
     * Submit becomes usable on the first package pick and is restyled as a green rectangle with
     * white text.
     */
    public void buttonEnable(){
        btnSubmit.setEnabled(true);
        btnSubmit.setTextColor(getResources().getColor(R.color.white));
        btnSubmit.setBackground(getResources().getDrawable(R.drawable.button_rect_green));

    }

    /**
     * With no network, this shows an alert and queues nothing.
     */
    private void serviceRequest() {

        if (ABUtility.getInstance(context).isNetworkStatusAvialable(context)) {

            String tag_json_obj = "json_obj_req_grade";
            String url = ABUtility.getInstance(context).configureURLForString("saveSvcRequirement", false);

            JsonObjectRequest jsonObjReq = null;
            JSONObject object = null;
            try {
                // "comment" is the literal string "null", "desc" is the package text and "userId"
                // comes from user details; if building the JSONObject throws, object stays null
                // and the POST goes out with no body.
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("comment","null");
                params.put("serviceId",selectedServicesId);
                params.put("desc",packageName);
                params.put("userId", ABUtility.getInstance(context).getUserDetail(context,"userId"));
                object = new JSONObject(params);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Both listeners are empty, so neither a success nor a failure is reported to the
            // user.
            jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    url, object, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            // A 20000 ms timeout with one retry and backoff multiplier 1.0: the retry's timeout
            // grows by 20000 × 1.0, so the second attempt waits 40000 ms.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                    20000,
                    1, 1.0f));
            // Goes on the app-wide request queue under the tag "json_obj_req_grade".
            ABAppController.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
        } else {
            ABUtility.getInstance(context).showErrorAlertMessage(context,context.getResources().getString(R.string.network_error_message));
        }
    }

}
