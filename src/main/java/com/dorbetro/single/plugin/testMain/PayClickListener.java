/*
 * Click handler that forwards every click on the pay button to MainActivity.pay, where the payment
 * work happens.
 */
package com.dorbetro.single.plugin.testMain;

import android.view.View;

final class PayClickListener implements View.OnClickListener
{
    final MainActivity activity;
    
    PayClickListener(MainActivity activity)
    {
        this.activity = activity;
    }
    
    public final void onClick(View v)
    {
        activity.pay();
    }
    
}
