// Stand-in for Google Mobile Ads' interstitial: a full-screen placeholder, used up once shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;

public class InterstitialAd {

    private final Context context;
    private String adUnitId;
    private AdListener adListener = new AdListener() {};
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The outcome comes from the ad unit id and connectivity alone; no request reaches Google's ad
     * servers, as it would in the real SDK.
     */
    public void loadAd(AdRequest request) {
        StandInAds.load(context, adUnitId, errorCode -> {
            loaded = errorCode == StandInAds.LOADED;
            if (loaded) {
                adListener.onAdLoaded();
            } else {
                adListener.onAdFailedToLoad(errorCode);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        StandInAds.showFullScreen(context, Color.rgb(13, 71, 161), () -> adListener.onAdClosed());
        adListener.onAdOpened();
    }
}
