/*
 * Robolectric tests that start the program from its splash screen or a logged-in start and check
 * the main frame's Home and Me tabs. On Home they cover the weather banner, the unread badge, the
 * ticker and banner pages, and which entries open a screen, show a toast or show a dialog for each
 * user. On Me they cover the profile, the identity switch, the avatar upload and the back key. A
 * location set through LocationClient.setTestLocation decides the weather city, and it is cleared
 * after every test. Tests that write to the shared store undo their changes in finally blocks.
 */
package com.telvefen.farmeremail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.telvefen.farmeremail.activity.AboutActivity;
import com.telvefen.farmeremail.activity.AddressBookMainActivity;
import com.telvefen.farmeremail.activity.BusinessMainActivity;
import com.telvefen.farmeremail.activity.BusinessMryzActivity;
import com.telvefen.farmeremail.activity.EmailActivity;
import com.telvefen.farmeremail.activity.FarmerHomeActivity;
import com.telvefen.farmeremail.activity.FarmingActivity;
import com.telvefen.farmeremail.activity.FragmentMainActivityNew;
import com.telvefen.farmeremail.activity.GovInfoActivity;
import com.telvefen.farmeremail.activity.ModifyPwdActivity;
import com.telvefen.farmeremail.activity.SplashActivity;
import com.telvefen.farmeremail.activity.WeatherActivity;
import com.telvefen.farmeremail.activity.WorkLogActivity;
import com.telvefen.farmeremail.config.Prefs;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The Home and Me tabs of the main frame. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Starting the server once per class is enough, because each test that changes the store
     * restores it before it ends.
     */
    @BeforeClass
    public static void server() {
        Screens.startServer();
    }

    /**
     * Without this, a city injected by one test would reach the location lookup of the next test's
     * frame.
     */
    @After
    public void noLocation() {
        LocationClient.setTestLocation(null);
    }

    /** The main frame as the program opens it, with the device located in the given city (null: no fix). */
    static Activity frameAt(String city) {
        // With null nothing is injected, and the @After reset has already cleared any earlier
        // location, so the frame opens with no fix.
        if (city != null) {
            BDLocation here = new BDLocation();
            // Only the type and the city are filled in; the forecast the tests expect depends on
            // the city alone.
            here.setLocType(BDLocation.TypeNetWorkLocation);
            here.setCity(city);
            LocationClient.setTestLocation(here);
        }
        // The screen the splash starts is followed with a 2500 ms allowance. The extra 800 ms lets
        // the frame's later work, such as the banner text, arrive before the caller reads it.
        Activity frame = Screens.follow(Screens.launch(SplashActivity.class), 2500);
        Screens.settle(800);
        return frame;
    }

    @Test
    public void weatherOnHomeOpensTheForecast() {
        Activity frame = frameAt("杭州市");
        // The banner joins the temperature range and the sky with a newline, from the data the
        // server holds for 杭州市.
        assertEquals("20℃~28℃\n多云", ((TextView) frame.findViewById(R.id.banner_text)).getText().toString());
        frame.findViewById(R.id.weather_main).performClick();
        Activity weather = Screens.follow(frame);
        assertTrue(weather instanceof WeatherActivity);
        List<String> texts = Screens.visibleTexts(weather);
        // containsAll checks only that each text is present, not its order; on failure the message
        // prints every visible text.
        assertTrue(texts.toString(), texts.containsAll(List.of("杭州市天气", "28°", "20°", "多云", "小雨", "19~25", "22~31")));
    }

    @Test
    public void noWeatherWithoutAFixOrForAnUnknownPlace() {
        // null covers the no-fix case, and 拉萨市 covers a fix in a city the banner gets no forecast
        // for. Both must leave the banner empty.
        for (String city : new String[] {null, "拉萨市"}) {
            Activity frame = frameAt(city);
            assertEquals("", ((TextView) frame.findViewById(R.id.banner_text)).getText().toString());
            frame.findViewById(R.id.weather_main).performClick();
            // With an empty banner the weather tile starts nothing.
            assertNull(shadowOf(frame).getNextStartedActivity());
        }
    }

    /** Taps the view and returns the class name of the screen it opens, or the toast it shows instead. */
    static String tap(Activity frame, int id) {
        // Resetting first means a toast left by an earlier tap is not mistaken for this one.
        ShadowToast.reset();
        frame.findViewById(id).performClick();
        // Settling with no added time lets work posted by the click run before the started intent
        // is read.
        Screens.settle(0);
        Intent next = shadowOf(frame).getNextStartedActivity();
        // Returns null when the tap neither starts a screen nor shows a toast. The dialog cases
        // and setView rely on this.
        return next != null ? next.getComponent().getClassName() : ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void homeShowsTheUsersBadgeBannerAndTickerAndOpensEachEntry() {
        Activity frame = Screens.startLoggedIn("zhangsan", "123456");
        frame.findViewById(R.id.tab_main_home).performClick();
        // 1500 ms gives the badge, ticker and banner images time to load after the tab switch.
        Screens.settle(1500);
        // The expected badge is counted from the store, not fixed: rows for user 1001 that are not
        // deleted (DEL 0) and unread (empty READTIME). The test therefore follows whatever the
        // seed data holds.
        assertEquals(String.valueOf(StandInServer.store().all("inbox", "USERID", "1001", "DEL", "0", "READTIME", "").size()), ((TextView) frame.findViewById(R.id.count_mail)).getText().toString());
        // The ticker joins its items with six spaces, so the text begins with the first item
        // followed by the start of the next.
        assertTrue(((TextView) frame.findViewById(R.id.mryz_txt_main)).getText().toString().startsWith("杭州地区近期多雨，请注意茶园排水。      杭州地区"));
        ViewGroup banner = (ViewGroup) frame.findViewById(R.id.banner_vp);
        assertEquals(4, ((android.support.v4.view.ViewPager) banner).getAdapter().getCount());
        // A bitmap background on the first page shows that its image was fetched and decoded.
        assertTrue(banner.getChildAt(0).getBackground() instanceof BitmapDrawable);

        assertEquals(EmailActivity.class.getName(), tap(frame, R.id.main_bt_alert));
        assertEquals(WorkLogActivity.class.getName(), tap(frame, R.id.main_bt_sales));
        assertEquals(AddressBookMainActivity.class.getName(), tap(frame, R.id.main_bt_small_farm));
        assertEquals(FarmerHomeActivity.class.getName(), tap(frame, R.id.main_bt_customer));
        // For zhangsan this entry is refused with a toast instead of opening a screen.
        assertEquals("账户权限不足", tap(frame, R.id.main_bt_callcar));
        assertEquals(GovInfoActivity.class.getName(), tap(frame, R.id.main_bt_work));
        assertEquals(BusinessMainActivity.class.getName(), tap(frame, R.id.main_bt_bus));
        assertEquals(FarmingActivity.class.getName(), tap(frame, R.id.main_bt_gallery));
        assertEquals(BusinessMryzActivity.class.getName(), tap(frame, R.id.bus_title));
    }

    @Test
    public void nonRealNameUserIsToldWhatNeedsRealNameAndWhatIsDenied() {
        Activity frame = Screens.startLoggedIn("wangwu", "123456");
        // A non-real-name user never sees the account tab.
        assertEquals(View.GONE, frame.findViewById(R.id.tab_main_account).getVisibility());
        assertEquals("您当前是非实名注册用户，请登录掌上农民信箱网站，申请升级为实名注册用户，即可使用此功能", tap(frame, R.id.tab_main_personmanager));
        frame.findViewById(R.id.tab_main_home).performClick();
        Screens.settle(500);
        // These three entries answer with a dialog rather than a screen or a toast, so tap returns
        // null. Resetting the dialog record makes sure the message checked belongs to this tap.
        for (int gray : new int[] {R.id.main_bt_alert, R.id.main_bt_sales, R.id.main_bt_small_farm}) {
            ShadowAlertDialog.reset();
            assertNull(tap(frame, gray));
            assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("您当前是非实名注册用户"));
        }
        // For this user the entry ids map differently: main_bt_deliver opens FarmerHomeActivity
        // while main_bt_customer is refused.
        assertEquals(FarmerHomeActivity.class.getName(), tap(frame, R.id.main_bt_deliver));
        assertEquals("账户权限不足", tap(frame, R.id.main_bt_customer));
        assertEquals(GovInfoActivity.class.getName(), tap(frame, R.id.main_bt_work));
        // This user gets no badge count at all, not a zero.
        assertEquals("", ((TextView) frame.findViewById(R.id.count_mail)).getText().toString());
    }

    @Test
    public void moreThan99UnreadMailsShowAs99Plus() {
        // One hundred unread rows for user 1002, tagged "badge", push the count past 99 whatever
        // the seed data holds.
        for (int i = 0; i < 100; i++) {
            StandInServer.store().add("inbox", "MID", "3001", "USERID", "1002", "URID", "2002", "READTIME", "", "DEL", "0", "TAG", "badge");
        }
        try {
            Activity frame = Screens.startLoggedIn("lisi", "123456");
            frame.findViewById(R.id.tab_main_home).performClick();
            Screens.settle(1000);
            assertEquals("99+", ((TextView) frame.findViewById(R.id.count_mail)).getText().toString());
        } finally {
            // Only the tagged rows are removed, which leaves the shared inbox as it was.
            StandInServer.store().table("inbox").removeIf(r -> "badge".equals(r.get("TAG")));
        }
    }

    @Test
    public void meTabShowsTheUserAndOpensItsScreens() {
        Activity frame = Screens.startLoggedIn("zhangsan", "123456");
        List<String> texts = Screens.visibleTexts(frame);
        // The sent-count line counts every undeleted row for user 1001, read or not, unlike the
        // Home badge, which counts only unread rows.
        assertTrue(texts.toString(), texts.containsAll(List.of("个人中心", "张三", "浙江省杭州市西湖区转塘街道双流村", "双流村村委会",
                "双流村," + StandInServer.store().all("inbox", "USERID", "1001", "DEL", "0").size() + "(区域内发信数)")));
        // zhangsan gets no identity row; lisi, with more than one role, gets one in
        // identitySwitchAppliesTheChosenRole.
        assertEquals(View.GONE, frame.findViewById(R.id.identityRow).getVisibility());
        assertEquals(ModifyPwdActivity.class.getName(), tap(frame, R.id.changePwdText));
        // The settings entry starts no screen and shows no toast.
        assertNull(tap(frame, R.id.setView));
        frame.findViewById(R.id.aboutView).performClick();
        Activity about = Screens.follow(frame);
        assertTrue(about instanceof AboutActivity);
        assertTrue(Screens.visibleTexts(about).contains("版本 1.0"));
        assertEquals("已是最新版本！", tap(about, R.id.about_update));
    }

    @Test
    public void identitySwitchAppliesTheChosenRole() throws Exception {
        FragmentMainActivityNew frame = StartTest.restartLoggedIn("lisi");
        frame.findViewById(R.id.tab_main_i).performClick();
        Screens.settle(300);
        TextView identity = (TextView) frame.findViewById(R.id.identityView);
        assertEquals("当前身份-系统管理员", identity.getText().toString());
        identity.performClick();
        // The roles are listed in the latest popup window, which is reached through the
        // application's shadow.
        ListView roles = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popupListView);
        // Position 1 is the second role. Choosing it changes the label and org name, stores URID
        // 2003 in Prefs and reloads secondPortal.
        shadowOf(roles).performItemClick(1);
        Screens.settle(800);
        assertEquals("当前身份-信息员", identity.getText().toString());
        assertEquals("转塘街道农办", ((TextView) frame.findViewById(R.id.orgNameTV)).getText().toString());
        assertEquals("2003", Prefs.getPref("URID"));
        assertEquals(List.of("粮油平台", "浙江农业"), StartTest.column(FragmentMainActivityNew.secondPortal, "NAME"));
    }

    /** Taps the avatar and then the photo option: 0 拍照, 1 相册. */
    static void choosePhotoOption(Activity frame, int option) {
        // Tapping the avatar opens a popup, and its itemsPanel child at the option index is the
        // choice tapped.
        frame.findViewById(R.id.headImage).performClick();
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.itemsPanel))
                .getChildAt(option).performClick();
    }

    @Test
    public void newAvatarIsUploadedAndShownAfterTheNextLogin() {
        // user is the store's own row, so later writes to IMAGE are seen through it; before keeps
        // the value to restore.
        Map<String, String> user = StandInServer.store().one("users", "LOG", "zhangsan");
        String before = user.get("IMAGE");
        try {
            Activity frame = Screens.startLoggedIn("zhangsan", "123456");
            choosePhotoOption(frame, 0);
            ShadowActivity.IntentForResult shot = shadowOf(frame).getNextStartedActivityForResult();
            assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
            // The capture comes back with no data. The frame then starts a second for-result
            // screen on the EXTRA_OUTPUT file it asked the camera to write.
            shadowOf(frame).receiveResult(shot.intent, Activity.RESULT_OK, null);
            assertEquals(shot.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT),
                    shadowOf(frame).getNextStartedActivityForResult().intent.getData());
            choosePhotoOption(frame, 1);
            ShadowActivity.IntentForResult pick = shadowOf(frame).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            Uri picked = Uri.parse("content://media/external/images/media/7");
            // The picked uri is passed on unchanged as the data of the next for-result screen.
            shadowOf(frame).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
            ShadowActivity.IntentForResult crop = shadowOf(frame).getNextStartedActivityForResult();
            assertEquals(picked, crop.intent.getData());
            Bitmap face = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
            face.eraseColor(Color.RED);
            // The 150×150 red bitmap returned in "data" is what gets uploaded.
            shadowOf(frame).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", face));
            Screens.settle(1000);
            assertTrue(ShadowToast.showedToast("头像上传成功"));
            // The upload must have rewritten IMAGE in the user's row.
            assertFalse(before.equals(user.get("IMAGE")));

            // Logging out and back in shows that the avatar is loaded from the server, not kept
            // from this session.
            frame.findViewById(R.id.exitButton).performClick();
            Activity login = Screens.follow(frame);
            Screens.close(frame);
            Screens.logIn(login, "zhangsan", "123456");
            Activity again = Screens.follow(login);
            Screens.close(login);
            again.findViewById(R.id.tab_main_i).performClick();
            Screens.settle(1500);
            Bitmap shown = ((BitmapDrawable) ((ImageView) again.findViewById(R.id.headImage)).getDrawable()).getBitmap();
            // Checking only the middle pixel, with loose bounds (red above 200, green below 60),
            // tolerates scaling and compression on the way back.
            int middle = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
            assertTrue(Integer.toHexString(middle), Color.red(middle) > 200 && Color.green(middle) < 60);
        } finally {
            // The original IMAGE goes back even if an assertion failed.
            user.put("IMAGE", before);
        }
    }

    /**
     * A single key-down event object is reused for every press.
     */
    static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    @Test
    public void doubleBackExitsAndBackFromTheAccountTabGoesHome() {
        Activity frame = Screens.startLoggedIn("zhangsan", "123456");
        frame.findViewById(R.id.tab_main_account).performClick();
        Screens.settle(200);
        // From the account tab the first BACK only returns to Home, where 信箱 is visible.
        frame.dispatchKeyEvent(BACK);
        Screens.settle(200);
        assertFalse(frame.isFinishing());
        assertTrue(Screens.visibleTexts(frame).contains("信箱"));
        // On Home the first BACK leaves the frame open and the second finishes it.
        frame.dispatchKeyEvent(BACK);
        assertFalse(frame.isFinishing());
        frame.dispatchKeyEvent(BACK);
        assertTrue(frame.isFinishing());
    }
}
