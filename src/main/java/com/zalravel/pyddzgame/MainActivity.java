/*
 * Hosts an Egret game runtime in an Android activity and connects it to AdMob banner, interstitial
 * and rewarded video ads. onCreate configures the runtime, registers the named interfaces the game
 * can call, loads the game page, and shows the runtime's root layout. The ad objects are created
 * only when the game calls "JSLoaded", so the show and hide handlers depend on that call having
 * come first. Ad listeners report loaded, opened, closed and rewarded events back to the game
 * through callExternalInterface. Failed loads are retried on the shared Handler with a growing
 * delay, and the lifecycle methods forward pause, resume and destroy to the runtime and the ads.
 */
package com.zalravel.pyddzgame;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;

public class MainActivity extends Activity {


    private RewardedVideoAd mRewardedVideoAd;
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;
    private final String TAG = "MainActivity";
    /**
     * Created with no Looper argument while the activity is constructed on the main thread, so the
     * retry runnables posted here run on the main thread. onDestroy clears them all.
     */
    private Handler handler = new Handler();
    private EgretNativeAndroid nativeAndroid;
    //定义显示广告的容器
    private FrameLayout rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The lifecycle callbacks are registered on the Application rather than on this activity.
        StatConfig.setDebugEnable(false);
        StatService.registerActivityLifecycleCallbacks(this.getApplication());


        nativeAndroid = new EgretNativeAndroid(this);

        // If this check fails, onCreate returns before setContentView, so rootLayout stays null
        // and no game is loaded.
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }

        /**
         * 开启或关闭FPS面板。
         * Turn on/off the FPS panel.
         */
        nativeAndroid.config.showFPS = false;

        /**
         * 设置FPS面板的日志输出频率。
         * Set the log output frequency of the FPS panel
         */
        nativeAndroid.config.fpsLogTime = 30;

        /**
         * 禁止本地渲染模式
         * Disable local render mode
         */
        nativeAndroid.config.disableNativeRender = false;

        /**
         * 是否清除缓存
         */
        nativeAndroid.config.clearCache = false;

        /**
         * 失败重试开关
         */
        nativeAndroid.config.loadingTimeout = 0;


        // The interfaces are registered before initialize loads the page, so that calls the game
        // makes while starting, including JSLoaded, find a handler.
        setExternalInterfaces();
        /**
         *  url为启动页面对应的egret项目。
         */
        if (!nativeAndroid.initialize("https://tool.egret-labs.org/Weiduan/game/index.html")) {
            Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
            return;
        }
        // Banner ads are later added as children of this same layout, which places them over the
        // game view.
        rootLayout = nativeAndroid.getRootFrameLayout();
        setContentView(rootLayout);



    }
    /**
     * Runs from the game's JSLoaded call rather than from onCreate. Until then, mAdView,
     * mInterstitialAd and mRewardedVideoAd are null. If JSLoaded arrives again, new ad objects
     * replace the existing ones.
     */
    private void initAdmob() {

        // Initialization with the app ID comes before any of the loads below.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        mAdView = new AdView(this);
        mAdView.setAdSize( AdSize.BANNER);
        mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
        mAdView.setAdListener(mbannerAdListener);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000002");
        mInterstitialAd.setAdListener(mInterstitialAdListener);

        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(mRewardedVideoAdListener);

        // All three loads start at once, so ads can be ready before the game asks to show them.
        loadBannerAd();
        loadInterstitialAd();
        loadRewardedVideoAd();
    }
    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    private void loadRewardedVideoAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000003", adRequest);
    }
    /**
     * If a load fails with any error except an invalid request, another load is scheduled after
     * retryCnt³ seconds. retryCnt starts at 1 and is incremented before use, so successive
     * failures wait 8 s, 27 s, 64 s and so on. A successful load resets it to 1. An invalid
     * request is not retried, because the same request would fail again.
     */
    private AdListener mbannerAdListener = new AdListener() {
        private int retryCnt = 1;

        @Override
        public void onAdLoaded() {
            Log.d(TAG, "BannerAd:onAdLoaded");
            retryCnt = 1;
        }
        @Override
        public void onAdFailedToLoad(int errorCode) {
            Log.d(TAG, "BannerAd:onAdFailedToLoad"+errorCode);

            // retry with a growing delay unless the request itself is invalid
            if (errorCode !=AdRequest.ERROR_CODE_INVALID_REQUEST){
                retryCnt++;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run(){
                        loadBannerAd();
                    }
                }, retryCnt*retryCnt*retryCnt*1000);
            }
        }
        @Override
        public void onAdOpened() {
            Log.d(TAG, "BannerAd:onAdOpened");
        }
        @Override
        public void onAdLeftApplication() {
            Log.d(TAG, "BannerAd:onAdLeftApplication");
        }
        @Override
        public void onAdClosed() {
            Log.d(TAG, "BannerAd:onAdClosed");
        }
    } ;
    private AdListener mInterstitialAdListener = new AdListener() {
        private int retryCnt = 1;
        @Override
        public void onAdLoaded() {
            Log.d(TAG, "InterstitialAd:onAdLoaded");
            // Tells the game that an interstitial is ready; showInterstitialAd does nothing until
            // this has happened.
            nativeAndroid.callExternalInterface("onInterstitialAdLoaded","");
            retryCnt = 1;
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            Log.d(TAG, "InterstitialAd:onAdFailedToLoad"+errorCode);
            if (errorCode !=AdRequest.ERROR_CODE_INVALID_REQUEST) {
                // Same cubic backoff as the banner, with its own counter, so failures of one ad
                // type do not lengthen the delays of another.
                retryCnt++;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadInterstitialAd();
                    }
                }, retryCnt * retryCnt * retryCnt * 1000);
            }
        }
        @Override
        public void onAdOpened() {
            Log.d(TAG, "InterstitialAd:onAdOpened");
            nativeAndroid.callExternalInterface("onInterstitialAdOpened","");
        }
        @Override
        public void onAdLeftApplication() {
            Log.d(TAG, "InterstitialAd:onAdLeftApplication");
        }
        @Override
        public void onAdClosed() {
            Log.d(TAG, "InterstitialAd:onAdClosed");
            nativeAndroid.callExternalInterface("onInterstitialAdClosed","");
            // A shown interstitial cannot be shown again, so a new one is requested as soon as the
            // current one closes.
            loadInterstitialAd();
        }
    };
    /**
     * Uses the same retry scheme as the other listeners with a separate counter. Only loaded,
     * closed and rewarded events are passed to the game; the rest are only logged.
     */
    private RewardedVideoAdListener  mRewardedVideoAdListener= new RewardedVideoAdListener() {
        private int retryCnt = 1;
        @Override
        public void onRewarded(RewardItem rewardItem) {
            Log.d(TAG, "onRewarded");
            // The game receives "true" as the message; the reward type and amount in rewardItem
            // are not forwarded.
            nativeAndroid.callExternalInterface("onVideoAdRewarded","true");
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
            Log.d(TAG, "onRewardedVideoAdLeftApplication");

        }
        @Override
        public void onRewardedVideoAdClosed() {
            Log.d(TAG, "onRewardedVideoAdClosed");
            nativeAndroid.callExternalInterface("onRewardedVideoAdClosed","");
            // A new video is requested after each close, whether or not a reward was earned, so
            // the next show request has one ready.
            loadRewardedVideoAd();
        }
        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            Log.d(TAG, "onRewardedVideoAdFailedToLoad:"+errorCode);
            if (errorCode !=AdRequest.ERROR_CODE_INVALID_REQUEST) {
                retryCnt++;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadRewardedVideoAd();
                    }
                }, retryCnt * retryCnt * retryCnt * 1000);
            }

        }
        @Override
        public void onRewardedVideoAdLoaded() {
            Log.d(TAG, "onRewardedVideoAdLoaded");
            nativeAndroid.callExternalInterface("onRewardedVideoAdLoaded","");
            // Resetting the counter here means the next failure streak starts again from an 8 s
            // delay.
            retryCnt = 1;
        }
        @Override
        public void onRewardedVideoAdOpened() {
            Log.d(TAG, "onRewardedVideoAdOpened");
        }
        @Override
        public void onRewardedVideoStarted() {
            Log.d(TAG, "onRewardedVideoStarted");
        }
        @Override
        public void onRewardedVideoCompleted() {
            Log.d(TAG, "onRewardedVideoCompleted");
        }
    };
    @Override
    protected void onPause() {
        // The null check is needed because the activity can pause before JSLoaded has created the
        // ad.
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.pause(this);
        }
        super.onPause();
        // The game runtime is paused after the ad and after super.onPause. On resume it is
        // restarted last, after the ad and super.onResume.
        nativeAndroid.pause();

    }

    @Override
    protected void onResume() {
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.resume(this);
        }
        super.onResume();
        nativeAndroid.resume();

    }

    @Override
    protected void onDestroy() {
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.destroy(this);
        }
        if (mAdView != null) {
            mAdView.destroy();
        }
        // Passing null removes every pending retry runnable, so no ad load is started after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The runtime is told to exit, and the key is still passed to super, which handles Back in
        // its default way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            nativeAndroid.exitGame();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each name is the string the game uses to call into this activity. The message argument is
     * only logged; no handler reads it to change its behavior.
     */
    private void setExternalInterfaces() {
        nativeAndroid.setExternalInterface("showBannerAd", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "call showBannerAd message: " + message);
                showBannerAd();
            }
        });
        nativeAndroid.setExternalInterface("hideBannerAd", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "call hideBannerAd message: " + message);
                hideBannerAd();
            }
        });
        nativeAndroid.setExternalInterface("showRewardedVideoAd", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "call showRewardedVideoAd message: " + message);
                showRewardedVideoAd();
            }
        });
        nativeAndroid.setExternalInterface("showInterstitialAd", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "call showInterstitialAd message: " + message);
                showInterstitialAd();
            }
        });
        nativeAndroid.setExternalInterface("JSLoaded", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "call JSLoaded message: " + message);
                initAdmob();
            }
        });
    }

    /**
     * Adds the banner at the bottom centre, sized to its content. Since a view that already has a
     * parent cannot be added again, a show needs a hideBannerAd before the next show.
     */
    private void showBannerAd() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams
                (FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
        rootLayout.addView(mAdView,layoutParams);
    }
    /**
     * If the banner is not currently in rootLayout, removeView leaves the layout unchanged.
     */
    private void hideBannerAd() {
        rootLayout.removeView(mAdView);
    }

    private void showInterstitialAd() {
        // A show request that arrives before loading finishes is dropped, not queued. The game
        // learns that an interstitial is ready from the onInterstitialAdLoaded event.
        Log.i(TAG,"showInterstitialAd:isLoaded=" + mInterstitialAd.isLoaded());
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
    private void showRewardedVideoAd() {
        // As with interstitials, nothing is shown and the game receives no event if no video has
        // loaded. The game learns that one is ready from onRewardedVideoAdLoaded.
        Log.i(TAG,"showRewardedVideoAd:isLoaded="+mRewardedVideoAd.isLoaded());

        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        }
    }
}
