/*
 * Runs end-to-end chat scenarios under Robolectric: the app's own screens act as one user, and a
 * ChatPeer acts as the other user. The ChatPeer is loaded by a separate class loader and is driven
 * only through the reflective peer() call. Whatever the peer receives is recorded as plain
 * strings, and ChatPeer.await polls those strings. On the app side, await and shows poll the view
 * tree between Screens.settle calls. newProcess runs before and after every test, so login
 * sessions, receiver flags and the listed static singletons do not carry over between tests. A
 * scenario normally goes chatHome, then peer("start", id), then peer("send" or "await"), with
 * open() after each click that starts a new screen.
 */
package com.telvefen.farmeremail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.app.NotificationManager;
import android.net.ConnectivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selrilin.sdk.entity.CMMessage;
import com.selrilin.sdk.entity.messagebody.ImageMessageBody;
import com.selrilin.sdk.entity.messagebody.MessageBody;
import com.selrilin.sdk.entity.messagebody.TextMessageBody;
import com.selrilin.sdk.entity.messagebody.VideoMessageBody;
import com.selrilin.sdk.manager.CMIMHelper;
import com.selrilin.sdk.utils.CMChatListener;
import com.telvefen.farmeremail.config.AppConfig;
import com.telvefen.farmeremail.im.ChatDatabase;
import com.telvefen.farmeremail.im.IMChatActivity;
import com.telvefen.farmeremail.im.IMMainActivity;
import com.telvefen.farmeremail.im.IMPushMessageService;
import com.telvefen.farmeremail.im.PushMessageReceiver;
import com.telvefen.farmeremail.im.SystemNotifier;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

/**
 * Chat between two users of the app through prosody (stubs/prosody): zhangsan or lisi drives the app's screens;
 * the other is a second copy of the app's chat SDK in this JVM (ChatPeer below), since the SDK holds one connection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ChatTest.Microphone.class)
public class ChatTest {
    /**
     * The current ChatPeer instance. It is typed Object because its class comes from the peer's
     * own loader and so is not this file's ChatPeer class. It is null until the first
     * peer("start"), and each later start logs the previous instance out and replaces it.
     */
    Object peer;

    /**
     * The server is started before newProcess clears leftover state. External storage is reported
     * as mounted so that the photo-saving test can write under the external storage directory.
     */
    @Before
    public void setUp() throws Exception {
        Screens.startServer();
        newProcess();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a device with a memory card
    }

    @After
    public void tearDown() throws Exception {
        // The peer is logged out only if a test started one. A test that never calls peer("start")
        // leaves this field null.
        if (peer != null) {
            peer("logout");
        }
        newProcess();
    }

    @Test
    public void chatHomeListsConversationsAndConnectionState() throws Exception {
        IMMainActivity home = chatHome("zhangsan");
        // The nanoTime suffix makes the text unique. Because conversations are also listed from
        // the server's history, a fixed text could match a message left there by an earlier run.
        String text = "早上好 " + System.nanoTime();
        peer("start", "1002");
        peer("send", "1001", text, 0);
        shows(home, text);
        assertTrue(Screens.visibleTexts(home).contains("李四"));

        peer("start", "1001"); // zhangsan logs in elsewhere: the app's session is closed
        // The status bar showing proves that the app noticed its session was taken over by the
        // second login of 1001.
        await(() -> home.findViewById(R.id.status_layout).getVisibility() == View.VISIBLE);
        assertTrue(Screens.visibleTexts(home).contains("账户异地登录..."));
        Screens.settle(1000);
        // service() takes the start intent the app queued, so this must be called before anything
        // else reads getNextStartedService.
        org.robolectric.android.controller.ServiceController<IMPushMessageService> service = service();
        service.startCommand(0, 2); // the background service logs in again
        await(() -> home.findViewById(R.id.status_layout).getVisibility() == View.GONE);
        service.destroy(); // and brings itself back when stopped
        // After destroy, the next started service in the queue is the one the destroyed service
        // started for itself.
        assertEquals(IMPushMessageService.class.getName(), shadowOf(home.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void contactsAndSearchOpenAChat() throws Exception {
        IMMainActivity home = chatHome("lisi");
        home.findViewById(R.id.contact_tab).performClick();
        tap(home, "最近联系人");
        // open() takes the activity the tap asked for, marks it as on top and lets it settle.
        Activity recent = open(home);
        shows(recent, "张三");
        // The contact list shows a letter header above each group of names, and 张三 sorts under Z.
        shows(recent, "Z"); // under its letter
        tap(recent, "张三");
        Activity chat = open(recent);
        assertTrue(Screens.visibleTexts(chat).contains("张三"));
        // The chat receives the contact's id through the "jid" extra: 1001 for 张三.
        assertEquals("1001", chat.getIntent().getStringExtra("jid"));

        // Each returnTo closes the upper screen and resumes the lower one, unwinding the stack
        // back to home.
        Screens.returnTo(recent, chat);
        Screens.returnTo(home, recent);
        home.findViewById(R.id.header_action_layout).performClick();
        Activity search = open(home);
        // A single character is enough input for 张三 to appear in the results.
        search(search, R.id.searchInput, "张");
        shows(search, "张三");
        shows(search, "Z");
        tap(search, "张三");
        assertEquals("1001", open(search).getIntent().getStringExtra("jid"));
    }

    @Test
    public void oneToOneChatWithHistoryAndDelivery() throws Exception {
        String first = "明天开会 " + System.nanoTime();
        IMMainActivity home = chatHome("zhangsan");
        // The first text is sent before the chat opens, so the chat only shows it because it is
        // loaded from history.
        Activity chat = chatFromLisi(home, first); // listed from the server's history
        String live = "收到 " + System.nanoTime();
        peer("send", "1001", live, 0);
        shows(chat, live);

        chat.findViewById(R.id.emoticon_button).performClick(); // a face picked in the face panel goes out as its key
        Screens.settle(100);
        ((AdapterView<?>) ((ViewGroup) chat.findViewById(R.id.viewPager)).getChildAt(1)).performItemClick(null, 5, 5);
        // The face at item position 5 on the second pager page was placed in the input, and
        // sending it must reach the peer as the key [em005].
        chat.findViewById(R.id.send_button).performClick();
        peer("await", "body=TextMessageBody:[em005]");
        peer("send", "1001", "[em007]", 0); // and a received key shows as that face
        shows(chat, "[em007]");
        // "[em007]" is 7 characters long, so the span range 0 to 7 covers the whole key, and its
        // first ImageSpan must hold the im_emjo_007 bitmap.
        Spanned got = (Spanned) ((TextView) lastBubble(chat).findViewById(R.id.tv_chatcontent)).getText();
        Bitmap face = ((BitmapDrawable) got.getSpans(0, 7, ImageSpan.class)[0].getDrawable()).getBitmap();
        assertTrue(face.sameAs(((BitmapDrawable) chat.getResources().getDrawable(R.drawable.im_emjo_007)).getBitmap()));

        String reply = "好的👍 " + System.nanoTime();
        say(chat, reply);
        // describe() formats the message the peer received, so the event has to come from 1001.
        assertTrue(((String) peer("await", reply)).startsWith("onReceivedChatMessage from=1001 to=null guid="));
        Screens.returnTo(home, chat);
        // After returnTo, the conversation row shows the reply, which proves the home list was
        // refreshed once the message was delivered.
        shows(home, reply); // the conversation shows the last delivered message
    }

    @Test
    public void voicePhotoAndVideoReachThePeer() throws Exception {
        IMChatActivity chat = (IMChatActivity) chatFromLisi(chatHome("zhangsan"), "发张照片 " + System.nanoTime());
        View speak = chat.findViewById(R.id.speak_button);
        // A press and an immediate release, with no time between them.
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast()); // a tap records nothing to send
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // A real sleep rather than settle, so 1.2 s of wall-clock time passes while the button is
        // held. Meanwhile the Microphone shadow's level reads each take 100 ms.
        Thread.sleep(1200);
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        peer("await", "body=AudioMessageBody");

        chat.findViewById(R.id.face_switch_button).performClick();
        chat.findViewById(R.id.chat_header_photo_layout).performClick();
        // The picture is put into the media store before the picker opens, so the picker can find
        // it.
        album("稻田.jpg");
        Activity picker = open(chat);
        // Settling lets the grid fill in. The checkbox in its second cell then selects the
        // picture.
        Screens.settle(500);
        ((ViewGroup) picker.findViewById(R.id.imageGrid)).getChildAt(1).findViewById(R.id.imgcchoice_item_checkbox).performClick();
        picker.findViewById(R.id.finishButton).performClick();
        chat.onNewIntent(shadowOf(picker).getNextStartedActivity()); // the chat is singleTask
        // The picker is closed only after the chat has received its result intent.
        Screens.returnTo(chat, picker);
        peer("await", "body=ImageMessageBody");

        // A one-element array lets the create listener's lambda hand back the player that the chat
        // creates.
        MediaPlayer[] player = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = p);
        // ShadowMediaPlayer.MediaInfo takes a duration in ms and a preparation delay, here 2300
        // and 0, for any data source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2300, 0));
        chat.findViewById(R.id.face_switch_button).performClick();
        chat.findViewById(R.id.chat_header_video_layout).performClick();
        // The capture intent carries EXTRA_OUTPUT, the file the camera is meant to write. The test
        // writes that file itself before delivering RESULT_OK.
        Intent capture = shadowOf(chat).getNextStartedActivity();
        File clip = new File(((android.net.Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.write(clip.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'}); // what the camera recorded
        shadowOf(chat).receiveResult(capture, Activity.RESULT_OK, null);
        shadowOf(player[0]).invokePreparedListener(); // the device reports the prepared clip after onActivityResult
        assertTrue(((String) peer("await", "body=VideoMessageBody")).startsWith("onReceivedChatMessage from=1001"));
    }

    @Test
    public void receivedPhotoIsViewedAndSavedAndVideoPlays() throws Exception {
        Activity chat = chatFromLisi(chatHome("zhangsan"), "看看稻田 " + System.nanoTime());
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // The photo is made in the cache dir. Its path ends in .jpg, which makes ChatPeer.send
        // build an image body from it.
        File photo = picture(new File(dir, "rice.jpg"));
        peer("send", "1001", photo.getPath(), 0);
        // The bubble's tag is polled until it is set, so the click opens the received picture
        // rather than a bubble that is not bound yet.
        await(() -> lastBubble(chat).getTag() != null);
        lastBubble(chat).performClick();
        Activity preview = open(chat);
        await(() -> preview.findViewById(R.id.loading).getVisibility() == View.GONE);
        preview.findViewById(R.id.btn_savetocamera).performClick();
        assertEquals("保存图片完成", ShadowToast.getTextOfLatestToast());
        // The save must produce exactly one file under imsave, with the same bytes as the sent
        // photo.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "imsave").listFiles();
        assertEquals(1, saved.length);
        assertTrue(Arrays.equals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(saved[0].toPath())));
        Screens.returnTo(chat, preview);
        // After the preview closes, the activity manager is told again that the chat is on top.
        onTop(chat);

        File clip = new File(dir, "field.mp4");
        Files.write(clip.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4'});
        peer("send", "1001", clip.getPath(), 0);
        // The click waits until the tag's content path exists locally, meaning the clip has been
        // fetched. The player opens on that file.
        await(() -> lastBubble(chat).getTag() != null && new File(((com.telvefen.farmeremail.adapter.MediaTag) lastBubble(chat).getTag()).content).exists());
        lastBubble(chat).performClick();
        Activity player = open(chat);
        // The player screen gets the file through the VIDEOFILE_PATH extra, and its bytes must
        // match the sent clip.
        File played = new File(player.getIntent().getStringExtra("VIDEOFILE_PATH"));
        assertTrue(Arrays.equals(Files.readAllBytes(clip.toPath()), Files.readAllBytes(played.toPath())));
        assertTrue(((android.widget.VideoView) player.findViewById(R.id.videoview_player)).isPlaying());
    }

    @Test
    public void groupCreatedListedChattedThenMembersChangedAndDissolved() throws Exception {
        IMMainActivity home = chatHome("lisi");
        // The home screen belongs to lisi (1002), while the peer logs in as 1001 (张三), so the
        // group has a second live member.
        peer("start", "1001");
        // The remainder modulo 10000 keeps the suffix to at most four digits: a nanoTime ending in
        // ...56789 gives 6789.
        String name = "春耕互助" + System.nanoTime() % 10000;
        home.findViewById(R.id.header_more_layout).performClick();
        Activity create = open(home);
        pickMembers(create, "张三", "李四");
        ((EditText) create.findViewById(R.id.group_edid)).setText(name);
        create.findViewById(R.id.create_button).performClick();
        assertEquals("群创建成功！", ShadowToast.getTextOfLatestToast());
        peer("await", "onReceivedCreateGroupMessage");
        Screens.returnTo(home, create);

        home.findViewById(R.id.contact_tab).performClick();
        tap(home, "我的群组");
        Activity rooms = open(home);
        // The group list titles each group by name plus its owner, and here the creator lisi is
        // the owner.
        String title = name + "(群主:李四)";
        shows(rooms, title);
        tap(rooms, title);
        Activity chat = open(rooms);
        say(chat, "明早集合");
        String got = (String) peer("await", "明早集合");
        assertTrue(got.startsWith("onReceivedGroupChatMessage from=1002"));
        // The group id follows "group=", and the + 6 skips that prefix's six characters.
        // describe() puts group= last, so the rest of the event is the id.
        String group = got.substring(got.indexOf("group=") + 6);
        // chatType 1 sends to the group rather than to a single user.
        peer("send", group, "收到", 1);
        shows(chat, "收到");

        chat.findViewById(R.id.group_members_layout).performClick();
        Activity members = open(chat);
        assertTrue(Screens.visibleTexts(members).containsAll(Arrays.asList("李四", "群主", "张三")));
        members.findViewById(R.id.header_more_layout).performClick();
        tap(menu(), "移除成员");
        // The list is kept in a variable because the same list is used again for the second
        // removal.
        ListView list = members.findViewById(R.id.member_listview);
        // The checkbox of the second row, which the test expects to be 张三's, since 张三 must be gone
        // afterwards.
        list.getChildAt(1).findViewById(R.id.listitem_checkbox).performClick();
        members.findViewById(R.id.header_action_layout).performClick();
        peer("await", "onReceivedKickMemberMessage");
        Screens.settle(300);
        assertFalse(Screens.visibleTexts(members).contains("张三"));
        peer("send", group, "还在吗", 1);
        // After the kick, a send from 1001 to the group must fail with a forbidden error.
        peer("await", "send onError forbidden"); // only members post

        // In the member screen, the action button now opens the picker for adding members.
        members.findViewById(R.id.header_action_layout).performClick();
        Activity picker = open(members);
        tap(picker, "最近联系人");
        Activity recent = open(picker);
        shows(recent, "张三");
        tap(recent, "张三");
        // "完成" confirms the pick and sends the invitation.
        tap(recent, "完成");
        peer("await", "onReceivedAddMembersMessage");
        Screens.returnTo(picker, recent);
        Screens.returnTo(members, picker);
        shows(members, "张三");

        members.findViewById(R.id.header_more_layout).performClick(); // removed again, and invited from the user search
        tap(menu(), "移除成员");
        list.getChildAt(1).findViewById(R.id.listitem_checkbox).performClick();
        members.findViewById(R.id.header_action_layout).performClick();
        await(() -> !Screens.visibleTexts(members).contains("张三"));
        // Once 张三 is gone, the same button opens the picker again, this time searched by user
        // name.
        members.findViewById(R.id.header_action_layout).performClick();
        picker = open(members);
        search(picker, R.id.search_view, "张");
        shows(picker, "张三");
        tap(picker, "张三");
        tap(picker, "完成");
        Screens.returnTo(members, picker);
        shows(members, "张三");

        members.findViewById(R.id.header_more_layout).performClick();
        // The confirmation dialog's positive button dissolves the group. The peer must then get
        // the destroyed callback, and the member screen must finish.
        tap(menu(), "解散群组");
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        peer("await", "onReceivedGroupDestoryedMessage");
        assertTrue(members.isFinishing());
    }

    @Test
    public void newGroupNeedsTwoMembersAndANameAndTheLeftoverGroupScreensOpen() throws Exception {
        IMMainActivity home = chatHome("lisi");
        home.findViewById(R.id.header_more_layout).performClick();
        Activity create = open(home);
        // A group is refused with only one picked member.
        pickMembers(create, "张三");
        create.findViewById(R.id.create_button).performClick();
        assertEquals("至少添加两个群成员！", ShadowToast.getTextOfLatestToast());
        // With two members but no name, the group is refused again, and the screen stays open.
        pickMembers(create, "李四");
        create.findViewById(R.id.create_button).performClick();
        assertEquals("群名称 和 群内昵称不能为空！", ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());

        // Nothing starts these; they open as they are: group info, group search, chat login.
        assertTrue(Screens.visibleTexts(Screens.launch(com.telvefen.farmeremail.im.IMSearchRoomActivity.class)).contains("没有找到群组"));
        // Each screen is launched directly, and some fixed text is expected on it.
        assertTrue(Screens.visibleTexts(Screens.launch(com.telvefen.farmeremail.im.IMLoginActivity.class)).contains("登录"));
        assertTrue(Screens.visibleTexts(Screens.launch(com.telvefen.farmeremail.im.IMRoomInfoActivity.class)).contains("返回"));
    }

    @Test
    public void messageToAnOfflineUserArrivesAtLoginWithANotification() throws Exception {
        String text = "离线留言 " + System.nanoTime();
        peer("start", "1002");
        peer("send", "1001", text, 0);
        // The test waits until the server has accepted the message, so it is stored before
        // zhangsan logs in.
        peer("await", "send onSuccess"); // the server has it; zhangsan is not logged in
        IMMainActivity home = chatHome("zhangsan");
        shows(home, text);
        NotificationManager notices = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification with id 1 carries the new-message ticker.
        assertEquals("新消息", shadowOf(notices).getNotification(1).tickerText);

        tap(home, text); // with the chat open, a message from that user comes without a ticker
        Activity chat = open(home);
        peer("send", "1001", "在吗", 0);
        shows(chat, "在吗");
        await(() -> shadowOf(notices).getNotification(1).tickerText == null); // posted just after the message shows
        assertEquals(R.drawable.app_icon, shadowOf(notices).getNotification(1).icon); // without one, a device refuses it
    }

    @Test
    public void networkLossWithNoCallIsOnlyLogged() {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network, the connectivity broadcast reports the device as disconnected.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screens.settle(100);
        // The first NetworkMonitor log entry must be the disconnected message.
        assertEquals("网络处于断开情况", ShadowLog.getLogsForTag("NetworkMonitor").get(0).msg);
        assertTrue(ShadowLog.getLogsForTag("VoIpManager").isEmpty()); // no call, nothing to hang up
    }

    // ---- helpers

    /** The popup menu last shown, as an activity-less root to tap in. */
    static Activity menu() {
        // The content view of the most recently shown popup window.
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // A bare activity is set up to hold the popup's content, so tap() can search it through a
        // window's decor view.
        Activity holder = Robolectric.buildActivity(Activity.class).setup().get();
        ((ViewGroup) content.getParent()).removeView(content);
        // The content was first detached from its popup parent, because Android refuses to add a
        // view that already has a parent.
        holder.setContentView(content);
        return holder;
    }

    /** On the new-group screen, adds the users found by name through the contact picker. */
    static void pickMembers(Activity create, String... names) {
        // Names are added one at a time, each through its own picker round.
        for (String name : names) {
            AdapterView<?> grid = create.findViewById(R.id.member_grid);
            grid.performItemClick(null, grid.getCount() - 1, 0); // the add cell
            Activity picker = open(create);
            // Only the first character is searched, for example "张" for "张三". shows() then waits
            // for the full name.
            search(picker, R.id.search_view, name.substring(0, 1));
            shows(picker, name);
            tap(picker, name);
            tap(picker, "完成");
            // Closes the picker and resumes the new-group screen before the next name is added.
            Screens.returnTo(create, picker);
        }
    }

    /** Logs the user in through the login screen, then opens the chat home from Home's grid. */
    static IMMainActivity chatHome(String user) {
        // Screens.startLoggedIn goes through the login screen with this user and password and
        // returns the main frame.
        Activity frame = Screens.startLoggedIn(user, "123456");
        frame.findViewById(R.id.tab_main_home).performClick();
        // Both conditions are awaited: the receiver flag (cleared by newProcess) must be set again
        // by this login, and Home's grid must have its deliver button.
        await(() -> PushMessageReceiver.listening && frame.findViewById(R.id.main_bt_deliver) != null);
        frame.findViewById(R.id.main_bt_deliver).performClick();
        // The deliver button starts the chat home, and open() returns it.
        return (IMMainActivity) open(frame);
    }

    /** zhangsan, on the chat home, gets the text from lisi and opens that conversation. */
    Activity chatFromLisi(IMMainActivity home, String text) throws Exception {
        // start logs out any earlier peer and logs lisi (1002) in as the new one.
        peer("start", "1002");
        peer("send", "1001", text, 0);
        // The text must reach the home list before it can be tapped to open the conversation.
        shows(home, text);
        tap(home, text);
        Activity chat = open(home);
        shows(chat, text);
        return chat;
    }

    /** Waits until the screen shows the text. */
    static void shows(Activity screen, String text) {
        // Searches the whole window for a visible TextView with exactly this text. After 15 s,
        // await fails with "timed out".
        await(() -> find(screen.getWindow().getDecorView(), text) != null);
    }

    /**
     * The text is set first, then the search action is fired as a keyboard search key would send
     * it.
     */
    static void search(Activity screen, int box, String text) {
        EditText input = screen.findViewById(box);
        input.setText(text);
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
    }

    /** Types the text into the chat and sends it. */
    static void say(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.text_input)).setText(text);
        // The send button picks up whatever the input holds at the moment of the click.
        chat.findViewById(R.id.send_button).performClick();
    }

    /** Opens what {@code from} asked for (Screens.open) and tells the activity manager it is on top. */
    static Activity open(Activity from) {
        // The next screen is marked on top before settling, so code that checks the activity
        // manager during those 300 ms sees it as the foreground screen.
        Activity next = Screens.open(from);
        onTop(next);
        Screens.settle(300);
        return next;
    }

    /** Tells the activity manager which screen is on top, as a device does for the app's own tasks. */
    static void onTop(Activity a) {
        // The task list holds a single task whose top and base are both this activity. setTasks
        // replaces whatever list was there before.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = a.getComponentName();
        task.baseActivity = task.topActivity;
        shadowOf((ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** Runs the service the chat screens start, as the host would. */
    static org.robolectric.android.controller.ServiceController<IMPushMessageService> service() {
        // Takes the next queued start intent and creates the service from it. Start commands are
        // left to the caller.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        return Robolectric.buildService(IMPushMessageService.class, intent).create();
    }

    /** Taps the text: its nearest clickable view, or the list row that holds it. */
    static void tap(Activity screen, String text) {
        // The first visible TextView, depth-first, whose full text equals the given text.
        View v = find(screen.getWindow().getDecorView(), text);
        // When the text is missing, the failure message lists every visible text on the screen.
        assertTrue("no \"" + text + "\" in " + Screens.visibleTexts(screen), v != null);
        // Walks up the parent chain until it reaches a view with a click listener or a direct
        // child of an AdapterView, such as a list row.
        for (; !v.hasOnClickListeners() && !(v.getParent() instanceof AdapterView); v = (View) v.getParent()) {
        }
        // A view with a click listener is clicked directly. Otherwise the reached view is a row,
        // so the click is delivered as an item click.
        if (v.hasOnClickListeners()) {
            v.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            // The row's position and item id come from the list, just as a real touch would supply
            // them.
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        }
        Screens.settle(300);
    }

    /**
     * Returns the first match in child order, or null. The match must be exact: searching for "张"
     * does not match "张三".
     */
    static View find(View view, String text) {
        // A view that is INVISIBLE or GONE hides its whole subtree from the search.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // EditText is excluded, so text the test typed into an input does not count as shown.
        if (view instanceof TextView && !(view instanceof EditText) && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The last message bubble of the chat. */
    static View lastBubble(Activity chat) {
        // getChildAt works over the rows currently laid out, so this is the last row on screen.
        // fl_chat_layout is the bubble inside that row.
        ListView list = chat.findViewById(R.id.chat_list);
        return list.getChildAt(list.getChildCount() - 1).findViewById(R.id.fl_chat_layout);
    }

    /** Writes a small JPEG picture to the file. */
    static File picture(File file) throws IOException {
        // Creates any missing directories, such as the one the media store path points into.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 64 by 48 ARGB bitmap is saved as a JPEG at quality 90.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Puts a picture into the device's media store, as the camera would. */
    static void album(String name) throws Exception {
        // A fake MediaStore provider is registered for the app's content resolver.
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        // Inserting gives a row whose _data column holds the file path the provider assigned. The
        // picture is then written to that path.
        android.net.Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (android.database.Cursor c = resolver.query(uri, new String[] {"_data"}, null, null, null)) {
            c.moveToFirst();
            picture(new File(c.getString(0)));
        }
    }

    /** Lets the app run until the condition holds (at most 15 s). */
    static void await(BooleanSupplier condition) {
        // The deadline is 15 s of wall-clock time. The condition is checked first, so a condition
        // that already holds returns without settling.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            // The check fails only when the deadline passes while the condition is still false.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Screens.settle(100);
        }
    }

    /** What a new process starts with: the last test's chat session closed and the app's chat singletons gone. */
    static void newProcess() throws Exception {
        // Closes the app-side SDK session left by the previous test.
        CMIMHelper.getCmAccountManager().doLogOut();
        PushMessageReceiver.listening = false;
        PushMessageReceiver.foreground = false;
        // For these three classes, every static field whose type is an interface or the class
        // itself is set to null. Other static fields keep their values, apart from the two flags
        // reset just above.
        for (Class<?> c : new Class<?>[] {PushMessageReceiver.class, ChatDatabase.class, SystemNotifier.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && (f.getType().isInterface() || f.getType() == c)) {
                    // Private fields need setAccessible before they can be written.
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** Calls the peer (ChatPeer): "start" logs a user in as a new peer; other names are ChatPeer's methods. */
    Object peer(String method, Object... args) throws Exception {
        // "start" is handled here and not reflectively, because a new peer needs a fresh class
        // loader.
        if (method.equals("start")) {
            if (peer != null) {
                peer("logout");
            }
            peer = ChatPeer.start(RuntimeEnvironment.getApplication(), (String) args[0]);
            return peer;
        }
        // The first declared method with a matching name and argument count is invoked. Argument
        // types are not compared, and invoke unboxes an Integer such as 0 to send's int.
        for (Method m : peer.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(peer, args);
            }
        }
        // Thrown when no method matches, including a name that exists but with a different
        // argument count.
        throw new NoSuchMethodException(method);
    }

    /** The device's recorder: what it records goes to its output file; reading the level takes the time it does there. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        /**
         * Recording writes a header into the output file, so the recorded file is not empty when
         * it is sent.
         */
        @Implementation
        @Override
        protected void start() {
            super.start();
            try {
                Files.write(new File(getOutputPath()).toPath(), "#!AMR\n".getBytes());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        /**
         * Each level read sleeps 100 ms of wall-clock time and then returns a fixed level.
         */
        @Implementation
        protected int getMaxAmplitude() throws InterruptedException {
            Thread.sleep(100);
            return 16384;
        }
    }
}

/**
 * The second user: the app's chat SDK keeps one connection per class loader, so this class, the SDK and Smack are
 * loaded once more by a loader of their own (start), and this drives that SDK. What it got is in events
 * ("callbackName arg ..."), plain strings the test reads.
 */
final class ChatPeer {
    /**
     * A copy-on-write list, so await can iterate while callbacks add events without a
     * ConcurrentModificationException.
     */
    final List<String> events = new CopyOnWriteArrayList<String>();

    /** Loads a ChatPeer in a class loader of its own and logs userId in. */
    static Object start(Context context, String userId) throws Exception {
        // Only class-path entries containing "smack" or ending in "classes" are reloaded.
        // Everything else comes from the parent loader.
        List<URL> urls = new ArrayList<URL>();
        for (String path : System.getProperty("java.class.path").split(File.pathSeparator)) {
            if (path.contains("smack") || path.endsWith("classes")) {
                urls.add(new File(path).toURI().toURL());
            }
        }
        // This loader loads child-first for the SDK, Smack and ChatPeer, and delegates every other
        // class to the parent. That keeps Context, AppConfig and Screens shared with the test.
        ClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), ChatPeer.class.getClassLoader()) {
            @Override
            protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // ChatPeer's full name is a prefix of its nested class names too, for example the
                // anonymous callback class ChatPeer$1.
                if (!name.startsWith("com.selrilin.") && !name.startsWith("org.jivesoftware.") && !name.startsWith(ChatPeer.class.getName())) {
                    return super.loadClass(name, resolve);
                }
                // A class already defined by this loader is reused, because defining it a second
                // time would throw a LinkageError.
                Class<?> c = findLoadedClass(name);
                return c != null ? c : findClass(name);
            }
        };
        // The copied SDK runs on this thread with the new loader as the thread's context class
        // loader.
        Thread.currentThread().setContextClassLoader(loader);
        // The constructor is taken from the reloaded ChatPeer class, so its init and login go to
        // the separate SDK copy.
        java.lang.reflect.Constructor<?> c = loader.loadClass(ChatPeer.class.getName()).getDeclaredConstructor(Context.class, String.class);
        c.setAccessible(true);
        return c.newInstance(context, userId);
    }

    ChatPeer(Context context, String userId) {
        // Initializes the copied SDK with the app's key before logging in.
        CMIMHelper.getCmAccountManager().init(context, AppConfig.IM_APP_KEY);
        CMIMHelper.getCmAccountManager().doLogin(userId, AppConfig.IM_PASSWORD, record(CMChatListener.OnCMListener.class, "login"));
        // Blocks until the login proxy has recorded onSuccess, so listeners are only added after a
        // successful login.
        await("login onSuccess");
        // With an empty prefix, events start with the callback's name, for example
        // "onReceivedChatMessage from=...".
        CMIMHelper.addListeners(null, record(CMChatListener.CMMessageReceivedCallBack.class, ""));
    }

    @SuppressWarnings("unchecked")
    private <T> T record(Class<T> type, final String prefix) {
        // Creates a proxy for the listener interface. Every call to it is recorded as one event
        // string.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, new InvocationHandler() {
            public Object invoke(Object proxy, Method m, Object[] args) {
                // Object methods get fixed answers: equals compares identity, hashCode is 0, and
                // toString returns the prefix.
                if (m.getDeclaringClass() == Object.class) {
                    return m.getName().equals("equals") ? proxy == args[0] : m.getName().equals("hashCode") ? 0 : prefix;
                }
                // The event is the prefix, then the method name, then each argument. A CMMessage
                // argument is expanded by describe().
                StringBuilder sb = new StringBuilder(prefix.isEmpty() ? m.getName() : prefix + " " + m.getName());
                // Proxy passes null for a method with no arguments, so the loop is given an empty
                // array in that case.
                for (Object o : args == null ? new Object[0] : args) {
                    sb.append(' ').append(o instanceof CMMessage ? describe((CMMessage) o) : String.valueOf(o));
                }
                events.add(sb.toString());
                // The proxy returns null for every call, which suits callbacks that return
                // nothing.
                return null;
            }
        });
    }

    /**
     * Formats a message as "from=… to=… guid=… body=Type:content". A null body gives body=null,
     * and the group id, when present, comes last.
     */
    private static String describe(CMMessage m) {
        MessageBody body = m.getMessageBody();
        return "from=" + m.getFrom() + " to=" + m.getTo() + " guid=" + m.getGuid() + " body="
                + (body == null ? null : body.getClass().getSimpleName() + ":" + body.getContent())
                + (m.getGroupInfo() == null ? "" : " group=" + m.getGroupInfo().getGroupId());
    }

    /** Waits for an event that contains the text, and returns it. */
    String await(String text) {
        // do-while checks the events at least once, even if the deadline has already passed.
        long end = System.currentTimeMillis() + 15000;
        do {
            for (String e : events) {
                if (e.contains(text)) {
                    return e;
                }
            }
            // Screens resolves through the parent loader, so this is the same Screens class the
            // test uses.
            Screens.settle(100);
        } while (System.currentTimeMillis() < end);
        // On timeout, fails with every event recorded so far.
        throw new AssertionError("no \"" + text + "\" in " + events);
    }

    /** Sends a text, or a picture (.jpg) or a video (.mp4) file; chatType 0 is one to one, 1 a group. */
    void send(String to, String text, int chatType) {
        // The body type is chosen by the path's suffix: ".jpg" gives an image, ".mp4" a video, and
        // anything else is sent as text.
        MessageBody body = text.endsWith(".jpg") ? new ImageMessageBody(new File(text))
                : text.endsWith(".mp4") ? new VideoMessageBody(new File(text), 3) : new TextMessageBody(text);
        // The result of the send arrives through this callback and is recorded as a "send
        // onSuccess" or "send onError" event.
        CMIMHelper.getCmMessageManager().sendMessage(new CMMessage(chatType, to, body), new CMChatListener.CMCallBack() {
            public void onError(CMMessage message, String error) {
                events.add("send onError " + error);
            }

            // Progress reports are ignored and produce no event.
            public void onProgress(CMMessage message, int progress) {
            }

            public void onSuccess(CMMessage message) {
                events.add("send onSuccess " + describe(message));
            }
        });
    }

    /**
     * Logs this peer's SDK copy out. peer("start") calls this before replacing a peer, and so does
     * tearDown.
     */
    void logout() {
        CMIMHelper.getCmAccountManager().doLogOut();
    }
}
