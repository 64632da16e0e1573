/*
 * Changes the nickname or phone number of the account on the current XMPP connection and reports
 * the outcome through an OnCMListener. Each public entry point checks its input on the caller's
 * thread and reports any rejection straight to the listener. When the input passes, it starts a
 * worker thread that sends a jabber:iq:register set through updateAccount; the nickname change and
 * the second phone step then also send the new value to the given contacts as a bcc broadcast.
 * Worker threads post REGISTER_SUCCESS or REGISTER_FAILED to mHandler, which calls the stored
 * listener on the main thread. A phone change takes two calls in order: the first requests an SMS
 * code and remembers the number, and the second sends that stored number with the code.
 */
package com.selrilin.sdk.business;

import android.os.Handler;
import android.text.TextUtils;

import com.selrilin.sdk.XMPPConnectionManager;
import com.selrilin.sdk.extentions.InstructionMessage;
import com.selrilin.sdk.manager.CMIMHelper;
import com.selrilin.sdk.utils.CMChatListener.OnCMListener;
import com.selrilin.sdk.utils.MyLogger;
import com.selrilin.sdk.utils.SdkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.SmackException.NoResponseException;
import org.jivesoftware.smack.SmackException.NotConnectedException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException.XMPPErrorException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Registration;
import org.jivesoftware.smackx.address.packet.MultipleAddresses;

/**
 * 修改用户信息
 */
public class AccountUpdate {
    public static final MyLogger sLogger = MyLogger.getLogger("update");
    public static final int REGISTER_FAILED = 1;
    public static final int REGISTER_SUCCESS = 2;
    public static String ERROR_UPDATE = "\u4fee\u6539\u5931\u8d25";
    /**
     * The single shared instance, so the listener, connection and pending phone number fields
     * below are shared by every caller.
     */
    private static AccountUpdate mAccountUpdate = null;
    private AccountUpdate() {
    }
    /**
     * Creates the instance lazily under the class lock. The first call must come after
     * CMIMHelper's account manager is available, because the mHandler initializer reads its
     * application context.
     */
    public static AccountUpdate getInstance() {
        synchronized (AccountUpdate.class) {
            if (mAccountUpdate == null) {
                mAccountUpdate = new AccountUpdate();
            }
        }
        return mAccountUpdate;
    }

    /**
     * Each worker thread sets this just before calling updateAccount, which reads it.
     * sendMessageToContact fetches its own connection instead.
     */
    XMPPConnection connection = null;
    /**
     * Holds the listener from the most recent public call. The result of any request that is still
     * running goes to whichever listener was stored last.
     */
    OnCMListener mUpdateAccountInfoListener = null;
    /**
     * Set only after the code request in getUpdatePhoneNumCode succeeds, and never cleared in this
     * class. Step two can therefore be repeated with the same number. While it is null, step two
     * fails at once.
     */
    String mUpdateNewPhoneNumber = null;
    /**
     * Bound to the main looper, so listener callbacks run on the UI thread no matter which worker
     * thread posted the message.
     */
    Handler mHandler = new Handler(CMIMHelper.getCmAccountManager()
            .getApplicationContext().getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case REGISTER_SUCCESS:
                if (mUpdateAccountInfoListener != null) {
                    mUpdateAccountInfoListener.onSuccess();
                }
                break;
            case REGISTER_FAILED:
                if (mUpdateAccountInfoListener != null) {
                    // A non-empty obj is the mapped error text. A null obj falls back to
                    // ERROR_UPDATE; updateAccountException leaves obj null when the server error
                    // contains neither known code.
                    if (msg.obj != null && msg.obj.toString().length() > 0) {
                        mUpdateAccountInfoListener.onFailed(msg.obj.toString());
                    } else {
                        mUpdateAccountInfoListener.onFailed(ERROR_UPDATE);
                    }
                }
                break;
            }
        };
    };

    /**
     * 修改昵称
     * @param newNickName 新昵称
     * @param listener 修改结果回调接口
     */
    public void updateNickName(String newNickName, List<String> contacts,
                               OnCMListener listener) {

        // A null listener is a programming error and throws. Every later validation failure goes
        // through the listener instead, synchronously on the calling thread.
        if (listener == null) {
            throw new NullPointerException(
                    "\u56de\u8c03\u63a5\u53e3\u4e0d\u80fd\u4e3anull");
        } else {
            mUpdateAccountInfoListener = listener;
        }
        boolean result = SdkUtils.checkNickName(newNickName);
        if (!result) {
            if (mUpdateAccountInfoListener != null) {
                mUpdateAccountInfoListener.onFailed(
                        "\u6635\u79f0\u4e0d\u5408\u6cd5\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
            }
            return;
        }
        // A null list means nobody to notify, and sendMessageToContact sends nothing for an empty
        // list.
        if (contacts == null) {
            contacts = new ArrayList<String>();
        }
        // 如果有名为“null”的人，则看成好友列表为null
        result = SdkUtils.checkUserNameList(contacts);
        if (!result) {
            if (mUpdateAccountInfoListener != null) {
                mUpdateAccountInfoListener.onFailed(
                        "\u542b\u6709\u4e0d\u5408\u6cd5\u7684\u7528\u6237\u540d");
            }
            return;
        }
        // Reached only when both checks pass. The server call then runs off the calling thread, so
        // this method returns before any result arrives.
        doUpdateNickName(newNickName, contacts);
    }


    /**
     * 获取短信验证码
     * 账号修改手机号:第一步 "获取短信验证码"
     *
     * @param newPhoneNum 新手机号
     * @param listener 结果回调
     */
    public void getUpdatePhoneNumberVerificationCode(String newPhoneNum,
            OnCMListener listener) {

        if (listener == null) {
            throw new NullPointerException(
                    "\u56de\u8c03\u63a5\u53e3\u4e0d\u80fd\u4e3anull");

        } else {
            mUpdateAccountInfoListener = listener;
        }

        // An invalid number fails at once, and mUpdateNewPhoneNumber keeps any number stored
        // earlier.
        boolean result = SdkUtils.isMobileNO(newPhoneNum);

        if (!result) {
            if (mUpdateAccountInfoListener != null) {
                mUpdateAccountInfoListener.onFailed(
                        "\u624b\u673a\u53f7\u8f93\u5165\u4e0d\u5408\u6cd5, \u8bf7\u91cd\u65b0\u8f93\u5165");
                return;
            }
        } else {
            getUpdatePhoneNumCode(newPhoneNum);
        }
    }

    /**
     * 账号修改手机号:第一步:"获取短信验证码"
     */
    private void getUpdatePhoneNumCode(final String newPhoneNum) {

        Thread registerThread = new Thread() {
            @Override
            public void run() {
                connection = XMPPConnectionManager.getInstance()
                        .getConnection();
                try {
                    updateAccount("phone", newPhoneNum, null);
                    // The number is stored only after the server accepts the request, so a failed
                    // request leaves step two blocked or still using the previous number.
                    mUpdateNewPhoneNumber = newPhoneNum;
                    mHandler.sendEmptyMessage(REGISTER_SUCCESS);
                } catch (Exception e) {
                    updateAccountException(e);
                }
            };
        };
        registerThread.start();
    }

    /**
     * 账号修改手机号:第二步 "修改手机号"
     *
     * @param contacts       通知好友列表
     * @param smsCode        短信验证码
     * @param listener       回调接口
     */
    public void updatePhoneNumWithVerificationCode(List<String> contacts,
                                                   String smsCode, OnCMListener listener) {

        if (listener == null) {
            throw new NullPointerException(
                    "\u56de\u8c03\u63a5\u53e3\u4e0d\u80fd\u4e3anull");
        }
        // Step two needs a successful step one. The number that is checked and sent is the stored
        // one, not a caller argument.
        if (mUpdateNewPhoneNumber == null) {
            if ((listener != null)) {
                listener.onFailed(
                        "\u8bf7\u5148\u83b7\u53d6\u9a8c\u8bc1\u7801");
            }
            return;
        } else {
            // The listener is replaced only after this ordering check, so a failure here leaves
            // the previously stored listener in place.
            mUpdateAccountInfoListener = listener;
        }
        boolean result = SdkUtils.isMobileNO(mUpdateNewPhoneNumber);
        if (!result) {
            if (mUpdateAccountInfoListener != null) {
                mUpdateAccountInfoListener.onFailed(
                        "\u624b\u673a\u53f7\u8f93\u5165\u4e0d\u5408\u6cd5, \u8bf7\u91cd\u65b0\u8f93\u5165");
                return;
            }
        }
        // 短信验证码非空.
        if (TextUtils.isEmpty(smsCode)) {
            if ((mUpdateAccountInfoListener != null)) {
                mUpdateAccountInfoListener.onFailed("\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801");
                return;
            }
        }
        result = SdkUtils.checkVerificationCode(smsCode);
        if (!result) {
            if (mUpdateAccountInfoListener != null) {
                mUpdateAccountInfoListener.onFailed(
                        "\u9a8c\u8bc1\u7801\u4e3a4\u4f4d\u7684\u6570\u5b57\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
                return;
            }
        }
        if (contacts == null) {
            contacts = new ArrayList<String>();
        }
        // 如果有名为“null”的人，则看成好友列表为null
        result = SdkUtils.checkUserNameList(contacts);
        if (!result) {
            if (mUpdateAccountInfoListener != null) {
                mUpdateAccountInfoListener.onFailed(
                        "\u542b\u6709\u4e0d\u5408\u6cd5\u7684\u7528\u6237\u540d");
                return;
            }
        }

        doUpdatePhoneNumWithVerificationCode(mUpdateNewPhoneNumber, contacts,
                smsCode);
    }

    private void doUpdatePhoneNumWithVerificationCode(
            final String newPhoneNumber, final List<String> contacts,
            final String code) {
        Thread registerThread = new Thread() {
            @Override
            public void run() {
                connection = XMPPConnectionManager.getInstance()
                        .getConnection();
                try {
                    // Order matters: contacts are notified only after the server accepts the
                    // number and code. If updateAccount throws, no broadcast goes out and the
                    // failure path runs.
                    updateAccount("phone", newPhoneNumber, code);
                    sendMessageToContact(InstructionMessage.Type.ContactnewPhone,
                            newPhoneNumber, contacts);
                    mHandler.sendEmptyMessage(REGISTER_SUCCESS);
                } catch (Exception e) {
                    updateAccountException(e);
                }
            }
        };
        registerThread.start();
    }

    private void doUpdateNickName(final String newNickName, final List<String> contacts) {
        Thread registerThread = new Thread() {
            @Override
            public void run() {
                connection = XMPPConnectionManager.getInstance()
                        .getConnection();
                try {
                    // Same sequence as the phone change: the server update first, then the
                    // nickname broadcast to contacts, then the success message.
                    updateAccount("name", newNickName, null);
                    sendMessageToContact(InstructionMessage.Type.contactNewNickName,
                            newNickName, contacts);
                    mHandler.sendEmptyMessage(REGISTER_SUCCESS);
                } catch (Exception e) {
                    updateAccountException(e);
                }
            }
        };
        registerThread.start();
    }

    /**
     * Smack 4.0.7 has no account-update calls: the changed field goes to the server as a
     * jabber:iq:register set (XEP-0077), with the SMS verification code as "code" when there is
     * one. A phone without a code asks the server to send that code. An error answer is thrown.
     */
    final void updateAccount(String field, String value, String code)
            throws NoResponseException, XMPPErrorException, NotConnectedException {
        // Example: updateAccount("phone", n, "1234") sends the attributes phone=n and code=1234.
        // With a null code, only the one field is sent.
        Map<String, String> fields = new HashMap<String, String>();
        fields.put(field, value);
        if (code != null) {
            fields.put("code", code);
        }
        Registration registration = new Registration();
        registration.setType(IQ.Type.SET);
        // Addressed to the server's service name rather than to a user, because the register set
        // is handled by the server.
        registration.setTo(connection.getServiceName());
        registration.setAttributes(fields);
        // Blocks this worker thread until the reply arrives. An error reply, a timeout or a lost
        // connection surfaces as one of the declared exceptions, which the callers pass to
        // updateAccountException.
        connection.createPacketCollectorAndSend(registration).nextResultOrThrow();
    }

    final void sendMessageToContact(InstructionMessage.Type type, String data,
                                    List<String> contacts) {
        // A null or empty contact list sends nothing and is not treated as an error.
        if (contacts != null && !contacts.isEmpty()) {
            try {
                XMPPConnection connection = XMPPConnectionManager.getInstance()
                        .getConnection();
                // One packet goes to the service name, with every contact listed as a bcc address
                // in a MultipleAddresses extension, instead of one message per contact.
                Message message = new org.jivesoftware.smack.packet.Message(connection.getServiceName());
                MultipleAddresses multipleAddresses = new MultipleAddresses();
                for (String uName : contacts) {
                    multipleAddresses.addAddress("bcc",
                            SdkUtils.getJidFromUserName(uName), null, null,
                            false, null);
                }
                message.addExtension(multipleAddresses);
                InstructionMessage instructionMessage = new InstructionMessage(
                        data);
                // The type is assigned to a static field of InstructionMessage, shared by all its
                // instances, not to the object just built.
                InstructionMessage.type = type;
                message.addExtension(instructionMessage);
                connection.sendPacket(message);
            } catch (NotConnectedException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Turns a worker-thread failure into a REGISTER_FAILED message for mHandler. Text containing
     * 1004 or 1002 is replaced by the matching fixed message. Any other non-empty text leaves obj
     * null, and empty text sets ERROR_UPDATE, so in both of those cases the listener receives
     * ERROR_UPDATE.
     */
    final void updateAccountException(Exception ex) {
        if (ex != null) {
            ex.printStackTrace();
            String errorMessage = ex.getMessage();
            android.os.Message message = android.os.Message.obtain();
            message.what = REGISTER_FAILED;
            if (!TextUtils.isEmpty(errorMessage)) {
	             if (errorMessage.indexOf("1004") != -1) {// 手机号已被注册
	                 message.obj = "\u8be5\u624b\u673a\u53f7\u5df2\u88ab\u6ce8\u518c\uff01";
	             } else if (errorMessage.indexOf("1002") != -1) {
	                 message.obj = "\u9a8c\u8bc1\u7801\u4e0d\u6b63\u786e\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\uff01";
	             }
            } else {
            		 message.obj = ERROR_UPDATE;
            }
            mHandler.sendMessage(message);
        }
    }

}
