package com.telvefen.farmeremail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.telvefen.farmeremail.activity.SplashActivity;
import com.telvefen.farmeremail.activity.WeatherActivity;

import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 5: the Home and Me tabs of the main frame. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @BeforeClass
    public static void server() {
        Screens.startServer();
    }

    @After
    public void noLocation() {
        LocationClient.setTestLocation(null);
    }

    /** The main frame as the program opens it, with the device located in the given city (null: no fix). */
    static Activity frameAt(String city) {
        if (city != null) {
            BDLocation here = new BDLocation();
            here.setLocType(BDLocation.TypeNetWorkLocation);
            here.setCity(city);
            LocationClient.setTestLocation(here);
        }
        Activity frame = Screens.follow(Screens.launch(SplashActivity.class), 2500);
        Screens.settle(800);
        return frame;
    }

    @Test
    public void weatherOnHomeOpensTheForecast() {
        Activity frame = frameAt("杭州市");
        assertEquals("20℃~28℃\n多云", ((TextView) frame.findViewById(R.id.banner_text)).getText().toString());
        frame.findViewById(R.id.weather_main).performClick();
        Activity weather = Screens.follow(frame);
        assertTrue(weather instanceof WeatherActivity);
        List<String> texts = Screens.visibleTexts(weather);
        assertTrue(texts.toString(), texts.containsAll(List.of("杭州市天气", "28°", "20°", "多云", "小雨", "19~25", "22~31")));
    }

    @Test
    public void noWeatherWithoutAFixOrForAnUnknownPlace() {
        for (String city : new String[] {null, "拉萨市"}) {
            Activity frame = frameAt(city);
            assertEquals("", ((TextView) frame.findViewById(R.id.banner_text)).getText().toString());
            frame.findViewById(R.id.weather_main).performClick();
            assertNull(shadowOf(frame).getNextStartedActivity());
        }
    }
}
