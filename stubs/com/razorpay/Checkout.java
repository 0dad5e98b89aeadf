/*
 * Stand-in for Razorpay's Checkout (a billing service, not rebuilt here). It answers unpaid: open() reports
 * onPaymentError(PAYMENT_NOT_MADE, ...) on the main thread to the activity, when it is a PaymentResultListener.
 * No payment succeeds through it; only a test may take the paid path, by calling the listener itself.
 */
package com.razorpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Checkout {

    public static final int PAYMENT_NOT_MADE = 0;

    /** The merchant key names the merchant to Razorpay's server; the stand-in has none to tell. */
    public void setKeyID(String keyId) {
    }

    public void open(Activity activity, JSONObject options) {
        if (!(activity instanceof PaymentResultListener)) {
            return;
        }
        PaymentResultListener listener = (PaymentResultListener) activity;
        new Handler(Looper.getMainLooper()).post(() -> listener.onPaymentError(PAYMENT_NOT_MADE,
                "Payment not made: there is no payment gateway in this build"));
    }
}
