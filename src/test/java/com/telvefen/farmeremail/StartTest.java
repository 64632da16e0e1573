/*
 * Robolectric tests of the program's start: the splash screen's timer and skip link, the
 * version-check dialogs, the data a logged-in start loads, and how failed requests and error
 * replies are shown. StandInServer is started once for the whole class. frameWithServerVersion and
 * startShows change shared state, namely the store's version and force values and the http and
 * https proxy port properties, and put it back in finally blocks. startShows points the proxy at
 * either a closed port or a socket made by backend, whose accept thread passes each connection to
 * answer. answer writes one SOAP envelope that wraps a given result string, and tunnels TLS first
 * when the request is a CONNECT.
 */
package com.telvefen.farmeremail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.telvefen.farmeremail.activity.FragmentMainActivityNew;
import com.telvefen.farmeremail.activity.SplashActivity;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The start path, the update check, the frame's start-up requests, the transport's errors. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Runs once for the class; every test here relies on the server already running.
     */
    @BeforeClass
    public static void server() {
        Screens.startServer();
    }

    @Test
    public void splashOpensMainFrameAfterTwoSeconds() {
        // Timed from before the launch: the timer is set during it, so the frame can't be asked for sooner.
        long launched = System.currentTimeMillis();
        Activity splash = Screens.launch(SplashActivity.class);
        // Polls until the splash has queued its next activity; peek leaves the queued intent in
        // place for follow below.
        GovTest.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertTrue(System.currentTimeMillis() - launched >= 2000);
        // At least 2000 ms have passed since before the launch, so the frame was not started
        // early.
        Activity frame = Screens.follow(splash);
        assertTrue(frame instanceof FragmentMainActivityNew);
        assertTrue(splash.isFinishing());
        List<String> texts = Screens.visibleTexts(frame);
        assertTrue(texts.toString(), texts.containsAll(List.of("首页", "账户", "服务", "我", "信箱", "政务信息")));
    }

    /**
     * The skip link starts the frame at once, and after 2500 ms, past the timer, no second start
     * is queued.
     */
    @Test
    public void skipOpensMainFrameOnce() {
        Activity splash = Screens.launch(SplashActivity.class);
        splash.findViewById(R.id.tv_jump).performClick();
        // getNextStartedActivity removes the intent it returns, so the later null means nothing
        // new was started, not the same start seen again.
        assertEquals(FragmentMainActivityNew.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        Screens.settle(2500);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /** The main frame as the program opens it while the server offers the given version. */
    static Activity frameWithServerVersion(String version, String force) {
        // The update check shown on the frame compares against these store values.
        StandInServer.store().set("version", version);
        StandInServer.store().set("force", force);
        try {
            // Launches the splash, follows it to the frame within 2500 ms, then settles for 800 ms
            // so any update dialog is showing.
            Activity frame = Screens.follow(Screens.launch(SplashActivity.class), 2500);
            Screens.settle(800);
            return frame;
        } finally {
            // The defaults are put back even when the launch throws, because the store is shared
            // with every later test.
            StandInServer.store().set("version", "1.0");
            StandInServer.store().set("force", "非强制更新");
        }
    }

    @Test
    public void newerForcedVersionOffersOnlyUpgradeOrExit() {
        Activity frame = frameWithServerVersion("1.1", "强制更新");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("升级说明", shadowOf(dialog).getTitle().toString());
        assertEquals("修复了一些问题", shadowOf(dialog).getMessage().toString());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertEquals("立即升级", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("退出", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // settle(0) runs the work posted by the click without waiting any extra time.
        Screens.settle(0);
        assertTrue(frame.isFinishing());
    }

    @Test
    public void newerOptionalVersionCanBeCancelledAndTheSameVersionAsksNothing() {
        Activity frame = frameWithServerVersion("1.1", "非强制更新");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(0);
        Intent download = shadowOf(frame).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://files.example/app/farmeremail.apk", download.getDataString());
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertFalse(frame.isFinishing());

        // The reset keeps the first start's dialog out of the check on the second start.
        ShadowDialog.reset();
        frameWithServerVersion("1.0", "强制更新");
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d.isShowing());
        }
    }

    /** Logs in through the Me tab, leaves the program with a double Back and starts it again, logged in. */
    static FragmentMainActivityNew restartLoggedIn(String account) {
        Activity first = Screens.startLoggedIn(account, "123456");
        // HomeTest.BACK is a Back key event; one is not enough, and the frame is expected to
        // finish only after the second.
        first.dispatchKeyEvent(HomeTest.BACK);
        first.dispatchKeyEvent(HomeTest.BACK);
        assertTrue(first.isFinishing());
        // The first frame is closed before the new launch, so follow picks up the new frame.
        Screens.close(first);
        Activity frame = Screens.follow(Screens.launch(SplashActivity.class), 2500);
        // 1000 ms lets the frame's start-up requests come back before its fields are read.
        Screens.settle(1000);
        return (FragmentMainActivityNew) frame;
    }

    @Test
    public void loggedInStartLoadsTheUsersDataAndCachesIt() throws Exception {
        FragmentMainActivityNew frame = restartLoggedIn("lisi");
        assertEquals(List.of("2002", "2003"), column(frame.userRoles, "ID"));
        assertEquals(List.of("粮油平台", "浙江农业", "宣传平台"), column(FragmentMainActivityNew.secondPortal, "NAME"));
        assertEquals(List.of("供求信息", "天气预报", "农技信息", "价格行情"), column(FragmentMainActivityNew.subTypes, "NAME"));
        assertEquals(4, FragmentMainActivityNew.bigTypes.size());
        for (Object type : FragmentMainActivityNew.bigTypes) {
            // smallTypes and id are read through reflection, since the test has no direct access
            // to them.
            List<?> small = (List<?>) field(type, "smallTypes");
            if ("02".equals(field(type, "id"))) {
                assertEquals(List.of("转塘街道", "三墩镇"), column((JSONArray) small.get(0), "AREANAME"));
            } else {
                assertEquals(List.of("水稻", "小麦"), column((JSONArray) small.get(0), "INFONAME"));
                assertEquals(List.of("柑橘", "杨梅"), column((JSONArray) small.get(2), "INFONAME"));
            }
        }
    }

    /**
     * Builds a list from one key of each row in order; getString throws a JSONException when the
     * key is missing, which fails the test.
     */
    static List<String> column(JSONArray rows, String key) throws Exception {
        List<String> l = new ArrayList<String>();
        for (int i = 0; i < rows.length(); i++) {
            l.add(rows.getJSONObject(i).getString(key));
        }
        return l;
    }

    /**
     * getDeclaredField looks only in the object's own class, not its superclasses.
     */
    static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void transportFailuresAndErrorRepliesShowTheirMessages() throws Exception {
        assertTrue(startShows(closedPort(), "网络繁忙请求数据失败!", 1500));
        assertTrue(startShows(backend("err:\"服务器忙，请稍后再试\""), "服务器忙，请稍后再试", 1500));
        assertTrue(startShows(backend("err:\"\""), "服务器正在维护中", 1500));
        assertTrue(startShows(backend("版本信息:暂无"), "版本信息:暂无", 1500));
        assertTrue(startShows(backend(null), "连接超时", 32000));
    }

    /**
     * Starts the program with the app's requests going to a backend on the given port, and tells whether the failed
     * requests (the frame's update check, the home tab's requests) show the message in a dialog or a toast in time.
     */
    static boolean startShows(int port, String message, long millis) {
        // Dialogs and toasts from earlier starts are cleared so they cannot match the message.
        ShadowDialog.reset();
        ShadowToast.reset();
        // The app's requests go through the proxy, so changing its port sends them to the given
        // backend; the current port is saved to restore later.
        String standIn = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("https.proxyPort", String.valueOf(port));
        try {
            Screens.follow(Screens.launch(SplashActivity.class), 2500);
            // Checks every 200 ms of settled time until the deadline. A showing AlertDialog with
            // exactly the message counts, and so does any toast that showed it.
            for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Screens.settle(200)) {
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d instanceof AlertDialog && d.isShowing() && message.equals(shadowOf((AlertDialog) d).getMessage().toString())) {
                        return true;
                    }
                }
                if (ShadowToast.showedToast(message)) {
                    return true;
                }
            }
            return false;
        } finally {
            // Put back in finally, so a failed start does not leave later tests talking to a dead
            // port.
            System.setProperty("http.proxyPort", standIn);
            System.setProperty("https.proxyPort", standIn);
            // The backend's sockets are closed whether or not the message was seen.
            for (java.io.Closeable c : opened) {
                try {
                    c.close();
                } catch (java.io.IOException e) {
                    // already closed
                }
            }
            opened.clear();
        }
    }

    static int closedPort() throws Exception {
        // Binding port 0 gets a free loopback port, and closing the socket at once leaves nothing
        // listening there, so connections to it are refused.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return s.getLocalPort();
        }
    }

    /** The fake backends' sockets, closed after each failed start so that requests still waiting fail at once. */
    static final List<java.io.Closeable> opened = new java.util.concurrent.CopyOnWriteArrayList<java.io.Closeable>();

    /** A backend on 127.0.0.1 that answers every SOAP request with the given result text, or never (null). */
    static int backend(String result) throws Exception {
        // Loads the server key from the PKCS12 file so that CONNECT tunnels can be answered with
        // TLS.
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("stubs/server/standin.p12")) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        // Null trust managers and random source take the defaults; the server side asks for no
        // client certificate.
        tls.init(kmf.getKeyManagers(), null, null);
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        opened.add(server);
        // The accept loop ends when the server socket is closed, because accept then throws.
        Thread t = new Thread(() -> {
            while (true) {
                try {
                    Socket s = server.accept();
                    // Accepted sockets are tracked as well; with a null result they stay open and
                    // unanswered until startShows closes them.
                    opened.add(s);
                    if (result != null) {
                        // Each connection is answered on its own thread, so one slow client does
                        // not hold up the next accept.
                        new Thread(() -> answer(tls, s, result)).start();
                    }
                } catch (Exception e) {
                    return;
                }
            }
        });
        // As a daemon, the accept thread does not keep the JVM alive after the tests end.
        t.setDaemon(true);
        t.start();
        return server.getLocalPort();
    }

    static void answer(SSLContext tls, Socket s, String result) {
        try {
            // A CONNECT gets the tunnel-established reply, and the same socket is then wrapped in
            // server-mode TLS to read the inner request's head.
            if (head(s.getInputStream()).startsWith("CONNECT")) {
                s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                // The last argument, true, makes closing the TLS socket close the plain socket
                // beneath it.
                s = tls.getSocketFactory().createSocket(s, "127.0.0.1", s.getPort(), true);
                ((SSLSocket) s).setUseClientMode(false);
                head(s.getInputStream());
            }
            // & is escaped first so the entities added for < and quotes are not escaped twice; for
            // example, err:"" becomes err:&quot;&quot; inside MResult.
            byte[] body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                    + "<soap:Body><MResponse><MResult>" + result.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;")
                    + "</MResult></MResponse></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
            OutputStream out = s.getOutputStream();
            // Content-Length is the UTF-8 byte count of the body, which differs from its character
            // count for non-ASCII text.
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/xml; charset=utf-8\r\nContent-Length: " + body.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.write(body);
            out.flush();
            s.close();
        } catch (Exception e) {
            // the client went away
        }
    }

    /** Reads a request's head, up to its blank line. */
    static String head(InputStream in) throws Exception {
        // Reads byte by byte, casting each to char, which suits ASCII request heads. It stops at
        // the blank line or at end of stream and leaves any body unread.
        StringBuilder b = new StringBuilder();
        for (int c; !b.toString().endsWith("\r\n\r\n") && (c = in.read()) >= 0; ) {
            b.append((char) c);
        }
        return b.toString();
    }
}
