// Stand-in for the Ping++ SDK's PaymentActivity (com.pingplusplus.android), a billing stand-in: it
// pays nothing, so it answers a charge with pay_result "fail" ("invalid" when no charge is given).
// Only test code may set testPaid, which makes it answer "success".
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class PaymentActivity extends Activity {
    /** Set by test code only: answer charges as paid. */
    public static boolean testPaid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String charge = getIntent().getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE");
        String result = charge == null || charge.isEmpty() ? "invalid" : testPaid ? "success" : "fail";
        if (PingppLog.DEBUG) {
            Log.d("PING++", "pay_result: " + result);
        }
        Intent data = new Intent();
        data.putExtra("pay_result", result);
        setResult(RESULT_OK, data);
        finish();
    }
}
