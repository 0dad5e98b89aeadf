/*
 * Stand-in for Razorpay's PaymentResultListener (a billing service, not rebuilt here). The activity that opens
 * Checkout implements it; the stand-in only ever calls onPaymentError.
 */
package com.razorpay;

public interface PaymentResultListener {

    void onPaymentSuccess(String razorpayPaymentId);

    void onPaymentError(int code, String description);
}
