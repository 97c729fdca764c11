/*
 * Shows the activity_selectpay layout, which toPay opens when the mask enables more than one
 * payment method.
 */
package com.melsania.sdk.paymanager;

import android.app.Activity;
import android.os.Bundle;

public class SelectPayActivty extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectpay);

    }
}
