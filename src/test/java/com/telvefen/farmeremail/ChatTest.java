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
import android.view.View;
import android.widget.EditText;

import com.selrilin.sdk.manager.CMIMHelper;
import com.telvefen.farmeremail.im.ChatDatabase;
import com.telvefen.farmeremail.im.IMMainActivity;
import com.telvefen.farmeremail.im.IMPushMessageService;
import com.telvefen.farmeremail.im.PushMessageReceiver;
import com.telvefen.farmeremail.im.SystemNotifier;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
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

/**
 * Chat between two users of the app through prosody (stubs/prosody): zhangsan (1001) drives the app's screens;
 * lisi (1002) is a second copy of the app's chat SDK in this JVM (ChatPeer), since the SDK holds one connection.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    Object lisi;

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Screens.startServer();
        newProcess();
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
        IMMainActivity home = chatHome("zhangsan");
        String first = "明天开会 " + System.nanoTime();
        peer("start", "1002");
        peer("send", "1001", first, 0);
        await(() -> Screens.visibleTexts(home).contains(first));
        tap(home, first);
        ActivityController<?> chat = open(home);
        await(() -> Screens.visibleTexts(chat.get()).contains(first)); // the history from the server

        String reply = "好的 " + System.nanoTime();
        ((EditText) chat.get().findViewById(R.id.input_layout_textedit)).setText(reply);
        chat.get().findViewById(R.id.send_button).performClick();
        assertTrue(((String) peer("await", "onReceivedChatMessage", 15000L)).contains("from=1001 to=null guid=") );
        assertTrue(Screens.visibleTexts(chat.get()).contains(reply));
        String live = "收到 " + System.nanoTime();
        peer("send", "1001", live, 0);
        await(() -> Screens.visibleTexts(chat.get()).contains(live));
    }

    // ---- helpers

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
