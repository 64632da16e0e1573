package com.telvefen.farmeremail.common;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.telvefen.log.TraceLogger;

import java.util.ArrayList;

/**
 * Locates the device once and reports the forecast for the place found to onWeatherReceived, as a
 * list of entity.WeatherElement with today first. The code names no weather service, so a place
 * yields no forecast either: both a failed fix and a found place report null.
 */
public abstract class WeatherFetcher implements BDLocationListener
{

    private final LocationHelper locationHelper = new LocationHelper();

    public final void startLocating(Context context)
    {
        locationHelper.startLocation(context, this);
    }

    @Override
    public final void onReceiveLocation(BDLocation location)
    {
        TraceLogger.logInfo("location type: " + location.getLocType() + " city: " + location.getCity());
        onWeatherReceived(null);
    }

    public abstract void onWeatherReceived(ArrayList weathers);
}
