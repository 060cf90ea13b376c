// Stand-in for the Google Mobile Ads SDK (not served here): a rewarded video, loaded then shown.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

public class RewardedAd {
    private final String adUnitId;
    /** Set once loaded. */
    private String adapterClassName;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Reports later, on the main thread: loaded, or failed for an empty id. */
    public void loadAd(AdRequest adRequest, final RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adUnitId)) {
                    callback.onRewardedAdFailedToLoad(new LoadAdError(1, "empty ad unit id"));
                } else {
                    adapterClassName = MobileAds.class.getName();
                    callback.onRewardedAdLoaded();
                }
            }
        });
    }

    /** A loaded ad opens, later on the main thread, the user watches it to the end and closes it. */
    public void show(Activity activity, final RewardedAdCallback callback) {
        if (adapterClassName == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onRewardedAdOpened();
                callback.onUserEarnedReward(new RewardItem());
                callback.onRewardedAdClosed();
            }
        });
    }

    public String getMediationAdapterClassName() {
        return adapterClassName;
    }
}
