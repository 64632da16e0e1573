/*
 * Runs the program from its launcher as a single JUnit test, with native graphics and a fixed
 * screen size so the picture has known dimensions. It follows the chain of started activities to
 * where it stops, then prints that screen's texts and draws it to a file.
 */
package com.telvefen.farmeremail;

import android.app.Activity;

import com.telvefen.farmeremail.activity.SplashActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): runs the launcher in Robolectric, follows the activities it starts to the first
 * screen a user acts on, prints that screen's visible texts and writes target/start.png. Not part of the suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartProgram {
    @Test
    public void start() throws Exception {
        Screens.startServer();
        // The device's location fix (the Baidu location stand-in has none of its own): the weather on the home tab.
        com.baidu.location.BDLocation here = new com.baidu.location.BDLocation();
        // A network-type fix with a city is what the home tab's weather reads; it is set before
        // launch so the first location request finds it.
        here.setLocType(com.baidu.location.BDLocation.TypeNetWorkLocation);
        here.setCity("杭州市");
        com.baidu.location.LocationClient.setTestLocation(here);
        Activity screen = Screens.launch(SplashActivity.class);
        // Each round settles 2.5 s, enough for the splash's timer, then follows whatever the
        // current screen asked for; the loop stops at the first screen that starts nothing more.
        for (Activity next = screen; next != null; next = Screens.follow(screen)) {
            screen = next;
            Screens.settle(2500);
        }
        System.out.println("Screen: " + screen.getClass().getName());
        for (String text : Screens.visibleTexts(screen)) {
            System.out.println("  " + text);
        }
        File png = new File("target/start.png");
        Screens.writePng(screen, png);
        System.out.println("Picture: " + png.getAbsolutePath());
    }
}
