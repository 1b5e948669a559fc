/*
 * Shows the prime membership plans, lets the user pick one, and hands the chosen plan to the
 * transaction screen. onCreate binds the views, queues one GET request for the plan list, and
 * wires a click listener on each of the four plan cards. When the response arrives, it fills each
 * card with a struck-through cost, a discounted price and a duration label, and stores each
 * discounted price in a Double field. A card click clears every selection through
 * removeCheckCardView, highlights that card and copies its price into priMemberPlanPrice. The pay
 * button then passes planType, that price and the user id string to ABTransactionOptionActivity.
 */
package com.raldeno.asprobeans.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raldeno.asprobeans.app.ABAppController;
import com.tortatix.helper.ABCache;
import com.tortatix.helper.ABUtility;

import tortatix.com.R;

import org.json.JSONException;
import org.json.JSONObject;

public class PrimeMembershipActivity extends AppCompatActivity {
    public static final String TAG = "PayUMoneySDK Sample";
    /**
     * The four plan cards; three are found in findview, the monthly one in onCreate.
     */
    CardView rbMonthly, rbQuarterly, rbHalfYearly, rbAnnually;
    /**
     * Check marks shown only on the selected card; removeCheckCardView hides all four.
     */
    LinearLayout monthlyCheckSign, quarterlyCheckSign, halfYearlyCheckSign, yearlyCheckSign;
    /**
     * Card bodies whose background switches between the selected and unselected drawables.
     */
    LinearLayout monthlyContainer, quarterlyContainer, halfYearlyContainer, yearlyContainer;
    TextView txtAnnuallyDays, txtAnnuallyCost, txtHalfYearlyDays, txtHalfYearlyCost, txtQuarterlyCost,
            txtQuarterlyDay, txtAnnuallyDiscount, txtHalfYearlyDiscount, txtQuarterlyDiscount,
            txtMonthlyCost, txtMonthlyDays, txtMonthlyDiscount, txtNote;
    Button makePaymentButton;
    Context context = this;
    ProgressDialog pDialog;
    Button btnCancel;
    /**
     * Plan key sent to the next screen; each value a card sets matches that plan's key in the JSON
     * response, for example "Half_Yearly".
     */
    String planType;
    /**
     * Holds "userId," followed by the logged-in user's id, not the bare id.
     */
    String userID;
    /**
     * Price of the last clicked card, copied from one of the four fields below, so it is null if
     * that card's price had not loaded at the time.
     */
    Double priMemberPlanPrice;
    /**
     * Discounted prices parsed from the plan response; each stays null until onResponse parses it,
     * and Monthly stays null when the response has no usable Monthly plan.
     */
    Double Quarterly;
    Double HalfYearly;
    Double Annually;
    Double Monthly;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prime_membership);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setTitle("Prime Membership");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             onBackPressed();
            }
        });
        // findview must run before MembershipsPlan and the listeners below, since both use the
        // views it looks up; it also finds makePaymentButton, which removeCheckCardView disables.
        findview();

        // Only queues the request; Volley delivers the response asynchronously, so the monthly
        // text views bound below are in place before onResponse fills them.
        MembershipsPlan();

        rbMonthly = (CardView) findViewById(R.id.rbMonthly);
        // Starts with no card selected and the pay button disabled.
        removeCheckCardView();
        txtMonthlyCost = (TextView)findViewById(R.id.txtMonthlyCost);
        txtMonthlyDays = (TextView)findViewById(R.id.txtMonthlyDay);
        txtMonthlyDiscount = (TextView) findViewById(R.id.txtMonthlyDiscount);

        // For a user whose id is 42 this gives "userId,42".
        userID="userId,"+ ABCache.getInstance().getLoggedInUser(context).getId();
        rbQuarterly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing all cards first keeps at most one card highlighted.
                removeCheckCardView();
                planType = "Quarterly";
                quarterlyContainer.setBackgroundResource(R.drawable.plan_card_background_selected);
                quarterlyCheckSign.setVisibility(View.VISIBLE);
                priMemberPlanPrice =Quarterly;
                // Payment waits for the plan's price: the plan request may not have answered yet.
                makePaymentButton.setEnabled(Quarterly != null);
            }
        });
        rbHalfYearly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeCheckCardView();
                planType = "Half_Yearly";
                halfYearlyContainer.setBackgroundResource(R.drawable.plan_card_background_selected);
                halfYearlyCheckSign.setVisibility(View.VISIBLE);
                priMemberPlanPrice =HalfYearly;
                makePaymentButton.setEnabled(HalfYearly != null);


            }
        });
        rbAnnually.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeCheckCardView();
                planType = "Annually";
                yearlyContainer.setBackgroundResource(R.drawable.plan_card_background_selected);
                yearlyCheckSign.setVisibility(View.VISIBLE);
                priMemberPlanPrice =Annually;
                makePaymentButton.setEnabled(Annually != null);
            }
        });
        rbMonthly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeCheckCardView();
                planType = "Monthly";
                monthlyContainer.setBackgroundResource(R.drawable.plan_card_background_selected);
                monthlyCheckSign.setVisibility(View.VISIBLE);
                // Here the button is enabled before the price is copied, the reverse of the other
                // cards; the outcome is the same since both steps read Monthly.
                makePaymentButton.setEnabled(Monthly != null);
                priMemberPlanPrice=Monthly;
            }
        });
        // Shows the plan note in a dialog that the back key and outside touches cannot cancel, so
        // its Cancel button is the way to close it.
        txtNote.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.note_prime_memberships);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.show();
                dialog.setCancelable(false);
                // btnCancel is looked up in the dialog's own layout, not the activity's, and the
                // field is replaced each time the note opens.
                btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
        makePaymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,ABTransactionOptionActivity.class);
                // The payment button is enabled only by a click on a plan card whose price has
                // arrived, so planType and priMemberPlanPrice are set by the time this runs.
                intent.putExtra("planType",planType);
                intent.putExtra("priMemberPlanPrice",priMemberPlanPrice);
                intent.putExtra("userID_AdID",userID);
                // Starts the transaction screen with a copy of the intent, which carries the same
                // three extras; the price travels as a Double extra.
                startActivity(new Intent(intent));
            }
        });
    }

    /**
     * Fetches the plan list, only when the network is up and the access token is still valid; with
     * an expired token it returns without a request or a message, while no network shows an error
     * alert. A non-cancelable progress dialog covers the screen until one of the listeners
     * dismisses it.
     */
    private void MembershipsPlan(){
        if (ABUtility.getInstance(context).isNetworkStatusAvialable(context)) {
            if (!ABUtility.getInstance(context).isAccessTokenExpired()) {
                pDialog = new ProgressDialog(PrimeMembershipActivity.this);
                pDialog.setMessage("Check membership plan in few sec...");
                pDialog.setCancelable(false);
                pDialog.show();
                String path = ABUtility.getInstance(context).configureURLForString("getPrimeMemberShip", false);
                System.out.println("****************" + path);

                JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.GET, path, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        pDialog.dismiss();
                        try {
                            // Reparses the response into a new object; the plans sit under the
                            // "response" key, one object per plan name.
                            JSONObject jsonObject = new JSONObject(response.toString());
                            JSONObject jObject = jsonObject.getJSONObject("response");
                            // A missing Annually, Quarterly or Half_Yearly object throws here and
                            // skips to the outer catch, leaving every price field null so no card
                            // can enable payment.
                            JSONObject annuallyPlan = jObject.getJSONObject("Annually");
                            // The cost is the list price drawn struck through and the discount is
                            // the price charged: with cost "999" and discount "799" the card shows
                            // ₹ 999 crossed out, ₹ 799 beside it, and Annually later becomes
                            // 799.0.
                            txtAnnuallyCost.setText("₹ " + annuallyPlan.getString("cost"));
                            txtAnnuallyDiscount.setText("₹ " + annuallyPlan.getString("discount"));
                            txtAnnuallyCost.setPaintFlags(txtAnnuallyCost.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            // The duration label is set only for the exact string "365"; any other
                            // time leaves the layout's own text, and the same holds for "90",
                            // "180" and "30" below.
                            if (annuallyPlan.getString("time").equals("365")) {
                                txtAnnuallyDays.setText(" for a year");
                            }
                            JSONObject quarterlyPlan = jObject.getJSONObject("Quarterly");
                            txtQuarterlyCost.setText("₹ " + quarterlyPlan.getString("cost"));
                            txtQuarterlyDiscount.setText("₹ " + quarterlyPlan.getString("discount"));
                            txtQuarterlyCost.setPaintFlags(txtQuarterlyCost.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            if (quarterlyPlan.getString("time").equals("90")) {
                                txtQuarterlyDay.setText(" for 3 Months");
                            }
                            JSONObject Half_Yearly = jObject.getJSONObject("Half_Yearly");
                            txtHalfYearlyCost.setText("₹ " + Half_Yearly.getString("cost"));
                            txtHalfYearlyDiscount.setText("₹ " + Half_Yearly.getString("discount"));
                            txtHalfYearlyCost.setPaintFlags(txtHalfYearlyCost.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                            if (Half_Yearly.getString("time").equals("180")) {
                                txtHalfYearlyDays.setText(" for 6 Months");
                            }

                            // Monthly is parsed in its own try, so a missing or malformed Monthly
                            // plan leaves Monthly null but still lets the other three prices be
                            // stored below.
                            try{
                            txtMonthlyCost.setPaintFlags(txtMonthlyCost.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            JSONObject monthlyPlan = jObject.getJSONObject("Monthly");
                            txtMonthlyCost.setText("₹ " + monthlyPlan.getString("cost"));
                            txtMonthlyDiscount.setText("₹ " + monthlyPlan.getString("discount"));

                            if (monthlyPlan.getString("time").equals("30")) {
                                txtMonthlyDays.setText(" for a Month");
                            }
                                Monthly=Double.valueOf(monthlyPlan.getString("discount"));
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                            // These prices are stored only after all the display code, so a card
                            // clicked while the request is pending keeps the pay button disabled
                            // until it is clicked again.
                            Quarterly=Double.valueOf(quarterlyPlan.getString("discount"));
                            HalfYearly=Double.valueOf(Half_Yearly.getString("discount"));
                            Annually=Double.valueOf(annuallyPlan.getString("discount"));
                            System.out.println("***********"+"Quarterly"+Quarterly+"HalfYearly"+HalfYearly+"Annually"+Annually+"Monthly"+Monthly);
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The progress dialog is dismissed on failure as well as on success, so
                        // the screen does not stay covered.
                        pDialog.dismiss();
                        ABUtility.getInstance(context).handleVolleyError(error, context);

                    }
                }) {
                    // The request sends no body (null above); this override only sets the declared
                    // content type.
                    @Override
                    public String getBodyContentType()
                    {
                        return "application/json; charset=utf-8";
                    }
                };
                // Each attempt waits up to 20000 ms, 20 seconds, and Volley then retries with its
                // default retry count and backoff multiplier.
                int socketTimeout = 20000;
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                jsonObjRequest.setRetryPolicy(policy);
                // Tags the request "json_obj_req" in the app-wide queue held by ABAppController.
                ABAppController.getInstance().addToRequestQueue(jsonObjRequest,
                        "json_obj_req");
            }
        } else {
            ABUtility.getInstance(context).showErrorAlertMessage(context, context.getResources().getString(R.string.network_error_message));
        }

    }
    /**
     * Binds the views for the quarterly, half-yearly and annual cards, the note and the pay
     * button; the monthly card and its text views are bound in onCreate instead.
     */
    private void findview() {
        txtAnnuallyCost = (TextView) findViewById(R.id.txtAnnuallyCost);
        txtAnnuallyDays = (TextView) findViewById(R.id.txtAnnuallyDays);
        txtHalfYearlyDays = (TextView) findViewById(R.id.txtHalfYearlyDays);
        txtHalfYearlyCost = (TextView) findViewById(R.id.txtHalfYearlyCost);
        txtQuarterlyCost = (TextView) findViewById(R.id.txtQuarterlyCost);
        txtQuarterlyDay = (TextView) findViewById(R.id.txtQuarterlyDay);
        txtAnnuallyDiscount = (TextView) findViewById(R.id.txtAnnuallyDiscount);
        txtHalfYearlyDiscount = (TextView) findViewById(R.id.txtHalfYearlyDiscount);
        txtQuarterlyDiscount = (TextView) findViewById(R.id.txtQuarterlyDiscount);
        txtNote = (TextView) findViewById(R.id.txtNote);
        rbQuarterly = (CardView) findViewById(R.id.rbQuarterly);
        rbHalfYearly = (CardView) findViewById(R.id.rbHalfYearly);
        rbAnnually = (CardView) findViewById(R.id.rbAnnually);
        monthlyCheckSign = (LinearLayout) findViewById(R.id.monthly_checkSign);
        quarterlyCheckSign = (LinearLayout) findViewById(R.id.quarterly_checkSign);
        halfYearlyCheckSign = (LinearLayout) findViewById(R.id.half_yearly_checkSign);
        yearlyCheckSign = (LinearLayout) findViewById(R.id.yearly_checkSign);
        monthlyContainer = (LinearLayout) findViewById(R.id.monthly_container);
        quarterlyContainer = (LinearLayout) findViewById(R.id.quarterly_container);
        halfYearlyContainer = (LinearLayout) findViewById(R.id.half_yearly_container);
        yearlyContainer = (LinearLayout) findViewById(R.id.yearly_container);
        makePaymentButton = (Button) findViewById(R.id.makePayments);
    }

    /**
     * Resets all four cards to unselected and disables payment; each card listener calls it first
     * and then re-enables payment only if that card's price has loaded.
     */
    public void removeCheckCardView() {
        makePaymentButton.setEnabled(false);
        makePaymentButton.setEnabled(false);
        monthlyCheckSign.setVisibility(View.GONE);
        monthlyContainer.setBackgroundResource(R.drawable.plan_card_background_unselected);
        halfYearlyCheckSign.setVisibility(View.GONE);
        halfYearlyContainer.setBackgroundResource(R.drawable.plan_card_background_unselected);
        quarterlyCheckSign.setVisibility(View.GONE);
        quarterlyContainer.setBackgroundResource(R.drawable.plan_card_background_unselected);
        yearlyCheckSign.setVisibility(View.GONE);
        yearlyContainer.setBackgroundResource(R.drawable.plan_card_background_unselected);
    }

}
