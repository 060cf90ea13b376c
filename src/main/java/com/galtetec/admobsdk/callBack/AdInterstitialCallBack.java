/*
 * Interstitial outcomes: shown, closed, or an error with its message.
 */
package com.galtetec.admobsdk.callBack;

public interface AdInterstitialCallBack {
    void onShow();

    void onClose();

    void onAdError(String msg);
}
