/*
 * Carries one message to the UI thread for MainActivity.showToast; run shows it as a short toast
 * through the application context.
 */
package com.dorbetro.single.plugin.testMain;

import android.widget.Toast;

final class ToastRunnable implements Runnable
{
    final MainActivity activity ;
    final String message ;
    
    ToastRunnable(MainActivity activity, String message)
    {
        this.activity = activity ;
        this.message = message ;
    }
    
    public final void run()
    {
        Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
