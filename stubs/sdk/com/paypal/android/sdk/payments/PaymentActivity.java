// Stand-in for PaymentActivity of the PayPal Android SDK. PayPal, a payment provider, can't be reached
// here: this screen confirms nothing and answers RESULT_CANCELED at once, so nothing is paid.
package com.paypal.android.sdk.payments;

import android.app.Activity;
import android.os.Bundle;

public class PaymentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
