/*
 * Takes a plan type, a price and a "userId,…" or "tempAdId,…" target from the intent, shows them,
 * and on Pay runs a chain of steps. The chain checks the price and the network, builds the order
 * map, and fetches its checksum over Retrofit. It then passes the order with the checksum to
 * PaymentGateway and, once paid, POSTs the order to savePrimeTransaction. The order map is shared
 * by every callback and gains CHECKSUMHASH after the checksum call. The button is disabled for the
 * whole chain and re-enabled only by paymentFailed, while progressDialog is created per attempt
 * and dismissed at each end.
 */
package com.raldeno.asprobeans.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raldeno.asprobeans.app.ABAppController;
import com.raldeno.asprobeans.model.Checksum;
import com.raldeno.asprobeans.payment.PaymentGateway;
import com.raldeno.asprobeans.utils.WebServiceCaller;
import com.tortatix.helper.ABCache;
import com.tortatix.helper.ABConstants;
import com.tortatix.helper.ABUtility;

import cn.pedant.SweetAlert.SweetAlertDialog;
import retrofit2.Call;
import retrofit2.Callback;

import tortatix.com.R;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pays for a Prime plan ("userId,<id>") or an ad promotion ("tempAdId,<ids>"): gets the order's
 * checksum, hands the order to the payment gateway and, once paid, records it on the server.
 */
public class ABTransactionOptionActivity extends AppCompatActivity {
    // Gateway merchant settings (placeholders, as for the other accounts in this app)
    private static final String MID = "YOUR_MERCHANT_ID";
    private static final String CHANNEL_ID = "WAP";
    private static final String WEBSITE = "APPSTAGING";
    private static final String INDUSTRY_TYPE_ID = "Retail";

    Context context = this;
    /**
     * amount is price formatted to two decimals, and both the checksum call and the saved record
     * use it.
     */
    String planType, userID_AdID, amount;
    double price;
    Button btnPayNow;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_option);
        setTitle("Payment");

        planType = getIntent().getStringExtra("planType");
        // PrimeMembershipActivity passes a Double object (null when the plans did not load),
        // ABMakePaymentActivity a double.
        price = getIntent().getDoubleExtra("priMemberPlanPrice", 0);
        userID_AdID = getIntent().getStringExtra("userID_AdID");
        // Locale.US keeps a dot as the decimal separator: 499.5 becomes "499.50".
        amount = String.format(Locale.US, "%.2f", price);

        TextView txtPurchase = (TextView) findViewById(R.id.txtPurchase);
        TextView txtPrice = (TextView) findViewById(R.id.txtPrice);
        btnPayNow = (Button) findViewById(R.id.btnPayNow);
        // For "tempAdId,12,15" the text shows "12,15"; any other value, including null, shows the
        // plan type.
        if (userID_AdID != null && userID_AdID.startsWith("tempAdId,")) {
            txtPurchase.setText(getString(R.string.promote_ads_item, userID_AdID.substring("tempAdId,".length())));
        } else {
            txtPurchase.setText(getString(R.string.prime_membership_item, planType));
        }
        txtPrice.setText(getString(R.string.price_text, price));

        btnPayNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPayment();
            }
        });
    }

    private void startPayment() {
        // A zero or negative price, for example from a failed plan load, stops the payment before
        // anything is sent.
        if (price <= 0) {
            ABUtility.getInstance(context).showErrorAlertMessage(context, "The plan price is not available. Please try again.");
            return;
        }
        if (!ABUtility.getInstance(context).isNetworkStatusAvialable(context)) {
            ABUtility.getInstance(context).showErrorAlertMessage(context, getResources().getString(R.string.network_error_message));
            return;
        }
        // The button is disabled before the async work, so a second tap cannot start a second
        // order.
        btnPayNow.setEnabled(false);
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        // LinkedHashMap keeps the fields in insertion order when the map is handed to the gateway.
        final Map<String, String> order = new LinkedHashMap<>();
        order.put("MID", MID);
        // The order id is made unique per attempt from the current time in milliseconds.
        order.put("ORDER_ID", "ORDER" + System.currentTimeMillis());
        order.put("CUST_ID", ABCache.getInstance().getLoggedInUser(context).getId());
        order.put("CHANNEL_ID", CHANNEL_ID);
        order.put("TXN_AMOUNT", amount);
        order.put("WEBSITE", WEBSITE);
        // the fields are sent as given (encoded = true), so the URL is encoded here
        order.put("CALLBACK_URL", Uri.encode(ABConstants.checksumUrl() + "paytm_hash_prod/callback.php"));
        order.put("INDUSTRY_TYPE_ID", INDUSTRY_TYPE_ID);

        // Each field is read from the same map, so the checksum is computed over exactly the
        // values later given to the gateway.
        WebServiceCaller.getClient().getChecksum(order.get("MID"), order.get("ORDER_ID"), order.get("CUST_ID"),
                order.get("CHANNEL_ID"), order.get("TXN_AMOUNT"), order.get("WEBSITE"), order.get("CALLBACK_URL"),
                order.get("INDUSTRY_TYPE_ID")).enqueue(new Callback<Checksum>() {
            @Override
            public void onResponse(Call<Checksum> call, final retrofit2.Response<Checksum> response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Checksum checksum = response.body();
                        // A non-2xx response, an empty body and a missing hash all count as
                        // failure.
                        if (!response.isSuccessful() || checksum == null || checksum.getCHECKSUMHASH() == null) {
                            paymentFailed();
                            return;
                        }
                        // The hash is added after the checksum call, so it is not one of the
                        // signed fields.
                        order.put("CHECKSUMHASH", checksum.getCHECKSUMHASH());
                        PaymentGateway.startTransaction(order, new PaymentGateway.Callback() {
                            @Override
                            public void onResult(boolean paid) {
                                if (paid) {
                                    // Only a paid result records the order, using the same
                                    // ORDER_ID that was sent.
                                    saveTransaction(order.get("ORDER_ID"));
                                } else {
                                    paymentFailed();
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailure(Call<Checksum> call, Throwable t) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        paymentFailed();
                    }
                });
            }
        });
    }

    private void paymentFailed() {
        // progressDialog is always created in startPayment before any callback can reach this
        // point.
        progressDialog.dismiss();
        btnPayNow.setEnabled(true);
        new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(getString(R.string.payment_failed_title))
                .setContentText(getString(R.string.payment_failed_text))
                .show();
    }

    private void saveTransaction(String orderId) {
        String url = ABUtility.getInstance(context).configureURLForString("savePrimeTransaction", false)
                + "?access_token=" + ABUtility.getInstance(context).getCurrentAccessToken();
        JSONObject params = new JSONObject();
        try {
            params.put("userId", ABCache.getInstance().getLoggedInUser(context).getId());
            params.put("planType", planType);
            params.put("amount", amount);
            params.put("orderId", orderId);
            // userID_AdID tells the server whether this was a Prime plan or an ad promotion.
            params.put("userID_AdID", userID_AdID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();
                // refreshes the "isPrime" detail that gates ad posting
                ABUtility.getInstance(context).checkPrimeMember(context);
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.payment_success_title))
                        .setContentText(getString(R.string.payment_success_text))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                // The screen closes only after the user confirms the success
                                // dialog.
                                finish();
                            }
                        })
                        .show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // paid but not recorded: the button stays off so the order is not paid twice
                progressDialog.dismiss();
                ABUtility.getInstance(context).handleVolleyError(error, context);
            }
        });
        // no retry: a repeated POST would record the payment twice
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        ABAppController.getInstance().addToRequestQueue(request, "json_obj_req");
    }
}
