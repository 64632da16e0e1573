/*
 * Robolectric tests that walk the account screens through their real views while the server
 * started by Screens.startServer answers them, its store seeded and read directly by the tests. A
 * test opens screens with the Screens helpers, types and clicks with the statics at the bottom,
 * and waits for replies with until. It then asserts on the latest toast, the latest alert message,
 * Prefs and store rows. Because until gives up silently, each wait is followed by an assertion
 * that checks again. Names and mobiles built from unique() keep rows from different tests apart.
 */
package com.telvefen.farmeremail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.telvefen.farmeremail.activity.AreaSelectActivity;
import com.telvefen.farmeremail.activity.CompleteUserDataActivity2;
import com.telvefen.farmeremail.activity.FindPWDActivityNew;
import com.telvefen.farmeremail.activity.FragmentMainActivityNew;
import com.telvefen.farmeremail.activity.IDcardActivity;
import com.telvefen.farmeremail.activity.LoginActivityNew2;
import com.telvefen.farmeremail.activity.ModifyPwdActivity;
import com.telvefen.farmeremail.activity.RegistActivityNew3;
import com.telvefen.farmeremail.activity.RegisterRealNameActivity;
import com.telvefen.farmeremail.activity.SplashActivity;
import com.telvefen.farmeremail.activity.VerifyActivity;
import com.telvefen.farmeremail.config.Prefs;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Accounts: log in, register, recover and change the password, complete the profile, third-party sign-in, log out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AccountTest {
    /**
     * Runs before every test, so each test starts with Screens.startServer having been called,
     * whatever order JUnit runs the tests in.
     */
    @Before
    public void server() {
        Screens.startServer();
    }

    @Test
    public void logInStoresRolesAndTheMeTabShowsTheUser() {
        Activity frame = Screens.startLoggedIn("lisi", "123456");
        assertTrue(Prefs.isLoggedIn());
        // The roles are checked as raw text, so both quoted ID pairs only have to appear somewhere
        // in the stored string, in any order.
        assertTrue(Prefs.getUserRoles().contains("\"ID\":\"2002\"") && Prefs.getUserRoles().contains("\"ID\":\"2003\""));
        assertTrue(Prefs.hasExamPermission());
        assertEquals("系统管理员", Prefs.getUserType());
        assertTrue(Screens.visibleTexts(frame).contains("李四"));
        assertTrue(Screens.visibleTexts(frame).contains("西湖区农业局"));
    }

    @Test
    public void loginRefusesAWrongPasswordAndWaitsForBothFields() {
        Activity login = openLogin();
        type(login, R.id.edit_user, "zhangsan");
        // With only the user name typed, the login button is still disabled, so login needs both
        // fields filled.
        assertFalse(login.findViewById(R.id.button_login).isEnabled());
        type(login, R.id.edit_pwd, "1234567");
        click(login, R.id.button_login);
        // The refusal arrives after a server reply, so the test polls until any toast exists and
        // only then compares its text.
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("账号或密码有误！", ShadowToast.getTextOfLatestToast());
        assertFalse(Prefs.isLoggedIn());
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerWithSmsCodeAndAreaThenLogIn() {
        Activity login = openLogin();
        click(login, R.id.tv_regist);
        Activity regist = Screens.follow(login);
        assertTrue(regist instanceof RegistActivityNew3);
        // unique() gives eight digits, so the mobile is 139 followed by eight digits, eleven
        // digits in all.
        String log = "reg" + unique(), mobile = "139" + unique();
        type(regist, R.id.regist_login_name, log);
        type(regist, R.id.regist_password, "abc123");
        type(regist, R.id.regist_confirm_password, "abc123");
        type(regist, R.id.regist_user_name, "赵六");
        type(regist, R.id.regist_user_mobile, mobile);
        // Tapping the city hint fills in the first city and district offered. The town is then
        // picked from the same popup, which is closed through the dismiss view that inPopup finds
        // among the window roots.
        click(regist, R.id.city_hint);
        until(() -> text(regist, R.id.city_text).length() > 0);
        assertEquals("杭州市 西湖区", text(regist, R.id.city_text));
        click(regist, R.id.town_hint);
        until(() -> text(regist, R.id.town_text).length() > 0);
        assertEquals("转塘街道", text(regist, R.id.town_text));
        inPopup(R.id.area_dismiss).performClick();
        click(regist, R.id.regist_verify);
        // waitForCode reads the code from the server's SMS log. The test can therefore type
        // exactly what was sent, and wrong() can build a value that is sure to differ.
        waitForCode(mobile);
        type(regist, R.id.regist_verify_input, wrong(code(mobile)));
        click(regist, R.id.submit_btn);
        // The wrong code is refused with an alert message that is read at once, without polling.
        assertEquals("验证码不正确", message());
        type(regist, R.id.regist_verify_input, code(mobile));
        click(regist, R.id.submit_btn);
        // Success is also shown as an alert message, but only after the server replies, so this
        // step needs the poll.
        until(() -> "注册成功".equals(message()));
        assertEquals("注册成功", message());
        Activity again = Screens.follow(regist);
        assertTrue(again instanceof LoginActivityNew2);
        // The login screen opened after registration already holds the new login name. The test
        // types nothing before pressing login.
        assertEquals(log, text(again, R.id.edit_user));
        click(again, R.id.button_login);
        until(again::isFinishing);
        assertTrue(again.isFinishing());
        // After login, Prefs holds the area picked during registration and the user type of a
        // self-registered account.
        assertEquals("330106001", Prefs.get("AREAID"));
        assertEquals("非实名制用户", Prefs.getUserType());
    }

    @Test
    public void recoverPasswordSendsItToTheBoundMobile() {
        Activity login = openLogin();
        click(login, R.id.tv_findpwd);
        Activity find = Screens.follow(login);
        assertTrue(find instanceof FindPWDActivityNew);
        // The first mobile is not the one bound to the account, and the server answers with a
        // mismatch message. The second mobile is the bound one, so the dialog shows that number
        // and the last SMS to it contains the account's password, 123456.
        type(find, R.id.username_input, "wangwu");
        type(find, R.id.phone_num_input, "13800000001");
        click(find, R.id.login_button);
        until(() -> "用户名与手机号码不匹配".equals(message()));
        assertEquals("用户名与手机号码不匹配", message());
        type(find, R.id.phone_num_input, "13800000003");
        click(find, R.id.login_button);
        until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.phone_num) != null);
        assertEquals("13800000003", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.phone_num)).getText().toString());
        assertTrue(standin.StandInServer.store().lastSms("13800000003").get("TEXT").contains("123456"));
    }

    @Test
    public void changedPasswordFromTheMeTabIsTheOneThatWorksNext() {
        String log = "pwd" + unique();
        // The user is created with YZ "0", the value the first-login test ends with, so this
        // account logs straight in without the profile step.
        user(log, "137" + unique(), "0");
        Activity frame = Screens.startLoggedIn(log, "123456");
        click(frame, R.id.changePwdText);
        Activity modify = Screens.follow(frame);
        assertTrue(modify instanceof ModifyPwdActivity);
        type(modify, R.id.password_origin, "123456");
        type(modify, R.id.password_new, "654321");
        type(modify, R.id.password_new2, "654312");
        click(modify, R.id.btnConfirm);
        // The mismatch toast is asserted without polling, so the click itself raises it before any
        // reply is awaited.
        assertEquals("再次输入新密码不一致", ShadowToast.getTextOfLatestToast());
        type(modify, R.id.password_new2, "654321");
        click(modify, R.id.btnConfirm);
        until(modify::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // A fresh login screen must now refuse the old password and accept the new one, which
        // shows that the server stored the change.
        Activity login = Screens.launch(LoginActivityNew2.class);
        type(login, R.id.edit_user, log);
        type(login, R.id.edit_pwd, "123456");
        click(login, R.id.button_login);
        until(() -> "账号或密码有误！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("账号或密码有误！", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edit_pwd, "654321");
        click(login, R.id.button_login);
        until(login::isFinishing);
        assertTrue(login.isFinishing());
    }

    @Test
    public void logOutFromTheMeTabThenANewLoginOpensTheMainFrameForTheNewUser() {
        Activity frame = Screens.startLoggedIn("wangwu", "123456");
        // Logout clears the session and finishes the main frame at once; the login screen it
        // starts is then picked up with follow.
        click(frame, R.id.exitButton);
        assertFalse(Prefs.isLoggedIn());
        assertTrue(frame.isFinishing());
        Activity login = Screens.follow(frame);
        assertTrue(login instanceof LoginActivityNew2);
        Screens.close(frame);
        Screens.logIn(login, "zhangsan", "123456");
        Activity again = Screens.follow(login);
        Screens.close(login);
        assertTrue(again instanceof FragmentMainActivityNew);
        // The wait of 1500 ms gives the inbox count time to load before the badge is read.
        Screens.settle(1500);
        // The expected badge is counted from the store: inbox rows with USERID 1001, DEL "0" and
        // an empty READTIME. The test therefore compares against the data, not a fixed number.
        String unread = String.valueOf(standin.StandInServer.store().all("inbox", "USERID", "1001", "DEL", "0", "READTIME", "").size());
        assertEquals(unread, ((TextView) again.findViewById(R.id.count_mail)).getText().toString());
        click(again, R.id.tab_main_i);
        Screens.settle(300);
        assertTrue(Screens.visibleTexts(again).contains("张三"));
        assertTrue(Screens.visibleTexts(again).contains("双流村村委会"));
    }

    @Test
    public void firstLoginCompletesTheProfileWithAnSmsCode() {
        String log = "yz" + unique(), mobile = "136" + unique();
        // Created with an empty mobile and YZ "1", this user is sent to complete the profile after
        // logging in.
        user(log, "", "1");
        Activity login = openLogin();
        type(login, R.id.edit_user, log);
        type(login, R.id.edit_pwd, "123456");
        click(login, R.id.button_login);
        until(Prefs::isLoggedIn);
        // The completion screen is started for a result. The test therefore builds it from the
        // captured intent and later hands its RESULT_OK back to the login screen, which then
        // finishes.
        Intent started = startedForResult(login, CompleteUserDataActivity2.class);
        Activity complete = Robolectric.buildActivity(CompleteUserDataActivity2.class, started).setup().get();
        type(complete, R.id.complete_user_data_phone, mobile);
        click(complete, R.id.complete_user_data_get_code);
        waitForCode(mobile);
        type(complete, R.id.complete_user_data_code, wrong(code(mobile)));
        click(complete, R.id.submit);
        assertEquals("验证码错误", message());
        type(complete, R.id.complete_user_data_code, code(mobile));
        click(complete, R.id.submit);
        until(complete::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(complete).getResultCode());
        shadowOf(login).receiveResult(started, Activity.RESULT_OK, null);
        until(login::isFinishing);
        assertTrue(login.isFinishing());
        // The store now holds the new mobile, and YZ is back at "0".
        assertEquals(mobile, standin.StandInServer.store().one("users", "LOG", log).get("MOBILE"));
        assertEquals("0", standin.StandInServer.store().one("users", "LOG", log).get("YZ"));
    }

    @Test
    public void changeTheRegisteredArea() {
        String log = "area" + unique();
        user(log, "135" + unique(), "0");
        logIn(log);
        Activity select = Screens.launch(AreaSelectActivity.class);
        // Choosing a town before the city and district are set is refused with an alert message.
        click(select, R.id.ll_town_country);
        assertEquals("请先选择所在市、区县", message());
        click(select, R.id.ll_city_area);
        until(() -> text(select, R.id.tv_city_area).length() > 0);
        assertEquals("杭州市 西湖区", text(select, R.id.tv_city_area));
        // A 40-pixel upward drag on the city wheel moves it on, and the label is polled until it
        // starts with the new city.
        drag(inPopup(R.id.picker_view_origin_city), -40);
        until(() -> text(select, R.id.tv_city_area).startsWith("宁波市"));
        assertEquals("宁波市 鄞州区", text(select, R.id.tv_city_area));
        click(select, R.id.ll_town_country);
        // The district chosen this way has no towns, which the server reports as a message. The
        // popup is then closed by its close button.
        until(() -> "没有相应乡镇街道信息".equals(message()));
        assertEquals("没有相应乡镇街道信息", message());
        inPopup(R.id.btn_popup_close).performClick();
        click(select, R.id.btn_comfirm);
        until(select::isFinishing);
        // The confirmed area comes back as the "area" extra of the result, and the store's AREAID
        // for the user is updated to match.
        assertEquals("宁波市 鄞州区", shadowOf(select).getResultIntent().getStringExtra("area"));
        assertEquals("330212", standin.StandInServer.store().one("users", "LOG", log).get("AREAID"));
    }

    @Test
    public void startARealNameRegistration() {
        Activity real = Screens.launch(RegisterRealNameActivity.class);
        row(real, R.id.real_name_verify_identity).findViewById(R.id.row_content).performClick();
        // The identity row opens an alert whose view is an EditText. The positive button copies
        // the typed text into the row's value, and settle(0) lets that run before it is read.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText("农户");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(0);
        assertEquals("农户", text(row(real, R.id.real_name_verify_identity), R.id.row_value));
        row(real, R.id.real_name_verify_area).findViewById(R.id.row_content).performClick();
        until(() -> text(row(real, R.id.real_name_verify_area), R.id.row_value).length() > 0);
        assertEquals("杭州市西湖区", text(row(real, R.id.real_name_verify_area), R.id.row_value));
        String mobile = "133" + unique();
        // A seven-digit mobile is refused before any code is requested. The full mobile is then
        // accepted, and a code reaches the store.
        type(row(real, R.id.real_name_verify_user_mobile), R.id.row_edit, "1330000");
        row(real, R.id.real_name_verify_get_password).findViewById(R.id.row_title_view).performClick();
        assertEquals("请输入正确的手机号", message());
        type(row(real, R.id.real_name_verify_user_mobile), R.id.row_edit, mobile);
        row(real, R.id.real_name_verify_get_password).findViewById(R.id.row_title_view).performClick();
        waitForCode(mobile);
        assertNotNull(code(mobile));
        // The upload row shows ChooserDialog. Item 1 must start a request with code 2 and item 0
        // one with code 1, and each start is taken off the queue as it is asserted.
        click(real, R.id.real_name_verify_up_file);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("拍照", shadowOf(chooser).getItems()[0]);
        shadowOf(chooser).clickOnItem(1);
        assertEquals(2, shadowOf(real).getNextStartedActivityForResult().requestCode);
        shadowOf(chooser).clickOnItem(0);
        assertEquals(1, shadowOf(real).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void weiboAndWechatSignInWithTheServicesAbsent() {
        // With the third-party services absent, the first button reports failure by toast and the
        // second starts no activity. Neither creates a session.
        Activity login = openLogin();
        click(login, R.id.weiBoButton);
        assertEquals("微博授权失败", ShadowToast.getTextOfLatestToast());
        click(login, R.id.wechatButton);
        Screens.settle(300);
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        assertFalse(Prefs.isLoggedIn());
    }

    @Test
    public void weiboUserBindsThePhoneOfARealNameUserByIdCardDigits() {
        String log = "bind" + unique(), mobile = "134" + unique();
        user(log, mobile, "0");
        // What LoginActivityNew2 starts when a Weibo sign-in names no account yet.
        Intent intent = new Intent().putExtra("access_token", "token").putExtra("uid", "5" + unique()).putExtra("source", 0).putExtra("nickname", "微博用户");
        Activity verify = Robolectric.buildActivity(VerifyActivity.class, intent).setup().get();
        type(verify, R.id.et_phone, mobile);
        click(verify, R.id.bt_getcode);
        waitForCode(mobile);
        type(verify, R.id.et_code, wrong(code(mobile)));
        click(verify, R.id.bt_submit);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        type(verify, R.id.et_code, code(mobile));
        click(verify, R.id.bt_submit);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ca_ok).performClick();
        Intent started = startedForResult(verify, IDcardActivity.class);
        Activity idcard = Robolectric.buildActivity(IDcardActivity.class, started).setup().get();
        // Five digits are refused. The six digits 011234 match the end of the user's IDCARD
        // 330106199001011234, which logs the Weibo user in as that account.
        type(idcard, R.id.et_idcard, "01123");
        click(idcard, R.id.btn_submit);
        assertEquals("请正确输入身份证后六位", ShadowToast.getTextOfLatestToast());
        type(idcard, R.id.et_idcard, "011234");
        click(idcard, R.id.btn_submit);
        until(idcard::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(idcard).getResultCode());
        shadowOf(verify).receiveResult(started, Activity.RESULT_OK, null);
        assertTrue(verify.isFinishing());
        assertEquals(log, Prefs.get("LOGIN_NAME"));
        assertTrue(Prefs.isLoggedIn());
    }

    /** Starts the program and opens the login screen from the Me tab. */
    static Activity openLogin() {
        // A wait of 2500 ms lets the splash pass on to the main frame. The Me tab then starts
        // login, which needs no session to be present.
        Activity frame = Screens.follow(Screens.launch(SplashActivity.class), 2500);
        click(frame, R.id.tab_main_i);
        Screens.settle(200);
        return Screens.follow(frame);
    }

    /** The intent the activity last started for a result with the class. */
    static Intent startedForResult(Activity a, Class<?> cls) {
        // Each call to getNextStartedActivityForResult takes one entry off the queue. Intents
        // started before the match are dropped, and null is returned if none names the class.
        for (ShadowActivity.IntentForResult r; (r = shadowOf(a).getNextStartedActivityForResult()) != null; ) {
            if (r.intent.getComponent().getClassName().equals(cls.getName())) {
                return r.intent;
            }
        }
        return null;
    }

    /**
     * Logs in through a new login screen with the password that every user() account gets, and
     * asserts that the screen finished.
     */
    static void logIn(String log) {
        Activity login = Screens.launch(LoginActivityNew2.class);
        type(login, R.id.edit_user, log);
        type(login, R.id.edit_pwd, "123456");
        click(login, R.id.button_login);
        until(login::isFinishing);
        assertTrue(login.isFinishing());
    }

    /** A real-name user of the stand-in server with password 123456, ID card ending 011234. */
    static void user(String log, String mobile, String yz) {
        // next() gives the user's id, and a second next() gives the role row linked to it by
        // USERID. Every account shares password 123456 and the same IDCARD.
        standin.Store s = standin.StandInServer.store();
        String id = s.next();
        s.add("users", "USERID", id, "LOG", log, "PWD", "123456", "USERNAME", "测试" + log, "MOBILE", mobile, "IDCARD", "330106199001011234",
                "AREAID", "330106", "COMPANY", "", "USERTYPE", "实名制用户", "YZ", yz, "IMAGE", "", "OUTIDS", "");
        s.add("roles", "ID", s.next(), "USERID", id, "USERTYPENAME", "农户", "AREAID", "", "AREANAME2", "", "flag", "1");
    }

    /** Lets the app run until the condition holds, at most 10 s. */
    static void until(BooleanSupplier condition) {
        // 200 rounds of 50 ms give the 10 s ceiling. The loop stops as soon as the condition holds
        // and never fails by itself.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Screens.settle(50);
        }
    }

    /** Waits for the SMS code the server sends, then for its reply to reach the screen. */
    static void waitForCode(String mobile) {
        until(() -> code(mobile) != null);
        // Once the SMS is in the store, 300 ms more lets the screen handle the send reply before
        // the test types the code.
        Screens.settle(300);
    }

    static String unique() {
        // This is nanoTime in microseconds, kept modulo 10^8 and zero-padded to eight digits. For
        // example, 1234567890123 ns gives 1234567890 µs, which gives "34567890", and 5000 µs gives
        // "00005000".
        return String.format("%08d", System.nanoTime() / 1000 % 100000000L);
    }

    static String code(String mobile) {
        Map<String, String> sms = standin.StandInServer.store().lastSms(mobile);
        // Returns null until an SMS has been sent to the mobile, which is what waitForCode polls
        // on.
        return sms == null ? null : sms.get("CODE");
    }

    static String wrong(String code) {
        // Always six digits and never the real code: 000000, or 111111 when the real code is
        // 000000.
        return code.equals("000000") ? "111111" : "000000";
    }

    static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only a missing dialog gives null. A dialog with no message gives the text "null",
        // because of String.valueOf.
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    static View row(Activity a, int id) {
        return a.findViewById(id);
    }

    static void type(Activity a, int id, String text) {
        // Searches below the content view. The View overload lets the same lookup work inside a
        // row view.
        type(a.findViewById(android.R.id.content), id, text);
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static String text(Activity a, int id) {
        return text(a.findViewById(android.R.id.content), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Drags a finger up (negative dy) or down over the view and lifts it. */
    static void drag(View v, float dy) {
        // The events start from the view's centre: down at 0 ms, move by dy at 10 ms and up at 20
        // ms, all sharing downTime 0.
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** A view of the newest popup window that holds the id. */
    static View inPopup(int id) {
        // The root names are scanned from last to first, so the last-listed window that holds the
        // id wins; null if none does.
        String[] names = WindowManagerGlobal.getInstance().getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            View v = WindowManagerGlobal.getInstance().getRootView(names[i]).findViewById(id);
            if (v != null) {
                return v;
            }
        }
        return null;
    }
}
