// Stand-in for the Baidu location SDK's com.baidu.location.BDLocationListener, which no package
// registry serves: where a LocationClient delivers its result.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
