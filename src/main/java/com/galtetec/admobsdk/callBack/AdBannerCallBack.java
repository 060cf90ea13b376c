/*
 * Banner outcomes for the game: shown, closed, or an error message.
 */
package com.galtetec.admobsdk.callBack;

public interface AdBannerCallBack {
    void onShow();

    void onClose();

    void onAdError(String msg);
}
