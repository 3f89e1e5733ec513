// Stand-in for the Egret Native runtime's player interface: only the handler type that MainActivity uses.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    interface INativeInterface {
        void callback(String message);
    }
}
