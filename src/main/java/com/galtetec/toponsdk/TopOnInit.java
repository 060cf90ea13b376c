/*
 * Initializes the TopOn (AnyThink) ad SDK and keeps the configured reward-video and interstitial
 * unit ids loaded through AdUtils. init handles WebView setup for secondary processes and the
 * EU/GDPR check, then starts the SDK. rewardVideoAdId and interstitialAdId store the id lists.
 * onResume loads them at once and posts a delayed message that reloads every 60 seconds and
 * re-posts itself; onPause removes that message, which stops the cycle. The activity passed to the
 * lifecycle methods is stored and used for the timed loads.
 */
package com.galtetec.toponsdk;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.anythink.core.api.ATSDK;
import com.anythink.core.api.NetTrafficeCallback;
import com.galtetec.interactivesdk.utils.Utils;
import com.galtetec.toponsdk.adUtils.AdUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TopOnInit {
    /**
     * Cap on ids loaded per list in each round. For example, with five interstitial ids, only the
     * first three are ever loaded by cashAd.
     */
    private int MAXAD = 3;//最大缓存个数
    private Activity activity;
    /**
     * Defaults to true and changes only through the private isStartCash(boolean) setter.
     */
    private boolean startCash = true;
    /**
     * AdUtils reads this after an ad closes to decide whether to reload. It defaults to true, and
     * only a private setter changes it.
     */
    private boolean nextCash = true; //定时缓存的一直缓存
    private List<String> rewardVideoList;
    private List<String> interstitialAdList;
    /**
     * Created on the first getInstance call and shared after that.
     */
    private static TopOnInit topOnInit;
    /**
     * The what code that marks the periodic reload message on the handler.
     */
    private final int CASHHANDLE = 274;
    /**
     * Delay between reload rounds in milliseconds: 60 × 1000 = 60,000, so one minute.
     */
    private final int MAXTIME = 60 * 1000;

    public static TopOnInit getInstance() {
        return topOnInit != null ? topOnInit : (topOnInit = new TopOnInit());
    }

    public Activity getActivity() {
        return activity;
    }

    public TopOnInit init(final Application application, String appID, String appKey) {

        // From Android P, processes may not share one WebView data directory. Any process whose
        // name differs from the package name, meaning not the main process, gets its own suffix.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            String packageName = application.getPackageName();
            if (!packageName.equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }


        // The EU check answers asynchronously. The GDPR consent dialog is shown only for EU
        // traffic whose stored data level equals 2, and errors are only logged.
        ATSDK.checkIsEuTraffic(application, new NetTrafficeCallback() {
            @Override
            public void onResultCallback(boolean isEuTraffic) {
                if (isEuTraffic && ATSDK.getGDPRDataLevel(application) == 2) {
                    ATSDK.showGdprAuth(application);

                }
            }

            @Override
            public void onErrorCallback(String errorMsg) {
                Log.i("Demoapplication", "onErrorCallback:" + errorMsg);
            }
        });
        // SDK network logging is turned off before init; the integration check runs after init.
        ATSDK.setNetworkLogDebug(false);
        ATSDK.init(application, appID, appKey);
        ATSDK.integrationChecking(application);
        // Returns this so the id setters can be chained after init.
        return this;
    }

    /**
     * 定时缓存广告
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Each reload message loads ads for the stored activity, then posts the next message.
            // This chain continues until onPause removes it.
            if (msg.what == CASHHANDLE) {
                cashAd(getActivity());
                Utils.log("TopOnInit.handleMessage");
                handler.sendEmptyMessageDelayed(CASHHANDLE, MAXTIME);
            }
        }
    };

    /**
     * Lists that were never configured become empty, so the loops below run zero times instead of
     * failing.
     */
    private void cashAd(Activity activity) {

        //广告列表为空时先初始化
        if (interstitialAdList == null) {
            interstitialAdList = new ArrayList<>();
        }
        if (rewardVideoList == null) {
            rewardVideoList = new ArrayList<>();
        }
        //配置的广告id个数
        int sizeInterstitial = interstitialAdList.size();
        int sizeReward = rewardVideoList.size();

        // With equal sizes, the reward and interstitial ids at the same index are loaded together.
        // Otherwise each list is loaded on its own. Example: 2 reward ids and 5 interstitial ids
        // load both reward ids and the first 3 interstitial ids. AdUtils skips any id whose cached
        // ad is already ready.
        if (sizeInterstitial == sizeReward) {
            for (int i = 0; i < rewardVideoList.size() && i < MAXAD; i++) {
                AdUtils.loadRewardVideoAd(rewardVideoList.get(i), activity);
                AdUtils.loadInterstitialAd(interstitialAdList.get(i), activity);
            }
        } else {
            for (int i = 0; i < rewardVideoList.size() && i < MAXAD; i++) {
                AdUtils.loadRewardVideoAd(rewardVideoList.get(i), activity);
            }

            for (int i = 0; i < interstitialAdList.size() && i < MAXAD; i++) {
                AdUtils.loadInterstitialAd(interstitialAdList.get(i), activity);
            }
        }


    }


    /**
     * 插页广告id
     *
     * @param unitId
     * @return
     */
    public TopOnInit interstitialAdId(String... unitId) {
        // Replaces the whole list with a copy of the given ids, so a second call drops the earlier
        // ones.
        interstitialAdList = new ArrayList<>(unitId.length);
        Collections.addAll(interstitialAdList, unitId);
        return this;
    }

    /**
     * 开始缓存
     *
     * @param startCash
     * @return
     */
    private TopOnInit isStartCash(boolean startCash) {
        this.startCash = startCash;
        return this;
    }

    /**
     * 广告关闭后是否继续缓存
     *
     * @param nextCash
     * @return
     */
    private TopOnInit isNextCash(boolean nextCash) {
        this.nextCash = nextCash;
        return this;
    }


    /**
     * 缓存之后是否循环缓存所有的广告.
     *
     * @return
     */
    public boolean isNextCash() {
        return nextCash;
    }

    public boolean isStartCash() {
        return startCash;
    }

    /**
     * Cancelling the pending message stops timed reloads while the activity is in the background.
     */
    public void onPause(Activity activity) {
        setActivity(activity);
        handler.removeMessages(CASHHANDLE);
    }

    /**
     * Loads immediately, then clears any pending message before posting a new one, so repeated
     * resumes never run two reload chains at once.
     */
    public void onResume(Activity activity) {
        setActivity(activity);
        cashAd(activity);
        handler.removeMessages(CASHHANDLE);
        handler.sendEmptyMessageDelayed(CASHHANDLE, MAXTIME);

    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * 激励广告id
     *
     * @param unitId
     * @return
     */
    public TopOnInit rewardVideoAdId(String... unitId) {
        // Like interstitialAdId, this replaces the reward-video list with the given ids.
        rewardVideoList = new ArrayList<>(unitId.length);
        Collections.addAll(rewardVideoList, unitId);
        return this;
    }


}
