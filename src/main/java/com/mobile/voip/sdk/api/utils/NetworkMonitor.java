/*
 * Broadcast receiver reacting to connectivity changes: when no network is available it marks the
 * link as lost and may hang up the call, and when a network returns it logs recovery once and
 * clears the mark.
 */
package com.mobile.voip.sdk.api.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mobile.voip.sdk.api.VoIpManager;
import com.mobile.voip.sdk.state.NetworkState;

/**
 *
 * 关于网络断开的检测
 */
public class NetworkMonitor extends BroadcastReceiver {
    private static final AppLogger log = AppLogger.create("NetworkMonitor");

    private boolean wasDisconnected = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(
                ConnectivityManager.CONNECTIVITY_ACTION)) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // A null active network counts as disconnected, the same as an unavailable one.
            if (networkInfo != null && networkInfo.isAvailable()) {
                if(wasDisconnected){
                    log.error("网络恢复");
                    wasDisconnected = false;
                }

            } else {
                log.debug("网络处于断开情况");
                wasDisconnected = true;
                // Runs on every disconnected broadcast, not only the first, so each one re-checks
                // the call state.
                autoHangupByNetwork();
            }
        }
    }


    /**
     * 由于网络异常使主动退出函议
     */
    private void autoHangupByNetwork() {
        int currentState = NetworkState.getState();
        log.debug("autoHangupByNetwork, currentState:" + currentState);

        // A state of 0 leaves the call alone; any other value ends it through VoIpManager.
        if (currentState != 0) {
            //退出会话
            VoIpManager.getInstance().hangUpCall();
        }
    }
}
