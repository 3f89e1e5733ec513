// Stand-in for Tencent's stats SDK settings: keeps the debug flag.
package com.tencent.stat;

public class StatConfig {

    static boolean debugEnable;

    public static void setDebugEnable(boolean enable) {
        debugEnable = enable;
    }
}
