/*
 * Stand-in for com.dangbei.dangbeipaysdknew.DangBeiPayActivity, the payment page of the Dangbei
 * pay SDK (a billing service, not served). It takes no payment: every order it is started with
 * ends unpaid, as a cancelled result.
 */
package com.dangbei.dangbeipaysdknew;

import android.app.Activity;
import android.os.Bundle;

public class DangBeiPayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
