/*
 * Robolectric tests of the trading-post screens: publishing with type, price, date and photo
 * choices, listing by page and city, searching by filters, and the daily-help list. The screens
 * are reached from GovTest's home grid helpers, the server's rows are seeded and read through
 * Store.get(), and list rows and popups are driven by position with the small helpers here. Waits
 * use GovTest.until, GovTest.idle and Screens.settle, and the asserts follow them.
 */
package com.telvefen.farmeremail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.telvefen.farmeremail.activity.BusinessMryzActivity;
import com.telvefen.farmeremail.activity.BusinessSendActivity;

import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** Buy and sell posts, search, publish, daily help. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class BusinessTest {
    /**
     * Starts the server once for the whole class, not before each test.
     */
    @BeforeClass
    public static void server() {
        Screens.startServer();
    }

    /** The business menu as the home grid opens it for the logged-in user. */
    static Activity menu(String account) {
        return GovTest.tap(GovTest.home(account), R.id.main_bt_bus);
    }

    static Activity posts(String account) {
        Activity posts = GovTest.tap(menu(account), R.id.btnMessage);
        // The buy page is the viewpager's first child. Waiting for its list adapter means the
        // first list reply has arrived.
        ListView buy = (ListView) ((ViewGroup) posts.findViewById(R.id.viewpager)).getChildAt(0).findViewById(R.id.listView);
        GovTest.until(() -> buy.getAdapter() != null);
        return posts;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Picks a row of the popup list that the screen has just shown. */
    static void pick(int row) {
        // The list is the content of the application's latest popup window. idle(20) lets it lay
        // out so that getChildAt(row) is not null, and row serves as both the position and the id
        // of the click.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_filter_list);
        GovTest.idle(20);
        list.performItemClick(list.getChildAt(row), row, row);
    }

    /** Shows the sell page, or the buy page, of the post lists. */
    static void page(Activity posts, int page) {
        ((ViewGroup) posts.findViewById(R.id.mTabLinear)).getChildAt(page).performClick();
        Screens.settle(800);
    }

    /** Filters the lists by a city of the area panel (0 is all). */
    static void city(Activity posts, int row) {
        // The same filterArea view both opens and closes the panel. Row 0 of the city grid clears
        // the city filter.
        posts.findViewById(R.id.filterArea).performClick();
        GovTest.idle(20);
        GridView cities = (GridView) posts.findViewById(R.id.cityGrid);
        cities.performItemClick(cities.getChildAt(row), row, row);
        posts.findViewById(R.id.filterArea).performClick();
        Screens.settle(800);
    }

    static ViewGroup photoMenu(Activity send) {
        send.findViewById(R.id.business_send_photo_view).performClick();
        // In the tests, child 0 of this menu starts the camera and child 1 opens the album.
        return (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pic_item_layout);
    }

    @Test
    public void aPublishedPostShowsInItsAreaAndTypeAndOpensWithItsContacts() throws Exception {
        Activity posts = posts("zhangsan");
        posts.findViewById(R.id.btnPublish).performClick();
        // Each step builds the next activity from the intent that the previous screen started.
        ActivityController<BusinessSendActivity> form = Robolectric.buildActivity(BusinessSendActivity.class, shadowOf(posts).getNextStartedActivity()).setup();
        Activity send = form.get();
        // Sending without a title is refused.
        send.findViewById(R.id.toolbar_send_button).performClick();
        assertEquals("信息标题不能为空!", ShadowToast.getTextOfLatestToast());
        // Store.next() makes the title unique, so one() finds exactly this post later.
        String title = "出售仙居杨梅" + Store.get().next();
        type(send, R.id.business_send_title_input, title);
        send.findViewById(R.id.sell_info_type_checkbox).performClick();
        send.findViewById(R.id.goods_type_text).performClick();
        Activity types = Screens.follow(send);
        ListView big = (ListView) types.findViewById(R.id.business_send_type_big_listview);
        ListView small = (ListView) types.findViewById(R.id.business_send_type_small_listview);
        GovTest.until(() -> small.getCount() > 0);
        // Row 2 of the big list switches the small list to its group, and the test waits until its
        // 杨梅 entry shows. Row 1 of the small list is the goods chosen.
        big.performItemClick(big.getChildAt(2), 2, 2);
        GovTest.until(() -> GovTest.texts(types).contains("杨梅"));
        small.performItemClick(small.getChildAt(1), 1, 1);
        // The types screen answers by starting the form again, and newIntent delivers that intent
        // to the live form.
        form.newIntent(shadowOf(types).getNextStartedActivity());
        assertTrue(GovTest.texts(send).contains("水果-杨梅"));
        type(send, R.id.buy_num, "800");
        type(send, R.id.buy_upperprice, "4.5");
        type(send, R.id.buy_addr, "双流村");
        type(send, R.id.buy_phone, "0571-88880001");
        type(send, R.id.buy_mobile, "13800000001");
        type(send, R.id.buy_note, "当天采摘");
        // A photo from the album, put back, then one from the camera.
        MailTest.album("杨梅.jpg");
        photoMenu(send).getChildAt(1).performClick();
        // The form is paused while the album screen is in front and resumed after confirming, like
        // a screen covered by another. The delete button's text then shows that a photo is
        // attached.
        form.pause();
        Activity album = Screens.follow(send, 300);
        MailTest.check((GridView) album.findViewById(R.id.gv_photos), 0).performClick();
        album.findViewById(R.id.tv_confirm).performClick();
        form.resume();
        assertTrue(GovTest.texts(send).contains("删除"));
        send.findViewById(R.id.business_send_delete_photo_button).performClick();
        assertFalse(GovTest.texts(send).contains("删除"));
        // Storage is marked as mounted before the camera item is used. The camera intent's output
        // Uri names the file that the test fills with a 40×30 JPEG before returning RESULT_OK.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        photoMenu(send).getChildAt(0).performClick();
        Intent camera = shadowOf(send).getNextStartedActivityForResult().intent;
        Bitmap shot = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra("output")).getPath())) {
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(send).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(GovTest.texts(send).contains("删除"));
        send.findViewById(R.id.toolbar_send_button).performClick();
        GovTest.until(send::isFinishing);
        assertEquals("发送成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(send.isFinishing());
        // The stored PIC names a file that the store holds.
        Map<String, String> post = Store.get().one("mminfo", "MTITLE", title);
        assertNotNull(Store.get().file(post.get("PIC")));
        // It is listed once approved (GovTest drives the approval itself).
        post.put("STATE", "1");
        page(posts, 1);
        // City row 1 shows the post and city row 2 hides it, so the list follows the post's area.
        // Row 0 then restores all rows.
        city(posts, 1);
        assertTrue(GovTest.texts(posts).contains(title));
        city(posts, 2);
        assertFalse(GovTest.texts(posts).contains(title));
        city(posts, 0);
        ListView sell = (ListView) ((ViewGroup) posts.findViewById(R.id.viewpager)).getChildAt(1).findViewById(R.id.listView);
        // The click carries no view, only the position that GovTest.row finds for the title.
        sell.performItemClick(null, GovTest.row(sell, title), 0);
        Activity detail = Screens.open(posts);
        Screens.settle(800);
        assertTrue(GovTest.texts(detail).containsAll(List.of(title, "卖方：", "类别：", "杨梅", "4.5元/公斤", "联系人：", "张三", "固定电话：", "0571-88880001",
                "移动电话：", "13800000001", "当天采摘")));
    }

    @Test
    public void aPostSendsThePriceAndEndDateThatTheFormShows() {
        GovTest.home("zhangsan");
        ActivityController<BusinessSendActivity> form = Robolectric.buildActivity(BusinessSendActivity.class).setup();
        Activity send = form.get();
        // A camera reply reaching a form made again while the camera was in front, with no photo menu.
        shadowOf(send).callOnActivityResult(1, Activity.RESULT_OK, null);
        String title = "收购杨梅" + Store.get().next();
        type(send, R.id.business_send_title_input, title);
        send.findViewById(R.id.buy_info_type_checkbox).performClick();
        // Supplies the goods type as the types screen would: big type, small type and label.
        form.newIntent(new Intent().putExtra("BIG_TYPE", "3").putExtra("SMALL_TYPE", "302").putExtra("TYPE_TEXT", "水果-杨梅"));
        type(send, R.id.buy_num, "800");
        type(send, R.id.buy_addr, "双流村");
        type(send, R.id.buy_phone, "0571-88880001");
        type(send, R.id.buy_note, "大量收购");
        // A lone point left in the range's low price, a price typed, then a negotiable price.
        send.findViewById(R.id.range_price_checkbox).performClick();
        type(send, R.id.buy_lowerprice, ".");
        send.findViewById(R.id.fixed_price_checkbox).performClick();
        type(send, R.id.buy_upperprice, "4.5");
        send.findViewById(R.id.negotiable_price_checkbox).performClick();
        // An end date picked, then no end date.
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
        send.findViewById(R.id.business_send_expire_checkbox).performClick();
        send.findViewById(R.id.business_send_enddate_text).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 0 is January, because DatePicker months count from zero.
        picker.updateDate(year + 3, 0, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        send.findViewById(R.id.business_send_noexpire_checkbox).performClick();
        send.findViewById(R.id.toolbar_send_button).performClick();
        GovTest.until(send::isFinishing);
        Map<String, String> post = Store.get().one("mminfo", "MTITLE", title);
        // The negotiable choice replaces both earlier prices with PRICE "0" and PRICE2 "99999999".
        // No end date replaces the picked year + 3 with (year + 1)-12-12.
        assertEquals(List.of("0", "99999999", (year + 1) + "-12-12"), List.of(post.get("PRICE"), post.get("PRICE2"), post.get("EDATE")));
    }

    @Test
    public void searchFindsPostsByDirectionAreaAndGoodsType() {
        Activity posts = posts("zhangsan");
        Activity search = GovTest.tap(posts, R.id.btnSearch);
        // Searching without a direction is refused.
        search.findViewById(R.id.btn_start_search).performClick();
        assertEquals("请选择买卖方向", ShadowToast.getTextOfLatestToast());
        search.findViewById(R.id.sell_checkbox).performClick();
        search.findViewById(R.id.goods_filter_layout).performClick();
        // Row 1 is picked in both the goods and the area popups. The asserted results show which
        // goods type and city those rows hold.
        pick(1);
        search.findViewById(R.id.area_filter_layout).performClick();
        pick(1);
        search.findViewById(R.id.btn_start_search).performClick();
        GovTest.idle(500);
        Screens.settle(800);
        List<String> found = GovTest.texts(search);
        assertTrue(found.containsAll(List.of("粮食", "杭州市", "卖出", "出售优质早稻谷5000公斤")));
        // The sell search with these filters leaves out the fruit post, so it does not match one
        // or both filters.
        assertFalse(found.contains("出售东魁杨梅"));
        ListView results = (ListView) search.findViewById(R.id.search_result_list);
        results.performItemClick(null, GovTest.row(results, "出售优质早稻谷5000公斤"), 0);
        Activity detail = Screens.open(search);
        Screens.settle(800);
        assertTrue(GovTest.texts(detail).containsAll(List.of("卖方：", "张三", "1.5元/公斤", "5000公斤")));
        // Back to the panel: nobody buys grain.
        search.findViewById(R.id.overlay_layout).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        // idle(500) lets the overlay's touch take effect before the direction is switched to buy.
        GovTest.idle(500);
        search.findViewById(R.id.buy_checkbox).performClick();
        search.findViewById(R.id.btn_start_search).performClick();
        GovTest.idle(500);
        Screens.settle(800);
        // An empty search result is reported by toast, not by an empty list alone.
        assertEquals("没有搜索到相关数据！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dailyHelpListsTheMessagesNewestFirstFromTheHomeTickerAndTheMenu() {
        Activity home = GovTest.home("wangwu");
        Activity ticker = GovTest.tap(home, R.id.bus_title);
        assertTrue(ticker instanceof BusinessMryzActivity);
        // The ticker opens the daily-help screen. returnTo brings the home screen back, so the
        // same home then serves the menu path.
        Screens.returnTo(home, ticker);
        List<String> texts = GovTest.texts(GovTest.tap(GovTest.tap(home, R.id.main_bt_bus), R.id.btnFairs));
        int newer = texts.indexOf("杭州地区近期多雨，请注意茶园排水。");
        // The newer message must be present and come before the older one in text order, which is
        // the on-screen order.
        assertTrue(newer >= 0 && newer < texts.indexOf("今日全省早稻收购价每50公斤150元，请农户适时出售。"));
    }

    @Test
    public void dailyHelpsNextPageStartsAfterTheRowsShown() {
        // Eleven rows, days 10 to 20, are added with AREAID "33", so there are more rows than one
        // page holds.
        for (int day = 10; day <= 20; day++) {
            standin.StandInServer.store().add("mryz", "AREAID", "33", "SMSCONTENT", "农事提醒" + day, "SENDTIME", "2024/05/" + day + " 08:00:00");
        }
        Activity help = GovTest.tap(GovTest.home("wangwu"), R.id.bus_title);
        ListView rows = (ListView) help.findViewById(R.id.mryzList);
        // The first page holds 10 rows.
        assertEquals(10, MailTest.count(rows));
        MailTest.pullUp(rows);
        java.util.Set<String> texts = new java.util.HashSet<String>();
        for (int i = 0; i < MailTest.count(rows); i++) {
            texts.add(((org.json.JSONObject) rows.getAdapter().getItem(i)).optString("SMSCONTENT"));
        }
        assertEquals(13, MailTest.count(rows));
        // After the pull-up, there are 13 rows and 13 distinct texts. The next page therefore
        // appended 3 rows and repeated none of the 10 already shown.
        assertEquals(13, texts.size());
    }
}
