package com.galtetec.googleplaysdk.callback;

import com.android.billingclient.api.Purchase;

/**
 * Outcome of GooglePlayUtils.googlePlay: the acknowledged purchase, or an error code and message.
 */
public interface PlayInterface {
    void succ(Purchase purchase);

    void fail(int code, String message);
}
