/*
 * Robolectric tests drive TopOnInit and AdUtils against ad stubs that post their load, show and
 * banner events to the main Looper, so each test runs idle() before it asserts. Events appends
 * every callback to one events list, and setUp gives GameConfig a resumed Activity. A show should
 * empty the cache, a close or failed play should fill it again, and an empty or unknown id should
 * report an error.
 */
package com.galtetec.toponsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.banner.api.ATBannerView;
import com.galtetec.interactivesdk.config.GameConfig;
import com.galtetec.toponsdk.adUtils.AdUtils;
import com.galtetec.toponsdk.callBack.AdInterstitialCallBack;
import com.galtetec.toponsdk.callBack.AdRewardedCallBack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TopOnTest {
    private Activity activity;
    private final List<String> events = new ArrayList<>();

    /** Records every callback, in order, as "show", "reward", "close" or "error:<msg>". */
    private class Events implements AdRewardedCallBack, AdInterstitialCallBack {
        public void onShow() { events.add("show"); }
        public void onReward() { events.add("reward"); }
        public void onClose() { events.add("close"); }
        public void onAdError(String msg) { events.add("error:" + msg); }
    }

    @Before
    public void setUp() {
        // setup() takes the Activity through create, start and resume, so it is not finishing
        // until a test calls finish().
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameConfig.setActivity(activity);
    }

    /**
     * Runs the tasks that are due now on the main Looper, including tasks they post, without
     * moving the clock; a task delayed a minute stays queued.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts log lines tagged GaltetecSdk that read TopOnInit.handleMessage; the test uses this as
     * its count of timer rounds.
     */
    private static long ticks() {
        return ShadowLog.getLogsForTag("GaltetecSdk").stream()
                .filter(l -> l.msg.equals("TopOnInit.handleMessage")).count();
    }

    @Test
    public void initCachesOnResumeAndEveryMinuteUntilPause() {
        Application app = RuntimeEnvironment.getApplication();
        TopOnInit.getInstance().init(app, "app1", "key1").rewardVideoAdId("initR").interstitialAdId("initI");
        TopOnInit.getInstance().onResume(activity);
        idle();
        assertTrue(AdUtils.queryCashRewardVideoA("initR"));
        assertTrue(AdUtils.queryCashInterstitialAd("initI"));
        // One minute on the clock gives a count of 1 and the next gives 2; after onPause, five
        // more minutes leave it at 2, so pausing stops the rounds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(1, ticks());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(2, ticks());
        TopOnInit.getInstance().onPause(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals(2, ticks());
    }

    @Test
    public void rewardedVideoShowsRewardsClosesAndReloads() {
        AdUtils.loadRewardVideoAd("rv", activity);
        // The load is only posted, so nothing is cached until idle() runs it.
        assertFalse(AdUtils.queryCashRewardVideoA("rv"));
        idle();
        assertTrue(AdUtils.queryCashRewardVideoA("rv"));
        AdUtils.showRewardVideoAd("rv", activity, new Events());
        // Showing empties the cache at once; show, reward and close, and then the reload after
        // close, all run in the next idle().
        assertFalse(AdUtils.queryCashRewardVideoA("rv"));
        idle();
        assertEquals(Arrays.asList("show", "reward", "close"), events);
        assertTrue(AdUtils.queryCashRewardVideoA("rv"));

        events.clear();
        AdUtils.loadRewardVideoAd("", activity);
        idle();
        AdUtils.showRewardVideoAd("", activity, new Events());
        AdUtils.showRewardVideoAd("rvNeverLoaded", activity, new Events());
        // No idle() follows these shows, so the missing-cache error arrives synchronously; the
        // empty id failed to load in the stub, so it has no cache either.
        assertEquals(Arrays.asList("error:没有找到缓存", "error:没有找到缓存"), events);
    }

    @Test
    public void rewardedVideoThatFailsToPlayReportsAndReloads() {
        AdUtils.loadRewardVideoAd("rvFail", activity);
        idle();
        activity.finish();
        // The stub checks isFinishing() when the posted show runs, so only the error reaches
        // Events, and the ad is cached again afterwards.
        AdUtils.showRewardVideoAd("rvFail", activity, new Events());
        idle();
        assertEquals(Arrays.asList("error:activity is finishing"), events);
        assertTrue(AdUtils.queryCashRewardVideoA("rvFail"));
    }

    @Test
    public void interstitialShowsClosesAndReloads() {
        AdUtils.loadInterstitialAd("it", activity);
        idle();
        assertTrue(AdUtils.queryCashInterstitialAd("it"));
        AdUtils.showInterstitialAd("it", activity, new Events());
        assertFalse(AdUtils.queryCashInterstitialAd("it"));
        idle();
        assertEquals(Arrays.asList("show", "close"), events);
        assertTrue(AdUtils.queryCashInterstitialAd("it"));

        events.clear();
        AdUtils.loadInterstitialAd("", activity);
        idle();
        AdUtils.showInterstitialAd("", activity, new Events());
        AdUtils.showInterstitialAd("itNeverLoaded", activity, new Events());
        // The interstitial path reports its own message, which differs from the rewarded one
        // above.
        assertEquals(Arrays.asList("error:没有缓存", "error:没有缓存"), events);
    }

    @Test
    public void bannerShowsAcrossTheWidthAndIsDestroyed() {
        AdUtils.showBanner(activity, "banner");
        idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewGroup container = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        ATBannerView banner = (ATBannerView) container.getChildAt(0);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, banner.getLayoutParams().width);
        // After idle() the stub has added its one 50dp creative, and the banner is as wide as the
        // screen in pixels.
        assertEquals(1, banner.getChildCount());

        // Takes effect at once with no idle(): the banner leaves the container, its creative is
        // gone, and the container is GONE.
        AdUtils.displyBanner();
        assertEquals(0, container.getChildCount());
        assertEquals(0, banner.getChildCount());
        assertEquals(View.GONE, container.getVisibility());
    }
}
