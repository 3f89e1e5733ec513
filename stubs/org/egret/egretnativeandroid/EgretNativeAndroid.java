// Stand-in for the Egret Native game runtime: it loads no page; callFromPage plays the page's side.
package org.egret.egretnativeandroid;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {

    private static final String TAG = "EgretNativeAndroid";

    public static EgretNativeAndroid current;

    public final Config config = new Config();
    /** What native has told the game page, in order, as "name:message". */
    public final List<String> messagesToPage = new ArrayList<>();
    private final Map<String, INativePlayer.INativeInterface> handlers = new HashMap<>();
    private final Activity activity;
    private FrameLayout rootLayout;

    public static class Config {
        public boolean showFPS, disableNativeRender, clearCache;
        public int fpsLogTime, loadingTimeout;
    }

    public EgretNativeAndroid(Activity activity) {
        this.activity = activity;
        current = this;
    }

    public boolean checkGlEsVersion() {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        return am.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface handler) {
        handlers.put(name, handler);
    }

    /**
     * The URL is only logged, the result is always true, and the root layout holds just a solid
     * view, where the real runtime loads and renders the game page.
     */
    public boolean initialize(String url) {
        Log.d(TAG, "initialize " + url);
        rootLayout = new FrameLayout(activity);
        View game = new View(activity);
        game.setBackgroundColor(Color.rgb(0, 96, 48));
        rootLayout.addView(game, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootLayout;
    }

    /**
     * Only logged and appended to messagesToPage; no page receives it, unlike the real runtime.
     */
    public void callExternalInterface(String name, String message) {
        Log.d(TAG, "to page " + name + ": " + message);
        messagesToPage.add(name + ":" + message);
    }

    /** The game page calls the native handler registered under name, on the main thread. */
    public void callFromPage(String name, String message) {
        activity.runOnUiThread(() -> {
            INativePlayer.INativeInterface handler = handlers.get(name);
            if (handler == null) {
                Log.w(TAG, "no handler for " + name);
            } else {
                handler.callback(message);
            }
        });
    }

    /**
     * pause, resume and exitGame only log here, while the real runtime acts on its game engine.
     */
    public void pause() {
        Log.d(TAG, "pause");
    }

    public void resume() {
        Log.d(TAG, "resume");
    }

    public void exitGame() {
        Log.d(TAG, "exitGame");
    }
}
