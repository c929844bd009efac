/*
 * Test screen for the payment SDK. onCreate inflates the layout, seeds the amount and app key
 * fields, sends an activation through the AppConnect singleton and wires the pay button to a
 * PayClickListener. Each click calls pay, which reads the amount, app key and channel id from the
 * fields and passes them, with the fixed app, product and fee settings, to AppConnect.pay together
 * with a FeeToastCallBack. The Home and Back keys and the menu's exit item end the process, and
 * onDestroy calls finalize on the AppConnect instance.
 */
package com.dorbetro.single.plugin.testMain;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;

import com.dorbetro.pay_sdk.R;
import com.dorbetro.single.sdk.pay.AppConnect;
import com.dorbetro.single.sdk.pay.FeeCallBack;

public class MainActivity extends Activity {

    private EditText editText = null;
    private EditText appkeyEditText = null ;
    private EditText channelIdEditText = null ;
    private int feeType = 1 ;
    private String secretKey = "YOUR_SECRET_KEY";
    private String appKey = "YOUR_APP_KEY" ;
    private String channelId = "uucun_test" ;
    private String appName = "武林外史";
    private String productName = "屠龙刀";
    /**
     * Overwritten by each pay call, so it holds the last amount parsed from the text field.
     */
    private int amount = 0;// 用户输入的计费点

    private String uupayPassId = null ;
    private boolean ownChannel = true ;

    /**
     * A fresh callback bound to this activity is made for every payment.
     */
    private FeeCallBack getFeeCallBack(){
        return new FeeToastCallBack(this);
    }

    final void
    pay()
    {
        // A non-numeric amount makes parseInt throw NumberFormatException, which the catch below
        // prints, so no payment starts; "abc" aborts, while "200" passes 200.
        try
        {
            amount = Integer.parseInt(editText.getEditableText().toString());
            appKey = appkeyEditText.getText().toString() ;
            channelId = channelIdEditText.getText().toString() ;

            AppConnect.getInstance(this).pay(appName, productName, amount, feeType, appKey, secretKey, null, getFeeCallBack(), channelId,ownChannel);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_sdk_uucun_main);
        editText = findViewById(R.id.payment_sdk_uucun_ev);
        editText.setText("200");
        appkeyEditText = findViewById(R.id.payment_sdk_uucun_appkey) ;
        channelIdEditText = findViewById(R.id.payment_sdk_uucun_channelId) ;
        // The app key field is seeded from the default and read back, so the activation uses what
        // the field shows; the channel id sent here is the field default, because the channel id
        // field is only read in pay.
        appkeyEditText.setText(appKey);
        appKey = appkeyEditText.getText().toString() ;
        AppConnect.getInstance(getApplicationContext()).sendActivation(appKey, channelId);
        Button button = findViewById(R.id.payment_sdk_uucun_pay_btn); //支付按钮
        button.setOnClickListener(new PayClickListener(this));
        button.setText("计费");
    }

    @Override
    public boolean
    onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);

        menu.add("退出应用程序");

        return true;
    }

    @Override
    protected void
    onDestroy()
    {
        super.onDestroy();

        AppConnect.getInstance(this).finalize();
    }

    @Override
    public boolean
    onKeyDown(int keyCode, KeyEvent event)
    {
        boolean returnFlag = false;

        switch(keyCode)
        {
            // finish, killProcess and System.exit end the whole app rather than only leaving this
            // screen.
            case KeyEvent.KEYCODE_HOME:
            {
                this.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);

                returnFlag = super.onKeyDown(keyCode, event);

                break;
            }
            case KeyEvent.KEYCODE_BACK:
            {
                this.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);

                returnFlag = super.onKeyDown(keyCode, event);

                break;
            }
            default:
            {
                returnFlag = super.onKeyDown(keyCode, event);

                break;
            }
        }

        return returnFlag;
    }

    @Override
    public boolean
    onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {
            // The exit item is added with menu.add(title), which gives it the item id Menu.NONE,
            // so this case matches it.
            case Menu.NONE:
            {
                this.finish();

                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);

                break;
            }
        }

        return true;
    }

    @Override
    protected void
    onPause()
    {
        super.onPause();

    }

    @Override
    protected void
    onResume()
    {
        super.onResume();
    }

    public void
    showToast(String message)
    {
        // Toasts may be requested from any thread; runOnUiThread moves the display onto the UI
        // thread.
        runOnUiThread(new ToastRunnable(this, message));
    }
}
