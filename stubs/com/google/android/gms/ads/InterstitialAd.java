// Stand-in for the Google Mobile Ads SDK (not served here): a full-screen ad, loaded then shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    /** Set once loaded. */
    private String adapterClassName;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Reports later, on the main thread, to the listener set by then: loaded, or failed for an empty id. */
    public void loadAd(AdRequest adRequest) {
        final String id = adUnitId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(id)) {
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(new LoadAdError(1, "empty ad unit id"));
                    }
                    return;
                }
                adapterClassName = MobileAds.class.getName();
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    /** A loaded ad opens, later on the main thread, and the user closes it. */
    public void show() {
        if (adapterClassName == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdOpened();
                    adListener.onAdClosed();
                }
            }
        });
    }

    public String getMediationAdapterClassName() {
        return adapterClassName;
    }
}
