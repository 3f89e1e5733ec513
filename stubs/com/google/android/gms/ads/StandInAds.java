// Part of the Google Mobile Ads stand-in (no ad server): how ads load, and the full-screen ad.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.function.IntConsumer;

public final class StandInAds {

    /** The error code that a load answers with when it is loaded. */
    public static final int LOADED = -1;

    /** Returns at once, and answers later on the main thread. */
    public static void load(Context context, String adUnitId, IntConsumer result) {
        new Handler(Looper.getMainLooper()).post(() -> {
            ConnectivityManager connectivity =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = connectivity.getActiveNetworkInfo();
            if (adUnitId == null) {
                result.accept(AdRequest.ERROR_CODE_INVALID_REQUEST);
            } else if (network == null || !network.isConnected()) {
                result.accept(AdRequest.ERROR_CODE_NETWORK_ERROR);
            } else {
                result.accept(LOADED);
            }
        });
    }

    /** Shows a full-screen ad, a solid placeholder of the given colour, until it is closed. */
    public static void showFullScreen(Context context, int color, Runnable onClosed) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View ad = new View(context);
        ad.setBackgroundColor(color);
        dialog.setContentView(ad);
        dialog.setOnDismissListener(d -> onClosed.run());
        dialog.show();
    }
}
