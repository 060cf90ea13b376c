/*
 * Rewarded-video outcomes; a full view reports show, reward, then close.
 */
package com.galtetec.admobsdk.callBack;

public interface AdRewardedCallBack {
    void onShow();

    void onReward();

    void onClose();

    void onAdError(String msg);
}
