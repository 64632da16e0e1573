/*
 * Creates one Baidu LocationClient with the given listener and starts it. The client uses
 * Hight_Accuracy mode, "bd09ll" coordinates, a scan span of 0, address and device-direction data,
 * and GPS. Once the client exists, later calls return true immediately and the new listener is not
 * registered. The method returns true on every path.
 */
package com.telvefen.farmeremail.common;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public final class LocationHelper
{

    public LocationHelper()
    {
        locationClient = null;
    }

    public final boolean startLocation(Context context, BDLocationListener bdlocationlistener)
    {
        if(locationClient != null)
            return true;
        locationClient = new LocationClient(context);
        locationClient.registerLocationListener(bdlocationlistener);
        LocationClientOption locationclientoption = new LocationClientOption();
        locationclientoption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        locationclientoption.setCoorType("bd09ll");
        locationclientoption.setScanSpan(0);
        locationclientoption.setIsNeedAddress(true);
        locationclientoption.setNeedDeviceDirect(true);
        locationclientoption.setOpenGps(true);
        locationClient.setLocOption(locationclientoption);
        locationClient.start();
        return true;
    }

    private LocationClient locationClient;
}
