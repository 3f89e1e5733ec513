// Stand-in for Tencent's stats service: with no server here, page starts and ends are logged in debug.
package com.tencent.stat;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

public class StatService {

    public static void registerActivityLifecycleCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                report("page start", activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                report("page end", activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

            @Override
            public void onActivityStarted(Activity activity) {}

            @Override
            public void onActivityStopped(Activity activity) {}

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

            @Override
            public void onActivityDestroyed(Activity activity) {}
        });
    }

    /**
     * Events are only logged, and only with debug on, whereas Tencent's real service records and
     * sends them.
     */
    private static void report(String event, Activity activity) {
        if (StatConfig.debugEnable) {
            Log.d("StatService", event + ": " + activity.getClass().getName());
        }
    }
}
