package com.telvefen.farmeremail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.telvefen.farmeremail.activity.FragmentMainActivityNew;
import com.telvefen.farmeremail.activity.SplashActivity;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issues 2 and 3: the start path, the update check, the frame's start-up requests, the transport's errors. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @BeforeClass
    public static void server() {
        Screens.startServer();
    }

    @Test
    public void splashOpensMainFrameAfterTwoSeconds() {
        Activity splash = Screens.launch(SplashActivity.class);
        Screens.settle(1000);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        Activity frame = Screens.follow(splash, 1500);
        assertTrue(frame instanceof FragmentMainActivityNew);
        assertTrue(splash.isFinishing());
        List<String> texts = Screens.visibleTexts(frame);
        assertTrue(texts.toString(), texts.containsAll(List.of("首页", "账户", "服务", "我", "信箱", "政务信息")));
    }

    @Test
    public void skipOpensMainFrameOnce() {
        Activity splash = Screens.launch(SplashActivity.class);
        splash.findViewById(R.id.tv_jump).performClick();
        assertEquals(FragmentMainActivityNew.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        Screens.settle(2500);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
