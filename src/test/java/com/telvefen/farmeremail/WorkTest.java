/*
 * Robolectric tests of the work-circle feed, posting and commenting, saving images, the phone book
 * and the meeting screens, each run after a login. The frame field holds the current main frame.
 * fromHome logs in and sets it; home opens a Home entry from it, switching to the Home tab first
 * when the entry is not on screen; and switchUser returns to it, logs out through the Me tab and
 * replaces it with the frame the next login opens. row and photosShown find feed rows by their
 * post text, and takePhoto answers the camera intent by writing a JPEG to the output path the app
 * gave.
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
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvefen.farmeremail.activity.MeetingActivity;
import com.telvefen.farmeremail.activity.MeetingTabActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Work circle, phone book and meetings, driven from the program's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class WorkTest {
    /**
     * The seeded post with one photo, which several tests find by its exact text.
     */
    static final String SEED_POST = "今天到双流村指导早稻病虫害防治。";
    /**
     * Set by fromHome and replaced by switchUser; home and switchUser use whatever frame it holds.
     */
    Activity frame;

    @Before
    public void setUp() {
        Screens.startServer();
        // The external storage state is set to mounted, so code that checks it finds storage
        // available for camera output and saved images.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Logs in through the program's start and opens a Home menu entry. */
    Activity fromHome(String account, int menuItem) {
        frame = Screens.startLoggedIn(account, "123456");
        return home(menuItem);
    }

    /** Opens a Home menu entry of the main frame. */
    Activity home(int menuItem) {
        // findViewById returns null when the entry is not in the current tab's view, so the Home
        // tab is clicked first in that case.
        if (frame.findViewById(menuItem) == null) {
            frame.findViewById(R.id.tab_main_home).performClick();
            Screens.settle(300);
        }
        frame.findViewById(menuItem).performClick();
        Activity next = Screens.open(frame);
        Screens.settle(800);
        return next;
    }

    /**
     * Goes back from the screen to the main frame, logs out through the Me tab's 退出登录, logs in as another user,
     * goes on to the main frame that the login opens and opens a Home entry.
     */
    Activity switchUser(Activity screen, String account, int menuItem) {
        Screens.returnTo(frame, screen);
        // The logout button lives on the Me tab, so that tab is opened first when the button is
        // not on screen.
        if (frame.findViewById(R.id.exitButton) == null) {
            frame.findViewById(R.id.tab_main_i).performClick();
            Screens.settle(300);
        }
        frame.findViewById(R.id.exitButton).performClick();
        // The logout starts the login screen, which follow takes from the old frame before that
        // frame is closed.
        Activity login = Screens.follow(frame);
        Screens.close(frame);
        Screens.logIn(login, account, "123456");
        // The frame that the new login opens replaces the field, so later home calls use it.
        frame = Screens.follow(login);
        Screens.close(login);
        return home(menuItem);
    }

    /** The feed row showing the given post text. */
    static View row(Activity feed, String content) {
        // Returns null when no attached row has the text. Rows without a worklog_content view,
        // such as the header, are skipped.
        ListView list = (ListView) feed.findViewById(R.id.work_blog_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.worklog_content);
            if (text != null && text.getText().toString().equals(content)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Waits for the row's photos and returns how many arrived as pictures. */
    static int photosShown(Activity feed, String content) {
        // Settles for 800 ms and then counts the grid cells whose image has a drawable; for the
        // seeded post with one photo, this gives 1.
        Screens.settle(800);
        GridView grid = (GridView) row(feed, content).findViewById(R.id.nps_photo_list);
        int shown = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            shown += ((ImageView) grid.getChildAt(i).findViewById(R.id.infocontent_image_item_img)).getDrawable() != null ? 1 : 0;
        }
        return shown;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Takes a picture for a photo slot through the host's camera. */
    static void takePhoto(Activity write, int slot, int color) throws Exception {
        // Uses the first item of the slot's popup menu as the camera choice and reads the
        // EXTRA_OUTPUT Uri from the started intent. It then writes a 40×30 JPEG of the given
        // colour to that path and returns RESULT_OK, as a camera that saves to EXTRA_OUTPUT would.
        write.findViewById(slot).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) menu.getContentView().findViewById(R.id.pop_item_layout)).getChildAt(0).performClick();
        Intent camera = shadowOf(write).getNextStartedActivityForResult().intent;
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The data is null because the picture is already in the output file.
        shadowOf(write).receiveResult(camera, Activity.RESULT_OK, null);
    }

    @Test
    public void feedShowsFriendsPostWithPhotoAndTakesComment() {
        Activity feed = fromHome("zhangsan", R.id.main_bt_sales);
        assertTrue(Screens.visibleTexts(feed).contains("李四"));
        assertEquals(1, photosShown(feed, SEED_POST));
        row(feed, SEED_POST).findViewById(R.id.worklog_replycount_panel).performClick();
        ((EditText) feed.findViewById(R.id.reply_edittext)).setText("明天我也去田里看看");
        feed.findViewById(R.id.send_reply_button).performClick();
        Screens.settle(800);
        assertEquals("评论成功", toast());
        // A successful comment leaves the reply panel GONE.
        assertEquals(View.GONE, feed.findViewById(R.id.blog_reply_panel).getVisibility());

        row(feed, SEED_POST).findViewById(R.id.worklog_item_reply_row).performClick();
        Activity post = Screens.follow(feed, 800);
        List<String> texts = Screens.visibleTexts(post);
        assertTrue(texts.contains(SEED_POST));
        // The comment is the reader's own, under the post.
        int mine = texts.indexOf("明天我也去田里看看");
        // mine > 0 also guards texts.get(mine - 1), because indexOf returns -1 when the text is
        // missing.
        assertTrue(mine > 0 && texts.get(mine - 1).equals("自己"));
    }

    @Test
    public void replyInPostDetailReachesAuthorsNewReplies() {
        Activity feed = fromHome("zhangsan", R.id.main_bt_sales);
        ((ListView) feed.findViewById(R.id.work_blog_list)).performItemClick(row(feed, SEED_POST), 0, 0);
        Activity post = Screens.follow(feed, 800);
        ((EditText) post.findViewById(R.id.replyInput)).setText("病虫害防治的药已经买好了");
        post.findViewById(R.id.btnReply).performClick();
        Screens.settle(800);
        assertEquals("评论成功", toast());
        // The detail finishes after a successful reply.
        assertTrue(post.isFinishing());

        feed = switchUser(feed, "lisi", R.id.main_bt_sales);
        // Child 0 of the feed list is the header row, not a post.
        View header = ((ListView) feed.findViewById(R.id.work_blog_list)).getChildAt(0);
        assertTrue(((TextView) header.findViewById(R.id.work_request_header_text)).getText().toString().endsWith("新消息"));
        header.performClick();
        Activity unread = Screens.follow(feed, 800);
        List<String> texts = Screens.visibleTexts(unread);
        int reply = texts.indexOf("病虫害防治的药已经买好了");
        assertTrue(reply > 0 && texts.get(reply - 1).equals("张三"));
    }

    @Test
    public void postWithPhotosForAChosenPersonShowsInTheirFeed() throws Exception {
        Activity feed = fromHome("lisi", R.id.main_bt_sales);
        feed.findViewById(R.id.title_bar_mine_my_fellow).performClick();
        Activity write = Screens.open(feed);
        // A camera reply reaching a screen made again while the camera was in front, with no photo menu.
        shadowOf(write).callOnActivityResult(1, Activity.RESULT_OK, null);
        ((EditText) write.findViewById(R.id.blog_content)).setText("请张三核对早稻测产数据");

        // Tapping the visibility setting opens the scope list, and its row 1 leads to the people
        // picker.
        write.findViewById(R.id.blog_scan_state).performClick();
        Activity scope = Screens.open(write);
        ListView scopes = (ListView) scope.findViewById(R.id.fellow_list);
        scopes.performItemClick(scopes.getChildAt(1), 1, 1);
        Activity people = Screens.open(scope);
        Screens.settle(800);
        EditText search = (EditText) people.findViewById(R.id.search_edit);
        search.setText("张三");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens.settle(800);
        ListView found = (ListView) people.findViewById(R.id.contacter_list);
        // Every shown checkbox among the search results is ticked, so the search must narrow the
        // list to the intended contact.
        for (int i = 0; i < found.getChildCount(); i++) {
            View box = found.getChildAt(i).findViewById(R.id.listitem_checkbox);
            if (box != null && box.isShown()) {
                box.performClick();
            }
        }
        // The pickers are confirmed and returned from in reverse order of opening, so the writing
        // screen is in front to show the chosen scope.
        people.findViewById(R.id.title_right).performClick();
        Screens.returnTo(scope, people);
        scope.findViewById(R.id.title_right).performClick();
        Screens.returnTo(write, scope);
        assertTrue(Screens.visibleTexts(write).contains("部分可见(选中的朋友可见)"));

        takePhoto(write, R.id.blog_add_photo1, Color.RED);
        takePhoto(write, R.id.blog_add_photo2, Color.BLUE);
        // 1500 ms allows for the post and its two photos to be sent before the finish is checked.
        write.findViewById(R.id.blog_send_btn).performClick();
        Screens.settle(1500);
        assertTrue(write.isFinishing());
        // follow takes the screen that the finished writing screen started; its feed must show
        // both photos.
        Activity back = Screens.follow(write, 800);
        assertEquals(2, photosShown(back, "请张三核对早稻测产数据"));

        assertEquals(2, photosShown(switchUser(back, "zhangsan", R.id.main_bt_sales), "请张三核对早稻测产数据"));
    }

    @Test
    public void emptyPostAndEmptyCommentsAreRefused() {
        Activity feed = fromHome("lisi", R.id.main_bt_sales);
        row(feed, SEED_POST).findViewById(R.id.worklog_replycount_panel).performClick();
        feed.findViewById(R.id.send_reply_button).performClick();
        assertEquals("评论内容不能为空!", toast());
        row(feed, SEED_POST).findViewById(R.id.worklog_item_reply_row).performClick();
        Activity post = Screens.follow(feed, 800);
        post.findViewById(R.id.btnReply).performClick();
        assertEquals("内容不能为空", toast());
        assertFalse(post.isFinishing());

        // The table size is read before the empty post, so the comparison shows nothing was
        // stored.
        int posts = standin.StandInServer.store().table("blogs").size();
        feed.findViewById(R.id.title_bar_mine_my_fellow).performClick();
        Activity write = Screens.follow(feed, 100);
        write.findViewById(R.id.blog_send_btn).performClick();
        Screens.settle(300);
        assertEquals("发布内容不能为空", toast());
        assertFalse(write.isFinishing());
        assertEquals(posts, standin.StandInServer.store().table("blogs").size());
    }

    @Test
    public void postImageOpensFullScreenAndIsSaved() {
        Activity feed = fromHome("zhangsan", R.id.main_bt_sales);
        assertEquals(1, photosShown(feed, SEED_POST));
        GridView grid = (GridView) row(feed, SEED_POST).findViewById(R.id.nps_photo_list);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Activity preview = Screens.follow(feed, 800);
        preview.findViewById(R.id.infoRightText).performClick();
        assertEquals("保存图片完成", toast());
        // list() returns null when the folder is missing, so saved.length would throw instead of
        // reporting a count.
        String[] saved = new File(Environment.getExternalStorageDirectory(), "农民信箱/工作圈图片").list();
        assertEquals(1, saved.length);
    }

    @Test
    public void phoneBookEntryIsCalledAndTexted() {
        Activity book = fromHome("lisi", R.id.main_bt_small_farm);
        book.findViewById(R.id.nongye).performClick();
        Activity areas = Screens.follow(book, 800);
        for (String area : new String[] {"杭州市", "西湖区", "西湖区农业局农技站"}) {
            // The list is looked up again after each click, because it is taken as the container's
            // child 0 at every level.
            ListView list = (ListView) ((ViewGroup) areas.findViewById(R.id.addressbook_framelayout)).getChildAt(0);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (((TextView) list.getChildAt(i).findViewById(R.id.area_item_content_txt)).getText().toString().equals(area)) {
                    list.performItemClick(list.getChildAt(i), i, i);
                    break;
                }
            }
            Screens.settle(800);
        }
        // After the last level, the screen started from the area lists is the phone-book entry.
        Activity entry = Screens.follow(areas);
        assertTrue(Screens.visibleTexts(entry).contains("杭州市 - 西湖区"));
        entry.findViewById(R.id.family_phone_call).performClick();
        Intent call = shadowOf(entry).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0571-87000001", call.getDataString());
        entry.findViewById(R.id.msg_to_phone).performClick();
        assertEquals("smsto:0571-87000001", shadowOf(entry).getNextStartedActivity().getDataString());
        // No second mobile is on record: nothing is dialled.
        while (shadowOf(entry).getNextStartedActivity() != null) {
            continue;
        }
        entry.findViewById(R.id.family_family_phone_call).performClick();
        assertEquals("没有电话号码！", toast());
        assertNull(shadowOf(entry).getNextStartedActivity());
    }

    @Test
    public void meetingListAndDetailWithMembersAndFiles() {
        Screens.startLoggedIn("lisi", "123456");
        // Nothing in the app starts the meeting screens (the 会议 entry has no target): the host does.
        Activity meetings = Screens.launch(MeetingActivity.class);
        Screens.settle(800);
        assertTrue(Screens.visibleTexts(meetings).contains("夏季农业生产工作会议\n2024/07/01 09:00:00"));

        // The meeting id is passed in the id extra, and setup runs the activity through to resume.
        Activity meeting = Robolectric.buildActivity(MeetingTabActivity.class, new Intent().putExtra("id", "9501")).setup().get();
        Screens.settle(800);
        ((ViewPager) meeting.findViewById(R.id.viewpager)).setCurrentItem(2);
        Screens.settle(200);
        List<String> texts = Screens.visibleTexts(meeting);
        assertTrue(texts.get(3).contains("西湖区农业局三楼会议室"));
        // Members are joined one per line as a name, two spaces and a phone number, each line
        // ending in a newline.
        assertEquals("张三  13800000001\n李四  13800000002\n", texts.get(4));
        assertEquals("会议议程.jpg\n", texts.get(5));
    }
}
