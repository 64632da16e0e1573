/*
 * Signs users in with a typed account and password or through WeChat or Weibo, and checks the
 * server for a newer app version. Every login path ends in loginWithCredentials, whose FindUserNew
 * reply reaches handleResponse and, when it carries USERID, is copied into Prefs before the screen
 * closes or opens CompleteUserDataActivity2. Third-party users without a saved log name are first
 * sent through RegisterUser, with the log name kept on the activity and the call tag (0 Weibo, 1
 * WeChat) telling handleResponse which saver and Prefs key to use. A GetBB reply demanding an
 * update clears canLogin, so the login button then only asks for version data again.
 */
package com.telvefen.farmeremail.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import com.telvefen.log.Logger;
import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.config.AppConfig;
import com.telvefen.farmeremail.config.Prefs;
import com.telvefen.farmeremail.config.RequestSigner;
import com.telvefen.farmeremail.net.ParamList;
import com.telvefen.farmeremail.common.AlertHelper;
import com.telvefen.farmeremail.common.AuthListener;
import com.telvefen.farmeremail.common.VersionUtil;

public class LoginActivityNew extends BaseActivity implements OnClickListener {

	// 第三方账号登录时为 true，账号密码登录时为 false
	private boolean loginState = true;

	// 为 false 时需强制更新，点击登录只重新获取版本信息
	private boolean canLogin = true;
	// 微信是否安装
	private boolean wechatInstalled = false;

	// 消息提醒弹出框
	private AlertHelper dialogHelper = new AlertHelper(this);

	private int screenHeight = 0;

	// 账号
	EditText userNameEdit;

	// 密码
	EditText passwordEdit;

	// 忘记密码
	private TextView findPwdText;

	// 注册
	private TextView registerText;

	// 登陆
	Button loginButton;

	private ImageView imgWeixin;

	private ImageView imgWeibo;

	private View rootView;

	// 微信或者微博用户的账号名
	String wechatLogName;
	/**
	 * Set by registerThirdPartyUser before the RegisterUser call and read back in handleResponse,
	 * which does not take the log name from the reply.
	 */
	String sinaLogName;
	String pendingLogName;
	String pendingPassword;

	/**
	 * Stays null until the Weibo icon starts authorization; handleResponse calls setUserId on it
	 * for tag 0, so that click must come first.
	 */
	UserIdSaver sinaUserSaver;

	// 微信
	private IWXAPI wxApi;

	// 微信开放平台用户信息
	private UserIdSaver wechatUserSaver = new UserIdSaver(this);

	// weibo
	private AuthInfo weiboAuth;

	private SsoHandler weiboSsoHandler;

	AuthListener wechatCallback = new WechatAuthListener(this);

	AuthListener weiboCallback = new WeiboAuthListener(this);

	/**
	 * showWeiboTokenInfo calls getExpiresTime on it directly, so it must be assigned before that
	 * method runs.
	 */
	Oauth2AccessToken weiboToken;

	// 上传头像
	static void uploadHeadImage(LoginActivityNew activity, Bitmap bitmap, String userId) {
		// The picture name is the current epoch milliseconds plus "_head", so uploads in different
		// milliseconds get different names. The bitmap is sent as JPEG at quality 90, Base64
		// encoded with DEFAULT flags, which wrap the text into lines.
		ParamList params = new ParamList();
		params.add("picname", String.valueOf(System.currentTimeMillis()) + "_head");
		params.add("lastname", "jpg");
		params.add("userid", userId);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
		params.add("pic", Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT));
		params.add("verify", RequestSigner.sign(0));
		activity.requestAppServ(params.build(), "AddUserImage");
	}

	// 微信或者微博用户自动注册
	static void registerThirdPartyUser(LoginActivityNew activity, String logName, String userName, String source) {
		// Registers the account with the same fixed password that the third-party branches later
		// pass to loginWithCredentials.
		ParamList params = new ParamList();
		params.add("logname", logName);
		params.add("Password", "YOUR_THIRD_PARTY_PASSWORD");
		params.add("mobile", "");
		params.add("username", userName);
		params.add("sourse", source);
		params.add("verify", RequestSigner.sign(0));
		// Only the exact source "新浪微博" takes the Weibo path with tag 0; any other source, null
		// included, is treated as WeChat with tag 1.
		if ("新浪微博".equals(source)) {
			activity.sinaLogName = logName;
			activity.callServiceTimed("https://203.0.113.8/WebServices/SmzshSer.asmx",
					params.build(), "RegisterUser", 0);
		} else {
			activity.wechatLogName = logName;
			activity.callServiceTimed("https://203.0.113.8/WebServices/SmzshSer.asmx",
					params.build(), "RegisterUser", 1);
		}
	}

	public static byte[] readStream(InputStream inStream) throws IOException {
		// Copies the stream in 1024-byte chunks until read returns -1; an empty stream yields an
		// empty array. inStream is closed here, so the caller cannot reuse it.
		ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inStream.read(buffer)) != -1) {
			outSteam.write(buffer, 0, len);
		}
		outSteam.close();
		inStream.close();
		return outSteam.toByteArray();
	}

	private void loginWithCredentials(String userName, String password) {
		// The analytics event is counted per attempt, not per success. The reply lands in the last
		// branch of handleResponse, which stores loginState, so callers set loginState before
		// calling.
		MobclickAgent.onEvent(LoginActivityNew.this, "login");
		ParamList params = new ParamList();
		params.add("UserName", userName);
		params.add("Password", password);
		params.add("type", "Android客户端");
		params.add("verify", RequestSigner.sign(0));
		requestData("https://203.0.113.8/WebServices/SmzshSer.asmx",
				params.build(), "FindUserNew");
	}

	// 输出微博授权的有效期
	static void showWeiboTokenInfo(LoginActivityNew activity) {
		// The expiry is treated as epoch milliseconds and formatted in the device's local time
		// zone.
		String date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
				.format(new Date(activity.weiboToken.getExpiresTime()));
		String format = activity.getString(2131296370);
		Logger.info(String.format(format, "***", date));
		Logger.info(String.format(format, "***", date));
	}

	@Override
	final boolean handleResponse(String responseString, String method, int tag)
			throws JSONException {
		Logger.debug("methods: " + method + " jsonObj: " + responseString);
		if ("RegisterUser".equals(method)) {
			JSONObject json = new JSONObject(responseString);
			// Both outcomes of RegisterUser go on to a login with the kept log name; only a
			// RESPONSECODE of "0" stores the returned USERID in the matching UserIdSaver.
			loginState = true;
			if (json.optString("RESPONSECODE", "").equals("0")) {
				// 微信或者微博自动注册成功
				String userId = json.optString("USERID", null);
				if (tag == 0) {
					sinaUserSaver.setUserId(userId);// 微博
					Prefs.setWeiboLogName(sinaLogName);
					loginWithCredentials(sinaLogName, "YOUR_THIRD_PARTY_PASSWORD");
				} else if (tag == 1) {
					wechatUserSaver.setUserId(userId);// 微信
					Prefs.setWechatLogName(wechatLogName);
					loginWithCredentials(wechatLogName, "YOUR_THIRD_PARTY_PASSWORD");
				}
			} else {
				// Here any tag other than 0 counts as WeChat, whereas the success branch ignores
				// tags other than 0 and 1.
				if (tag == 0) {
					Prefs.setWeiboLogName(sinaLogName);
					loginWithCredentials(sinaLogName, "YOUR_THIRD_PARTY_PASSWORD");
				} else {
					Prefs.setWechatLogName(wechatLogName);
					loginWithCredentials(wechatLogName, "YOUR_THIRD_PARTY_PASSWORD");
				}
			}
		} else if ("GetBackPassWord".equals(method)) {// 找回密码
			// The second colon-separated segment is shown, e.g. "x:text" displays "text"; a reply
			// with no colon has no second segment and throws.
			String sps[] = responseString.split(":");
			dialogHelper.showAlert("温馨提示", sps[1]);
		} else if ("GetBB".equals(method)) {// 获取最新版本
			JSONObject json = new JSONObject(responseString);
			String verName = json.getString("版本名");
			String isMustUpadate = json.getString("是否强制更新");
			Prefs.putString("LASTEST_APK_VERSION", verName);
			// Reset before comparing, so a later GetBB reply that needs no forced update lifts an
			// earlier block.
			canLogin = true;
			Logger.info("isMustUpadate:" + isMustUpadate + ":");
			Logger.info("isMustUpadate:非强制更新:");
			if (isMustUpadate.equals("强制更新")) {
				Prefs.putBoolean("IS_MUST_UPDATE", true);
			} else {
				Prefs.putBoolean("IS_MUST_UPDATE", false);
			}
			Logger.info("当前版本： " + VersionUtil.getVersionName(this));
			Logger.info("最新版本：" + verName);
			// The dialogs appear only when compareVersions returns a negative value for the
			// installed name against the server's; otherwise nothing is shown.
			if (VersionUtil.compareVersions(VersionUtil.getVersionName(this), verName) < 0) {
				if (Prefs.getBoolean("IS_MUST_UPDATE")) {
					// The dialog is not cancelable, so it cannot be dismissed with back or an
					// outside tap; canLogin stays false until another GetBB reply.
					canLogin = false;
					new AlertDialog.Builder(this)
							.setTitle("升级说明")
							.setMessage(json.getString("更新特性描述"))
							.setCancelable(false)
							.setPositiveButton("立即升级",
									new UpgradeConfirmListener2(this))
							.setNegativeButton("退出", new UpgradeExitListener(this))
							.create().show();
				} else {
					canLogin = true;
					new AlertDialog.Builder(this)
							.setTitle("升级说明")
							.setMessage(json.getString("更新特性描述"))
							.setCancelable(false)
							.setPositiveButton("立即升级",
									new UpdateConfirmListener(this))
							.setNegativeButton("取消",
									new UpdateCancelListener(this))
							.create().show();
				}
			}
		} else {
			// Any other method is treated as a login reply: a body containing USERID counts as
			// success, one with only RESPONSECODE as wrong credentials, and anything else is
			// ignored.
			if (responseString.contains("USERID")) {
				Logger.debug(" jsonObj:" + responseString + " setLoginState(true) ");
				Prefs.setThirdPartyLogin(loginState);
				Prefs.setLoginState(true);
				// Must run before USERID is overwritten below, so the last user id keeps the
				// previous session's id.
				Prefs.setLastUserId(Prefs.getString("USERID")); // 用户ID
				JSONObject rootJsonObj = new JSONObject(responseString);
				// 保存用户数据
				Prefs.putString("USERID", rootJsonObj.getString("USERID"));
				Prefs.putString("URID", rootJsonObj.getString("URID"));
				Prefs.putString("LOGIN_NAME", rootJsonObj.getString("LOG"));
				Prefs.putString("FULLAREANAME", rootJsonObj.getString("FULLAREANAME"));
				Prefs.putString("AREAID", rootJsonObj.getString("AREAID"));
				Prefs.putString("OLDAREAID", rootJsonObj.getString("OLDAREAID"));
				Prefs.putString("UNIT", rootJsonObj.getString("COMPANY"));
				// FLAG and mob use optString and become empty when absent; every getString field
				// must be present or a JSONException leaves handleResponse.
				Prefs.putString("FLAG", rootJsonObj.optString("FLAG"));
				Prefs.putString("HEAD_URL", rootJsonObj.getString("ImageUrl"));
				Prefs.putString("NYAREAID", rootJsonObj.getString("NYAREAID"));
				Prefs.putString("LYAREAID", rootJsonObj.getString("LYAREAID"));
				Prefs.putString("YYAREAID", rootJsonObj.getString("YYAREAID"));
				Prefs.putString("SLAREAID", rootJsonObj.getString("SLAREAID"));
				Prefs.putString("AREANAME", rootJsonObj.getString("AREANAME"));
				Prefs.putString("inmailnum", rootJsonObj.getString("inmailnum"));
				Prefs.putString("outmailnum", rootJsonObj.getString("outmailnum"));
				Prefs.setUserType(rootJsonObj.getString("USERTYPE"));
				Prefs.putString("mob", rootJsonObj.optString("mob"));
				Prefs.setUserName(rootJsonObj.getString("USERNAME"));
				// A YZ of "0" closes with RESULT_OK; any other value, a missing one included,
				// opens CompleteUserDataActivity2 with request code 21.
				if ("0".equals(rootJsonObj.optString("YZ"))) {
					setResult(RESULT_OK);
					finish();
				} else {
					startActivityForResult(new Intent(LoginActivityNew.this,
							CompleteUserDataActivity2.class), 21);
				}
			} else if (responseString.contains("RESPONSECODE")) {
				showToast2("账号或密码有误！");
			}
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.info("onActivityResultrequestCode: " + requestCode + " resultcode: "
				+ resultCode);
		// Code 21 is the profile completion screen, whose RESULT_OK closes this one too; every
		// other result goes to the Weibo SSO handler so it can complete authorization.
		if (requestCode == 21) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
		} else {
			if (weiboSsoHandler != null) {
				weiboSsoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left:
			finish();
			break;
		// 登陆
		case R.id.btn_login: {
			String userName = userNameEdit.getText().toString();
			String password = passwordEdit.getText().toString();

			// This local shadows the field; this.canLogin below is the version gate.
			boolean canLogin = true;
			if (userName != null && userName.length() > 0) {

				if (password != null && password.length() > 0) {

				} else {
					showToast2("密码不能为空");
					canLogin = false;
				}

			} else {
				canLogin = false;
				showToast2("账号不能为空");
			}
			if (canLogin) {
				// 需要强制更新时只重新获取版本信息，不登录
				if (!this.canLogin) {
					// While a forced update is pending, a valid click only requests GetBB again,
					// and that reply may re-enable login.
					ParamList params = new ParamList();
					params.add("type", "android");
					params.add("newid", "");
					params.add("verify", RequestSigner.sign(0));
					requestData(
							"https://203.0.113.8/WebServices/AppServ.asmx",
							params.build(), "GetBB");
				} else {
					// false marks a typed-account login, which handleResponse stores through
					// setThirdPartyLogin.
					loginState = false;
					loginWithCredentials(userName, password);
				}
			}
		}
			break;
		case R.id.text_forgetpassword: {
			startActivity(new Intent(this, FindPWDActivityNew.class));

		}
			break;

		case R.id.text_register: {
			startActivity(new Intent(this, RegistActivityNew3.class));
			// Opening registration closes this screen, unlike the forgot-password path, which
			// leaves it on the back stack.
			finish();
		}
			break;
		case R.id.img_weixin: {
			// When WeChat is not installed the click does nothing.
			if (wechatInstalled) {
				String userName = Prefs.getWechatLogName();
				Logger.debug("userName: " + userName);
				// Without a saved WeChat log name an authorization request with the userinfo scope
				// is sent to WeChat; otherwise the saved name logs in directly.
				if (userName == null) {
					SendAuth.Req req = new SendAuth.Req();
					req.scope = "snsapi_userinfo";
					req.state = "wechat_sdk_demo_test";
					wxApi.sendReq(req);
					Logger.info("向微信发送请求 obsWeiXin: " + wechatUserSaver);
				} else {
					loginState = true;
					loginWithCredentials(userName, "YOUR_THIRD_PARTY_PASSWORD");

				}
			}
		}
			break;
		case R.id.img_sina: {
			String userName = Prefs.getWeiboLogName();
			if (userName == null) {

				Logger.info("点击微博登录");
				// A fresh saver is made for each Weibo authorization, before authorize is called.
				sinaUserSaver = new UserIdSaver(this);
				weiboSsoHandler.authorize(new WechatLoginCallback(this));
				Logger.info("发送认证信息");
			} else {
				loginState = true;
				loginWithCredentials(userName, "YOUR_THIRD_PARTY_PASSWORD");
			}
		}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_new);
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		userNameEdit = (EditText) findViewById(R.id.edit_username);
		passwordEdit = (EditText) findViewById(R.id.edit_password);
		findPwdText = (TextView) findViewById(R.id.text_forgetpassword);
		registerText = (TextView) findViewById(R.id.text_register);
		loginButton = (Button) findViewById(R.id.btn_login);
		imgWeibo = (ImageView) findViewById(R.id.img_sina);
		imgWeixin = (ImageView) findViewById(R.id.img_weixin);
		rootView = findViewById(R.id.mlayout_login);

		passwordEdit.addTextChangedListener(new UserNameWatcher(this));
		userNameEdit.addTextChangedListener(new PasswordWatcher(this));

		findPwdText.setOnClickListener(this);
		registerText.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		imgWeibo.setOnClickListener(this);
		imgWeixin.setOnClickListener(this);

		Intent intent = getIntent();
		String user = intent.getStringExtra("REGIST_USER");
		String pwd = intent.getStringExtra("REGIST_PWD");
		// Both extras must be non-empty; the button is then styled and enabled here directly.
		if (!TextUtils.isEmpty(user) && !TextUtils.isEmpty(pwd)) {
			userNameEdit.setText(user);
			passwordEdit.setText(pwd);

			loginButton.setBackgroundResource(R.drawable.btn_bg_login);
			loginButton.setTextColor(getResources().getColor(R.color.white));
			loginButton.setEnabled(true);

		}
		// 微信登录
		wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), AppConfig.WECHAT_APPID);
		wxApi.registerApp(AppConfig.WECHAT_APPID);
		Logger.debug("iswxappinstalled: " + wxApi.isWXAppInstalled());

		// weibo
		weiboAuth = new AuthInfo(this, "YOUR_WEIBO_APP_KEY",
				"http://www.sina.com",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		// Built once and used by the Weibo click and by onActivityResult, which checks it for
		// null.
		weiboSsoHandler = new SsoHandler(this, weiboAuth);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Logger.info("onNewIntent");
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Rechecked on every resume, so installing or removing WeChat while away updates both the
		// icon and the click behaviour.
		wechatInstalled = wxApi.isWXAppInstalled();
		if (!wechatInstalled) {
			imgWeixin.setImageResource(R.drawable.login_wechat_gray);
		} else {
			imgWeixin.setImageResource(R.drawable.login_wechat);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels work on the inherited webService whenever the screen stops.
		webService.cancel();
	}
}
