/*
 * Static helpers for an XMPP chat SDK: they check user input, build and take apart JIDs, read
 * message times and device state. The JID helpers share one format, name#appKey@service. They read
 * the app key and the server and conference service names from CMChatConfig, so those values must
 * be set before the helpers run. addListeners and checkRegisterDataWithPhone hand work to the
 * connection manager, message and contact managers and Register. The other methods depend only on
 * their arguments, Android services or the file system.
 */
package com.selrilin.sdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.selrilin.sdk.CMChatConfig;
import com.selrilin.sdk.CMChatConfig.ServerConfig;
import com.selrilin.sdk.XMPPConnectionManager;
import com.selrilin.sdk.business.Register;
import com.selrilin.sdk.constants.SDKSharedPreferences;
import com.selrilin.sdk.manager.CMIMHelper;

import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import org.apache.http.conn.util.InetAddressUtils;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.delay.packet.DelayInformation;

public class SdkUtils {
    private static final String TAG = "SdkUtils";
    public static String myPhone;
    public static String myJid;
    public static final MyLogger sLogger = MyLogger.getLogger(TAG);
    /**
     * restoreGuidToTime reads a guid as a time offset shifted left past 7 worker bits and 11
     * sequence bits. So timestampLeftShift is 18, and twepoch is added back to the shifted-down
     * value.
     */
    private static final long twepoch = 1361753741828L;
    private static final long workerIdBits = 7L;
    private static final long sequenceBits = 11L;
    private static final long timestampLeftShift = workerIdBits + sequenceBits;

    // 基础目录名
    public static final String MTC_DATA_DIRECTORY = "mtc_data_directory";
    public static final String MTC_DATA_DIRECTORY_DATA = "data";
    public static final String MTC_DATA_DIRECTORY_EXTERNAL = "external";

    // sharedPreference的key键
    public static final String MTC_DATA_DIRECTORY_KEY = "mtc_data_directory_key";

    public static void addListeners(CMContactListener contactListener,
                                    CMChatListener.CMMessageReceivedCallBack messageListener) {
        // Listeners can only be attached once a connection object exists. Without one, nothing is
        // registered and a NullPointerException is thrown.
        if (XMPPConnectionManager.getInstance().getConnection() != null) {
            if (messageListener != null) {
                CMIMHelper.getCmMessageManager().addMessageListener(messageListener);
            }
            if (contactListener != null) {
                CMIMHelper.getCmContactManager().setContactListener(contactListener);
            }
            // The listener-added flag is set before sendOnlinePacket is called, and only on the
            // connected path.
            XMPPConnectionManager.getInstance().setListenerAdded(true);

            //监听器添加完之后，需要判断是否需要发送在线包
            XMPPConnectionManager.getInstance().sendOnlinePacket();
        } else {
            throw new NullPointerException("请在登录成功后，再调用消息监听接口");
        }

    }

    public static boolean checkAppKey(String appkey) {
        // The key must be exactly six digits then two ASCII letters after trimming. For example,
        // "123456ab" passes and "12345abc" fails. A null key throws a NullPointerException.
        if (appkey.trim().matches("^\\d{6}[a-zA-Z]{2}$")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取格式化的group id
     *
     * @param groupId 群组id
     */
    public static String checkGroupId(String groupId) {
        // A null or empty id and an id of only whitespace fail with different messages. A valid id
        // is returned as given, untrimmed.
        if (groupId == null || groupId.isEmpty()) {
            throw new IllegalArgumentException("请先输入群ID");
        }
        if (groupId.trim().isEmpty()) {
            throw new IllegalArgumentException("群ID不能全为空");
        }
        return groupId;

    }

    public static String checkGroupName(String groupName) {
        if (groupName == null || groupName.isEmpty()) {
            throw new NullPointerException("请先输入群名称");
        }
        // Length counts UTF-16 chars, so 50 chars are accepted and 51 are rejected. An empty or
        // null name throws a NullPointerException, not an IllegalArgumentException.
        if (groupName.length() > 50) {
            throw new IllegalArgumentException("群名称过长，不能超过50个字");
        }
        return groupName;
    }

    public static boolean checkNickName(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        // TextUtils.isEmpty has already handled length 0, so in effect this only applies the
        // 50-char upper limit.
        return !((name.length() == 0) || (name.length() > 50));
    }

    /**
     * 密码校验规则:字符串为字母、数字和有效符号， 长度为 6-32 内
     */
    public static boolean checkPassWord(String password) {
        // A password passes only if it is 6 to 32 chars long and every char is an ASCII letter, a
        // digit or one of the signs accepted by isValidSign. For example, "abc12!" passes and "abc
        // 12" fails on the space.
        boolean res = false;
        if (TextUtils.isEmpty(password)) {
            return res;
        }

        if (password.length() < 6 || password.length() > 32) {
            return res;
        }

        try {
            char[] arr = password.toCharArray();
            for (char c : arr) {
                if (((c >= 'a') && (c <= 'z')) || ((c >= 'A') && (c <= 'Z')) || ((c >= '0') && (c <= '9')) || isValidSign(c)) {
                    continue;
                } else {
                    return false;
                }
            }
            res = true;
        } catch (Exception e) {
            res = true;
        }
        return res;
    }


    public static boolean checkPassWord(String password, boolean isLengthAbled) {
        boolean res = false;
        if (TextUtils.isEmpty(password)) {
            return res;
        }
        // This is the same check as the one-argument version, except the 6 to 32 length limit
        // applies only when isLengthAbled is true. With false, a one-char "a" passes.
        if (isLengthAbled && (password.length() < 6 || password.length() > 32)) {
            return res;
        }
        try {
            char[] arr = password.toCharArray();
            for (char c : arr) {
                if (((c >= 'a') && (c <= 'z')) || ((c >= 'A') && (c <= 'Z')) || ((c >= '0') && (c <= '9')) || isValidSign(c)) {
                    continue;
                } else {
                    return false;
                }
            }
            res = true;
        } catch (Exception e) {
            res = true;
        }
        return res;
    }


    /**
     * 是否是有效字符
     */
    private static boolean isValidSign(char c) {
        // The surrounding parentheses are part of the set too, so '(' and ')' count as valid. Each
        // char is tested as a one-char substring of this list.
        String sign = "(`~!@#$%^&*()-=_+[]{}|\\;:'\",./<>?)";
        return sign.contains(Character.toString(c));
    }


    /**
     * 检查 UserName，规则：不超过50个字,只能是数字，字母,下划线组成
     */
    public static boolean checkUserName(String userName) {
        if (userName == null) {
            return false;
        }
        // String.matches must match the whole input, so this allows 1 to 50 chars of letters,
        // digits and underscore. An empty name or one of 51 chars fails.
        String regEx = "[0-9A-Za-z_]{1,50}$";
        return userName.matches(regEx);
    }

    /**
     * 检查 UserName，规则：不超过50个字,只能是数字，字母,下划线组成,列表+格式
     */
    public static boolean checkUserNameList(List userNameList) {
        if (userNameList != null) {
            // The raw list is cast to strings, so a non-String element throws a
            // ClassCastException. An empty list returns true, while a null list returns false.
            for (String userName : (List<String>) userNameList) {
                if (!checkUserName(userName)) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }

    }

    /**
     * 判断当前应用程序处于前台还是后台
     *
     * @return true=处于前台(isAppOnForeground), false处于后台
     */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses != null) {
            String packageName = context.getPackageName();
            for (RunningAppProcessInfo appProcess : appProcesses) {
                // A process counts only if its name equals the package name and its importance is
                // exactly IMPORTANCE_FOREGROUND. Visible or service importance is treated as
                // background.
                if (appProcess.processName.equals(packageName) && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 验证手机号是否为正确
     */
    public static boolean isMobileNO(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        // The number must be 11 digits in total, starting with 1. For example, "13800000000"
        // passes and "+8613800000000" fails.
        return phone.matches("[1]\\d{10}");
    }

    /**
     * 验证手机号验证码是否为正确
     */
    public static boolean checkVerificationCode(String verificationCode) {
        if (TextUtils.isEmpty(verificationCode)) {
            return false;
        }
        // The code must be exactly four digits.
        return verificationCode.matches("[0-9]{4}$");
    }

    /**
     * 校验请求参数列表，是否合法
     */
    public static void checkRegisterDataWithPhone(HashMap verifyRegisterMap,
                                                  CMChatListener.OnCMListener registerCallBack) {
        // With no callback there is nowhere to report a result, so the check returns silently.
        if (registerCallBack == null) {
            return;
        }
        if (verifyRegisterMap == null) {
            registerCallBack.onFailed("参数无效!");
            return;
        }
        // Map values are cast to String, so a value of another type throws a ClassCastException. A
        // missing key yields null, which checkUserName rejects for userName.
        String userName = (String) verifyRegisterMap.get("userName");
        String nickName = (String) verifyRegisterMap.get("nickName");
        String phone = (String) verifyRegisterMap.get("phone");
        String passWord = (String) verifyRegisterMap.get("passWord");
        String confirmPassWord = (String) verifyRegisterMap.get("confirmPassWord");
        // 检测用户名是否合法
        if (!SdkUtils.checkUserName(userName)) {
            registerCallBack.onFailed("用户名不合法，请重新输入");
            return;
        }
        // 昵称为空，就以userName作为昵称
        nickName = TextUtils.isEmpty(nickName) ? userName : nickName;

        // Only the user name is checked here. Phone, password and the password match are left to
        // Register, which reports through the same callback.
        Register.getInstance().doRegisterDataValidation(userName, nickName, phone, passWord, confirmPassWord, registerCallBack);
    }


    /**
     * 通过用户id获取用户名，userId=name@domain，或name#appkey@domain
     */
    public static String getUserNameFromUserId(String userId) {
        // The part before the first '@' is kept, then anything from '#' on is dropped. For
        // example, "alice#123456ab@host" gives "alice". A null id throws a NullPointerException.
        if (userId.contains("@")) {
            String name = userId.substring(0, userId.indexOf("@"));
            return getStringWithoutAppkey(name);
        } else {
            return userId;
        }
    }

    //获取服务器完整的jid
    public static String getJidWithServiceName(String jid, boolean isGroup) {
        // A jid that already contains "@" plus the chat service name is returned unchanged.
        // Otherwise, a group gets "#appKey@" plus the conference service, and a user goes through
        // getJidFromUserName.
        if (!jid.contains("@" + ServerConfig.xmppServiceName)) {
            if (isGroup == true) {
                jid = jid + "#" + CMChatConfig.appKey + "@" + ServerConfig.xmppConferenceServiceName;
            } else {
                jid = getJidFromUserName(jid);
            }
        }
        return jid;
    }

    //获取完整的定制化jid格式
    public static String getJidFromUserName(String userName) {
        String result = null;
        // Null or empty input gives null. "bob" becomes "bob#appKey@" plus the service name, and a
        // name that already holds "@service" is kept as it is.
        if (userName != null && !userName.isEmpty()) {
            result = userName;
            if (!userName.contains("@" + ServerConfig.xmppServiceName)) {
                result = userName + "#" + CMChatConfig.appKey + "@" + ServerConfig.xmppServiceName;
            }
        }
        return result;
    }

    //获取anonymous,或定制化的userName地址
    public static String getStringWithoutAppkey(String str) {
        if (str == null) {
            return null;
        }
        // The text is cut at the first '#', so "bob#key#x" gives "bob".
        if ((str.contains("#"))) {
            return str.substring(0, str.indexOf("#"));
        } else {
            return str;
        }
    }

    //从jid中获取发送者或群组地址
    public static String getAddressFromString(String jid, boolean isGroup) {
        String address = "unknown";
        // Any jid that contains the conference service name is treated as a room address.
        if (jid.contains(ServerConfig.xmppConferenceServiceName)) {
            if (isGroup) {
                // For a group, the result is the local part before the first '@' with the app key
                // removed. For example, "room#key@conf" gives "room".
                address = jid.split("@")[0];
                address = getStringWithoutAppkey(address);
            } else {
                if (jid.contains("/")) {
                    jid.replace("@" + ServerConfig.xmppServiceName, "");
                    jid.replace("@" + ServerConfig.xmppServiceName + "/Smack", "");
                    // For a room occupant, the result is everything after the first '/', which is
                    // the nickname. A room jid with no '/' gives "unknown".
                    address = jid.substring(jid.indexOf("/") + 1, jid.length());
                } else {
                    address = "unknown";
                }
            }
        } else {
            // The text before "@" plus the service name is kept, without its app key. If that
            // marker is absent, split returns the whole jid, so only the '#' suffix is removed.
            address = jid.split("@" + ServerConfig.xmppServiceName)[0];
            address = getStringWithoutAppkey(address);
        }
        return address;
    }


    //获取anonymous,或定制化的带appkey的jid地址
    public static String getStringWithAppkey(String from) {
        if (from == null) {
            return from;
        } else if ((!from.contains("#"))) {
            from = from + "#" + CMChatConfig.appKey;
            return from;
        } else {
            return from;
        }
    }

    //获取文件名的后缀
    public static String getSuffix(String fileName) {
        // The result keeps the dot and starts at the last one, so "a.b.png" gives ".png". A name
        // with no dot makes lastIndexOf return -1, and substring then throws.
        return fileName.substring(fileName.lastIndexOf("."), fileName.length());
    }

    /**
     * 获取id和昵称拼接字符串中的昵称
     *
     * @param idNick id和昵称拼接字符串
     * @return null  或 昵称字符串
     */
    public static String getId_NickFromString(String idNick) {
        String res = null;
        int index = 0;
        // The split is at the first '/', so "room@conf/nick/x" gives "nick/x". With no '/', the
        // result is null.
        if ((index = idNick.indexOf("/")) != -1) {
            // 获取到房间的昵称
            res = idNick.substring(index + 1, idNick.length());
        }
        return res;
    }

    /**
     * Time of a message in milliseconds: the server's delay stamp (urn:xmpp:delay, or the older
     * jabber:x:delay) of a stored message, else now.
     */
    public static long getTimeStamp(Message message) {
        DelayInformation delay = (DelayInformation) message.getExtension("delay", "urn:xmpp:delay");
        if (delay == null) {
            delay = (DelayInformation) message.getExtension("x", "jabber:x:delay");
        }
        return delay == null ? System.currentTimeMillis() : delay.getStamp().getTime();
    }

    /**
     * 将guid还原为时间戳字符串
     */
    public static String restoreGuidToTime(long guid) {
        // The guid is shifted right by 18 and twepoch is added. For example, a guid of 5 << 18
        // (1310720) gives "1361753741833".
        return String.valueOf((guid >> timestampLeftShift) + twepoch);
    }

    /**
     * 检查昵称是否含有Emoji表情
     */
    private static boolean containsEmoji(String source) {
        if (!TextUtils.isEmpty(source)) {
            int len = source.length();
            for (int i = 0; i < len; i++) {
                // The check runs on single UTF-16 chars. A char never exceeds 0xFFFF, so
                // characters outside the BMP show up as surrogate halves in 0xD800 to 0xDFFF.
                // Those fit no accepted range and count as emoji. Control chars such as 0x1 count
                // as well.
                char codePoint = source.charAt(i);
                if (!isNotEmojiCharacter(codePoint)) { //如果不能匹配,则该字符是Emoji表情
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断是否不是Emoji字符
     *
     * @param codePoint 比较的单个字符
     */
    private static boolean isNotEmojiCharacter(char codePoint) {
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||
                (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000)
                && (codePoint <= 0x10FFFF));
    }

    /**
     * 检查开发者的appkey环境，与登录的环境是否需要更改。当前始终返回 true
     */
    public static boolean isAppkeyEnvironmentNeedChange() {
        boolean flags = true;
        String configAppKey = SDKSharedPreferences.getString("cmcc-appkey", "");
        if (!TextUtils.isEmpty(configAppKey)) {
            char compare = configAppKey.charAt(0);
            // 首位比较的结果不影响返回值
            if (compare == CMChatConfig.appKey.charAt(0)) {
            }
        }
        return flags;
    }

    /**
     * 获取dateDir目录，有卡就读卡，无卡读手机目录下
     */
    public static String getDataDir(Context context) {
        String dataDir;
        // External storage is used only when its state is exactly MEDIA_MOUNTED. Read-only or
        // removed media fall back to the app's internal files directory.
        boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
        if (sdCardExist) {
            dataDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            dataDir = context.getFilesDir().getAbsolutePath();
        }
        return dataDir;
    }


    /**
     * 去除list中的重复元素，使用set的set特性
     */
    public static List listUnique(List list) {
        List rtnList = list;
        if (rtnList != null) {
            // LinkedHashSet keeps the first copy of each element in its original order, using
            // equals and hashCode. A new list is returned, and a null input is returned as null.
            LinkedHashSet set = new LinkedHashSet(list);
            rtnList = new ArrayList(set);
        }
        return rtnList;
    }


    /**
     * 将Activity 设置为沉浸模式
     * @param activity activity对象
     * @param fullScreen (true 为全屏，false为非全屏)
     */
    public static void setActivityFullScreen(Activity activity, boolean fullScreen) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        if (fullScreen){
            // Only the FLAG_FULLSCREEN bit is set or cleared. All other window flags are kept, and
            // setAttributes applies the change.
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.setAttributes(attrs);
        }else {
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setAttributes(attrs);
        }

    }

    /**
     * 获取ip地址
     * @param useIPv4 是否用IPv4
     * @return ip地址
     */
    public static String getIPAddress(boolean useIPv4){
        try {
            // The loop returns the first non-loopback address of the requested family, in the
            // order the interfaces are listed. Any exception, including having no interfaces, ends
            // in the empty string.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces){
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs){
                    if (!addr.isLoopbackAddress()){
                        String sAddr = addr.getHostAddress().toUpperCase(Locale.getDefault());
                        boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr);
                        if (useIPv4){
                            if (isIPv4)
                                return sAddr;
                        } else {
                            if (!isIPv4){
                                // An IPv6 scope suffix is removed, so "FE80::1%WLAN0" becomes
                                // "FE80::1". Because of the uppercasing above, hex digits and the
                                // zone name come out in capitals.
                                int delim = sAddr.indexOf('%');//drop ip6 zone suffix
                                return delim<0 ? sAddr : sAddr.substring(0, delim);
                            }

                        }
                    }
                }
            }
        } catch (Exception ex){} //for now eat exceptions
        return "";
    }

    /**
     * 判断是否是gif图片
     */
    public static boolean isGifImage(String path) {

        // The first ten bytes are read, but only the first three are compared with the ASCII
        // signature "GIF".
        byte[] b = new byte[10];
        int l = -1;

        try {
            FileInputStream is = new FileInputStream(path);
            l = is.read(b);
            is.close();
        } catch (Exception e) {
            return false;
        }
        // The check needs one read call to return all ten bytes, so files shorter than ten bytes
        // report false. An unreadable or missing path also gives false.
        if (l == 10) {
            byte b0 = b[0];
            byte b1 = b[1];
            byte b2 = b[2];

            if (b0 == (byte) 'G' && b1 == (byte) 'I'
                    && b2 == (byte) 'F') {
                return true;
            } else {
                return false;
            }

        } else {
            return false;
        }

    }

}
