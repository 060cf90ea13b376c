/*
 * Sets up two ad SDKs and runs a repeating ad-preload loop. A single shared instance is configured
 * by chained calls: TTadInit starts the TT SDK, interstitialAdId and rewardVideoAdId store ad unit
 * ids, setParallel sets how many ads AdCashUtils caches per id, and admobInit starts MobileAds.
 * When MobileAds reports completion, isCash turns true, cashAd posts loads for the stored ids, and
 * onResume schedules a handler message that re-runs cashAd every minute and schedules itself
 * again. Ids stored after completion are first used on the next one-minute tick.
 */
package com.galtetec.admobsdk.admobInit;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.galtetec.admobsdk.admobUtils.AdCashUtils;
import com.galtetec.interactivesdk.config.GameConfig;
import com.galtetec.interactivesdk.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AdmobInit {
    /**缓存广告数*/
    private int MAXAD =3;
    /**缓存最大线程*/
    private int MAXPARALLEL = 5;
    /**缓存最小线程*/
    private int MINPARALLEL = 2;
    /**缓存线程初始值*/
    private int parallel = MINPARALLEL;
    /**
     * Last activity passed to onPause, or to onResume while isCash is true; the loads here take
     * their activity from GameConfig instead.
     */
    private Activity activity;
    /**
     * Created lazily by getInstance; AdCashUtils reads parallel and isCash through this instance.
     */
    private static AdmobInit admobInit;

    /**
     * Replaced whole by interstitialAdId; cashAd creates an empty list if none was set, so
     * preloading with no ids posts nothing.
     */
    private List<String> interstitialAdList;
    private List<String> rewardVideoList;

    /**SDK是否初始化完成*/
    private boolean isCash = false;
    /**缓存开关消息*/
    private final int CASHHANDLE = 0x00000112;
    /**默认一分钟后缓存广告*/
    private final int MAXTIME = 1000*60;

    public static AdmobInit getInstance(){
        if (admobInit==null){
            admobInit = new AdmobInit();
        }
        return admobInit;
    }

    public AdmobInit TTadInit(String appId , String appName, Application application){
        // Single-process mode with the COPPA and GDPR flags at 0; returns this so setup calls can
        // be chained.
        TTAdSdk.init(application, new TTAdConfig.Builder()
                .appId(appId)
                .appName(appName)
                .supportMultiProcess(false)
                .coppa(0)
                .setGDPR(0)
                .build());
        return this;
    }

    public AdmobInit admobInit(){
        // Completion arrives later through the listener; until then isCash stays false, onResume
        // schedules nothing and banners report an error.
        MobileAds.initialize(GameConfig.getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus stat = statusMap.get(adapterClass);
                    Utils.log(
                            String.format(
                                    "Adapter name: %s, Description: %s, Latency: %d",
                                    adapterClass, stat.getDescription(), stat.getLatency()));
                }
                // Must be set before onResume below, because onResume schedules the timer only
                // when isCash is true.
                isCash = true;
                // Immediate preload; the onResume call then schedules the next one a minute later.
                cashAd(GameConfig.getActivity());
                onResume(GameConfig.getActivity());
            }
        });
        return this;
    }

    public AdmobInit() {
        // The no-argument Handler binds to the looper of the thread that builds the instance; each
        // CASHHANDLE message preloads and posts another one MAXTIME (60000 ms) later, so the loop
        // repeats until the message is removed.
        handler = new Handler(){
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                if (msg.what == CASHHANDLE){
                    cashAd(GameConfig.getActivity());
                    Utils.log("AdmobInit.handleMessage");
                    handler.sendEmptyMessageDelayed(CASHHANDLE,MAXTIME);
                }
            }
        };
    }
    private void cashAd(Activity activity){
        if (interstitialAdList == null ){
            interstitialAdList = new ArrayList<>();
        }
        if (rewardVideoList == null){
            rewardVideoList = new ArrayList<>();
        }
        // With equal-length lists the ids are paired by index and alternate reward, interstitial;
        // otherwise each list is walked on its own. Both paths post the first MAXAD ids of each
        // list, e.g. 2 reward and 4 interstitial ids post rewards 0,1 then interstitials 0,1,2.
        if (interstitialAdList.size() == rewardVideoList.size()){
            for (int i = 0;i<rewardVideoList.size();i++){
                // Indices at or past MAXAD (3) are skipped, so extra ids are never preloaded.
                if (i < MAXAD){
                    AdCashUtils.loadRewardedVideoAd(rewardVideoList.get(i));
                    AdCashUtils.loadInterstitialAd(interstitialAdList.get(i));
                }
            }
        }else {
            for (int i = 0;i<rewardVideoList.size();i++){
                if (i < MAXAD){
                    AdCashUtils.loadRewardedVideoAd(rewardVideoList.get(i));
                }
            }
            for (int i = 0;i<interstitialAdList.size();i++){
                if (i < MAXAD){
                    AdCashUtils.loadInterstitialAd(interstitialAdList.get(i));
                }
            }
        }
    }

    private Handler handler;

    /**
     * Replaces, not appends to, the earlier list; calling with no arguments leaves an empty list.
     */
    public AdmobInit interstitialAdId(String ... interstitialAdid){
        interstitialAdList = new ArrayList<>(interstitialAdid.length);
        Collections.addAll(interstitialAdList, interstitialAdid);
        return this;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public int getParallel() {
        return parallel;
    }

    /**SDK是否初始化完成*/
    public boolean isCash(){
        return isCash;
    }

    /**暂停时记录当前Activity*/
    public void onPause(Activity activity){
        setActivity(activity);
    }

    /**恢复开启缓存*/
    public void onResume(Activity activity){
        if (isCash){
            setActivity(activity);
            // Clearing any pending message first keeps a single timer chain; without it every
            // onResume would add another one-minute reload loop.
            handler.removeMessages(CASHHANDLE);
            handler.sendEmptyMessageDelayed(CASHHANDLE,MAXTIME);
        }else {
            Utils.log("跳过加载");
        }
    }

    public AdmobInit rewardVideoAdId(String ... rewardId){
        rewardVideoList = new ArrayList<>(rewardId.length);
        Collections.addAll(rewardVideoList, rewardId);
        return this;
    }

    public AdmobInit setParallel(int parallel) {
        // Caps the value at MAXPARALLEL with no lower bound: 8 stores 5, 3 stores 3, and 0 or less
        // makes the loaders request nothing.
        this.parallel = parallel>MAXPARALLEL?MAXPARALLEL:parallel;
        return this;
    }
}
