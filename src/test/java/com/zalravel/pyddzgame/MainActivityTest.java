/*
 * Launches MainActivity under Robolectric with the stubbed Egret runtime, ad and stats classes,
 * then checks what it shows, logs and sends to the game page. Each test begins with start, which
 * sets the device's OpenGL ES version, launches the activity and picks up the runtime it created;
 * a later start replaces runtime and page. pageCalls plays the game page's side, and idle advances
 * the main looper's clock so that posted ad loads, video ends and retries run.
 */
package com.zalravel.pyddzgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.stat.StatConfig;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private EgretNativeAndroid runtime;
    /**
     * Messages the activity sent to the game page, in order, as "name:message". This is the
     * current runtime's own list, so clearing it clears the runtime's record.
     */
    private List<String> page;

    /**
     * The major version sits in the upper 16 bits, so 0x20000 (2.0) passes the runtime's check and
     * 0x10000 (1.0) fails it. The stub's constructor stores itself in current, which is how the
     * runtime is found after setup.
     */
    private ActivityController<MainActivity> start(int glEsVersion) {
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = glEsVersion;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage("com.zalravel.pyddzgame");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        runtime = EgretNativeAndroid.current;
        page = runtime.messagesToPage;
        return controller;
    }

    private ActivityController<MainActivity> startWithAds() {
        // The ads are set up only after JSLoaded; clearing page leaves only the messages the test
        // itself causes.
        ActivityController<MainActivity> controller = start(0x20000);
        pageCalls("JSLoaded");
        page.clear();
        return controller;
    }

    private void pageCalls(String name) {
        // idle(0) runs tasks that are already due, such as the zero-delay ad loads the stubs post,
        // without moving the clock.
        runtime.callFromPage(name, "");
        idle(0);
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void closeAd() {
        // Dismissing the full-screen dialog fires the ad's close callback; idling then lets the
        // reload that follows it answer.
        ShadowDialog.getLatestDialog().dismiss();
        idle(0);
    }

    @Test
    public void startsTheRuntimeFromTheLauncher() {
        MainActivity activity = start(0x20000).get();
        assertEquals(runtime.getRootFrameLayout(), ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }

    @Test
    public void withoutOpenGlEs2ShowsAToastAndNoContent() {
        MainActivity activity = start(0x10000).get();
        assertEquals("This device does not support OpenGL ES 2.0.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void backKeyExitsTheGameAndFinishes() {
        MainActivity activity = start(0x20000).get();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Start-up writes two lines under this tag, so index 2 is the first line written after it.
        assertEquals("exitGame", ShadowLog.getLogsForTag("EgretNativeAndroid").get(2).msg);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void registersTheStatsService() {
        ActivityController<MainActivity> controller = start(0x20000);
        // Debug is switched on only after start, so the page start at resume is not logged and the
        // pause gives the first line.
        StatConfig.setDebugEnable(true);
        controller.pause();
        assertEquals("page end: " + MainActivity.class.getName(), ShadowLog.getLogsForTag("StatService").get(0).msg);
    }

    @Test
    public void jsLoadedSetsUpAndLoadsTheAds() {
        start(0x20000);
        pageCalls("JSLoaded");
        assertEquals(List.of("onInterstitialAdLoaded:", "onRewardedVideoAdLoaded:"), page);
    }

    @Test
    public void bannerShowsAtTheBottomCentreAndHides() {
        startWithAds();
        FrameLayout root = runtime.getRootFrameLayout();
        pageCalls("showBannerAd");
        // Child 0 is the game view, so child 1 is the banner placed over it.
        FrameLayout.LayoutParams banner = (FrameLayout.LayoutParams) root.getChildAt(1).getLayoutParams();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, banner.gravity);
        pageCalls("hideBannerAd");
        // A second hide on a banner that is already hidden must leave the game view in place.
        pageCalls("hideBannerAd");
        assertEquals(1, root.getChildCount());
    }

    @Test
    public void interstitialShowsOnceAndReloadsOnClose() {
        startWithAds();
        pageCalls("showInterstitialAd");
        pageCalls("showInterstitialAd"); // used up: nothing shown
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        closeAd();
        assertEquals(List.of("onInterstitialAdOpened:", "onInterstitialAdClosed:", "onInterstitialAdLoaded:"), page);
    }

    @Test
    public void rewardedVideoRewardsOnlyWhenWatchedToTheEnd() {
        startWithAds();
        pageCalls("showRewardedVideoAd");
        // 30 seconds is the stub's full video length, so this first video ends and rewards before
        // it is closed.
        idle(30);
        closeAd();
        pageCalls("showRewardedVideoAd");
        // 29 seconds stops one second short; closing early cancels the reward, and the further 30
        // seconds show that no late reward arrives.
        idle(29);
        closeAd();
        idle(30);
        assertEquals(List.of("onVideoAdRewarded:true", "onRewardedVideoAdClosed:", "onRewardedVideoAdLoaded:",
                "onRewardedVideoAdClosed:", "onRewardedVideoAdLoaded:"), page);
    }

    @Test
    public void failedLoadsRetryAfterAGrowingDelay() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivityController<MainActivity> destroyed = start(0x20000);
        pageCalls("JSLoaded");
        List<String> destroyedPage = page;
        // The first activity's loads failed offline. Its runtime's list must stay empty after
        // destroy, so nothing scheduled by it reaches a page.
        destroyed.pause().stop().destroy();
        start(0x20000);
        pageCalls("JSLoaded");
        // 8 seconds pass offline before the network returns. At 34 seconds after JSLoaded nothing
        // has loaded yet; by 35 seconds both ads have loaded.
        idle(8);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        idle(26);
        assertTrue(page.isEmpty());
        idle(1);
        assertEquals(List.of("onInterstitialAdLoaded:", "onRewardedVideoAdLoaded:"), page);
        assertTrue(destroyedPage.isEmpty());
    }

    @Test
    public void pauseResumeAndDestroyReachTheRuntimeAndTheRewardedAd() {
        ActivityController<MainActivity> controller = start(0x20000).pause();
        assertEquals("pause", ShadowLog.getLogsForTag("EgretNativeAndroid").get(2).msg);
        controller.resume();
        pageCalls("JSLoaded");
        page.clear();
        pageCalls("showRewardedVideoAd");
        // 10 of the 30 seconds play before the pause, leaving 20. The 60 paused seconds don't
        // count, so the reward comes 20 seconds after resume, not at 19.
        idle(10);
        controller.pause();
        idle(60);
        controller.resume();
        idle(19);
        assertTrue(page.isEmpty());
        idle(1);
        // Closing after destroy sends no close message; only the earlier reward reaches the page.
        controller.pause().stop().destroy();
        closeAd();
        assertEquals(List.of("onVideoAdRewarded:true"), page);
    }
}
