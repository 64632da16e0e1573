/*
 * Exposes one static call-state value through a read-only getter.
 */
package com.mobile.voip.sdk.state;

/**
 * State of the current call as NetworkMonitor reads it: 0 while no call is up.
 */
public class NetworkState {
    private static int state = 0;

    public static int getState() {
        return state;
    }
}
