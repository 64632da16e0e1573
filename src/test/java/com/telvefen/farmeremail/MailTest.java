/*
 * Robolectric tests that drive the mail feature as a user would. Each starts the program, logs in,
 * opens 信箱 from Home, then taps visible texts across the list, reader, composer, recipient pickers
 * and photo picker. Seed mails are written straight into the server's store by mail(), and every
 * title carries this instance's tag so rows left by other tests don't match. Screens opened
 * through open() are recorded in opened and closed in reverse afterwards, and startMail logs the
 * previous user out, so a test can switch users midway. Assertions read both the screens and the
 * store to confirm an action reached the server.
 */
package com.telvefen.farmeremail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvefen.farmeremail.activity.EmailCommonActivity;
import com.telvefen.farmeremail.adapter.PhotoGridAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** Mail: the mail boxes, reading, composing, recipients and photos, driven from the program's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(qualifiers = "w360dp-h640dp")
public class MailTest {
    /**
     * Oldest first: index 0 is the mail list startMail opened, and later screens follow in opening
     * order.
     */
    private final List<Activity> opened = new ArrayList<Activity>();
    /**
     * The main frame of the current login. It stays null until the first startMail, and being set
     * tells startMail to log out first.
     */
    private Activity frame;
    /** Makes the titles of this test's mails its own, as the server is shared by the run. */
    private final String tag = "T" + System.nanoTime() % 1000000;

    /**
     * The server is started before each test, but its store is shared by the whole run, hence the
     * tag on titles.
     */
    @Before
    public void server() {
        Screens.startServer();
    }

    @After
    public void close() {
        // Newest first, so each screen closes before the one beneath it. Screens back() already
        // destroyed are skipped.
        for (int i = opened.size() - 1; i >= 0; i--) {
            if (!opened.get(i).isDestroyed()) {
                Screens.close(opened.get(i));
            }
        }
        opened.clear();
    }

    @Test
    public void sentMailIsUnreadInTheRecipientsInboxUntilRead() {
        Activity list = startMail("zhangsan");
        tap(list, "写信");
        Activity compose = open(list);
        // Recipients are checked before the title: with neither, the toast asks for a recipient.
        tap(compose, "发送");
        assertEquals("请添加收件人!", toast());
        tap(compose, "添加");
        Activity group = open(compose);
        // Each level of the region book loads its children, hence the settles between taps down to
        // 西湖区直属联系人.
        tap(group, "区域通讯录");
        Activity level = open(group, 500);
        tap(level, "杭州市");
        Screens.settle(300);
        tap(level, "西湖区");
        Screens.settle(300);
        tap(level, "西湖区直属联系人");
        Activity contacts = open(level, 500);
        tap(contacts, "李四");
        tap(contacts, "完成");
        // 完成 asks for EmailNewActivity again. Only its name is checked, and the contacts are
        // handed back to the existing composer through back.
        assertEquals("EmailNewActivity", next(contacts).getComponent().getShortClassName().replace(".activity.", ""));
        // The screens are closed from the top down, and contacts, the one that led back, returns
        // its result to compose.
        back(compose, contacts, level, group);
        shows(compose, "李四");
        tap(compose, "发送");
        assertEquals("标题不能为空", toast());
        type(compose, R.id.send_title, "防汛" + tag);
        type(compose, R.id.send_content, "请检查水渠。");
        tap(compose, "发送");
        Screens.settle(500);
        assertEquals("发送成功", toast());
        assertTrue(compose.isFinishing());

        // A second startMail logs zhangsan out and lisi in.
        Activity inbox = startMail("lisi");
        ListView rows = (ListView) inbox.findViewById(R.id.list);
        // An unread row carries an empty READTIME, and its sender is drawn in font_steadyblue.
        assertEquals("", item(rows, "防汛" + tag).optString("READTIME"));
        assertEquals(inbox.getResources().getColor(R.color.font_steadyblue), senderColour(rows, "防汛" + tag));
        tap(inbox, "防汛" + tag);
        Activity info = open(inbox, 500);
        shows(info, "请检查水渠。");
        back(inbox, info);
        // After reading, the list marks the row "本地已查看" locally and dulls the sender, while the
        // store holds a real read time.
        assertEquals("本地已查看", item(rows, "防汛" + tag).optString("READTIME"));
        assertEquals(inbox.getResources().getColor(R.color.font_dull), senderColour(rows, "防汛" + tag));
        Map<String, String> mail = store().one("mails", "TITLE", "防汛" + tag);
        assertTrue(store().one("inbox", "MID", mail.get("MID"), "USERID", "1002").get("READTIME").length() > 0);
    }

    @Test
    public void boxesPageSearchAndSwitch() {
        // Eleven mails make the search span two pages of ten.
        for (int i = 1; i <= 11; i++) {
            mail("1002", "1001", "周报" + tag + "-" + i, null);
        }
        store().add("favs", "MID", mail("1002", "1001", "收藏" + tag, null), "USERID", "1001", "SFTIME", Store.now());
        // Sent by 1001 to 1003, so it appears only in 已发送, with the recipient's name 王五.
        mail("1001", "1003", "发出" + tag, null);
        Activity list = startMail("zhangsan");
        ListView rows = (ListView) list.findViewById(R.id.list);
        assertEquals(10, count(rows));
        search(list, "周报" + tag);
        assertEquals(10, count(rows));
        // Newest first: mail -11, made last, heads the page.
        assertEquals("周报" + tag + "-11", item(rows, 0).optString("MTITLE"));
        // Pulling up at the end loads the second page with the single remaining mail; a further
        // pull finds nothing and toasts.
        pullUp(rows);
        assertEquals(11, count(rows));
        assertEquals("周报" + tag + "-1", item(rows, 10).optString("MTITLE"));
        pullUp(rows);
        assertEquals("没有搜索到更多的数据", toast());
        list.findViewById(R.id.iv_clear).performClick();
        Screens.settle(300);
        // With the search cleared, the inbox's newest row is the favourite, which was created
        // after the 周报 mails.
        assertEquals("收藏" + tag, item(rows, 0).optString("MTITLE"));
        tap(list, "收信箱");
        tap(popup(), "已发送");
        Screens.settle(300);
        assertEquals("发出" + tag, item(rows, 0).optString("MTITLE"));
        shows(list, "王五");
        // After a switch the box title reads the type and the box separated by two spaces.
        tap(list, "个人信件  已发送");
        tap(popup(), "收藏夹");
        Screens.settle(300);
        assertEquals("收藏" + tag, item(rows, 0).optString("MTITLE"));
    }

    @Test
    public void readStepFavouriteAndDelete() {
        String first = mail("1002", "1001", "通知" + tag + "-1", null);
        String second = mail("1002", "1001", "通知" + tag + "-2", null);
        // Eleven mails again, so the first search page holds -11 down to -2 and -1 lies past it.
        for (int i = 3; i <= 11; i++) {
            mail("1002", "1001", "通知" + tag + "-" + i, null);
        }
        Activity list = startMail("zhangsan");
        ListView rows = (ListView) list.findViewById(R.id.list);
        search(list, "通知" + tag);
        // Scrolling to the end brings row -2, the tenth, on screen so it can be tapped.
        rows.setSelection(10);
        Screens.settle(100);
        tap(list, "通知" + tag + "-2");
        Activity info = open(list, 300);
        shows(info, "正文通知" + tag + "-2");
        // 下一封 moves to the older mail, -1, even though it lies past the loaded page.
        tap(info, "下一封");
        Screens.settle(500);
        shows(info, "正文通知" + tag + "-1");
        tap(info, "下一封");
        Screens.settle(300);
        assertEquals("已经是最后邮件", toast());
        tap(info, "上一封");
        Screens.settle(300);
        shows(info, "正文通知" + tag + "-2");
        // Marking -2 as a favourite here is what the favourites box shows later.
        tap(info, "收藏");
        Screens.settle(300);
        assertEquals("收藏成功", toast());
        tap(info, "下一封");
        Screens.settle(300);
        // The mail deleted is -1, the one shown after the second 下一封.
        tap(info, "删除");
        confirm();
        Screens.settle(300);
        assertEquals("删除成功", toast());
        assertTrue(info.isFinishing());
        assertEquals("1", store().one("inbox", "MID", first).get("DEL"));
        back(list, info);
        // The list keeps its ten rows; -1 was never among them.
        assertEquals(10, count(rows));

        list.findViewById(R.id.iv_clear).performClick();
        Screens.settle(300);
        tap(list, "收信箱");
        tap(popup(), "收藏夹");
        Screens.settle(300);
        tap(list, "通知" + tag + "-2");
        info = open(list, 300);
        // On a mail that is already a favourite, 收藏 asks for confirmation and then removes it.
        tap(info, "收藏");
        confirm();
        Screens.settle(300);
        assertEquals("取消收藏成功", toast());
        // one returns null when no row matches.
        assertNull(store().one("favs", "MID", second));
        back(list, info);
        // Either the box is now empty or its top row is another mail.
        assertTrue(count(rows) == 0 || !item(rows, 0).optString("MTITLE").equals("通知" + tag + "-2"));
    }

    @Test
    public void deleteAfterTheLastMailDeletesTheMailShown() {
        String only = mail("1002", "1001", "末封" + tag, null);
        Activity list = startMail("zhangsan");
        ListView rows = (ListView) list.findViewById(R.id.list);
        search(list, "末封" + tag);
        tap(list, "末封" + tag);
        Activity info = open(list, 300);
        // At the end the reader stays on the same mail, so the delete that follows removes exactly
        // that mail.
        tap(info, "下一封");
        Screens.settle(300);
        assertEquals("已经是最后邮件", toast());
        tap(info, "删除");
        confirm();
        Screens.settle(300);
        assertTrue(info.isFinishing());
        assertEquals("1", store().one("inbox", "MID", only).get("DEL"));
        back(list, info);
        assertEquals(0, count(rows));
    }

    @Test
    public void attachmentDownloadsOpensAndShares() throws Exception {
        mail("1002", "1001", "附件" + tag, "田块.jpg");
        Activity list = startMail("zhangsan");
        search(list, "附件" + tag);
        tap(list, "附件" + tag);
        Activity info = open(list, 300);
        tap(info, "田块.jpg");
        tap(popup(), "下载并打开");
        Screens.settle(1000);
        Intent view = next(info);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        java.io.File file = new java.io.File(view.getData().getPath());
        assertEquals("田块.jpg", file.getName());
        org.junit.Assert.assertArrayEquals(JPEG, java.nio.file.Files.readAllBytes(file.toPath()));
        tap(info, "田块.jpg");
        tap(popup(), "分享");
        // Sharing starts an intent that carries the ACTION_SEND intent in EXTRA_INTENT, streaming
        // the same file that was opened.
        Intent send = next(info).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(view.getData(), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void replyWithThreePhotosFromTheAlbum() throws Exception {
        // Four album pictures, one more than the picker accepts.
        album("稻田1.jpg", "稻田2.jpg", "稻田3.jpg", "稻田4.jpg");
        mail("1002", "1001", "求助" + tag, null);
        Activity list = startMail("zhangsan");
        search(list, "求助" + tag);
        tap(list, "求助" + tag);
        Activity info = open(list, 300);
        tap(info, "回复");
        Activity compose = open(info);
        // A reply is addressed to the sender and prefixes the title with 回复：.
        shows(compose, "李四");
        assertEquals("回复：求助" + tag, ((EditText) compose.findViewById(R.id.send_title)).getText().toString());
        tap(compose, "添加照片");
        tap(popup(), "相册");
        Activity photos = open(compose, 300);
        GridView grid = (GridView) photos.findViewById(R.id.gv_photos);
        assertEquals(4, grid.getAdapter().getCount());
        // Tapping all four boxes leaves the fourth unchecked, so three is the limit.
        for (int i = 0; i < 4; i++) {
            check(grid, i).performClick();
        }
        assertFalse(check(grid, 3).isChecked());
        // The preview shows the first photo as selected; unchecking it there frees a slot for
        // photo 4.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Activity preview = open(photos);
        CheckBox select = (CheckBox) preview.findViewById(R.id.selectBox);
        assertTrue(select.isChecked());
        select.performClick();
        tap(preview, "返回");
        back(photos, preview);
        check(grid, 3).performClick();
        assertTrue(check(grid, 3).isChecked());
        tap(photos, "完成");
        back(compose, photos);
        LinearLayout attached = (LinearLayout) compose.findViewById(R.id.choose_photo);
        // Photos 2, 3 and 4 end up attached.
        assertEquals(3, attached.getChildCount());
        tap(compose, "发送");
        Screens.settle(1000);
        assertEquals("发送成功", toast());
        Map<String, String> reply = store().one("mails", "TITLE", "回复：求助" + tag);
        // The stored mail lists its attachment ids separated by ';'.
        assertEquals(3, reply.get("FJIDS").split(";").length);
        for (int i = 2; i <= 4; i++) {
            assertTrue(reply.get("FJNAMES").contains("稻田" + i));
        }
        assertNotNull(store().one("inbox", "MID", reply.get("MID"), "USERID", "1002"));
    }

    @Test
    public void forwardToARecentContactKeepsTheAttachment() {
        // An earlier mail from 1001 to 1003 puts 王五 among zhangsan's recent contacts.
        mail("1001", "1003", "旧信" + tag, null);
        mail("1002", "1001", "转发我" + tag, "地块图.jpg");
        Activity list = startMail("zhangsan");
        search(list, "转发我" + tag);
        tap(list, "转发我" + tag);
        Activity info = open(list, 300);
        tap(info, "转发");
        Activity compose = open(info);
        // A forward prefixes the title with 转发：, keeps the attachment, and carries the original
        // body in its content.
        assertEquals("转发：转发我" + tag, ((EditText) compose.findViewById(R.id.send_title)).getText().toString());
        shows(compose, "地块图.jpg");
        addRecent(compose, "王五");
        tap(compose, "发送");
        Screens.settle(500);
        assertEquals("发送成功", toast());
        Map<String, String> forwarded = store().one("mails", "TITLE", "转发：转发我" + tag);
        assertEquals("地块图.jpg", forwarded.get("FJNAMES"));
        assertTrue(forwarded.get("CONTENT").contains("正文转发我" + tag));
        assertNotNull(store().one("inbox", "MID", forwarded.get("MID"), "USERID", "1003"));
    }

    @Test
    public void recipientsFromTheBookAndSearchThenEdited() {
        Activity list = startMail("lisi");
        tap(list, "写信");
        Activity compose = open(list);
        tap(compose, "添加");
        Activity group = open(compose);
        EditText box = (EditText) group.findViewById(R.id.search_view);
        // The group screen searches by name through the IME search action.
        box.setText("张");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens.settle(300);
        tap(group, "张三");
        tap(group, "完成");
        back(compose, group);
        tap(compose, "添加");
        group = open(compose);
        tap(group, "个人通讯录");
        Activity book = open(group, 300);
        tap(book, "联系农户");
        Activity members = open(book, 300);
        // The member list marks 张三 as checked because 张三 is already a recipient.
        View chosen = (View) find(members.getWindow().getDecorView(), "张三").getParent();
        assertTrue(((CheckBox) chosen.findViewById(R.id.listitem_checkbox)).isChecked());
        tap(members, "王五");
        tap(members, "完成");
        back(compose, members, book, group);
        // The composer shows recipients joined by ';', and tapping that text opens the edit list.
        tap(compose, "张三;王五");
        Activity edit = open(compose);
        ListView names = (ListView) edit.findViewById(R.id.modify_list);
        // Row 1 is 王五, so only 张三 remains.
        names.getChildAt(1).findViewById(R.id.itemDeletableImage).performClick();
        tap(edit, "完成");
        back(compose, edit);
        shows(compose, "张三");

        // The frequent-contacts picker: no screen starts it, so it is opened as its siblings are.
        compose.startActivity(new Intent(compose, EmailCommonActivity.class).putExtra("GROUP_ID", "5002"));
        // The picker is reached by GROUP_ID 5002 and adds 王五 alongside 张三.
        Activity common = open(compose, 300);
        tap(common, "王五");
        tap(common, "完成");
        back(compose, common);
        shows(compose, "张三;王五");
    }

    @Test
    public void sendTimeHoldsTheMailAndThePastIsRefused() {
        // This mail from zhangsan to lisi makes 李四 a recent contact.
        mail("1001", "1002", "旧信" + tag, null);
        Activity list = startMail("zhangsan");
        tap(list, "写信");
        Activity compose = open(list);
        addRecent(compose, "李四");
        TextView date = (TextView) compose.findViewById(R.id.choose_date);
        String today = date.getText().toString();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        // Yesterday is refused with a toast, and the date shown stays today's.
        pickDate(date, day);
        assertEquals("选择的时间必须在档期时间之前", toast());
        assertEquals(today, date.getText().toString());
        // Adding two days to yesterday gives tomorrow, which is accepted and shown as yyyy-MM-dd.
        day.add(Calendar.DAY_OF_MONTH, 2);
        pickDate(date, day);
        String tomorrow = new java.text.SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        assertEquals(tomorrow, date.getText().toString());
        type(compose, R.id.send_title, "明日" + tag);
        tap(compose, "发送");
        Screens.settle(500);
        assertEquals("发送成功", toast());
        // The stored send time uses '/' separators for the same day.
        assertTrue(store().one("mails", "TITLE", "明日" + tag).get("SENDTIME").startsWith(tomorrow.replace('-', '/')));

        Activity inbox = startMail("lisi");
        search(inbox, "明日" + tag);
        // Held until its send time, the mail is not yet found in lisi's inbox.
        assertEquals("没有搜索到您想要的数据", toast());
    }

    // ---- helpers ----

    /** Adds a recipient from the recent contacts. */
    void addRecent(Activity compose, String name) {
        // The recent-contacts screen hangs off the group screen, so both are closed when going
        // back.
        tap(compose, "添加");
        Activity group = open(compose);
        tap(group, "最近联系人");
        Activity recent = open(group, 300);
        tap(recent, name);
        tap(recent, "完成");
        back(compose, recent, group);
    }

    /** Taps the date and sets the given day in the picker that opens. */
    static void pickDate(TextView date, Calendar day) {
        date.performClick();
        // The latest dialog is taken to be the picker the tap opened; its positive button applies
        // the date.
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.settle(50);
    }

    /** Puts pictures into the device's media store, as the camera would. */
    static void album(String... names) throws java.io.IOException {
        // As in a new process: the photo grid reads the store again (another screen may have left its list).
        PhotoGridAdapter.photos = null;
        // Resetting the selection count lets the three-photo limit count from zero.
        PhotoGridAdapter.selectedCount = 0;
        // The media provider is registered under MediaStore's authority so inserts through the
        // resolver succeed.
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        for (String name : names) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // Each inserted row is given a _data path, and the JPEG bytes are written there,
            // creating parent folders first, so the grid can decode the picture.
            try (android.database.Cursor c = resolver.query(uri, new String[] {"_data"}, null, null, null)) {
                c.moveToFirst();
                java.io.File file = new java.io.File(c.getString(0));
                file.getParentFile().mkdirs();
                java.nio.file.Files.write(file.toPath(), JPEG);
            }
        }
    }

    static CheckBox check(GridView grid, int i) {
        // Child i matches position i only while the grid is not scrolled.
        return (CheckBox) grid.getChildAt(i).findViewById(R.id.photoCheckbox);
    }

    static String toast() {
        // Null when no toast was shown since the last reset.
        return ShadowToast.getTextOfLatestToast();
    }

    static void shows(Activity a, String text) {
        // On failure the message lists every visible text.
        assertTrue(text + " not in " + Screens.visibleTexts(a), Screens.visibleTexts(a).contains(text));
    }

    static void search(Activity a, String text) {
        EditText box = (EditText) a.findViewById(R.id.et_search);
        box.setText(text);
        // The IME search action starts the search; the 300 ms settle lets the results arrive.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens.settle(300);
    }

    /** Answers the open dialog with its positive button. */
    static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** A mail from one seed user to another, put straight into the server's store; returns its id. */
    static String mail(String from, String to, String title, String attachment) {
        // Both ids come from the store's sequence. Without an attachment, id and path stay empty,
        // and FJIDS and FJPATHS are stored empty.
        String mid = store().next(), id = "", path = "";
        if (attachment != null) {
            id = store().next();
            path = id + ".jpg";
            // The file lives under /infomail/ at <id>.jpg, and the atts row links that id to the
            // name the reader shows.
            store().putFile("/infomail/" + path, JPEG);
            store().add("atts", "ID", id, "USERID", from, "FILENAME", attachment, "PATH", path);
        }
        // CONTENT is "正文" followed by the title, which is what the reader tests look for. The
        // sender's role and the recipient's name are read from the seed tables.
        store().add("mails", "MID", mid, "FROMID", from, "FROMURID", role(from), "FROMNAME", name(from), "TITLE", title,
                "CONTENT", "正文" + title, "SENDTIME", Store.now(), "RNAMES", name(to), "FJIDS", id,
                "FJNAMES", attachment == null ? "" : attachment, "FJPATHS", path, "DEL", "0");
        // A single unread, undeleted inbox row for the recipient makes the mail arrive.
        store().add("inbox", "MID", mid, "USERID", to, "URID", role(to), "READTIME", "", "DEL", "0");
        return mid;
    }

    /**
     * Built once and reused for attachments, album files and byte comparisons.
     */
    static final byte[] JPEG = jpeg();

    static byte[] jpeg() {
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            // A 40×30 RGB image, encoded to JPEG in memory; the checked IOException is rethrown
            // unchecked.
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", out);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String role(String user) {
        // Takes the user's first role row, and fails if the user has none.
        return store().all("roles", "USERID", user).get(0).get("ID");
    }

    static String name(String user) {
        return store().one("users", "USERID", user).get("USERNAME");
    }

    /** What the last popup window shows. */
    static View popup() {
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The rows a list holds, without its header and footer. */
    static int count(ListView rows) {
        // Header and footer rows are left out, and a list with no adapter counts as empty.
        return rows.getAdapter() == null ? 0 : rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
    }

    /** Pulls the list up at its end, as a user asking for the next page. */
    static void pullUp(ListView rows) {
        // The last data row is selected first so the list sits at its end. Then a drag from y 300
        // up to 250 at x 50, all stamped at time t, is fed to the list.
        rows.setSelection(rows.getCount() - 1 - rows.getFooterViewsCount());
        Screens.settle(100);
        long t = SystemClock.uptimeMillis();
        int[][] moves = {{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 290}, {MotionEvent.ACTION_MOVE, 250}, {MotionEvent.ACTION_UP, 250}};
        for (int[] m : moves) {
            rows.onTouchEvent(MotionEvent.obtain(t, t, m[0], 50, m[1], 0));
        }
        Screens.settle(300);
    }

    static Store store() {
        return standin.StandInServer.store();
    }

    /**
     * Leaves the mail, logs the user before out on the Me tab, starts the program, logs the user in and opens
     * the mail from Home.
     */
    Activity startMail(String user) {
        // A set frame means an earlier login. The mail list is taken out of opened so close()
        // shuts only the screens above it, and returnTo then brings the frame back from it.
        if (frame != null) {
            Activity list = opened.remove(0);
            close();
            Screens.returnTo(frame, list);
            frame.findViewById(R.id.tab_main_i).performClick();
            Screens.settle(300);
            tap(frame, "退出登录");
        }
        frame = Screens.startLoggedIn(user, "123456");
        // The frame may open on a tab where 信箱 is not visible, so Home is selected first.
        if (find(frame.getWindow().getDecorView(), "信箱") == null) {
            frame.findViewById(R.id.tab_main_home).performClick();
            Screens.settle(300);
        }
        tap(frame, "信箱");
        return open(frame, 500);
    }

    /** Starts the activity that {@code from} asked for, as the host would. */
    Activity open(Activity from, long settle) {
        Activity a = open(from);
        Screens.settle(settle);
        return a;
    }

    Activity open(Activity from) {
        Activity a = Screens.open(from);
        // Fails the test at once if the tap started nothing.
        assertNotNull("no activity started by " + from, a);
        opened.add(a);
        return a;
    }

    static Intent next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started by " + from, intent);
        return intent;
    }

    /** Closes the screens above {@code to} (the first is the one that led back) and returns to it. */
    static void back(Activity to, Activity... above) {
        // Index 0 is skipped here because returnTo closes it while delivering its result to the
        // screen beneath.
        for (int i = 1; i < above.length; i++) {
            Screens.close(above[i]);
        }
        Screens.returnTo(to, above[0]);
        Screens.settle(100);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps the visible text as a user would: its clickable view, or its row in a list. */
    static void tap(Activity a, String text) {
        tap(a.getWindow().getDecorView(), text);
    }

    static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull("no \"" + text + "\" on screen", v);
        // Walks up from the matched text. The first ancestor with a click listener is clicked; a
        // row whose parent is an AdapterView gets an item click at its position. Reaching the root
        // means nothing can handle the tap.
        for (; v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                list.performItemClick(v, list.getPositionForView(v), 0);
                return;
            }
        }
        throw new AssertionError("\"" + text + "\" is not clickable");
    }

    static View find(View v, String text) {
        // Hidden subtrees are skipped so invisible duplicates never match, and EditText is
        // excluded so typed text is not taken for a label. The first match in depth-first child
        // order wins.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && !(v instanceof EditText) && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The mail list's row with that title, as the list holds it. */
    static JSONObject item(ListView rows, String title) {
        return item(rows, position(rows, title));
    }

    /** The position of the mail with that title among the list's rows. */
    static int position(ListView rows, String title) {
        // A linear scan over the data rows; it fails the test if no row has the title.
        for (int i = 0; i < count(rows); i++) {
            if (title.equals(item(rows, i).optString("MTITLE"))) {
                return i;
            }
        }
        throw new AssertionError("no mail " + title);
    }

    /** The colour of the sender's name on the row of that mail, as the list draws it. */
    static int senderColour(ListView rows, String title) {
        // Builds a fresh row through getView, shifted by the header count, so the colour can be
        // read even for a row that is off screen.
        View row = rows.getAdapter().getView(position(rows, title) + rows.getHeaderViewsCount(), null, rows);
        return ((TextView) row.findViewById(R.id.item_mail_name)).getCurrentTextColor();
    }

    static JSONObject item(ListView rows, int i) {
        // Position i counts data rows only, so it is shifted past the headers before reading the
        // adapter.
        return (JSONObject) rows.getAdapter().getItem(i + rows.getHeaderViewsCount());
    }
}
