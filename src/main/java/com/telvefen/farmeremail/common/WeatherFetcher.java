/*
 * Starts one location request. When the fix arrives, it fetches that city's forecast on a new
 * background thread and hands the parsed days back on the main looper. Subclasses supply
 * onWeatherReceived and call startLocating, and the fetcher itself serves as the location
 * listener. Parsing is all or nothing: any network, encoding or JSON error makes fetch log the
 * error and return null.
 */
package com.telvefen.farmeremail.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.telvefen.farmeremail.entity.WeatherElement;
import com.telvefen.log.TraceLogger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Locates the device once and reports the forecast for the place found to onWeatherReceived, as a
 * list of entity.WeatherElement with today first, on the main thread. The code names no weather
 * service; the condition codes WeatherElement carries (100 sunny ... 999 unknown) and the air
 * quality names WeatherActivity knows are those of a HeWeather-style "weather" call, which is what
 * this asks. A failed fix, an unknown place or an unreachable service report null.
 */
public abstract class WeatherFetcher implements BDLocationListener
{

    private static final String WEATHER_URL = "http://weather.example/v5/weather?city=";

    private final LocationHelper locationHelper = new LocationHelper();

    public final void startLocating(Context context)
    {
        locationHelper.startLocation(context, this);
    }

    @Override
    public final void onReceiveLocation(BDLocation location)
    {
        TraceLogger.logInfo("location type: " + location.getLocType() + " city: " + location.getCity());
        // Only GPS and network fixes carry a usable city. Any other location type reports null
        // directly, on the thread that delivered the location, with no background work.
        if (location.getLocType() != BDLocation.TypeGpsLocation && location.getLocType() != BDLocation.TypeNetWorkLocation)
        {
            onWeatherReceived(null);
            return;
        }
        final String city = location.getCity();
        // The handler is bound to the main looper, so the result reaches onWeatherReceived on the
        // UI thread whatever thread the location arrived on.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread()
        {
            @Override
            public void run()
            {
                final ArrayList weathers = fetch(city);
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        onWeatherReceived(weathers);
                    }
                });
            }
        }.start();
    }

    private static ArrayList fetch(String city)
    {
        try
        {
            // A null city makes URLEncoder throw inside the try, so it ends as a logged error and
            // a null result.
            HttpURLConnection connection = (HttpURLConnection) new URL(WEATHER_URL + URLEncoder.encode(city, "UTF-8")).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies the body in 4 KB chunks until read reports the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
            in.close();
            JSONObject result = new JSONObject(out.toString("UTF-8")).getJSONArray("HeWeather5").getJSONObject(0);
            // A reply whose status is anything but "ok" yields null rather than an empty list.
            if (!"ok".equals(result.optString("status")))
                return null;
            String place = result.getJSONObject("basic").getString("city");
            String quality = result.getJSONObject("aqi").getJSONObject("city").getString("qlty");
            int now = result.getJSONObject("now").getJSONObject("cond").getInt("code");
            JSONArray days = result.getJSONArray("daily_forecast");
            ArrayList weathers = new ArrayList();
            for (int i = 0; i < days.length(); i++)
            {
                JSONObject day = days.getJSONObject(i);
                JSONObject cond = day.getJSONObject("cond");
                JSONObject tmp = day.getJSONObject("tmp");
                // Day 0 takes the current condition code as code, and later days take their
                // daytime code; weatherCode is always the daytime code. A min of "12" and a max of
                // "20" give the range texts "12℃" and "20℃".
                weathers.add(new WeatherElement(place, day.getString("date"), tmp.getString("min"), tmp.getString("max"),
                        tmp.getString("min") + "℃", tmp.getString("max") + "℃", cond.getString("txt_d"),
                        i == 0 ? now : cond.getInt("code_d"), cond.getInt("code_d"), quality));
            }
            return weathers;
        }
        catch (Exception e)
        {
            TraceLogger.logError("weather: " + e);
            return null;
        }
    }

    public abstract void onWeatherReceived(ArrayList weathers);
}
