// Stand-in for the payment gateway, which can't be reached here.
package com.raldeno.asprobeans.payment;

import java.util.Map;

/** Takes an order (the gateway's order fields plus CHECKSUMHASH) and always answers unpaid. */
public class PaymentGateway {

    public interface Callback {
        void onResult(boolean paid);
    }

    public static void startTransaction(Map<String, String> order, Callback callback) {
        callback.onResult(false);
    }
}
