/*
 * Keeps per-ad-unit caches of preloaded interstitial and rewarded ads, and shows those or a banner
 * on request. The public methods only wrap a request in a Message and post it to a static Handler,
 * whose handleMessage dispatches to the private load and show methods, so cache and view work runs
 * on that handler's thread in posting order. Loaders top each id's list up to AdmobInit's parallel
 * count and append ads as they finish loading. Show methods take the oldest cached ad, show it,
 * drop it from the list, and post a reload when it is closed. Banners live in one shared
 * RelativeLayout added to the current GameConfig activity.
 */
package com.galtetec.admobsdk.admobUtils;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.galtetec.admobsdk.admobInit.AdmobInit;
import com.galtetec.admobsdk.callBack.AdBannerCallBack;
import com.galtetec.admobsdk.callBack.AdInterstitialCallBack;
import com.galtetec.admobsdk.callBack.AdRewardedCallBack;
import com.galtetec.interactivesdk.config.GameConfig;
import com.galtetec.interactivesdk.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdCashUtils {
    /**
     * Message what codes, each handled by one case in handleMessage; load messages carry the ad id
     * as obj, show messages carry a ShowAdBean.
     */
    private static final int SHOWREWD = 0X11;
    private static final int LOADREWD = 0X12;
    private static final int SHOWINTERSTITIAL = 0X13;
    private static final int LOADINTERSTITIAL = 0X14;
    private static final int SHOWBANNER = 0X15;
    private static final int SHUTDOWNBANNER = 0X16;

    /**
     * Shared banner container; it holds only AdView children, which destroyBanners relies on when
     * it casts them.
     */
    public static RelativeLayout relativeLayout;


    /**
     * Built during class initialization, so the no-argument constructor binds it to the looper of
     * the thread that first touches AdCashUtils.
     */
    private static Handler handler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            Object object = msg.obj;
            switch (msg.what){
                case SHOWREWD:
                    ShowAdBean rewardedBean = (ShowAdBean) object;
                    showRewardedVideo(rewardedBean.getAd_id(), rewardedBean.getAdRewardedCallBack());
                    break;
                case LOADREWD:
                    // Appending "" turns obj into a String, so a null id arrives as the text
                    // "null".
                    loadRewardedVideo(object+"");
                    break;
                case SHOWINTERSTITIAL:
                    ShowAdBean interstitialBean = (ShowAdBean) object;
                    showInterstitial(interstitialBean.getAd_id(), interstitialBean.getAdInterstitialCallBack());
                    break;
                case LOADINTERSTITIAL:
                    loadInterstitial(object+"");
                    break;
                case SHOWBANNER:
                    ShowAdBean bannerBean = (ShowAdBean) object;
                    showBanner(bannerBean.getAd_id(),bannerBean.getY(),bannerBean.getAdBannerCallBack());
                    break;
                case SHUTDOWNBANNER:
                    shutDownBannerAD();
                    break;
            }
        }
    };
    /**
     * 预加载激励广告
     * */
    public static void loadRewardedVideoAd(String ad_id){
        // Only posts the request, so this can be called from any thread; AdmobInit's cashAd uses
        // it for each preloaded id.
        Message message = new Message();
        message.what = LOADREWD;
        message.obj = ad_id;
        handler.sendMessage(message);
    }

    /**
     * 预加载插页广告
     * */
    public static void loadInterstitialAd(String ad_id){
        Message message = new Message();
        message.what = LOADINTERSTITIAL;
        message.obj = ad_id;
        handler.sendMessage(message);
    }

    /**
     * 查询是否有激励广告缓存
     * */
    public static boolean queryCashRewardVideoA(String ad_id){
        // Reads the cache directly rather than through the handler; it turns true only after a
        // load has completed, not as soon as loadRewardedVideoAd is called.
        if (rewardedAdMap!=null){
            if (rewardedAdMap.get(ad_id)!=null){
                return rewardedAdMap.get(ad_id).size() != 0;
            }
        }
        return false;
    }

    /**
     * 查询是否有插页广告缓存
     * */
    public static boolean queryCashInterstitialAd(String ad_id){
        if (interstitialAdMap!=null){
            if (interstitialAdMap.get(ad_id)!=null){
                return interstitialAdMap.get(ad_id).size() != 0;
            }
        }
        return false;
    }

    /**
     * The callback gets the error both when the load fails and when AdmobInit's SDK is not ready
     * yet.
     */
    public static void showBannerAd(String ad_id, float y, AdBannerCallBack adBannerCallBack){
        Message message = new Message();
        ShowAdBean showAdBean = new ShowAdBean();
        showAdBean.setAd_id(ad_id);
        showAdBean.setAdBannerCallBack(adBannerCallBack);
        showAdBean.setY(y);
        message.obj = showAdBean;
        message.what = SHOWBANNER;
        handler.sendMessage(message);

    }

    public static void shutDownBanner(){
        handler.sendEmptyMessage(SHUTDOWNBANNER);
    }

    private static void shutDownBannerAD(){
        // No-op if no banner was ever shown; otherwise the AdViews are destroyed before they are
        // detached and the container hidden.
        if (relativeLayout!=null){
            destroyBanners();
            relativeLayout.removeAllViews();
            relativeLayout.setVisibility(View.GONE);
        }
    }

    private static void destroyBanners(){
        // Precondition: relativeLayout is non-null and every child is an AdView, else the cast
        // throws.
        for (int i = 0; i < relativeLayout.getChildCount(); i++){
            ((AdView) relativeLayout.getChildAt(i)).destroy();
        }
    }

    private static void showBanner(String ad_id, float y, AdBannerCallBack adBannerCallBack) {
        // The container is added to each activity once, and its top margin comes from the first y
        // passed there. Later y values are ignored while it exists.
        if (relativeLayout == null || relativeLayout.getContext() != GameConfig.getActivity()){
            // A new container is made on first use or when the current activity changes; the old
            // one stays attached to its former activity.
            relativeLayout = new RelativeLayout(GameConfig.getActivity());
            RelativeLayout.LayoutParams layoutParams= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.topMargin = (int) y;
            GameConfig.getActivity().addContentView(relativeLayout, layoutParams);
        }
        // If the SDK is not ready, the container may have been added but no ad is requested and
        // the caller gets an error.
        if (AdmobInit.getInstance().isCash()) {
            relativeLayout.setVisibility(View.VISIBLE);

            // The previous banner is destroyed and removed, so the container holds at most one
            // AdView.
            destroyBanners();
            relativeLayout.removeAllViews();
            AdView adView = new AdView(GameConfig.getActivity());
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(ad_id);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            // Width is the full screen width in pixels; height wraps the ad.
            int widthPixels = GameConfig.getActivity().getResources().getDisplayMetrics().widthPixels;
            FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
            adView.setLayoutParams(adParams);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Utils.log("加载banner失败");
                    adBannerCallBack.onAdError(loadAdError.toString());
                }

                @Override
                public void onAdOpened() {
                    // onShow is tied to onAdOpened, which fires when the banner opens an overlay,
                    // not when it loads; onAdLoaded does nothing.
                    adBannerCallBack.onShow();
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdClosed() {
                    adBannerCallBack.onClose();
                }
            });
            relativeLayout.addView(adView);
        }else{
            adBannerCallBack.onAdError("中介组还未初始完成");
        }


    }

    /**
     * 展示插屏
     * @param ad_id
     */
    public static void showInterstitialAd(String ad_id , AdInterstitialCallBack adInterstitialCallBack){
        // Posts the request; the handler passes the id and callback to showInterstitial.
        Message message = new Message();
        ShowAdBean showAdBean = new ShowAdBean();
        showAdBean.setAd_id(ad_id);
        showAdBean.setAdInterstitialCallBack(adInterstitialCallBack);
        message.obj = showAdBean;
        message.what = SHOWINTERSTITIAL;
        handler.sendMessage(message);
    }

    /**
     * 展示激励
     * @param ad_id
     */
    public static void showRewardedVideoAd(String ad_id , AdRewardedCallBack adRewardedCallBack){
        Message message = new Message();
        ShowAdBean showAdBean = new ShowAdBean();
        showAdBean.setAd_id(ad_id);
        showAdBean.setAdRewardedCallBack(adRewardedCallBack);
        message.obj = showAdBean;
        message.what = SHOWREWD;
        handler.sendMessage(message);

    }

    /**
     * Set on every showInterstitial call and read by the listeners of all cached interstitials
     * when they open or close, so a closed ad reloads and reports to the most recently requested
     * id and callback, not necessarily the ones it was loaded for.
     */
    private static AdInterstitialCallBack interstitialCallBack;
    private static String interstitialAdid;


    /**
     * 插屏广告
     * */
    private static Map<String, List<InterstitialAd>> interstitialAdMap;

    /**
     * Lazily creates the map and an empty list per id, then requests parallel minus the cached
     * count, e.g. parallel 2 with 1 cached gives one request. Only completed loads are in the
     * list, so ads still loading are not subtracted.
     */
    private static void loadInterstitial(String ad_id){
        if (interstitialAdMap == null){
            interstitialAdMap = new HashMap<>();
        }
        if (interstitialAdMap.get(ad_id) == null){
            interstitialAdMap.put(ad_id, new ArrayList<>());
        }
        List<InterstitialAd> interstitialAdList = interstitialAdMap.get(ad_id);
        int size = interstitialAdList.size();
        int cashSite = AdmobInit.getInstance().getParallel() - size;
        // A cashSite of 0 or less runs no iterations, leaving a full cache untouched.
        for (int i = 0;i<cashSite;i++){
            InterstitialAd mInterstitialAd = new InterstitialAd(GameConfig.getActivity());
            mInterstitialAd.setAdUnitId(ad_id);
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
            mInterstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdLoaded() {
                    // Each id has its own list, so its size counts only the ads cached for it.
                    interstitialAdList.add(mInterstitialAd);
                    Utils.log("插页缓存成功"+interstitialAdMap.get(ad_id).size());
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    // A failed load only logs; the ad is never added, and nothing retries until
                    // the next cashAd tick or close.
                    Utils.log("插页错误" + i);
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdClosed() {
                    // Queues a refill for the stored id before the caller is told the ad closed.
                    loadInterstitialAd(interstitialAdid);
                    interstitialCallBack.onClose();
                }

                @Override
                public void onAdOpened() {
                    interstitialCallBack.onShow();
                }

                @Override
                public void onAdLeftApplication() {
                }
            });
        }
    }

    private static void showInterstitial(String interstitialAdid , AdInterstitialCallBack adInterstitialCallBack){
        // Stored before the cache checks, so even a call that ends in an error replaces the values
        // the cached listeners read.
        AdCashUtils.interstitialAdid  = interstitialAdid;
        AdCashUtils.interstitialCallBack = adInterstitialCallBack;
        if (interstitialAdMap!=null){
            if (interstitialAdMap.get(interstitialAdid)!=null){
                if  (interstitialAdMap.get(interstitialAdid).size()!=0){
                    Utils.log("触发插页广告");
                    // Ads are appended as they load, so index 0 is the oldest cached ad.
                    InterstitialAd interstitialAd =  interstitialAdMap.get(interstitialAdid).get(0);
                    interstitialAd.show();
                    Utils.log(interstitialAd.getMediationAdapterClassName().toString());
                    // Removed after show, so the next call takes the following ad; the refill
                    // comes only when this one closes.
                    interstitialAdMap.get(interstitialAdid).remove(0);
                    Utils.log("触发插页广告完成");
                }else {
                    Utils.log("未找到广告");
                    adInterstitialCallBack.onAdError("未找广告");
                }
            }else {
                Utils.log("未找到广告");
                adInterstitialCallBack.onAdError("未找广告");
            }
        }else {
            Utils.log("未找到广告");
            adInterstitialCallBack.onAdError("未找广告");
        }
    }

    /**
     * 激励广告
     * */
    private static Map<String,List<RewardedAd>> rewardedAdMap;
    /**
     * Same top-up rule as loadInterstitial: parallel minus completed ads for this id, each request
     * a new RewardedAd.
     */
    private static void loadRewardedVideo(String ad_id){
        if (rewardedAdMap == null){
            rewardedAdMap = new HashMap<>();
        }
        if (rewardedAdMap.get(ad_id) == null){
            rewardedAdMap.put(ad_id, new ArrayList<>());
        }
        List<RewardedAd> rewardedAdList = rewardedAdMap.get(ad_id);
        int size = rewardedAdList.size();
        int cashSite = AdmobInit.getInstance().getParallel() - size;
        for (int i = 0;i<cashSite;i++){
            RewardedAd rewardedAd = new RewardedAd(GameConfig.getActivity(),ad_id);
            RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback(){
                @Override
                public void onRewardedAdLoaded() {
                    // Like the interstitial cache, each id keeps its own list.
                    rewardedAdList.add(rewardedAd);
                    Utils.log("激励成功"+rewardedAdMap.get(ad_id).size());
                }
                @Override
                public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {
                    Utils.log("激励失败" + loadAdError.getMessage() + "::::::" + loadAdError.getCode());
                }

            };
            rewardedAd.loadAd(new AdRequest.Builder().build(),adLoadCallback);
        }
    }

    private static void showRewardedVideo(String ad_id, AdRewardedCallBack adRewardedCallBack){
        Utils.log("触发激励");
        if (rewardedAdMap!=null){
            if (rewardedAdMap.get(ad_id)!=null){
                if  (rewardedAdMap.get(ad_id).size()!=0){
                    RewardedAd rewardedAd = rewardedAdMap.get(ad_id).get(0);
                    // Built per show call, so reward, open and close events go to this call's
                    // callback and id rather than to shared fields.
                    RewardedAdCallback adCallback = new RewardedAdCallback() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            // onReward is separate from onClose; a user who closes early triggers
                            // onClose without onReward.
                            adRewardedCallBack.onReward();
                        }

                        @Override
                        public void onRewardedAdOpened() {
                            adRewardedCallBack.onShow();
                        }

                        @Override
                        public void onRewardedAdClosed() {
                            // Refill for this id is queued before the caller's onClose runs.
                            loadRewardedVideoAd(ad_id);
                            adRewardedCallBack.onClose();
                        }
                    };
                    // Shown on the current GameConfig activity, which need not be the one the ad
                    // was loaded with.
                    rewardedAd.show(GameConfig.getActivity(),adCallback);
                    Utils.log(rewardedAd.getMediationAdapterClassName().toString());
                    // Dropped from the cache right after show, independent of when the ad is later
                    // closed.
                    rewardedAdMap.get(ad_id).remove(0);
                    Utils.log(rewardedAdMap.get(ad_id).size()+"缓存长度");
                }else {
                    Utils.log("未找到激励 或者激励失败");
                    // Same error text for a missing map, a missing id and an empty list.
                    adRewardedCallBack.onAdError("未找到缓存广告");
                }
            }else {
                Utils.log("未找到激励 或者激励失败");
                adRewardedCallBack.onAdError("未找到缓存广告");
            }
        }else {
            Utils.log("未找到激励 或者激励失败");
            adRewardedCallBack.onAdError("未找到缓存广告");
        }
    }
}
