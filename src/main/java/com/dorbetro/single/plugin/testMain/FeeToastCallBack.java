/*
 * Passes each pay result to the MainActivity it was built with and keeps only the message.
 */
package com.dorbetro.single.plugin.testMain;

import com.dorbetro.single.sdk.pay.FeeCallBack;

/**
 * Shows each fee result as a toast through showToast, since the result arrives on a worker thread.
 */
final class FeeToastCallBack implements FeeCallBack
{
    final MainActivity activity;
    
    FeeToastCallBack(MainActivity activity)
    {
        this.activity = activity;
    }
    
    public final void onFeeResult(int resultCode, String message)
    {
        // The message can be null when a failed post's exception has none.
        activity.showToast(message);
    }
    
}
