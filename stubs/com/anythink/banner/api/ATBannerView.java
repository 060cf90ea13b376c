// Stand-in for the TopOn SDK (not served here): a banner view that, for a unit id, loads and shows
// its creative as a 50dp-high child view; events are posted to the main Looper.
package com.anythink.banner.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public class ATBannerView extends FrameLayout {
    private String unitId;
    private ATBannerListener listener;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (unitId == null || unitId.isEmpty()) {
                    listener.onBannerFailed(new AdError("3003", "unit id is empty"));
                    return;
                }
                int height = (int) (50 * getResources().getDisplayMetrics().density);
                addView(new View(getContext()), new LayoutParams(LayoutParams.MATCH_PARENT, height));
                listener.onBannerLoaded();
                listener.onBannerShow(new ATAdInfo());
            }
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
