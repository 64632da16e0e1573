/*
 * Registers user accounts on an XMPP server through Smack's AccountManager. Input is checked on
 * the caller's thread, and each network request runs on a new background thread. A public entry
 * point checks the data and stores the caller's listener in a field. setServerConfig then fetches
 * a server config or port if needed and branches on whether a phone number was given. Each worker
 * connects through the shared connectXMPPServer, submits account attributes and posts a result
 * code to mHandler, which calls the stored listener on the main looper. The phone flow saves a
 * RegisterForm on success, and createAccountWithCode needs that form, so it only works after
 * getConfigurationForm has succeeded.
 */
package com.selrilin.sdk.business;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.selrilin.sdk.CMChatConfig;
import com.selrilin.sdk.XMPPConnectionManager;
import com.selrilin.sdk.constants.SDKSharedPreferences;
import com.selrilin.sdk.manager.CMIMHelper;
import com.selrilin.sdk.utils.CMChatListener;
import com.selrilin.sdk.utils.GetPortTask;
import com.selrilin.sdk.utils.GetServerConfigTask;
import com.selrilin.sdk.utils.MyLogger;
import com.selrilin.sdk.utils.NetworkUtil;
import com.selrilin.sdk.utils.SdkUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

/**
 * 用户注册业务, 注册后台对应于openfire服务器中添加一个用户.
 */
public class Register {

    /**
     * 日志工具
     */
    public static final MyLogger sLogger = MyLogger.getLogger("Register");
    /**
     * Lazily created singleton; getInstance creates it and destory clears it, so the next
     * getInstance builds a new instance with a new handler and empty listener and form fields.
     */
    private static Register mRegister = null;

    /**
     * xmpp连接
     **/
    XMPPConnection connection = null;
    /**
     * Set only by doGetConfigurationForm after the server accepted the phone registration;
     * createAccountWithCode refuses to run while it is null.
     */
    RegisterForm form;
    /**
     * Listener for the createAccount and getConfigurationForm flows, answered by the
     * REGISTER_SUCCESS and REGISTER_FAILED messages.
     */
    CMChatListener.OnCMListener mRegisterListener = null;
    /**
     * Listener for the verification-code flow, answered by REGISTER_CODE_SUCCESS and
     * REGISTER_CODE_FAILED, so a code registration does not overwrite the listener of an earlier
     * form request.
     */
    CMChatListener.OnCMListener mListener = null;
    /**
     * Message codes sent from worker threads to mHandler; the failure codes may carry an error
     * text in msg.obj.
     */
    private static final int REGISTER_FAILED = 33;
    private static final int REGISTER_SUCCESS = 34;
    private static final int REGISTER_CODE_SUCCESS = 35;
    private static final int REGISTER_CODE_FAILED = 36;

    /**
     * 用于更新UI
     */
    Handler mHandler = new Handler(CMIMHelper.getCmAccountManager().getApplicationContext().getMainLooper()) {
        // The looper comes from the application context, so the instance can only be built once
        // CMIMHelper's account manager is available, and every listener callback runs on the main
        // thread.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REGISTER_SUCCESS:
                    if (mRegisterListener != null) {
                        mRegisterListener.onSuccess();
                    }
                    break;
                case REGISTER_FAILED:
                    if (mRegisterListener != null) {
                        // An empty obj means registerException got no exception message, or the
                        // connection failed; in both cases the generic network-failure text is
                        // shown.
                        if (msg.obj != null && msg.obj.toString().length() > 0) {
                            mRegisterListener.onFailed(msg.obj.toString());
                        } else {
                            mRegisterListener.onFailed("连接服务器失败，请检查你的网络或稍后重试");
                        }
                    }
                    break;
                case REGISTER_CODE_SUCCESS:
                    if (mListener != null) {
                        mListener.onSuccess();
                    }
                    break;
                case REGISTER_CODE_FAILED:
                    if (mListener != null) {
                        if (msg.obj != null && msg.obj.toString().length() > 0) {
                            mListener.onFailed(msg.obj.toString());
                        } else {
                            mListener.onFailed("连接服务器失败，请检查你的网络或稍后重试");
                        }
                    }
                    break;
                default:
                    break;
            }

        }

    };

    private Register() {

    }

    /**
     * Returns false without any callback when the listener is null. Otherwise it reports only the
     * first failure, in this order: username and password, nickname, then password confirmation.
     */
    private boolean checkRegisterData(String userName, String nickName, String password,
                                      String confirmpassword, CMChatListener.OnCMListener listener) {
        if (listener == null) {
            return false;
        }

        StringBuffer tip = new StringBuffer("");
        boolean isCorrect = verifyRegisterData(userName, password, tip);
        if (!isCorrect) {
            listener.onFailed(tip.toString());
            return false;
        }

        if (!SdkUtils.checkNickName(nickName)) {
            listener.onFailed("昵称不合法，请重新输入");
            return false;
        }

        // verifyRegisterData has already rejected a null or empty password, so this equals call
        // cannot throw on password.
        if (!password.equals(confirmpassword)) {
            listener.onFailed("两次输入的密码不一致，请重新输入");
            return false;
        }
        return true;
    }

    /**
     * Same checks as the overload above, with the phone number tested between the nickname and the
     * confirmation, so a bad phone is reported before a password mismatch.
     */
    private boolean checkRegisterData(String userName, String nickName, String phoneNumber, String password,
                                      String confirmpassword, CMChatListener.OnCMListener listener) {
        if (listener == null) {
            return false;
        }

        StringBuffer tip = new StringBuffer("");
        boolean isCorrect = verifyRegisterData(userName, password, tip);
        if (!isCorrect) {
            listener.onFailed(tip.toString());
            return false;
        }

        if (!SdkUtils.checkNickName(nickName)) {
            listener.onFailed("昵称不合法，请重新输入");
            return false;
        }

        boolean isMobileNo = SdkUtils.isMobileNO(phoneNumber);
        if (!isMobileNo) {
            listener.onFailed("手机号输入不合法, 请重新输入");
            return false;
        }

        if (!password.equals(confirmpassword)) {
            listener.onFailed("两次输入的密码不一致，请重新输入");
            return false;
        }
        return true;
    }

    /**
     * Only logs; callers decide on the result and on clearing the cached port.
     */
    private void dealException(Exception e) {
        if (e != null) {
            e.printStackTrace();
            sLogger.d("Before  Register,ConnectionServer Error  Exception  Message:" + e.getMessage());
        }
    }

    /**
     * 注册成功后返回页面，并不是直接登录进去
     */
    final void doCreateAccount(final String userName, final String nickName, final String passWord,
                               final CMChatListener.OnCMListener listener) {
        // A new thread per call keeps the connect and account creation off the caller's thread;
        // results come back only through mHandler.
        new Thread() {
            @Override
            public void run() {
                boolean success = connectXMPPServer();
                if (success) {
                    Map<String, String> appParams = new HashMap<String, String>();
                    // Sends only the nickname and appid as extra registration attributes, with no
                    // phone number.
                    AccountManager mAccountManager = AccountManager.getInstance(connection);
                    appParams.put("name", nickName);
                    appParams.put("appid", CMChatConfig.appKey);
                    try {
                        mAccountManager.createAccount(userName, passWord, appParams);
                        mHandler.obtainMessage(REGISTER_SUCCESS).sendToTarget();
                    } catch (Exception e) {
                        registerException(e, REGISTER_FAILED);
                    }
                } else {
                    // An empty REGISTER_FAILED has no obj, so the handler shows the
                    // network-failure text.
                    mHandler.sendEmptyMessage(REGISTER_FAILED);
                    sLogger.d("###########################createAccount时服务器连接失败#################################################");
                }
            }
        }.start();
    }

    /**
     * Second step of phone registration. It sends the phone, the app key and the SMS code, plus
     * the nickname when there is one, and reports through the CODE message pair to mListener.
     */
    private void doXMPPRegisterWithVerificationCode(final String userName,
                                                    final String nickName, final String phone, final String passWord, final String code) {
        new Thread() {
            @Override
            public void run() {
                boolean success = connectXMPPServer();
                if (success) {
                    Map<String, String> appParams = new HashMap<String, String>();
                    AccountManager mAccountManager = AccountManager.getInstance(connection);
                    // The values come from RegisterForm, whose nickname falls back to the
                    // username, so it is null only when both were empty.
                    if (nickName != null) {
                        appParams.put("name", nickName);
                    }
                    appParams.put("phone", phone);
                    appParams.put("appid", CMChatConfig.appKey);
                    try {
                        // XEP-0077 registration; the SMS verification code goes along as the "code" field.
                        appParams.put("code", code);
                        mAccountManager.createAccount(userName, passWord, appParams);
                        mHandler.sendEmptyMessage(REGISTER_CODE_SUCCESS);
                    } catch (Exception e) {
                        registerException(e, REGISTER_CODE_FAILED);
                    }
                } else {
                    mHandler.sendEmptyMessage(REGISTER_CODE_FAILED);
                    sLogger.d("###########################createAccount时服务器连接失败#################################################");
                }
            }
        }.start();
    }

    public static Register getInstance() {
        // Locking on the class ensures concurrent first calls create a single instance.
        synchronized (Register.class) {
            if (mRegister == null) {
                mRegister = new Register();

            }
        }
        return mRegister;
    }

    /**
     * Asks the port service for a port, then continues the same branch as setServerConfig: a
     * non-null phone number goes to the form flow, otherwise to plain account creation.
     */
    private void getPort(final String userName, final String nickName, final String phoneNumber, final String passWord, final CMChatListener.OnCMListener listener) {

        new GetPortTask(new CMChatListener.OnPortListener() {

            @Override
            public void onResult(int port) {
                // The port passed in is not read here; only phoneNumber decides which registration
                // path runs.
                if (phoneNumber != null) {
                    doGetConfigurationForm(userName, nickName, phoneNumber, passWord, listener);
                } else {
                    doCreateAccount(userName, nickName, passWord, listener);
                }
            }

        }).execute(new String[]{CMChatConfig.ServerConfig.getPortAdapterAddress()});
    }

    /**
     * Turns a registration exception into a failure message for mHandler with the given code. The
     * exception text is checked for "1002", "1003", "1004" and "1005" in that order, and the first
     * match picks the message. For example, text containing both "1003" and "1005" gives the
     * "1003" message. Any other text gives the generic failure message, and a null message leaves
     * obj empty.
     */
    final void registerException(Exception ex, int code) {
        if (ex != null) {
            ex.printStackTrace();
            String msg = ex.getMessage();
            Message msgm = new Message();
            msgm.what = code;
            msgm.obj = "";
            if (msg != null) {
                if (msg.indexOf("1002") != -1) {
                    msgm.obj = "验证码不正确，请重新输入！";
                } else if (msg.indexOf("1003") != -1) {
                    msgm.obj = "该用户名无效！";
                } else if (msg.indexOf("1004") != -1) {
                    msgm.obj = "该手机号已被注册！";
                } else if (msg.indexOf("1005") != -1) {
                    msgm.obj = "该用户已存在！";
                } else {
                    msgm.obj = "用户注册失败！";
                }
            }
            mHandler.sendMessage(msgm);
            ex.printStackTrace();
        }
        // Logged even when ex is null, in which case no message is sent and the listener is never
        // called.
        sLogger.d("createAccount()方法失败 ");
    }

    /**
     * Decides what must be fetched before connecting. When the app-key environment needs changing,
     * the server config is loaded first. Otherwise a cached port lets it proceed at once, and a
     * missing port (-1) triggers GetPortTask.
     */
    private void setServerConfig(final String userName, final String nickName, final String phoneNumber, final String passWord, final CMChatListener.OnCMListener listener) {

        boolean isChange = SdkUtils.isAppkeyEnvironmentNeedChange();
        if (isChange) {
            new GetServerConfigTask(new CMChatListener.OnCMListener() {
                @Override
                public void onFailed(String error) {
                    // Uses the field rather than the listener argument; both public callers set
                    // mRegisterListener to that listener before reaching this method.
                    mRegisterListener.onFailed(error);
                }

                @Override
                public void onSuccess() {
                    if (phoneNumber != null) {
                        doGetConfigurationForm(userName, nickName, phoneNumber, passWord, listener);
                    } else {
                        doCreateAccount(userName, nickName, passWord, listener);
                    }
                }
            }).execute(new String[]{CMChatConfig.ServerConfig.getServerConfigAddress()});
        } else {
            // -1 is the default for "no port stored"; connectXMPPServer deletes the stored port
            // after Smack connection failures, which sends the next attempt through GetPortTask.
            int port = SDKSharedPreferences.getPort(-1);
            if (port != -1) {
                if (phoneNumber != null) {
                    doGetConfigurationForm(userName, nickName, phoneNumber, passWord, listener);
                } else {
                    doCreateAccount(userName, nickName, passWord, listener);
                }
            } else {
                getPort(userName, nickName, phoneNumber, passWord, listener);
            }
        }
    }

    /**
     * Writes the reason for the first failed check into tip and returns false. An empty username
     * is reported before a malformed one, and the same holds for the password.
     */
    private boolean verifyRegisterData(String userName, String password, StringBuffer tip) {
        if (userName == null || userName.length() == 0) {
            tip.append("用户名不能为空！");
            return false;
        }

        if (!SdkUtils.checkUserName(userName)) {
            tip.append("用户名不合法，请重新输入");
            return false;
        }

        if (TextUtils.isEmpty(password)) {
            tip.append("密码不能为空！");
            return false;
        }

        if (!SdkUtils.checkPassWord(password)) {
            tip.append("密码不合法，请重新输入");
            return false;
        }

        return true;
    }

    /**
     * 连接服务器
     *
     * @return 是否已连接
     */
    public synchronized boolean connectXMPPServer() {
        try {
            connection = XMPPConnectionManager.getInstance().getConnection();
            if (connection != null) {
                // An existing but disconnected connection falls through and is connected again
                // below, without calling init.
                if (connection.isConnected())
                    return true;
            } else {
                // Only when the manager has no connection is it initialised with the configured
                // host and port.
                XMPPConnectionManager.getInstance().init(CMChatConfig.ServerConfig.getIM_HOST(), CMChatConfig.ServerConfig.getImPort());
                connection = XMPPConnectionManager.getInstance().getConnection();
            }
            sLogger.d("start  connect XMPPServer");
            connection.connect();
            sLogger.d("connect success ");
            sLogger.d(" serviceName: " + connection.getServiceName());

            // Every successful connect stores the service name and derives the conference service
            // as "conference." plus that name; for example, service "im.local" gives
            // "conference.im.local".
            CMChatConfig.ServerConfig.xmppServiceName = connection.getServiceName();
            CMChatConfig.ServerConfig.xmppConferenceServiceName = "conference." + CMChatConfig.ServerConfig.xmppServiceName;

            return true;
        } catch (IOException e) {
            sLogger.d("xmpp connect failue ，IOException");
            dealException(e);
        } catch (XMPPException e) {
            sLogger.d("xmpp connect failue ，XMPPException");
            dealException(e);
        } catch (SmackException.ConnectionException e) {
            sLogger.e("xmpp connect failue ，ConnectionException");
            dealException(e);
            SDKSharedPreferences.deletePort();
        } catch (SmackException e) {
            sLogger.d("xmpp connect failue ，SmackException");
            dealException(e);
            SDKSharedPreferences.deletePort();
        }
        return false;
    }

    /**
     * 不带手机号注册帐号。
     *
     * @param userName        帐号名称
     * @param nickName        昵称
     * @param password        用户密码
     * @param confirmpassword 密码确认
     * @param listener        监听回调，用于页面跳转
     */
    public void createAccount(final String userName, final String nickName, final String password,
                              final String confirmpassword, final CMChatListener.OnCMListener listener) {
        if (!checkRegisterData(userName, nickName, password, confirmpassword, listener)) {
            return;
        }
        mRegisterListener = listener;
        if (!NetworkUtil.isNetworkConnected(CMIMHelper.getCmAccountManager().getApplicationContext())) {
            mRegisterListener.onFailed("连接服务器失败，请检查你的网络或稍后重试");
            return;
        }

        // checkRegisterData has already required confirmpassword to equal password, so the
        // confirmation value is what gets submitted. A null phone number selects doCreateAccount.
        setServerConfig(userName, nickName, null, confirmpassword, listener);
    }

    /**
     * 带手机号注册帐号，成功后保存注册表单
     *
     * @param userName        帐号名称
     * @param nickName        昵称
     * @param phoneNumber     手机号
     * @param password        用户密码
     * @param confirmpassword 密码确认
     * @param listener        监听回调，用于页面跳转
     */

    public void getConfigurationForm(final String userName, final String nickName, final String phoneNumber, final String password,
                                     final String confirmpassword, final CMChatListener.OnCMListener listener) {
        // Unlike createAccount, this also requires a valid phone number. Success here only creates
        // the account with the phone attribute and saves the form.
        if (!checkRegisterData(userName, nickName, phoneNumber, password, confirmpassword, listener)) {
            return;
        }
        mRegisterListener = listener;
        if (!NetworkUtil.isNetworkConnected(CMIMHelper.getCmAccountManager().getApplicationContext())) {
            mRegisterListener.onFailed("连接服务器失败，请检查你的网络或稍后重试");
            return;
        }
        setServerConfig(userName, nickName, phoneNumber, confirmpassword, listener);

    }

    /**
     * 使用验证码注册帐号，需先保存注册表单
     *
     * @param code     验证码
     * @param listener 监听回调，用于页面跳转
     */
    public void createAccountWithCode(String code, CMChatListener.OnCMListener listener) {
        // The form exists only after doGetConfigurationForm succeeded, so this check enforces the
        // two-step order.
        if (form == null) {
            listener.onFailed("请先获取验证码");
            return;
        }
        // Format is checked locally before any network use; a bad code fails synchronously and
        // mListener is not replaced.
        boolean isCorrect = SdkUtils.checkVerificationCode(code);
        if (!isCorrect) {
            listener.onFailed("验证码为4位的数字，请重新输入");
            return;
        }

        mListener = listener;
        doXMPPRegisterWithVerificationCode(form.getUserName(), form.getNickName()
                , form.getPhoneNumber(), form.getPassWord(), code);
    }

    /**
     * Only clears the static reference; threads already started still post to this instance's
     * handler and listeners.
     */
    public void destory() {
        mRegister = null;
    }

    /**
     * 带手机号创建帐号，成功后保存注册表单
     *
     * @param userName    帐号名称
     * @param nickName    昵称
     * @param phoneNumber 手机号
     * @param passWord    用户密码
     * @param listener    监听回调，用于页面跳转
     */
    public void doGetConfigurationForm(final String userName, final String nickName, final String phoneNumber, final String passWord
            , final CMChatListener.OnCMListener listener) {
        // Worker for the phone flow. It sends nickname, phone and appid, and on success saves the
        // form that the code step reads.
        new Thread() {
            @Override
            public void run() {
                boolean isConnected = connectXMPPServer();
                if (isConnected) {
                    Map<String, String> appParams = new HashMap<String, String>();
                    AccountManager mAccountManager = AccountManager.getInstance(connection);
                    appParams.put("name", nickName);
                    appParams.put("phone", phoneNumber);
                    appParams.put("appid", CMChatConfig.appKey);
                    try {
                        mAccountManager.createAccount(userName, passWord, appParams);
                        Message msg = mHandler.obtainMessage(REGISTER_SUCCESS);
                        // The form is assigned before the message is sent, so a listener that
                        // calls createAccountWithCode from onSuccess already finds it set.
                        form = new RegisterForm(userName, nickName, phoneNumber, passWord);
                        msg.sendToTarget();
                    } catch (Exception e) {
                        registerException(e, REGISTER_FAILED);
                    }
                } else {
                    mHandler.sendEmptyMessage(REGISTER_FAILED);
                    sLogger.d("###########################createAccount时服务器连接失败#################################################");
                }
            }
        }.start();
    }

    /**
     * 注册数据的有效性验证
     *
     * @param userName        帐号名称
     * @param nickName        昵称
     * @param phoneNumber     手机号
     * @param password        用户密码
     * @param confirmpassword 密码确认
     * @param listener        监听回调，用于页面跳转
     */
    public void doRegisterDataValidation(final String userName, final String nickName, final String phoneNumber, final String password,
                                         final String confirmpassword, final CMChatListener.OnCMListener listener) {
        if (!checkRegisterData(userName, nickName, phoneNumber, password, confirmpassword, listener)) {
            return;
        }
        listener.onSuccess();
    }

}
