/*
 * Stand-in for Cashfree's CFPaymentService (a billing service, not rebuilt here). It answers unpaid: doPayment
 * starts CFPaymentActivity for REQUEST_CODE with the order's orderId, orderAmount, appId and token, which
 * returns at once to the calling activity's onActivityResult with the result extras orderId, orderAmount,
 * referenceId, txStatus ("FAILED"), paymentMode, txMsg, txTime and signature. No payment succeeds through it; only a test may take the paid path, by feeding its own result.
 */
package com.cashfree.pg;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

public final class CFPaymentService {

    public static final int REQUEST_CODE = 0xCF;

    private static final CFPaymentService INSTANCE = new CFPaymentService();

    private CFPaymentService() {
    }

    public static CFPaymentService getCFPaymentServiceInstance() {
        return INSTANCE;
    }

    /** The orientation of the payment page; the stand-in shows none. */
    public void setOrientation(int orientation) {
    }

    public void doPayment(Activity activity, Map<String, String> params, String token, String stage,
                          String color1, String color2, boolean hideOrderId) {
        Intent intent = new Intent(activity, CFPaymentActivity.class)
                .putExtra("orderId", params.get("orderId"))
                .putExtra("orderAmount", params.get("orderAmount"))
                .putExtra("appId", params.get("appId"))
                .putExtra("token", token);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
