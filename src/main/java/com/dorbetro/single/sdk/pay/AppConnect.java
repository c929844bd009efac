/*
 * Holds one shared instance that posts activation and fee records on new threads, using
 * JsonBuilder to build each record and FeeRequest to send it. getInstance must come first.
 * sendActivation also starts the plugin log, and pay reports through FeeCallBack on its worker
 * thread. finalize drops the instance, so a later getInstance builds a fresh one.
 */
package com.dorbetro.single.sdk.pay;

import android.content.Context;

import com.dorbetro.single.plugin.request.FeeRequest;
import com.dorbetro.single.plugin.request.JsonBuilder;
import com.dorbetro.single.plugin.utils.AppUtil;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Entry point of the pay SDK: one instance, holding the application context, until finalize().
 */
public final class AppConnect
{
    private static AppConnect instance = null;
    
    final Context context;
    final FeeRequest request = new FeeRequest();
    
    private AppConnect(Context context)
    {
        this.context = context;
    }
    
    public static synchronized AppConnect getInstance(Context context)
    {
        if (instance == null)
        {
            // Only the first call's context is kept, and it is that context's application context,
            // which outlives any activity passed in.
            instance = new AppConnect(context.getApplicationContext());
        }
        return instance;
    }
    
    /**
     * Posts the activation record off the UI thread, ignoring failures, and starts the plugin log.
     */
    public void sendActivation(final String appKey, final String channelId)
    {
        new Thread()
        {
            public void run()
            {
                try
                {
                    request.httpPost(JsonBuilder.buildActivationUrl(), JsonBuilder.buildActivationData(appKey, channelId), false);
                }
                catch (Exception e)
                {
                    
                }
            }
        }.start();
        String packageName = context.getPackageName();
        // Started from the caller's thread alongside the activation post, so the two records may
        // arrive in either order. The log names the app by its package name and that package's
        // version name.
        request.updatePluginLog(packageName, AppUtil.getAppVersionName(context, packageName), channelId);
    }
    
    /**
     * Posts the fee record off the UI thread; callBack gets the answer's code and message, or -1 and
     * the error's message when the post fails.
     */
    public void pay(final String appName, final String productName, final int amount, final int feeType, final String appKey, final String secretKey, final HashMap<String, String> extras, final FeeCallBack callBack, final String channelId, final boolean ownChannel)
    {
        new Thread()
        {
            public void run()
            {
                int code;
                String message;
                try
                {
                    JSONObject answer = request.httpPost(JsonBuilder.buildFeeUrl(), JsonBuilder.buildFeeData(appName, productName, amount, feeType, appKey, secretKey, extras, channelId, ownChannel), false);
                    // A missing code or message throws JSONException, which lands in the -1
                    // branch.
                    code = answer.getInt("code");
                    message = answer.getString("message");
                }
                catch (Exception e)
                {
                    code = -1;
                    message = e.getMessage();
                }
                // This call sits outside the try, so an exception thrown by callBack ends the
                // worker thread instead of becoming a -1 result.
                callBack.onFeeResult(code, message);
            }
        }.start();
    }
    
    /**
     * Releases the instance, so that the next getInstance makes a new one.
     */
    public void finalize()
    {
        // Locks the same class monitor as the static synchronized getInstance. It clears the field
        // only while this object is still the stored instance, so an older object cannot drop a
        // newer one.
        synchronized (AppConnect.class)
        {
            if (instance == this)
            {
                instance = null;
            }
        }
    }
    
}
