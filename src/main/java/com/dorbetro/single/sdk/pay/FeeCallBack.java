/*
 * Each call gets the answer's code, or -1 with the error's message.
 */
package com.dorbetro.single.sdk.pay;

/**
 * Receives the result of AppConnect.pay on a worker thread.
 */
public interface FeeCallBack
{
    void onFeeResult(int resultCode, String message);
}
