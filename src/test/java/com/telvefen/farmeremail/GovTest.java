/*
 * Exercises approvals, government information and subscriptions against a server started once for
 * the class. Tests seed pending notices and market posts into Store, with a next() suffix so each
 * title is unique, then log in and drive the screens with taps, synthetic touches and searches.
 * Two login routes exist: Screens.startLoggedIn for the newer frame, and MiscTest.logIn followed
 * by a FragmentMainActivity built with the stored user type for the older five-tab frame, kept
 * under an ActivityController so tests can pause and resume it. List helpers read adapter items
 * rather than child views, so rows scrolled away still count, and waits use looper idling, fixed
 * settles or until().
 */
package com.telvefen.farmeremail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telvefen.farmeremail.activity.FragmentMainActivity;
import com.telvefen.farmeremail.activity.LoginActivityNew2;
import com.telvefen.farmeremail.activity.MyApplicationMangeActivity;
import com.telvefen.farmeremail.config.Prefs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** Approvals, government information and subscriptions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class GovTest {
    /**
     * The server is shared by all tests of the class; each test logs in again on its own.
     */
    @BeforeClass
    public static void server() {
        Screens.startServer();
    }

    /** A pending notice in the admin's district, with a title no other test uses. */
    static String pendingNotice(String word) {
        // next() is called twice, once for the title suffix and once for MID, so the two never
        // match; STATE 0 keeps the notice pending, so the approvals list shows it.
        String title = word + Store.get().next();
        Store.get().add("notices", "MID", Store.get().next(), "TYPEID", "1", "MTITLE", title, "CONTENT", word + "的内容", "SENDNAME", "张三",
                "FILECOM", "双流村村委会", "AREAID", "330106001001", "SENDTIME", Store.now(), "STATE", "0", "FJNAMES", "", "FJPATHS", "", "PICNAMES", "", "PICPATHS", "");
        return title;
    }

    static String pendingPost(String word) {
        String title = word + Store.get().next();
        // STATE 0 keeps the post pending; PRICE 1 with UNIT gives the price text the old-frame
        // audit test checks on the post's page.
        Store.get().add("mminfo", "MID", Store.get().next(), "TYPE", "2", "BIGID", "2", "SMALLID", "201", "MTITLE", title, "UNIT", "公斤", "USERID", "1001",
                "USERNAME", "张三", "PRICE", "1", "PRICE2", "0", "AMOUNT", "100", "SDATE", "2024-06-01", "EDATE", "2024-12-31", "ADDR", "双流村", "AREAID", "330106001001",
                "LXR", "张三", "PHONE", "0571-1", "MOBILE", "13800000001", "CONTENT", "白菜", "DAYS", "180", "URID", "2001", "PIC", "", "SENDTIME", Store.now(), "STATE", "0");
        return title;
    }

    /** Lets the clock run so that layout passes and animations happen. */
    static void idle(long millis) {
        // Advances the main looper's clock by the given time, running posts and animations due
        // within it, then settles briefly.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Screens.settle(50);
    }

    /** Lets the app run until the condition holds (replies can be slow on a cold JVM), at most 10 s. */
    static void until(java.util.function.BooleanSupplier done) {
        // The deadline is wall-clock time; on timeout the loop just ends, so the caller's next
        // step fails rather than this method.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Screens.settle(100);
        }
    }

    static List<String> texts(Activity activity) {
        // A short idle first lets pending layout passes run, so the texts read reflect the latest
        // data.
        idle(20);
        return Screens.visibleTexts(activity);
    }

    /** The titles of a list's rows, those scrolled away included. */
    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<String>();
        // A null adapter gives an empty list; items that are not JSONObject are skipped, and
        // optString yields an empty title when MTITLE is missing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof JSONObject) {
                titles.add(((JSONObject) item).optString("MTITLE"));
            }
        }
        return titles;
    }

    /** The list of the pager's page that shows the title. */
    static ListView pageWith(ViewPager pages, String title) {
        // A ViewPager holds only the pages it has created as children, so a category's page must
        // have been shown or be next to the shown one; null comes back when none lists the title.
        for (int i = 0; i < pages.getChildCount(); i++) {
            ListView list = (ListView) pages.getChildAt(i).findViewById(R.id.gov_info_list);
            if (titles(list).contains(title)) {
                return list;
            }
        }
        return null;
    }

    static int row(ListView list, String title) {
        // -1 when the title is absent, which is how tests assert that a row was removed.
        return titles(list).indexOf(title);
    }

    static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(800);
    }

    /** Pulls the list up from its end, as a user asking for the next page. */
    static void pullUp(ListView list) {
        // Selecting the second-to-last row scrolls the list to its end, so the drag below starts
        // at the bottom.
        list.setSelection(list.getCount() - 2);
        idle(50);
        long t = SystemClock.uptimeMillis();
        // Down at y 400, moves to 390 and 300, up at 300: an upward drag of 100 pixels at x 100,
        // all events stamped with the same time t.
        for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 390}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}}) {
            list.onTouchEvent(MotionEvent.obtain(t, t, step[0], 100, step[1], 0));
        }
        Screens.settle(800);
    }

    static void search(EditText box, String text) {
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens.settle(800);
    }

    /** The home grid of the main frame, for the user logged in from the program's start. */
    static Activity home(String account) {
        // All accounts share this password.
        Activity frame = Screens.startLoggedIn(account, "123456");
        frame.findViewById(R.id.tab_main_home).performClick();
        Screens.settle(300);
        return frame;
    }

    /** Opens what a tap on the view asks for, stopping the screen beneath it. */
    static Activity tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        Activity next = Screens.open(screen);
        Screens.settle(800);
        return next;
    }

    /** The approvals screen, opened from "my apps" by a logged-in administrator (MiscTest: others are refused). */
    static Activity approvals() {
        // An administrator account; MiscTest holds the check that other accounts are refused.
        Screens.startLoggedIn("lisi", "123456");
        Activity apps = Screens.launch(MyApplicationMangeActivity.class);
        // mainButton0 is looked up inside layout_common, so another view with the same id
        // elsewhere on the screen is not hit.
        apps.findViewById(R.id.layout_common).findViewById(R.id.mainButton0).performClick();
        Activity approvals = Screens.open(apps);
        ListView list = (ListView) approvals.findViewById(R.id.newsListView);
        // The list is filled only after the server answers, so the wait is on the adapter being
        // set.
        until(() -> list.getAdapter() != null);
        return approvals;
    }

    /** The old five-tab frame as CrashHandler restarts it after the user logged in (MiscTest.oldFrame, kept under control). */
    static ActivityController<FragmentMainActivity> oldFrame(String account) {
        MiscTest.logIn(Screens.launch(LoginActivityNew2.class), R.id.edit_user, R.id.edit_pwd, R.id.button_login, account);
        // The user type is read after the login, so it is the one just stored for this account.
        Intent restart = new Intent(RuntimeEnvironment.getApplication(), FragmentMainActivity.class).putExtra("usertype", Prefs.getUserType());
        // setup() runs create, start and resume; the controller is returned so tests can pause and
        // resume the frame around a covering page.
        ActivityController<FragmentMainActivity> frame = Robolectric.buildActivity(FragmentMainActivity.class, restart).setup();
        Screens.settle(1000);
        return frame;
    }

    @Test
    public void oldFrameAuditTabDeletesAPostOnItsPageAndAFarmerHasNoAuditTab() {
        String title = pendingPost("旧版审核");
        ActivityController<FragmentMainActivity> frame = oldFrame("lisi");
        Activity main = frame.get();
        main.findViewById(R.id.second_tab).performClick();
        Screens.settle(800);
        main.findViewById(R.id.layout_audit_list_filter_anchor).performClick();
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(1).performClick();
        Screens.settle(800);
        ListView list = (ListView) main.findViewById(R.id.infolist);
        // The position comes from the adapter index; no row view is needed for the list's click
        // listener here.
        list.performItemClick(null, row(list, title), 0);
        // The frame is paused while the post page covers it and resumed after the deletion, so its
        // list reloads before the row check.
        frame.pause();
        Activity page = Screens.follow(main, 800);
        assertTrue(texts(page).containsAll(List.of(title, "卖出信息", "卖方：", "张三", "类别：", "白菜", "1元/公斤")));
        page.findViewById(R.id.IND_DELETE).performClick();
        confirm();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        frame.resume();
        assertEquals(-1, row(list, title));
        assertNull(Store.get().one("mminfo", "MTITLE", title));
        // A second old frame, for a farmer account, shows the subscription tab but not the audit
        // one.
        List<String> farmer = texts(oldFrame("zhangsan").get());
        assertFalse(farmer.contains("审核"));
        assertTrue(farmer.contains("订阅"));
    }

    @Test
    public void aSavedSubscriptionIsShownNextTimeAndRestoreUnticksEveryCategory() {
        ActivityController<FragmentMainActivity> frame = oldFrame("lisi");
        Activity main = frame.get();
        main.findViewById(R.id.third_tab).performClick();
        Screens.settle(800);
        // Everything first, whatever was saved before.
        CheckBox all = (CheckBox) main.findViewById(R.id.cb_all);
        // performClick toggles, so it is only clicked when unticked; clicking a ticked box would
        // clear the selection instead.
        if (!all.isChecked()) {
            all.performClick();
        }
        main.findViewById(R.id.btnSubscribe).performClick();
        Screens.settle(800);
        // With everything ticked no subscription rows are stored for the user.
        assertTrue(Store.get().all("subs", "USERID", "1002").isEmpty());
        // Four categories each show the all-selected label.
        assertEquals(4, Collections.frequency(texts(main), "已选：全选"));
        ListView types = (ListView) main.findViewById(R.id.main_subscribe_list);
        types.performItemClick(types.getChildAt(0), 0, 0);
        frame.pause();
        Activity select = Screens.follow(main, 800);
        assertTrue(texts(select).containsAll(List.of("供求信息服务信息订阅", "粮食", "水稻", "小麦", "蔬菜", "水果")));
        // The first container child is the grain group; its grid cell 1 is ticked, narrowing that
        // category.
        ViewGroup grain = (ViewGroup) ((ViewGroup) select.findViewById(R.id.main_subscribe_container)).getChildAt(0).findViewById(R.id.grid_list);
        grain.getChildAt(1).findViewById(R.id.item_checkbtn_text).performClick();
        select.findViewById(R.id.btnConfirm).performClick();
        assertTrue(select.isFinishing());
        frame.resume();
        main.findViewById(R.id.btnSubscribe).performClick();
        Screens.settle(800);
        assertEquals("订阅信息提交成功", ShadowToast.getTextOfLatestToast());
        // Going to another tab and back reloads the subscription page, so the saved choice is what
        // is shown.
        main.findViewById(R.id.home_tab).performClick();
        main.findViewById(R.id.third_tab).performClick();
        Screens.settle(800);
        List<String> shown = texts(main);
        assertTrue(shown.contains("已选： 水稻 白菜 番茄 柑橘 杨梅"));
        // Only the first category changed; the other three still show all selected.
        assertEquals(3, Collections.frequency(shown, "已选：全选"));
        main.findViewById(R.id.btnRestore).performClick();
        Screens.settle(800);
        main.findViewById(R.id.home_tab).performClick();
        main.findViewById(R.id.third_tab).performClick();
        Screens.settle(800);
        // After restore all four categories show the empty label.
        assertEquals(4, Collections.frequency(texts(main), "已选：空"));
        // The newer subscription screen of "my apps" only leads back.
        Activity apps = Screens.launch(MyApplicationMangeActivity.class);
        apps.findViewById(R.id.layout_common).findViewById(R.id.mainButton1).performClick();
        Activity newer = Screens.follow(apps);
        newer.findViewById(R.id.iv_go_back).performClick();
        assertTrue(newer.isFinishing());
    }

    @Test
    public void adminApprovesANoticeOnItsPageAndThePendingListDropsIt() {
        String title = pendingNotice("防疫通知");
        Activity approvals = approvals();
        ListView list = (ListView) approvals.findViewById(R.id.newsListView);
        assertTrue(texts(approvals).contains(title));
        list.performItemClick(null, row(list, title), 0);
        Activity page = Screens.open(approvals);
        Screens.settle(800);
        // The body is shown with a full-width indent before the seeded content.
        assertTrue(texts(page).contains("　　防疫通知的内容"));
        page.findViewById(R.id.email_examine_btn).performClick();
        confirm();
        assertEquals("审核成功", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        // The page finished itself on approval, so Screens is moved back to the approvals list,
        // which reloads without the notice.
        Screens.returnTo(approvals, page);
        assertFalse(texts(approvals).contains(title));
        assertEquals("1", Store.get().one("notices", "MTITLE", title).get("STATE"));
    }

    @Test
    public void adminSearchesMarketPostsAndDeletesSeveralAtOnce() {
        String first = pendingPost("批量白菜");
        String second = pendingPost("批量白菜");
        Activity approvals = approvals();
        approvals.findViewById(R.id.filterBar).performClick();
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Child 1 of the filter menu switches approvals to market posts, which the header text
        // confirms.
        menu.getChildAt(1).performClick();
        Screens.settle(800);
        assertTrue(texts(approvals).contains("审核  买卖信息"));
        search((EditText) approvals.findViewById(R.id.search_input), "批量白菜");
        ListView list = (ListView) approvals.findViewById(R.id.newsListView);
        // The post added later is listed first.
        assertEquals(List.of(second, first), titles(list));
        // batchBtn turns on selection mode, showing a checkbox per row.
        approvals.findViewById(R.id.batchBtn).performClick();
        // Deleting with nothing ticked is refused.
        approvals.findViewById(R.id.refuseButton).performClick();
        assertEquals("请选择删除条目!", ShadowToast.getTextOfLatestToast());
        // A short idle lets the rows lay out their checkboxes before they are ticked.
        idle(20);
        // After the search the two matching posts are the only rows, so the first two children are
        // exactly them.
        for (int i = 0; i < 2; i++) {
            list.getChildAt(i).findViewById(R.id.email_item_check).performClick();
        }
        approvals.findViewById(R.id.refuseButton).performClick();
        confirm();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), titles(list));
        assertNull(Store.get().one("mminfo", "MTITLE", first));
        assertNull(Store.get().one("mminfo", "MTITLE", second));
    }

    @Test
    public void govInfoPagesThroughACategoryAndReadsAnItemWithItsPictureInLargerType() {
        List<String> mine = new ArrayList<String>();
        // Twelve briefs in type 13 for area 33, each titled with a next() suffix; the last added
        // is the newest.
        for (int i = 0; i < 12; i++) {
            mine.add("工作简报" + Store.get().next());
            Store.get().add("notices", "MID", Store.get().next(), "TYPEID", "13", "MTITLE", mine.get(i), "CONTENT", "简报", "SENDNAME", "省农业农村厅",
                    "FILECOM", "浙江省农业农村厅", "AREAID", "33", "SENDTIME", Store.now(), "STATE", "1", "FJNAMES", "", "FJPATHS", "", "PICNAMES", "", "PICPATHS", "");
        }
        Activity gov = tap(home("zhangsan"), R.id.main_bt_work);
        ViewPager pages = (ViewPager) gov.findViewById(R.id.gov_info_page);
        ((ViewGroup) gov.findViewById(R.id.scroll_content)).getChildAt(7).performClick();
        Screens.settle(800);
        ListView briefs = pageWith(pages, mine.get(11));
        assertTrue(texts(gov).contains(mine.get(11)));
        // The oldest brief is not among the first page's rows.
        assertEquals(-1, row(briefs, mine.get(0)));
        pullUp(briefs);
        // After the pull-up the next page is appended below the first, so the oldest brief sits at
        // index 10 or later.
        assertTrue(row(briefs, mine.get(0)) >= 10);
        // The first category holds the notice with a picture.
        ((ViewGroup) gov.findViewById(R.id.scroll_content)).getChildAt(0).performClick();
        Screens.settle(300);
        ListView policies = pageWith(pages, "关于做好早稻收购工作的通知");
        policies.performItemClick(null, row(policies, "关于做好早稻收购工作的通知"), 0);
        Activity item = Screens.open(gov);
        Screens.settle(800);
        assertTrue(texts(item).containsAll(List.of("关于做好早稻收购工作的通知", "李四西湖区农业局", "2024-06-04", "收购点分布图.jpg")));
        TextView content = (TextView) item.findViewById(R.id.content_view6);
        // The size is captured before tapping font_layout, so the comparison shows the tap
        // enlarged the body text.
        float size = content.getTextSize();
        item.findViewById(R.id.font_layout).performClick();
        assertTrue(content.getTextSize() > size);
        ((ViewGroup) item.findViewById(R.id.attachment_layout)).getChildAt(0).performClick();
        Screens.settle(1500);
        // The attachment tap starts a view intent for an image, read from the activities the page
        // started.
        Intent open = shadowOf(item).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("image/*", open.getType());
    }

    @Test
    public void govInfoSearchFindsACategorysNoticeByTitleAndRefusesAnEmptySearch() {
        Activity gov = tap(home("wangwu"), R.id.main_bt_work);
        ((ViewGroup) gov.findViewById(R.id.scroll_content)).getChildAt(1).performClick();
        Activity search = tap(gov, R.id.search_layout);
        EditText box = (EditText) search.findViewById(R.id.key_word);
        // A single space is refused the same as an empty box.
        search(box, " ");
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        search(box, "防汛");
        ListView results = (ListView) search.findViewById(R.id.serach_result);
        assertEquals(List.of("全省农业防汛工作部署"), titles(results));
        // Another category's notice is not found.
        search(box, "早稻");
        assertEquals("没有找到您需要的信息", ShadowToast.getTextOfLatestToast());
    }
}
