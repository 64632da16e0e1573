/*
 * Logs a user into the XMPP server. doLogin validates the credentials and stores them in
 * CMChatGlobalStorage, fetching server config or a port first when needed. doXMPPLogin then runs
 * doXMPPLoginServer on a new thread to connect, authenticate and report back through an
 * OnCMListener. The shared login status moves to STATE_LOGINING when an attempt starts, to
 * STATE_LOGINED on success, or to STATE_NONE through loginFailed. Connection and authentication
 * exceptions become internal codes, which handleActionCode turns into user-facing messages; a
 * successful login also asks the server for delivery receipts through MessageService.
 */
package com.selrilin.sdk.business;

import android.text.TextUtils;

import com.selrilin.sdk.CMChatConfig.ServerConfig;
import com.selrilin.sdk.XMPPConnectionManager;
import com.selrilin.sdk.constants.SDKSharedPreferences;
import com.selrilin.sdk.entity.EnumLoginStatus;
import com.selrilin.sdk.manager.CMIMHelper;
import com.selrilin.sdk.utils.CMChatGlobalStorage;
import com.selrilin.sdk.utils.CMChatListener.OnCMListener;
import com.selrilin.sdk.utils.CMChatListener.OnPortListener;
import com.selrilin.sdk.utils.GetPortTask;
import com.selrilin.sdk.utils.GetServerConfigTask;
import com.selrilin.sdk.utils.MyLogger;
import com.selrilin.sdk.utils.NetworkUtil;
import com.selrilin.sdk.utils.SdkUtils;

import java.io.IOException;

import javax.security.sasl.SaslException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

public class Login {
    public static final MyLogger sLogger = MyLogger.getLogger("Login");
    /**
     * Internal result codes handed to handleActionCode; the three connect codes (3, 4, 5) all
     * produce the same message, and LOGIN_SUCCESS is the only code that sets STATE_LOGINED.
     */
    private static final int LOGIN_FAILED_INVALID_USER = 1;
    private static final int LOGIN_FAILED_TIMEOUT = 2;
    private static final int LOGIN_FAILED_CONNECT_CONNECTIONEXCEPTION = 3;
    private static final int LOGIN_FAILED_CONNECT_IOEXCEPTION = 4;
    private static final int LOGIN_FAILED_CONNECT_SMACKEXCEPTION = 5;
    private static final int LOGIN_SUCCESS = 6;
    private static Login mLogin = null;

    private Login() {
    }

    /**
     * Returns the single shared instance and creates it on first use; the second null check inside
     * the lock stops two threads that both saw null from each building one.
     */
    public static Login getInstance() {
        if (mLogin == null) {
            synchronized (Login.class) {
                if(mLogin==null)mLogin = new Login();
            }

        }
        return mLogin;
    }

    /**
     * Checks, in order, empty username, empty password, username format and password format, and
     * appends only the first failing message to outStatus; it returns true only when all four
     * pass. For example, an empty username with an invalid password yields just the empty-username
     * message.
     */
    private boolean checkLoginDataValidation(String username, String password,
                                             StringBuffer outStatus) {
        boolean flag = false;
        if (TextUtils.isEmpty(username)) {
            outStatus.append("用户名不能为空！");
        } else if (TextUtils.isEmpty(password)) {
            outStatus.append("密码不能为空！");
        } else if (!SdkUtils.checkUserName(username)) {
            outStatus.append(username + "," + "用户名不合法，请重新输入");
        } else if (!SdkUtils.checkPassWord(password, false)) {
            outStatus.append("密码不合法，请重新输入");
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Creates the connection from ServerConfig's host and port if none exists yet, then connects
     * only when it is not already connected, so a call on a live connection does no network work.
     * After a fresh connect it records the server's service name, which MessageService addresses
     * its receipt request to, and derives the conference name from it: service name im gives
     * conference.im. It returns true or throws.
     */
    private synchronized boolean connectXMPPServer() throws IOException,
            SmackException, XMPPException {
        XMPPConnection connection;
        connection = XMPPConnectionManager.getInstance().getConnection();
        if (connection == null) {
            XMPPConnectionManager.getInstance().init(
                    ServerConfig.getIM_HOST(),
                    ServerConfig.getImPort());
            connection = XMPPConnectionManager.getInstance().getConnection();
        }
        if (!connection.isConnected()) {
            sLogger.w("use port:" + ServerConfig.getImPort() + ",init done and connection.connect() begin");
            connection.connect();
            sLogger.d("connection.connect() success");
            sLogger.d("connectionID: " + connection.getConnectionID());
            sLogger.d("serviceName: " + connection.getServiceName());
            ServerConfig.xmppServiceName = connection.getServiceName();
            ServerConfig.xmppConferenceServiceName = "conference." + ServerConfig.xmppServiceName;
        }
        return true;
    }

    /**
     * Drops the connection before reporting failCode, so the listener learns of the failure only
     * after the connection has been torn down.
     */
    private void dealException(Exception xmppEx, int failCode, OnCMListener listener) {
        if (xmppEx != null) {
            xmppEx.printStackTrace();
        }
        XMPPConnectionManager.getInstance().disconnect();
        handleActionCode(failCode, listener);
    }

    /**
     * Runs the login off the calling thread. The lock here only covers starting the thread, while
     * doXMPPLoginServer's own lock makes overlapping attempts run one after another.
     */
    final synchronized void doXMPPLogin(final OnCMListener listener) {
        sLogger.d("doXMPPLogin");
        new Thread() {
            @Override
            public void run() {
                doXMPPLoginServer(listener);
            }
        }.start();
    }

    /**
     * Blocking login: marks STATE_LOGINING, connects, then authenticates with the stored user name
     * (passed through getStringWithAppkey) and the stored password, unless the connection is
     * already authenticated.
     */
    final synchronized void doXMPPLoginServer(final OnCMListener listener) {
        try {
            sLogger.d("xmpp begin to connect, waiting 3min later will timeout");
            CMChatGlobalStorage.getInstance().setLoginStatus(EnumLoginStatus.STATE_LOGINING);
            connectXMPPServer();
            XMPPConnection connection = XMPPConnectionManager.getInstance().getConnection();
            sLogger.d(CMChatGlobalStorage.getInstance().getLoginStatus() + "");
            // If the status reads STATE_NONE once connecting returns, the attempt is abandoned:
            // the connection is closed and the listener gets no callback.
            if (CMChatGlobalStorage.getInstance().getLoginStatus() == EnumLoginStatus.STATE_NONE) {
                if (connection.isConnected()) {
                    XMPPConnectionManager.getInstance().disconnect();
                }
                return;
            }
            if (connection == null) {
                sLogger.e("xmpp connect failue ，connection == null");
                handleActionCode(LOGIN_FAILED_TIMEOUT, listener);
                return;
            } else {
                //xmpp登录完成代表不仅是与imserver建立好了长连接，也代表了登录认证已经通过
                sLogger.w("XMPP start to login======,host:" + ServerConfig.getIM_HOST() + ",user:"
                        + SdkUtils.getStringWithAppkey(CMChatGlobalStorage.getInstance().getLoginUserName()));
                if (!connection.isAuthenticated()) {
                    connection.login(SdkUtils.getStringWithAppkey(CMChatGlobalStorage.getInstance().getLoginUserName()),
                            CMChatGlobalStorage.getInstance().getLoginPassWord());
                }
                // Keeps the full JID the server assigned and replaces the stored login name with a
                // value derived from it through getAddressFromString.
                SdkUtils.myJid = connection.getUser();
                CMChatGlobalStorage.getInstance().setLoginUserName(SdkUtils.getAddressFromString(SdkUtils.myJid, false));
                handleActionCode(LOGIN_SUCCESS, listener);
                sLogger.w("XMPP connect ok---done");
                return;
            }
        } catch (SaslException xmppEx) {
            sLogger.e("xmpp connect failue ，SaslException, wrong username or password");
            dealException(xmppEx, LOGIN_FAILED_INVALID_USER, listener);
        } catch (IOException xmppEx) {
            sLogger.e("xmpp connect failue ，IOException");
            dealException(xmppEx, LOGIN_FAILED_CONNECT_IOEXCEPTION, listener);
        } catch (XMPPException xmppEx) {
            sLogger.e("xmpp connect failue ，XMPPException,saslError not authorized");
            dealException(xmppEx, LOGIN_FAILED_INVALID_USER, listener);
        } catch (org.jivesoftware.smack.SmackException.ConnectionException xmppEx) {
            sLogger.e("xmpp connect failue ，ConnectionException");
            dealException(xmppEx, LOGIN_FAILED_CONNECT_CONNECTIONEXCEPTION, listener);
            SDKSharedPreferences.deletePort();
        } catch (SmackException xmppEx) {
            sLogger.e("xmpp connect failue ，SmackException");
            dealException(xmppEx, LOGIN_FAILED_CONNECT_SMACKEXCEPTION, listener);
            SDKSharedPreferences.deletePort();
        }
    }

    /**
     * Maps a result code to its outcome. Any exception thrown here, including one from the
     * listener, is printed and swallowed, so the caller never sees it.
     */
    private void handleActionCode(int actionCode, final OnCMListener listener) {
        try {
            switch (actionCode) {
                case LOGIN_FAILED_INVALID_USER:
                    // A credential failure is reported as a wrong username or password only when
                    // the network is up; otherwise the connection-failure message is shown
                    // instead.
                    if (NetworkUtil.isNetworkConnected(CMIMHelper.getCmAccountManager()
                            .getApplicationContext())) {
                        loginFailed("用户名或密码错误，请重新填写", listener);
                    } else {
                        loginFailed("连接服务器失败，请检查你的网络或稍后重试", listener);
                    }
                    break;
                case LOGIN_FAILED_TIMEOUT:
                    loginFailed("登录超时", listener);
                    break;
                case LOGIN_FAILED_CONNECT_CONNECTIONEXCEPTION:
                case LOGIN_FAILED_CONNECT_IOEXCEPTION:
                case LOGIN_FAILED_CONNECT_SMACKEXCEPTION:
                    loginFailed("无法连接到服务器，请检查你的网络或稍后重试", listener);
                    break;
                case LOGIN_SUCCESS:
                    sLogger.d("#######loginSuccess####");
                    CMChatGlobalStorage.getInstance().setLoginStatus(EnumLoginStatus.STATE_LOGINED);
                    // On success the status is set first, then the delivery-receipt request is
                    // sent, and only then is onSuccess called.
                    MessageService.getService().enableDeliverReceiptPacket();
                    CMIMHelper.getCmAccountManager().getCurrentAccount();
                    if (listener != null) {
                        listener.onSuccess();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the status to STATE_NONE before notifying, so a new doLogin is accepted even when it
     * is made from inside onFailed.
     */
    private void loginFailed(String errMsg, OnCMListener listener) {
        CMChatGlobalStorage.getInstance().setLoginStatus(EnumLoginStatus.STATE_NONE);
        if (listener != null) {
            listener.onFailed(errMsg);
        }
    }

    /**
     * Entry point. The user name is lowercased before it is stored, while the password is stored
     * unchanged. A call made while the status is STATE_LOGINING does nothing and calls no listener
     * method.
     */
    public void doLogin(final String userName, String password,
                        final OnCMListener listener) {
        StringBuffer outStatus = new StringBuffer("");
        if (!checkLoginDataValidation(userName, password, outStatus)) {
            loginFailed(outStatus.toString(), listener);
        } else {
            String tempUserName = userName.toLowerCase();
            if (CMChatGlobalStorage.getInstance().getLoginStatus() != EnumLoginStatus.STATE_LOGINING) {
                CMChatGlobalStorage.getInstance().setLoginUserName(tempUserName);
                CMChatGlobalStorage.getInstance().setLoginPassWord(password);
                // Chooses how to reach the server: fetch fresh server config when the appkey
                // environment needs changing, log in directly when a port is stored, or fetch a
                // port first. The port task's result value is ignored, and login goes ahead either
                // way.
                if (SdkUtils.isAppkeyEnvironmentNeedChange()) {
                    new GetServerConfigTask(new OnCMListener() {
                        @Override
                        public void onSuccess() {
                            doXMPPLogin(listener);
                        }

                        @Override
                        public void onFailed(String failReason) {
                            // A config fetch failure goes straight to the listener without passing
                            // through loginFailed, so the login status is not reset on this path.
                            if (listener != null) {
                                listener.onFailed(failReason);
                            }
                        }
                    }).execute(ServerConfig.getServerConfigAddress());
                } else if (SDKSharedPreferences.getPort(-1) != -1) {//如果配置文件中已经存在port数据
                    doXMPPLogin(listener);
                } else {
                    new GetPortTask(new OnPortListener() {
                        @Override
                        public void onResult(int result) {
                            doXMPPLogin(listener);
                        }
                    }).execute(ServerConfig.getPortAdapterAddress());
                }
            }
        }
    }

}
