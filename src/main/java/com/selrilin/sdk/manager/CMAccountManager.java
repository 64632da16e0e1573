/*
 * Singleton front end for account work. init stores the app context and the normalized app key.
 * Registration, password and profile calls validate their input and then hand off to Register,
 * ForgotPasswordTask, AccountUpdate or Login, reporting results through OnCMListener. A connection
 * listener placed on the live XMPP connection turns close and reconnect events into login-status
 * changes and app callbacks. Logout tears down notifications, HTTP, messaging, the connection and
 * the other managers' state. doLogin reads the context stored by init, and addConnectionListener
 * needs an existing connection, so it can only be used after login.
 */
package com.selrilin.sdk.manager;

import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import com.selrilin.sdk.CMChatConfig;
import com.selrilin.sdk.XMPPConnectionManager;
import com.selrilin.sdk.business.AccountUpdate;
import com.selrilin.sdk.business.ForgotPasswordTask;
import com.selrilin.sdk.business.Login;
import com.selrilin.sdk.business.MessageService;
import com.selrilin.sdk.business.Register;
import com.selrilin.sdk.entity.CMContact;
import com.selrilin.sdk.entity.EnumLoginStatus;
import com.selrilin.sdk.utils.CMChatGlobalStorage;
import com.selrilin.sdk.utils.CMChatListener;
import com.selrilin.sdk.utils.HotPotHttpClient;
import com.selrilin.sdk.utils.MyLogger;
import com.selrilin.sdk.utils.NetworkUtil;
import com.selrilin.sdk.utils.SdkUtils;

import java.util.HashMap;
import java.util.List;

import org.jivesoftware.smack.AbstractConnectionListener;
import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.XMPPError;

public class CMAccountManager {

	static final MyLogger sLogger = MyLogger.getLogger("CMAccountManager");

	private static CMAccountManager mInstance = null;
	private CMContact mCurrentAccount = null;
	private AbstractConnectionListener mConnectionListener = null;
	/**
	 * Static and set through the instance method init; doLogOut does not clear it.
	 */
	private static Context mAppContext = null;

	private CMAccountManager() {
	}

	/**
	 * Creates the single instance lazily and takes the class lock only while the instance is still
	 * null.
	 */
	protected static CMAccountManager getInstance() {
		if (mInstance == null) {
			synchronized (CMAccountManager.class) {
				if (mInstance == null) {
					mInstance = new CMAccountManager();
				}
			}
		}
		return mInstance;
	}

	public Context getApplicationContext() {
		return mAppContext;
	}

	/**
	 * 设置app key
	 * 
	 * @param appKey
	 *            传入app key，确保传入的参数合规，否则抛异常
	 */
	public void init(Context context, String appKey) {
		sLogger.e("==do init");
		// Checks run in order: a null context or a null key throws NullPointerException, and a key
		// that fails SdkUtils.checkAppKey throws RuntimeException.
		if (context == null) {
			throw new NullPointerException("传入Context不能为空");
		}
		if (appKey == null) {
			throw new NullPointerException("app key 传入出错,应该为6位数字后加2位字母");
		}
		if (!SdkUtils.checkAppKey(appKey)) {
			throw new RuntimeException("app key 传入出错,应该为6位数字后加2位字母");
		}
		this.mAppContext = context;
		// The key is validated as passed but stored trimmed and lowercased, so "123456AB" is kept
		// as "123456ab".
		CMChatConfig.appKey = appKey.trim().toLowerCase();
	}

	/**
	 * 创建账号
	 * 
	 * @param map
	 *            请将Key为userName、nickName、phone、passWord、confirmPassWord
	 *            的对应值传入map。
	 * @param onCMListener
	 *            失败回调onFailed(s)
	 */
	public void getConfigurationForm(HashMap map,
			final CMChatListener.OnCMListener onCMListener) {
		// A null listener throws, but a null map is reported through onFailed, because a listener
		// is needed to report it.
		if (onCMListener == null)
			throw new NullPointerException("监听不能为空");
		if (map == null) {
			onCMListener.onFailed("参数无效!");
			return;
		}
		String userName = (String) map.get("userName");
		String nickName = (String) map.get("nickName");
		String phone = (String) map.get("phone");
		String passWord = (String) map.get("passWord");
		String confirmPassWord = (String) map.get("confirmPassWord");
		// 校验用户名
		if (!SdkUtils.checkUserName(userName)) {
			onCMListener.onFailed("用户名不合法，请重新输入");
			return;
		}

		// Lowercasing happens after validation, so checkUserName sees the original case. A null or
		// empty nickname falls back to the lowercased user name.
		userName = userName.toLowerCase();
		nickName = TextUtils.isEmpty(nickName) ? userName : nickName;
		Register.getInstance().getConfigurationForm(userName, nickName, phone,
				passWord, confirmPassWord, onCMListener);
	}

	public void createAccount(HashMap map, final CMChatListener.OnCMListener onCMListener) {
		// Unlike getConfigurationForm, a null map throws instead of being reported through the
		// listener.
		if (map == null || onCMListener == null) {
			throw new NullPointerException();
		}
		String userName = (String) map.get("userName");
		String nickName = (String) map.get("nickName");
		String passWord = (String) map.get("passWord");
		String confirmPassWord = (String) map.get("confirmPassWord");
		// 校验用户名
		if (!SdkUtils.checkUserName(userName)) {
			onCMListener.onFailed("用户名不合法，请重新输入");
			return;
		}

		userName = userName.toLowerCase();
		nickName = TextUtils.isEmpty(nickName) ? userName : nickName;
		Register.getInstance().createAccount(userName, nickName, passWord,
				confirmPassWord, onCMListener);
	}

	/**
	 * 用户忘记密码
	 */
	public void forgotPassword(String userName, final CMChatListener.OnCMListener onCMListener) {
		if (onCMListener == null) {
			throw new NullPointerException();
		}
		// An empty name is reported before the format check, so it gets its own message.
		if (TextUtils.isEmpty(userName)) {
			onCMListener.onFailed("请填写用户名");
			return;
		}
		if (!SdkUtils.checkUserName(userName)) {
			onCMListener.onFailed(userName + ",用户名不合法，请重新输入");
			return;
		}
		String url = CMChatConfig.ServerConfig
				.getForgotPasswordAddress(userName);
		// The request runs as a task, and its outcome arrives later through onCMListener.
		new ForgotPasswordTask(onCMListener).execute(url);
	}

	public void createAccountWithCode(String code,
			final CMChatListener.OnCMListener onCMListener) {
		if (code == null || onCMListener == null) {
			throw new NullPointerException();
		}
		Register.getInstance().createAccountWithCode(code, onCMListener);
	}

	/**
	 * 登陆请传入userName，passWord
	 */
	public void doLogin(String userName, String passWord,
			final CMChatListener.OnCMListener onCMListener) {
		sLogger.e("==doLogin," + userName);
		if (userName == null || passWord == null || onCMListener == null) {
			throw new NullPointerException("入参不能为空");
		}
		// When offline, the status is reset to STATE_NONE and the failure is reported at once,
		// without calling Login.
		if (!NetworkUtil.isNetworkConnected(mAppContext)) {
			CMChatGlobalStorage.getInstance().setLoginStatus(
					EnumLoginStatus.STATE_NONE);
			onCMListener.onFailed("连接服务器失败，请检查你的网络或稍后重试");
			return;
		}

		Login.getInstance().doLogin(userName, passWord, onCMListener);
	}

	/**
	 * 退出登陆
	 */
	public void doLogOut() {
		sLogger.e("==doLogOut");
		// Notifications are cleared only when init has stored a context.
		if (mAppContext != null) {
			NotificationManager notificationManager = (NotificationManager) mAppContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancelAll();
		}
		HotPotHttpClient.closeHttpConnection();
		CMMessageManager.getInstance().release();
		// Cleared so that getCurrentAccount reloads the account from the contact manager on its
		// next call.
		mCurrentAccount = null;
		XMPPConnection connection = XMPPConnectionManager.getInstance()
				.getConnection();
		if (connection != null) {
			// The listener is removed before the disconnect, so this deliberate logout does
			// not reach the app's connection callbacks.
			connection.removeConnectionListener(mConnectionListener);
		}
		// Smack 4.0.7's ReconnectionManager stops by itself when the disconnect below closes the
		// connection, so the manual close does not start a new connection.
		sLogger.d("release 断开连接操作   ");
		XMPPConnectionManager.getInstance().disconnect();
		// Each manager's stored state is reset, but the app context and CMChatConfig.appKey are
		// kept, so a new login does not need init again.
		MessageService.getService().destory();
		Register.getInstance().destory();
		CMChatGlobalStorage.getInstance().destory();
		CMGroupManager.getInstance().destroy();
		CMContactManager.getInstance().destory();
	}

	/**
	 * 改变密码
	 */
	public void changePassword(String oldPassword, String newPassword)
			throws XMPPException.XMPPErrorException, SmackException.NoResponseException,
			SmackException.NotConnectedException {
		// Invalid input throws IllegalArgumentException before the connection is checked.
		if (!SdkUtils.checkPassWord(oldPassword, false)) {
			throw new IllegalArgumentException("原密码输入不合法");
		}

		if (!SdkUtils.checkPassWord(newPassword, true)) {
			throw new IllegalArgumentException("新密码输入不合法");
		}

		XMPPConnection connection = XMPPConnectionManager.getInstance()
				.getConnection();
		if (connection == null) {
			// With no connection, a not_acceptable XMPPErrorException is thrown, so callers handle
			// the not-logged-in case with the same exception type as server errors.
			throw new XMPPException.XMPPErrorException("请先登录，再进行修改密码操作",
					new XMPPError(XMPPError.Condition.not_acceptable));
		} else {
			// XEP-0077 password change of the logged-in account; the old password is only checked
			// above.
			AccountManager.getInstance(connection).changePassword(newPassword);
		}
	}

	public void addConnectionListener(final CMChatListener.OnConnectionListener listener) {
		// A null listener is ignored quietly, while a missing connection throws.
		if (listener == null) {
			return;
		}

		XMPPConnection connection = XMPPConnectionManager.getInstance()
				.getConnection();
		if (connection == null) {
			throw new NullPointerException("请在登录成功后，再调用连接状态的监听");
		}
		// Kept in a field so that doLogOut can remove it from the connection.
		mConnectionListener = new CMAbstractConnectionListener(listener) {

			@Override
			public void reconnectionSuccessful() {
				// Marks the session as logged in, turns delivery receipts back on and resends
				// presence before telling the app.
				sLogger.e("reconnectionSuccessful");
				CMChatGlobalStorage.getInstance().setLoginStatus(
						EnumLoginStatus.STATE_LOGINED);
				MessageService.getService().enableDeliverReceiptPacket();
				XMPPConnectionManager.getInstance()
						.sendOnlinePacketAfterReconected();
				listener.onReConnected();
			}

			@Override
			public void connectionClosed() {
				// A normal close only marks the user offline; the app is not notified.
				XMPPConnectionManager.getInstance().setOnlineAvailable(false);
			}

			@Override
			public void connectionClosedOnError(Exception e) {
				sLogger.e("connectionClosedOnError");
				XMPPConnectionManager.getInstance().setOnlineAvailable(false);
				boolean conflict = false;
				boolean destroyed = false;
				// The exact error text chooses the path. Conflict means the account is in use
				// elsewhere, not-authorized means it was destroyed, and both stop message
				// resending. Anything else, including a null message, sets standby and reports a
				// disconnect.
				// Smack 4.0.7 adds the server's text after the condition, e.g. "stream:error
				// (conflict) text: Replaced by new connection".
				if (e.getMessage() != null) {
					// Example: "stream:error (conflict) text: Replaced by new connection" matches
					// here, so onAccountConflict is called.
					conflict = e.getMessage().startsWith("stream:error (conflict)");
					destroyed = e.getMessage().startsWith(
							"stream:error (not-authorized)");
				}

				if (conflict) {
					sLogger.e("======账号conflict=======");
					CMMessageManager.getInstance().stopResendMessage();
					listener.onAccountConflict();
				} else if (destroyed) {
					sLogger.e("======账号 destroyed =======");
					CMMessageManager.getInstance().stopResendMessage();
					listener.onAccountDestroyed();
				} else {
					CMChatGlobalStorage.getInstance().setLoginStatus(
							EnumLoginStatus.STATE_STANDBY);
					listener.onDisConnected();
				}
			}

		};
		connection.addConnectionListener(mConnectionListener);
	}

	/**
	 * 请求修改或绑定手机号验证码
	 * 
	 * @param number
	 */
	public void requestUpdatePhoneNumber(String number,
			CMChatListener.OnCMListener onCMListener) {
		AccountUpdate.getInstance().getUpdatePhoneNumberVerificationCode(
				number, onCMListener);
	}

	/**
	 * 用户修改或绑定手机号接口
	 */
	public void updatePhoneNumber(String verificationCode, List info,
			CMChatListener.OnCMListener onCMListener) {
		AccountUpdate.getInstance().updatePhoneNumWithVerificationCode(info,
				verificationCode, onCMListener);
	}

	/**
	 * 用户修改昵称接口
	 */
	public void updateNickName(String verificationCode, List info,
			CMChatListener.OnCMListener onCMListener) {
		AccountUpdate.getInstance().updateNickName(verificationCode, info,
				onCMListener);
	}

	/**
	 * Reloads the account when it is missing or has an empty user name, so it may return whatever
	 * getLoginedUserInfo returns, including null.
	 */
	public CMContact getCurrentAccount() {
		if (mCurrentAccount == null
				|| TextUtils.isEmpty(mCurrentAccount.getUserName())) {
			mCurrentAccount = CMIMHelper.getCmContactManager()
					.getLoginedUserInfo();
		}
		return mCurrentAccount;
	}

}
