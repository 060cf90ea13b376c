/*
 * Interstitial outcomes: shown, closed, or failed with an error message.
 */
package com.galtetec.toponsdk.callBack;

public interface AdInterstitialCallBack {
    void onShow();

    void onClose();

    void onAdError(String msg);
}
