// Stand-in for Google Mobile Ads' banner view: once loaded it shows a solid placeholder of its ad size.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener = new AdListener() {};

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The result here depends only on whether an ad unit id is set and whether a network is
     * connected, unlike Google Mobile Ads, which requests an ad from its servers.
     */
    public void loadAd(AdRequest request) {
        StandInAds.load(getContext(), adUnitId, errorCode -> {
            if (errorCode != StandInAds.LOADED) {
                adListener.onAdFailedToLoad(errorCode);
                return;
            }
            float density = getResources().getDisplayMetrics().density;
            setMinimumWidth(Math.round(adSize.width * density));
            setMinimumHeight(Math.round(adSize.height * density));
            setBackgroundColor(Color.rgb(255, 193, 7));
            adListener.onAdLoaded();
        });
    }

    public void destroy() {
        adListener = new AdListener() {};
    }
}
