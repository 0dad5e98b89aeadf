/*
 * Stand-in for Cashfree's payment page (a billing service, not rebuilt here), started by CFPaymentService.
 * It takes no payment: it finishes at once with a failed transaction for the order it was given.
 */
package com.cashfree.pg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CFPaymentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent order = getIntent();
        setResult(RESULT_CANCELED, new Intent()
                .putExtra("orderId", order.getStringExtra("orderId"))
                .putExtra("orderAmount", order.getStringExtra("orderAmount"))
                .putExtra("referenceId", "")
                .putExtra("txStatus", "FAILED")
                .putExtra("paymentMode", "")
                .putExtra("txMsg", "Payment not made: there is no payment gateway in this build")
                .putExtra("txTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()))
                .putExtra("signature", ""));
        finish();
    }
}
