// Part of the Google Mobile Ads stand-in: a rewarded video, which rewards only when played to its end.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.StandInAds;

public class RewardedVideoAdImpl implements RewardedVideoAd {

    /**
     * Every video here lasts a fixed 30 seconds of uptime, with pause and resume carrying the
     * unplayed rest over; real rewarded videos vary in length.
     */
    static final long VIDEO_MILLIS = 30_000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;
    private long remainingMillis;
    private long playingSince;
    private final Runnable videoEnd = () -> {
        remainingMillis = 0;
        listener.onRewardedVideoCompleted();
        listener.onRewarded(new RewardItem() {});
    };

    public RewardedVideoAdImpl(Context context) {
        this.context = context;
    }

    @Override
    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd(String adUnitId, AdRequest request) {
        StandInAds.load(context, adUnitId, errorCode -> {
            if (listener == null) {
                return; // destroyed
            }
            loaded = errorCode == StandInAds.LOADED;
            if (loaded) {
                listener.onRewardedVideoAdLoaded();
            } else {
                listener.onRewardedVideoAdFailedToLoad(errorCode);
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        StandInAds.showFullScreen(context, Color.rgb(106, 27, 154), () -> {
            handler.removeCallbacks(videoEnd); // closed early: no reward
            remainingMillis = 0;
            if (listener != null) {
                listener.onRewardedVideoAdClosed();
            }
        });
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoStarted();
        play(VIDEO_MILLIS);
    }

    private void play(long millis) {
        remainingMillis = millis;
        playingSince = SystemClock.uptimeMillis();
        handler.postDelayed(videoEnd, millis);
    }

    @Override
    public void pause(Context context) {
        if (handler.hasCallbacks(videoEnd)) {
            handler.removeCallbacks(videoEnd);
            remainingMillis -= SystemClock.uptimeMillis() - playingSince;
        }
    }

    @Override
    public void resume(Context context) {
        if (remainingMillis > 0 && !handler.hasCallbacks(videoEnd)) {
            play(remainingMillis);
        }
    }

    @Override
    public void destroy(Context context) {
        handler.removeCallbacks(videoEnd);
        remainingMillis = 0;
        listener = null;
        loaded = false;
    }
}
