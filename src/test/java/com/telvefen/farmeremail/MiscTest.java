/*
 * Robolectric tests that drive several app screens at a 360×640 dp size against a local server,
 * which is started once for the whole class. Each test clicks views and then checks the visible
 * texts, the intents that were started, toasts or alert dialogs. The helpers handle login when a
 * screen asks for it, rebuild the old five-tab frame, find views and fetch pages over plain HTTP.
 * Steps within a test depend on their order, because later checks read state left by earlier ones:
 * search history, saved shortcuts and the queue of started intents.
 */
package com.telvefen.farmeremail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvefen.farmeremail.activity.AppCenterActivityNew;
import com.telvefen.farmeremail.activity.FarmerHomeActivity;
import com.telvefen.farmeremail.activity.FarmingKnowlageDetailActivity;
import com.telvefen.farmeremail.activity.FragmentMainActivity;
import com.telvefen.farmeremail.activity.LoginActivityNew;
import com.telvefen.farmeremail.activity.MessageActivity;
import com.telvefen.farmeremail.activity.MyApplicationMangeActivity;
import com.telvefen.farmeremail.activity.NongJiBaiKeActivity;
import com.telvefen.farmeremail.activity.NongJiFuWuActivity;
import com.telvefen.farmeremail.activity.QRCodeActivity;
import com.telvefen.farmeremail.activity.SearchActivity;
import com.telvefen.farmeremail.activity.SearchActivity2;
import com.telvefen.farmeremail.activity.WebViewActivity;
import com.telvefen.farmeremail.activity.WorkLogActivity;
import com.telvefen.farmeremail.config.Prefs;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** App centre, my apps, search, web portal and web view, QR code, the old main frame, small screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MiscTest {
    /**
     * Runs once before any test, so every test in the class shares one server and its fixed data.
     */
    @BeforeClass
    public static void server() {
        Screens.startServer();
    }

    /** Logs in on the login screen {@code login}: types account and password, taps the button, waits for the reply. */
    static void logIn(Activity login, int user, int pwd, int button, String account) {
        ((EditText) login.findViewById(user)).setText(account);
        ((EditText) login.findViewById(pwd)).setText("123456");
        login.findViewById(button).performClick();
        Screens.settle(1500);
    }

    /** Lets the user log in on the login screen that {@code from} asked for, and goes back with its result. */
    static void logInFor(Activity from, String account) {
        Activity login = Screens.open(from);
        // The two login screen classes use different view ids, so the branch picks the set that
        // matches the screen that actually opened.
        if (login instanceof LoginActivityNew) {
            logIn(login, R.id.edit_username, R.id.edit_password, R.id.btn_login, account);
        } else {
            logIn(login, R.id.edit_user, R.id.edit_pwd, R.id.button_login, account);
        }
        // Hands the login result back to the screen that asked for it, so that screen can carry on
        // with the action that needed a login.
        Screens.returnTo(from, login);
        Screens.settle(500);
    }

    /** The old five-tab frame as CrashHandler restarts it, for a user who logged in at the program's start. */
    static Activity oldFrame(String account) {
        Screens.startLoggedIn(account, "123456");
        // The extra is read from Prefs only after startLoggedIn, so it holds the type of the user
        // who just logged in.
        Intent restart = new Intent(RuntimeEnvironment.getApplication(), FragmentMainActivity.class);
        restart.putExtra("usertype", Prefs.getUserType());
        // setup() takes the activity through create, start and resume, so the tabs exist and can
        // be clicked.
        Activity frame = Robolectric.buildActivity(FragmentMainActivity.class, restart).setup().get();
        Screens.settle(1000);
        return frame;
    }

    /**
     * Switches the frame to the given tab, waits 500 ms and returns the texts visible in the whole
     * frame, so one call both changes tab and reads it.
     */
    static List<String> tab(Activity frame, int tab) {
        frame.findViewById(tab).performClick();
        Screens.settle(500);
        return Screens.visibleTexts(frame);
    }

    /**
     * Looks up the slot inside the given row, because the same slot ids repeat in every row and a
     * lookup from the activity would return the first row's view.
     */
    static View button(Activity activity, int row, int slot) {
        return activity.findViewById(row).findViewById(slot);
    }

    @Test
    public void oldFrameOpensItsFiveTabs() {
        Activity frame = oldFrame("lisi");
        // Checks the first tab's content before any tab is clicked.
        assertTrue(Screens.visibleTexts(frame).contains("审核"));
        assertTrue(tab(frame, R.id.second_tab).contains("转塘街道农机补贴申报通知"));
        assertTrue(tab(frame, R.id.third_tab).contains("供求信息信息服务订阅(01)"));
        assertTrue(tab(frame, R.id.fourth_tab).contains("万村联网"));
        assertTrue(tab(frame, R.id.fifth_tab).contains("李四"));
        // Going back to the first tab must hide the fourth tab's text, which shows that tab
        // contents replace each other.
        assertFalse(tab(frame, R.id.home_tab).contains("万村联网"));
    }

    @Test
    public void oldFrameHidesAuditAndSubscribeFromNonRealNameUsers() {
        // Same frame as the first test, but built for an account that must not see the audit or
        // subscribe entries.
        List<String> texts = Screens.visibleTexts(oldFrame("wangwu"));
        assertFalse(texts.contains("审核"));
        assertFalse(texts.contains("订阅"));
        assertTrue(texts.contains("应用中心"));
    }

    @Test
    public void appCentreHandsPortalsAndAppPagesToTheBrowser() {
        Activity frame = oldFrame("zhangsan");
        tab(frame, R.id.fourth_tab);
        GridView portals = (GridView) frame.findViewById(R.id.gridview);
        portals.performItemClick(portals.getChildAt(0), 0, 0);
        // Each call takes the oldest started intent off the queue, so the next call reads the
        // intent from the next click.
        Intent browse = shadowOf(frame).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("http://www.service-portal.example/lyDesktop.aspx", browse.getDataString());
        // A category the server gives no portal for opens its fixed address.
        portals.performItemClick(portals.getChildAt(1), 1, 1);
        assertEquals("http://203.0.113.5/njDesktop.aspx?zid=YOUR_NJ_ZID", shadowOf(frame).getNextStartedActivity().getDataString());
        GridView apps = (GridView) frame.findViewById(R.id.app_gridview);
        apps.performItemClick(apps.getChildAt(0), 0, 0);
        assertEquals("http://www.zj12580.cn/phone.html", shadowOf(frame).getNextStartedActivity().getDataString());
    }

    @Test
    public void myAppsAddsOpensAndRemovesAShortcut() {
        Activity apps = Screens.launch(MyApplicationMangeActivity.class);
        TextView manage = (TextView) apps.findViewById(R.id.main_manage_text);
        // The first click switches to manage mode, where tapping a button's state icon adds it to
        // the first row of shortcuts, which then becomes visible.
        manage.performClick();
        button(apps, R.id.layout_farm, R.id.mainButton0).findViewById(R.id.iv_state).performClick();
        assertEquals(View.VISIBLE, apps.findViewById(R.id.layout_row_1).getVisibility());
        // A second click leaves manage mode and the label goes back to its plain text.
        manage.performClick();
        assertEquals("管理", manage.getText().toString());
        // Outside manage mode, tapping the new shortcut opens its screen.
        button(apps, R.id.layout_row_1, R.id.mainButton0).performClick();
        Activity wiki = Screens.follow(apps);
        Screens.settle(1000);
        assertTrue(wiki instanceof NongJiBaiKeActivity);
        assertTrue(Screens.visibleTexts(wiki).contains("早稻高产栽培技术要点"));
        // Back in manage mode, tapping the state icon removes the only shortcut: the row hides and
        // the saved shortcut list in Prefs becomes blank.
        manage.performClick();
        button(apps, R.id.layout_row_1, R.id.mainButton0).findViewById(R.id.iv_state).performClick();
        assertEquals(View.GONE, apps.findViewById(R.id.layout_row_1).getVisibility());
        assertEquals("", Prefs.getMyApps().trim());
        // The app centre entry opens the new app centre, whose back button closes it.
        manage.performClick();
        button(apps, R.id.layout_common, R.id.mainButton3).performClick();
        Activity centre = Screens.follow(apps);
        assertTrue(centre instanceof AppCenterActivityNew);
        centre.findViewById(R.id.btn_back).performClick();
        assertTrue(centre.isFinishing());
    }

    @Test
    public void myAppsAsksForLoginBeforeTheWorkCircle() {
        Activity apps = Screens.launch(MyApplicationMangeActivity.class);
        button(apps, R.id.layout_common, R.id.mainButton2).performClick();
        // The login screen's intent is taken off the queue inside logInFor, so the next started
        // intent must be the work log, opened once the login came back.
        logInFor(apps, "zhangsan");
        assertEquals(WorkLogActivity.class.getName(), shadowOf(apps).getNextStartedActivity().getComponent().getClassName());
        // Approvals stay closed to a user without the right.
        button(apps, R.id.layout_common, R.id.mainButton0).performClick();
        // A null next intent means no screen was started; the refusal shows up only as the alert
        // dialog's message.
        assertNull(shadowOf(apps).getNextStartedActivity());
        assertEquals("权限不足", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * Fires the keyboard's search action the same way the soft keyboard would, waits for the reply
     * and returns the input box for later checks.
     */
    static EditText search(Activity screen, String keyword) {
        EditText input = (EditText) screen.findViewById(R.id.title_bar_text);
        input.setText(keyword);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens.settle(1000);
        return input;
    }

    @Test
    public void searchFindsArticlesAndMarketPostsAndKeepsHistory() {
        Activity screen = Screens.launch(SearchActivity.class);
        // An empty keyword only raises a toast.
        search(screen, "");
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        search(screen, "早稻");
        assertTrue(Screens.visibleTexts(screen).contains("早稻高产栽培技术要点"));
        // The third tab lists market posts for the same keyword.
        assertTrue(tab(screen, R.id.tab_3).contains("出售优质早稻谷5000公斤"));
        // This keyword finds nothing, yet it still enters the history.
        EditText input = search(screen, "柑橘");
        assertEquals("没有搜索到相关数据！", ShadowToast.getTextOfLatestToast());
        input.performClick();
        // The second history entry holds the earlier keyword, so the history lists the newest
        // keyword first.
        TextView older = (TextView) screen.findViewById(R.id.tv_history_item_2);
        assertEquals("早稻", older.getText().toString());
        // Tapping a history entry puts its keyword back in the box and runs the search again; the
        // third tab is still selected, so its market post shows.
        screen.findViewById(R.id.ll_history_item_2).performClick();
        Screens.settle(1000);
        assertEquals("早稻", input.getText().toString());
        assertTrue(Screens.visibleTexts(screen).contains("出售优质早稻谷5000公斤"));
    }

    @Test
    public void search2AsksForLoginBeforeTheMarketTabs() {
        Activity screen = Screens.launch(SearchActivity2.class);
        search(screen, "柑橘");
        // The article result shows without a login.
        assertTrue(Screens.visibleTexts(screen).contains("柑橘红蜘蛛的防治"));
        // The market tab asks for a login first, and its results appear only after logInFor
        // returns.
        screen.findViewById(R.id.tab_2).performClick();
        logInFor(screen, "lisi");
        assertTrue(Screens.visibleTexts(screen).contains("收购柑橘20吨"));
    }

    @Test
    public void farmerPortalOpensFromHomeWithItsSignedPage() throws Exception {
        Activity frame = Screens.startLoggedIn("zhangsan", "123456");
        frame.findViewById(R.id.tab_main_home).performClick();
        Screens.settle(300);
        ((View) textView(frame.getWindow().getDecorView(), "农民之家").getParent()).performClick();
        // The tap on the home entry's parent view starts the portal screen, which open picks up.
        Activity portal = Screens.open(frame);
        assertTrue(portal instanceof FarmerHomeActivity);
        WebView web = (WebView) portal.findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // Only the start of the URL is checked, up to the sign parameter, because the signature
        // value changes.
        assertTrue(url.startsWith("http://webtest.example:33765/zsnjl/index.php?from=nmxx&sign="));
        // The host's WebView fetches the page through the proxy and reports its title.
        String page = fetch(url, 200);
        // Adding 7 skips the length of "<title>": if the tag starts at index 10, the title starts
        // at 17 and ends just before "</title>".
        String title = page.substring(page.indexOf("<title>") + 7, page.indexOf("</title>"));
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, title);
        assertEquals("农民之家", ((TextView) portal.findViewById(R.id.TITLE_CONTENT)).getText().toString());
        // The page body comes from the same server data that the market searches use.
        assertTrue(page.contains("收购柑橘20吨"));
        // A request whose signature does not match its time stamp gets no page.
        fetch(url.replace("&ts=", "&ts=1"), 403);
    }

    /**
     * Depth-first search from view that returns the first TextView whose text equals text exactly,
     * or null if there is none. The loop re-checks that the view is a ViewGroup on every pass, so
     * a plain view skips the loop.
     */
    static TextView textView(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            TextView found = textView(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Checks the expected status before reading the body. A 200 reply is read from the input
     * stream and any other reply from the error stream, because HttpURLConnection throws when
     * getInputStream is called on an error status.
     */
    static String fetch(String url, int status) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(status, connection.getResponseCode());
        try (InputStream in = status == 200 ? connection.getInputStream() : connection.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void webViewOpensTheUrlItIsGiven() {
        // The screen takes its address from the "url" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", "http://files.example/help.html");
        Activity screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("http://files.example/help.html", shadowOf((WebView) screen.findViewById(R.id.web)).getLastLoadedUrl());
    }

    @Test
    public void qrCodeShowsTheAppAddressAndSharesIt() {
        Activity screen = Screens.launch(QRCodeActivity.class);
        ImageView code = (ImageView) screen.findViewById(R.id.QRCode);
        assertTrue(code.getDrawable() instanceof BitmapDrawable);
        // A width over 100 pixels shows that a real code image was drawn, not a placeholder.
        assertTrue(((BitmapDrawable) code.getDrawable()).getBitmap().getWidth() > 100);
        screen.findViewById(R.id.resultLayout).performClick();
        // The share action starts a chooser, which wraps the actual send intent in EXTRA_INTENT.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
    }

    @Test
    public void wikiOpensAnArticle() {
        Activity wiki = Screens.launch(NongJiBaiKeActivity.class);
        Screens.settle(1000);
        android.widget.ListView list = (android.widget.ListView) wiki.findViewById(android.R.id.list);
        // Tapping the first article starts the detail screen and passes the article id in the "ID"
        // extra.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = shadowOf(wiki).getNextStartedActivity();
        assertEquals(FarmingKnowlageDetailActivity.class.getName(), open.getComponent().getClassName());
        assertNotNull(open.getStringExtra("ID"));
    }

    @Test
    public void messagesAndMachineryServiceOpen() {
        Activity messages = Screens.launch(MessageActivity.class);
        assertTrue(Screens.visibleTexts(messages).contains("消息"));
        // The back view finishes the messages screen.
        messages.findViewById(R.id.back).performClick();
        assertTrue(messages.isFinishing());
        assertTrue(Screens.visibleTexts(Screens.launch(NongJiFuWuActivity.class)).contains("农机服务"));
    }
}
