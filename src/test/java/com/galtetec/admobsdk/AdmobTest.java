/*
 * Robolectric tests that drive the ad SDK's static load, query and show calls, with every callback
 * logged into one event list. The main looper is paused, so nothing loads or reports until idle()
 * runs it, and idle(n) moves the fake clock forward to fire timed reloads. Each test first resets
 * the static caches, the init flag and the banner container. It then checks caching, reloading
 * after a show, keeping each id separate, banner layout and the error messages.
 */
package com.galtetec.admobsdk;

import static com.galtetec.admobsdk.admobUtils.AdCashUtils.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galtetec.admobsdk.admobInit.AdmobInit;
import com.galtetec.admobsdk.admobUtils.AdCashUtils;
import com.galtetec.admobsdk.callBack.AdBannerCallBack;
import com.galtetec.admobsdk.callBack.AdInterstitialCallBack;
import com.galtetec.admobsdk.callBack.AdRewardedCallBack;
import com.galtetec.interactivesdk.config.GameConfig;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdmobTest {
    /**
     * The recorder uses this one list for every ad kind, and assertEvents empties it after each
     * check. Each assertion therefore sees only the events since the previous one.
     */
    private final List<String> events = new ArrayList<>();
    private final Recorder recorder = new Recorder();
    private Activity activity;

    /**
     * One object can serve all three callback types because they declare the same onShow, onClose
     * and onAdError methods; errors are logged as "error " plus the message.
     */
    private class Recorder implements AdRewardedCallBack, AdInterstitialCallBack, AdBannerCallBack {
        public void onShow() { events.add("show"); }
        public void onReward() { events.add("reward"); }
        public void onClose() { events.add("close"); }
        public void onAdError(String msg) { events.add("error " + msg); }
    }

    @Before
    public void freshGame() throws Exception {
        // The init flag and the ad caches are statics that only fill or turn on;
        // clear them so each test starts as a freshly launched game, whatever ran before.
        for (String name : new String[]{"rewardedAdMap", "interstitialAdMap"}) {
            clear(AdCashUtils.class, name);
        }
        clear(AdmobInit.class, "admobInit");
        // relativeLayout comes from the static import of AdCashUtils; nulling it lets the banner
        // test see a container made during that test.
        relativeLayout = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The banner test expects the ad container under this Activity's content view, so
        // GameConfig must point at it before any ad call.
        GameConfig.setActivity(activity);
    }

    private static void clear(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        // A null target reaches static fields only.
        field.set(null, null);
    }

    private static void idle(long seconds) {
        // idleFor runs every task due within the span on the fake clock, so a one-minute reload
        // fires without real waiting; idle(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void assertEvents(String... expected) {
        assertEquals(Arrays.asList(expected), events);
        events.clear();
    }

    @Test
    public void setupCachesWhenReadyThenEveryMinuteOnOneTimer() {
        AdmobInit init = AdmobInit.getInstance().TTadInit("app-1", "Game", activity.getApplication())
                .rewardVideoAdId("setup-r1").interstitialAdId("setup-i1").setParallel(1).admobInit();
        // Nothing is cached by the time admobInit returns; the first loads finish only when the
        // looper next runs.
        assertFalse(init.isCash() || queryCashRewardVideoA("setup-r1"));
        idle(0);
        assertTrue(queryCashRewardVideoA("setup-r1") && queryCashInterstitialAd("setup-i1"));

        // After setup the id is changed, and r2 is cached once 60 s pass, so each repeat load
        // reads the id that is current at that moment.
        init.rewardVideoAdId("setup-r2").setParallel(2);
        idle(60);
        assertTrue(queryCashRewardVideoA("setup-r2"));

        init.rewardVideoAdId("setup-r3").setParallel(3);
        idle(30);
        init.onPause(activity);
        init.onResume(activity);
        init.onResume(activity);
        idle(30);
        // 30 s before the pause plus 30 s after adds up to 60 s, yet r3 is not cached; it appears
        // 60 s after the resume, so pausing and resuming restarts the one-minute count.
        assertFalse(queryCashRewardVideoA("setup-r3"));
        idle(30);
        assertTrue(queryCashRewardVideoA("setup-r3"));

        init.rewardVideoAdId("setup-r4").setParallel(4);
        idle(60);
        assertTrue(queryCashRewardVideoA("setup-r4"));
    }

    @Test
    public void rewardedVideoShowsRewardsClosesAndReloads() {
        showRewardedVideoAd("rv-1", recorder);
        idle(0);
        // Showing an id that was never loaded reports through onAdError instead of throwing.
        assertEvents("error 未找到缓存广告");

        AdmobInit.getInstance().setParallel(1);
        loadRewardedVideoAd("rv-1");
        idle(0);
        assertTrue(queryCashRewardVideoA("rv-1"));
        showRewardedVideoAd("rv-1", recorder);
        idle(0);
        assertEvents("show", "reward", "close");
        // The id is cached again after the close, so a fresh load replaces each shown ad.
        assertTrue(queryCashRewardVideoA("rv-1"));
    }

    @Test
    public void interstitialShowsClosesAndReloads() {
        showInterstitialAd("is-1", recorder);
        idle(0);
        assertEvents("error 未找广告");

        AdmobInit.getInstance().setParallel(1);
        loadInterstitialAd("is-1");
        idle(0);
        assertTrue(queryCashInterstitialAd("is-1"));
        showInterstitialAd("is-1", recorder);
        idle(0);
        assertEvents("show", "close");
        assertTrue(queryCashInterstitialAd("is-1"));
    }

    @Test
    public void eachIdCachesAndShowsOnlyItsOwnAds() {
        AdmobInit.getInstance().setParallel(1);
        for (String id : new String[]{"own-a", "own-b"}) {
            loadRewardedVideoAd(id);
            loadInterstitialAd(id);
            idle(0);
        }
        assertTrue(queryCashRewardVideoA("own-b") && queryCashInterstitialAd("own-b"));
        showRewardedVideoAd("own-a", recorder);
        showInterstitialAd("own-a", recorder);
        idle(0);
        assertEvents("show", "reward", "close", "show", "close");
        assertTrue(queryCashRewardVideoA("own-b") && queryCashInterstitialAd("own-b"));
    }

    @Test
    public void bannerShowsOneAdViewAtTopMarginAndShutsDown() {
        showBannerAd("bn-1", 120f, recorder);
        idle(0);
        assertEvents("error 中介组还未初始完成");

        AdmobInit.getInstance().admobInit();
        idle(0);
        showBannerAd("bn-1", 120f, recorder);
        showBannerAd("bn-1", 120f, recorder);
        idle(0);
        RelativeLayout box = relativeLayout;
        assertSame(activity.findViewById(android.R.id.content), box.getParent());
        // The 120f argument becomes an int top margin of 120.
        assertEquals(120, ((ViewGroup.MarginLayoutParams) box.getLayoutParams()).topMargin);
        // Two shows of the same id still leave a single AdView in the container.
        assertEquals(1, box.getChildCount());
        assertTrue(box.getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, box.getVisibility());
        assertEvents();

        shutDownBanner();
        idle(0);
        assertEquals(0, box.getChildCount());
        assertEquals(View.GONE, box.getVisibility());
    }

    @Test
    public void eachCachedAdIsShownOnceAndFailedLoadsCacheNothing() {
        AdmobInit.getInstance().setParallel(1).admobInit();
        loadRewardedVideoAd("once-rv");
        loadInterstitialAd("once-is");
        loadRewardedVideoAd("");
        loadInterstitialAd("");
        idle(0);
        // Loads with an empty id cache nothing; only the banner path reports the load error text.
        assertFalse(queryCashRewardVideoA("") || queryCashInterstitialAd(""));
        showBannerAd("", 0f, recorder);
        idle(0);
        assertEvents("error LoadAdError 1: empty ad unit id");

        showRewardedVideoAd("once-rv", recorder);
        showRewardedVideoAd("once-rv", recorder);
        showInterstitialAd("once-is", recorder);
        showInterstitialAd("once-is", recorder);
        idle(0);
        // Each id's second show fails, and both failures are recorded ahead of either ad's show
        // events.
        assertEvents("error 未找到缓存广告", "error 未找广告", "show", "reward", "close", "show", "close");
    }
}
