// Stand-in for Google Mobile Ads' entry point.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdImpl;

public class MobileAds {

    /**
     * Only logs here; the real SDK starts its own initialisation.
     */
    public static void initialize(Context context, String applicationId) {
        Log.d("MobileAds", "initialized for " + applicationId);
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAdImpl(context);
    }
}
