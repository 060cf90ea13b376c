// Stand-in for the Google Mobile Ads SDK (not served here): a banner view of the given size.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (adSize.width * density));
        setMinimumHeight((int) (adSize.height * density));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Stops the banner: a load still in flight reports nothing. */
    public void destroy() {
        adListener = null;
    }

    /** Reports later, on the main thread, to the listener set by then: loaded, or failed for an empty id. */
    public void loadAd(AdRequest adRequest) {
        final String id = adUnitId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) {
                    return;
                }
                if (TextUtils.isEmpty(id)) {
                    adListener.onAdFailedToLoad(new LoadAdError(1, "empty ad unit id"));
                } else {
                    adListener.onAdLoaded();
                }
            }
        });
    }
}
