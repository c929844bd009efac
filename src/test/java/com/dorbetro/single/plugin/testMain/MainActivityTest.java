/*
 * Drives MainActivity under Robolectric against PayServer on the loopback port that JsonBuilder
 * posts to. Posts and callbacks run on worker threads, so record and toast poll for results. Each
 * test starts with cleared records and paid set to false.
 */
package com.dorbetro.single.plugin.testMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.dorbetro.pay_sdk.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.PayServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    HttpServer server;
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void setUp() throws Exception
    {
        // records and paid are static, so they carry over between tests unless they are reset here
        // and in tearDown.
        PayServer.records.clear();
        server = PayServer.start();
        // Launching the activity already sends the activation and plugin-log records.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown()
    {
        controller.destroy();
        server.stop(0);
        PayServer.paid = false;
    }

    String record(String path) throws InterruptedException
    {
        // Polls up to 100 times at 50 ms, about 5 s. Matching the path plus a space stops one path
        // from matching a longer one, and null means no such record came.
        for (int i = 0; i < 100; i++)
        {
            for (String record : PayServer.records)
            {
                if (record.startsWith(path + " "))
                {
                    return record;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    String toast() throws InterruptedException
    {
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++)
        {
            Thread.sleep(50);
            // The toast is posted to the main looper, so the looper must be idled before the toast
            // text appears.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    void pay(String amount)
    {
        ((EditText) activity.findViewById(R.id.payment_sdk_uucun_ev)).setText(amount);
        ((EditText) activity.findViewById(R.id.payment_sdk_uucun_appkey)).setText("typed_key");
        ((EditText) activity.findViewById(R.id.payment_sdk_uucun_channelId)).setText("typed_channel");
        activity.findViewById(R.id.payment_sdk_uucun_pay_btn).performClick();
    }

    @Test
    public void launchShowsFormAndSendsActivationAndPluginLog() throws Exception
    {
        assertEquals("200", ((EditText) activity.findViewById(R.id.payment_sdk_uucun_ev)).getText().toString());
        assertEquals("YOUR_APP_KEY", ((EditText) activity.findViewById(R.id.payment_sdk_uucun_appkey)).getText().toString());
        assertEquals("计费", ((Button) activity.findViewById(R.id.payment_sdk_uucun_pay_btn)).getText().toString());
        String activation = record("/pay/activation");
        // The activity's defaults must reach the server: key YOUR_APP_KEY and channel uucun_test.
        assertTrue(activation, activation.contains("\"appKey\":\"YOUR_APP_KEY\"") && activation.contains("\"channelId\":\"uucun_test\""));
        String pluginLog = record("/pay/pluginLog");
        // pluginVersion 1.0 is the version name of the test package.
        assertTrue(pluginLog, pluginLog.contains("\"pluginId\":\"com.dorbetro.pay_sdk\"") && pluginLog.contains("\"pluginVersion\":\"1.0\"") && pluginLog.contains("\"extraInfo\":\"uucun_test\""));
    }

    @Test
    public void payButtonSendsTypedValuesAndToastsUnpaidAnswer() throws Exception
    {
        pay("300");
        String fee = record("/pay/fee");
        assertTrue(fee, fee.contains("\"amount\":300") && fee.contains("\"appKey\":\"typed_key\"") && fee.contains("\"channelId\":\"typed_channel\"") && fee.contains("\"productName\":\"屠龙刀\""));
        assertFalse(fee, fee.contains("YOUR_SECRET_KEY"));
        // With paid false, the server answers code 1 and a message of "unpaid " plus the amount
        // and product read from the body. The callback shows only that message.
        assertEquals("unpaid 300 for 屠龙刀", toast());
    }

    @Test
    public void paidAnswerShowsWhenStandInSwitchedToPaid() throws Exception
    {
        PayServer.paid = true;
        pay("300");
        assertEquals("paid 300 for 屠龙刀", toast());
    }

    @Test
    public void emptyAmountSendsNoFeeRecord() throws Exception
    {
        // Waiting for the launch records first means any later record can only come from the
        // click.
        record("/pay/pluginLog");
        pay("");
        // There is nothing to poll for, so a fixed wait and then a looper idle give any unwanted
        // post time to show.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        for (String record : PayServer.records)
        {
            assertFalse(record, record.startsWith("/pay/fee"));
        }
    }

    @Test
    public void failedPostShowsTheError() throws Exception
    {
        record("/pay/pluginLog");
        // With the server stopped the post fails, and the exception's message reaches the toast
        // through the -1 branch of pay.
        server.stop(0);
        pay("300");
        assertEquals("Connection refused", toast());
    }
}
