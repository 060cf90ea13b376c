/*
 * Rewarded-ad outcomes: shown, reward earned, closed, or an error message.
 */
package com.galtetec.toponsdk.callBack;

public interface AdRewardedCallBack {
    void onShow();

    void onReward();

    void onClose();

    void onAdError(String msg);
}
