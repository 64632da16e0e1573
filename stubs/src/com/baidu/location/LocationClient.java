// Stand-in for the Baidu location SDK's com.baidu.location.LocationClient, which no package
// registry serves. This machine has no GPS and no Baidu location service, so start() answers on
// the main thread with no fix (BDLocation.TypeCriteriaException), unless a test has set a location
// with setTestLocation (a stand-in-only hook, not in the SDK), which is then delivered instead.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class LocationClient {
    private static BDLocation testLocation = null;

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = null;

    public LocationClient(Context context) {
    }

    public static void setTestLocation(BDLocation location) {
        testLocation = location;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /**
     * One result per call whatever the scan span; the SDK repeats fixes when one is set.
     */
    public void start() {
        final BDLocation location = testLocation != null ? testLocation : new BDLocation();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    /**
     * Empty, unlike the SDK, whose stop() ends locating.
     */
    public void stop() {
    }
}
