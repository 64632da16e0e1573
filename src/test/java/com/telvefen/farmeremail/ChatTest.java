package com.telvefen.farmeremail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.selrilin.sdk.manager.CMIMHelper;
import com.telvefen.farmeremail.common.FileOpenUtil;
import com.telvefen.farmeremail.im.ChatDatabase;
import com.telvefen.farmeremail.im.IMChatActivity;
import com.telvefen.farmeremail.im.IMMainActivity;
import com.telvefen.farmeremail.im.IMPushMessageService;
import com.telvefen.farmeremail.im.PushMessageReceiver;
import com.telvefen.farmeremail.im.SystemNotifier;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * Chat between two users of the app through prosody (stubs/prosody): zhangsan (1001) drives the app's screens;
 * lisi (1002) is a second copy of the app's chat SDK in this JVM (ChatPeer), since the SDK holds one connection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ChatTest.Microphone.class)
public class ChatTest {
    Object lisi;

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Screens.startServer();
        newProcess();
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() throws Exception {
        if (lisi != null) {
            peer("logout");
        }
        newProcess();
    }

    @Test
    public void chatHomeListsConversationsAndConnectionState() throws Exception {
        IMMainActivity home = chatHome("zhangsan");
        String text = "早上好 " + System.nanoTime();
        peer("start", "1002");
        peer("send", "1001", text, 0);
        await(() -> Screens.visibleTexts(home).contains(text));
        assertTrue(Screens.visibleTexts(home).contains("李四"));

        peer("start", "1001"); // zhangsan logs in elsewhere: the app's session is closed
        await(() -> home.findViewById(R.id.status_layout).getVisibility() == View.VISIBLE);
        assertTrue(Screens.visibleTexts(home).contains("账户异地登录..."));
        Screens.settle(1000);
        service().startCommand(0, 2); // the background service logs in again
        await(() -> home.findViewById(R.id.status_layout).getVisibility() == View.GONE);
    }

    @Test
    public void contactsAndSearchOpenAChat() throws Exception {
        IMMainActivity home = chatHome("lisi");
        home.findViewById(R.id.contact_tab).performClick();
        tap(home, "最近联系人");
        Activity recent = Screens.follow(home, 1500);
        tap(recent, "张三");
        Activity chat = Screens.follow(recent);
        assertTrue(Screens.visibleTexts(chat).contains("张三"));
        assertEquals("1001", chat.getIntent().getStringExtra("jid"));

        home.findViewById(R.id.header_action_layout).performClick();
        Activity search = Screens.follow(home);
        android.widget.EditText input = search.findViewById(R.id.searchInput);
        input.setText("张");
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        Screens.settle(1500);
        tap(search, "张三");
        assertEquals("1001", Screens.follow(search).getIntent().getStringExtra("jid"));
    }

    @Test
    public void oneToOneChatWithHistoryAndDelivery() throws Exception {
        String first = "明天开会 " + System.nanoTime();
        ActivityController<?> chat = chatFromLisi(first); // the message is listed from the server's history

        String reply = "好的 " + System.nanoTime();
        ((EditText) chat.get().findViewById(R.id.input_layout_textedit)).setText(reply);
        chat.get().findViewById(R.id.send_button).performClick();
        assertTrue(((String) peer("await", "onReceivedChatMessage", 15000L)).contains("from=1001 to=null guid=") );
        assertTrue(Screens.visibleTexts(chat.get()).contains(reply));
        String live = "收到 " + System.nanoTime();
        peer("send", "1001", live, 0);
        await(() -> Screens.visibleTexts(chat.get()).contains(live));
    }

    @Test
    public void voicePhotoAndVideoReachThePeer() throws Exception {
        ActivityController<?> chat = chatFromLisi("发张照片 " + System.nanoTime());
        IMChatActivity screen = (IMChatActivity) chat.get();

        View speak = screen.findViewById(R.id.speak_button);
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Thread.sleep(1200);
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        System.out.println("VOICE " + peer("await", "AudioMessageBody", 15000L));

        screen.findViewById(R.id.face_switch_button).performClick();
        screen.findViewById(R.id.chat_header_photo_layout).performClick();
        album("稻田.jpg");
        chat.pause();
        ActivityController<?> picker = open(screen);
        Screens.settle(500);
        ((android.widget.GridView) picker.get().findViewById(R.id.imageGrid)).getChildAt(1).findViewById(R.id.imgcchoice_item_checkbox).performClick();
        picker.get().findViewById(R.id.finishButton).performClick();
        chat.newIntent(shadowOf(picker.get()).getNextStartedActivity()).resume(); // the chat is singleTask
        System.out.println("IMAGE " + peer("await", "ImageMessageBody", 15000L));

        MediaPlayer[] player = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = p);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2300, 0));
        screen.findViewById(R.id.face_switch_button).performClick();
        screen.findViewById(R.id.chat_header_video_layout).performClick();
        Intent capture = shadowOf(screen).getNextStartedActivity();
        Files.write(new File(((android.net.Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null); // what the camera recorded
        shadowOf(player[0]).invokePreparedListener(); // the device reports the prepared clip after onActivityResult
        System.out.println("VIDEO " + peer("await", "VideoMessageBody", 15000L));
    }

    // ---- helpers

    /** The device's recorder: what it records goes to its output file; reading the level takes the time it does there. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void start() {
            super.start();
            try {
                Files.write(new File(getOutputPath()).toPath(), "#!AMR\n".getBytes());
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }

        @Implementation
        protected int getMaxAmplitude() throws InterruptedException {
            Thread.sleep(100);
            return 16384;
        }
    }

    /** zhangsan opens the chat home, gets the text from lisi and opens that conversation. */
    ActivityController<?> chatFromLisi(String text) throws Exception {
        IMMainActivity home = chatHome("zhangsan");
        peer("start", "1002");
        peer("send", "1001", text, 0);
        await(() -> Screens.visibleTexts(home).contains(text));
        tap(home, text);
        ActivityController<?> chat = open(home);
        await(() -> Screens.visibleTexts(chat.get()).contains(text));
        return chat;
    }

    /** Puts a picture into the device's media store, as the camera would. */
    static void album(String name) throws Exception {
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        android.net.Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (android.database.Cursor c = resolver.query(uri, new String[] {"_data"}, null, null, null)) {
            c.moveToFirst();
            File file = new File(c.getString(0));
            file.getParentFile().mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
    }

    /** Starts the activity that {@code from} asked for last, pausing {@code from}, and puts it on top. */
    static ActivityController<?> open(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            ActivityController<? extends Activity> c = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            onTop(c.get());
            Screens.settle(300);
            return c;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps the list row that shows the text. */
    static void tap(Activity screen, String text) {
        View row = find(screen.getWindow().getDecorView(), text);
        while (!(row.getParent() instanceof android.widget.AdapterView)) {
            row = (View) row.getParent();
        }
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        Screens.settle(300);
    }

    static View find(View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Logs the user in through the login screen, then opens the chat home as Home's chat entry does. */
    IMMainActivity chatHome(String user) {
        Screens.startLoggedIn(user, "123456").findViewById(R.id.tab_main_home).performClick();
        await(() -> PushMessageReceiver.listening);
        IMMainActivity home = Robolectric.buildActivity(IMMainActivity.class).setup().get();
        onTop(home);
        return home;
    }

    /** Runs the service the chat screens start, as the host would. */
    static org.robolectric.android.controller.ServiceController<IMPushMessageService> service() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        return Robolectric.buildService(IMPushMessageService.class, intent).create();
    }

    /** Tells the activity manager which screen is on top, as a device does for the app's own tasks. */
    static void onTop(Activity a) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = a.getComponentName();
        task.baseActivity = task.topActivity;
        shadowOf((ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** Calls lisi's ChatPeer: "start" logs a user in (a new peer), other names are its methods. */
    Object peer(String method, Object... args) throws Exception {
        if (method.equals("start")) {
            if (lisi != null) {
                peer("logout");
            }
            lisi = ChatPeer.start(RuntimeEnvironment.getApplication(), (String) args[0]);
            return lisi;
        }
        for (Method m : lisi.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                return m.invoke(lisi, args);
            }
        }
        throw new NoSuchMethodException(method);
    }

    /** Lets the app run until the condition holds (at most 15 s). */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Screens.settle(100);
        }
    }

    /** What a new process starts with: the last test's chat session closed and the app's chat singletons gone. */
    static void newProcess() throws Exception {
        CMIMHelper.getCmAccountManager().doLogOut();
        PushMessageReceiver.listening = false;
        PushMessageReceiver.foreground = false;
        for (Class<?> c : new Class<?>[] {PushMessageReceiver.class, ChatDatabase.class, SystemNotifier.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && (f.getType().isInterface() || f.getType() == c)) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }
}
