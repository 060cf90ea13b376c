/*
 * Loads, caches and shows TopOn interstitial, reward-video and banner ads through static state.
 * The public loaders create an ad object per unit id and put it into a per-type map only once its
 * load succeeds. The public show methods check that entry with isAdReady, show it and remove it,
 * so the next load for that id creates a fresh object. Each show call saves its unit id and
 * callback in static fields, and the listeners of every cached ad report to that latest callback.
 * After a close, the last shown id is reloaded when TopOnInit's nextCash is true. Banners go into
 * a full-screen RelativeLayout added over GameConfig's activity.
 */
package com.galtetec.toponsdk.adUtils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.galtetec.interactivesdk.config.GameConfig;
import com.galtetec.interactivesdk.utils.Utils;
import com.galtetec.toponsdk.TopOnInit;
import com.galtetec.toponsdk.callBack.AdInterstitialCallBack;
import com.galtetec.toponsdk.callBack.AdRewardedCallBack;

import java.util.HashMap;

public class AdUtils {
    private static final String TAG = "Gcers";
    /**
     * Single ad instances used only by the private load and show overloads. Each one reloads
     * itself after closing.
     */
    private static ATInterstitial mInterstitialAd;
    private static ATRewardVideoAd mRewardVideoAd;
    private static ATBannerView mBannerView;
    /**
     * Last id passed to showInterstitialAd. Reloads after a close use this field, not the id of
     * the ad whose listener fired.
     */
    private static String interstitialAdId;
    private static String rewardVideoAdId;
    /**
     * Set by the show methods. Listener events report through whichever callback the latest show
     * call set.
     */
    private static AdInterstitialCallBack adInterstitialCallBack;
    private static AdRewardedCallBack adRewardedCallBack;
    /**
     * Maps a unit id to an interstitial whose load succeeded. The map is created on the first
     * public load.
     */
    private static HashMap<String, ATInterstitial> atInterstitialHashMap;
    private static HashMap<String, ATRewardVideoAd> rewardVideoAdHashMap;
    private static String interstitialSign;
    private static String rewardVideoSign;
    //主节点

    private static RelativeLayout relativeLayout;

    /**
     * 隐藏BannerView
     */
    public static void displyBanner() {
        // Requires an earlier showBanner, since mBannerView is only assigned there. The container
        // is emptied and hidden but kept for later banners.
        mBannerView.destroy();
        getRelativeLayout().removeAllViews();
        getRelativeLayout().setVisibility(View.GONE);
    }

    /**
     * The container is created once on GameConfig's current activity and laid over its content
     * with MATCH_PARENT in both directions.
     */
    private static RelativeLayout getRelativeLayout() {
        if (relativeLayout == null) {
            setRelativeLayout(new RelativeLayout(GameConfig.getActivity()));
            GameConfig.getActivity().addContentView(relativeLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
        return relativeLayout;
    }

    private static void loadInterstitialAd(Context context, String adid) {
        mInterstitialAd = new ATInterstitial(context, adid);
        mInterstitialAd.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo entity) {
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo entity) {
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo entity) {
                // The same object loads again after closing, so showInterstitialAd(Activity) finds
                // it ready next time.
                mInterstitialAd.load();
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo entity) {
            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo entity) {
            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
            }
        });

        mInterstitialAd.load();


    }

    public static void loadInterstitialAd(String ad_id, Context context) {
        if (atInterstitialHashMap == null) {
            atInterstitialHashMap = new HashMap<>();
        }
        final ATInterstitial interstitial;
        // A ready cached ad means no new request is made. This keeps the 60-second timer from
        // loading duplicates of ads that are already ready.
        if (atInterstitialHashMap.get(ad_id) != null && atInterstitialHashMap.get(ad_id).isAdReady()) {
            Utils.log("插页已经有缓存了");
        } else {
            interstitial = new ATInterstitial(context, ad_id);
            interstitial.setAdListener(new ATInterstitialListener() {
                @Override
                public void onInterstitialAdLoaded() {
                    // The ad is stored only once loaded, replacing any older entry. A failed load
                    // leaves the map unchanged, so the next timer round tries again.
                    atInterstitialHashMap.put(ad_id, interstitial);
                    Utils.log("缓存好插页");
                }

                @Override
                public void onInterstitialAdLoadFail(AdError adError) {
                    Utils.log(adError.getPlatformMSG());
                }

                @Override
                public void onInterstitialAdClicked(ATAdInfo entity) {
                }

                @Override
                public void onInterstitialAdShow(ATAdInfo entity) {
                    // Reports through the callback saved by the latest showInterstitialAd call.
                    adInterstitialCallBack.onShow();
                }

                @Override
                public void onInterstitialAdClose(ATAdInfo entity) {
                    adInterstitialCallBack.onClose();

                    // When nextCash is true, the id reloaded is the static interstitialAdId, the
                    // last one shown.
                    if (TopOnInit.getInstance().isNextCash()) {
                        loadInterstitialAd(interstitialAdId, GameConfig.getActivity());
                    }
                }

                @Override
                public void onInterstitialAdVideoStart(ATAdInfo entity) {
                }

                @Override
                public void onInterstitialAdVideoEnd(ATAdInfo entity) {
                }

                @Override
                public void onInterstitialAdVideoError(AdError adError) {
                }
            });

            interstitial.load();

        }
    }

    private static void loadRewardVideoAd(Context context, String adid) {
        // Kept in a single static field, so each call replaces the ad that
        // showRewardVideoAd(Activity) will use.
        mRewardVideoAd = new ATRewardVideoAd(context, adid);
        mRewardVideoAd.setAdListener(new ATRewardVideoListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                System.out.println("AdUtils.onRewardedVideoAdLoaded");
            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                System.out.println("AdUtils.onRewardedVideoAdFailed" + adError.getCode() + "::::::" + adError.getPlatformMSG());
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo entity) {
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo entity) {
                // Reloads the same object after closing so it is ready for the next private show.
                mRewardVideoAd.load();
                System.out.println("AdUtils.onRewardedVideoAdClosed");
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
            }

            @Override
            public void onReward(ATAdInfo entity) {
            }
        });

        mRewardVideoAd.load();


    }

    public static void loadRewardVideoAd(String ad_id, Context context) {
        if (rewardVideoAdHashMap == null) {
            rewardVideoAdHashMap = new HashMap<>();
        }
        // Returns early when a ready ad for this id is already cached, so no second request is
        // made.
        if (rewardVideoAdHashMap.get(ad_id) != null && rewardVideoAdHashMap.get(ad_id).isAdReady()) {
            Utils.log("视频已经有了缓存");
            return;
        }
        Utils.log("loadRewardVideoAd");
        final ATRewardVideoAd rewardVideoAd = new ATRewardVideoAd(context, ad_id);
        rewardVideoAd.setAdListener(new ATRewardVideoListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                // The map gets the ad only after a successful load. Failures are ignored here and
                // retried by the next timer round.
                rewardVideoAdHashMap.put(ad_id, rewardVideoAd);
                Utils.log("缓存好激励");
            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {

            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
                // The show is reported when playback starts, not when the ad object is displayed.
                adRewardedCallBack.onShow();
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {

            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo entity) {
                // The ad already left the cache when shown, so the failure is reported and the id
                // loads again, as on close.
                adRewardedCallBack.onAdError(adError.getPlatformMSG());
                if (TopOnInit.getInstance().isNextCash()) {
                    loadRewardVideoAd(rewardVideoAdId, GameConfig.getActivity());
                }
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo entity) {
                // Close is reported first. Then the last shown reward id, read from the static
                // field, is reloaded when nextCash allows it.
                adRewardedCallBack.onClose();
                if (TopOnInit.getInstance().isNextCash()) {
                    loadRewardVideoAd(rewardVideoAdId, GameConfig.getActivity());
                }
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {

            }

            @Override
            public void onReward(ATAdInfo entity) {
                // Forwards the reward event so the game can grant the reward separately from the
                // close event.
                adRewardedCallBack.onReward();

            }
        });

        rewardVideoAd.load();
    }

    public static boolean queryCashInterstitialAd(String adID) {

        // Returns false before any load has succeeded, for ids never loaded, and for entries that
        // are no longer ready.
        return atInterstitialHashMap != null && atInterstitialHashMap.get(adID) != null && atInterstitialHashMap.get(adID).isAdReady();
    }

    public static boolean queryCashRewardVideoA(String adID) {

        return rewardVideoAdHashMap != null && rewardVideoAdHashMap.get(adID) != null && rewardVideoAdHashMap.get(adID).isAdReady();
    }

    private static void setRelativeLayout(RelativeLayout relativeLayout) {
        AdUtils.relativeLayout = relativeLayout;
    }

    /**
     * Each call makes the container visible and adds a new banner as wide as the screen in pixels,
     * for example 1080 × wrap-content on a 1080-pixel display. mBannerView always points to the
     * newest banner.
     */
    public static void showBanner(Context context, String unitId) {
        getRelativeLayout().setVisibility(View.VISIBLE);
        mBannerView = new ATBannerView(context);
        mBannerView.setUnitId(unitId);
        final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        mBannerView.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, FrameLayout.LayoutParams.WRAP_CONTENT));
        getRelativeLayout().addView(mBannerView);
        //设置Banner的广告事件监听
        mBannerView.setBannerAdListener(new ATBannerListener() {
            @Override
            public void onBannerLoaded() {
            }

            @Override
            public void onBannerFailed(AdError adError) {
            }

            @Override
            public void onBannerClicked(ATAdInfo entity) {
            }

            @Override
            public void onBannerShow(ATAdInfo entity) {
            }

            @Override
            public void onBannerClose(ATAdInfo entity) {
                // Only the banner view is removed on close. The container itself stays visible
                // until displyBanner runs.
                if (mBannerView != null && mBannerView.getParent() != null) {
                    ((ViewGroup) mBannerView.getParent()).removeView(mBannerView);
                }
            }

            @Override
            public void onBannerAutoRefreshed(ATAdInfo entity) {
            }

            @Override
            public void onBannerAutoRefreshFail(AdError adError) {
            }
        });

        mBannerView.loadAd();

    }

    /**
     * Shows only when ready. Otherwise it starts a load, and the caller must try again later.
     */
    private static void showInterstitialAd(Activity activity) {
        if (mInterstitialAd.isAdReady()) {
            mInterstitialAd.show(activity);
        } else {
            mInterstitialAd.load();
        }
    }

    public static void showInterstitialAd(String interstitialAdId, Activity activity, AdInterstitialCallBack adInterstitialCallBack) {
        AdUtils.interstitialAdId = interstitialAdId;
        AdUtils.adInterstitialCallBack = adInterstitialCallBack;

        // The entry is removed right after show, so the shown object is never shown twice and the
        // next load creates a new one.
        if (atInterstitialHashMap != null && atInterstitialHashMap.get(interstitialAdId) != null && atInterstitialHashMap.get(interstitialAdId).isAdReady()) {
            atInterstitialHashMap.get(interstitialAdId).show(activity);
            atInterstitialHashMap.remove(interstitialAdId);
        } else {
            // With no ready ad, only the error callback fires. No load is started here, so the
            // next load comes from a timer round or a loader call.
            adInterstitialCallBack.onAdError("没有缓存");
        }
    }

    private static void showRewardVideoAd(Activity activity) {
        if (mRewardVideoAd.isAdReady()) {
            mRewardVideoAd.show(activity);
        } else {
            mRewardVideoAd.load();
        }

    }

    public static void showRewardVideoAd(String rewardVideoAdId, Activity activity, AdRewardedCallBack adRewardedCallBack) {
        AdUtils.rewardVideoAdId = rewardVideoAdId;
        AdUtils.adRewardedCallBack = adRewardedCallBack;

        // Same cache rule as interstitials: show the ready ad, then drop it from the map.
        if (rewardVideoAdHashMap != null && rewardVideoAdHashMap.get(rewardVideoAdId) != null && rewardVideoAdHashMap.get(rewardVideoAdId).isAdReady()) {
            rewardVideoAdHashMap.get(rewardVideoAdId).show(activity);
            rewardVideoAdHashMap.remove(rewardVideoAdId);

        } else {
            adRewardedCallBack.onAdError("没有找到缓存");
        }


    }
}
