/*
 * Binds a phone number to a Weibo or WeChat sign-in, then registers and logs the account in. The
 * get-code button checks the number's format, starts the countdown and sends GetYZM. Its reply
 * stores the expected code, the TIPS flag and a user name in fields. Submit compares the typed
 * code locally: any TIPS other than "0" opens a dialog, otherwise the flow branches on `source`.
 * The RegisterUser reply stores USERID, passes the icon to RegisterTask and posts FindUserNew. Any
 * reply containing USERID then fills Prefs and finishes with RESULT_OK.
 */
package com.telvefen.farmeremail.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import com.telvefen.log.Logger;
import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.config.Prefs;
import com.telvefen.farmeremail.config.RequestSigner;
import com.telvefen.farmeremail.net.ParamList;
import com.telvefen.farmeremail.common.CountdownButton;
import com.telvefen.farmeremail.common.HttpPostTask;

public class VerifyActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
	private Button submitButton;
	EditText phoneInput;
	EditText codeInput;
	private CountdownButton countdown;
	private String accessToken;
	String openId;
	String nickname;
	String mobile;
	/**
	 * Set from the GetYZM reply; null until a code is requested, so submit fails with a code error
	 * before then.
	 */
	String expectedCode;
	String weixinLogName;
	String weiboLogName;
	String userName;
	String backupName;
	/**
	 * Null when the reply has no TIPS key; only the exact value "0" skips the confirmation dialog
	 * on submit.
	 */
	private String tips;
	/**
	 * 0 and 1 select the two submit branches; the default -1 from a missing extra makes a correct
	 * code do nothing when TIPS is "0".
	 */
	int source = -1;

	// 将头像压缩为JPEG并上传
	static void uploadHeadImage(VerifyActivity activity, Bitmap bitmap, String userId) {
		ParamList params = new ParamList();
		params.put("picname", String.valueOf(System.currentTimeMillis()) + "_head");
		params.put("lastname", "jpg");
		params.put("userid", userId);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 90 JPEG; the bytes are sent Base64-encoded, and Base64.DEFAULT inserts line
		// breaks into the string.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		params.put("pic", Base64.encodeToString(out.toByteArray(), Base64.DEFAULT));
		params.put("verify", RequestSigner.buildVerify(0));
		// The reply comes back through handleResponse under the AddUserImage action.
		activity.requestAppServ(params.getParams(), "AddUserImage");
	}

	// 用三方账号信息注册用户
	static void registerUser(VerifyActivity activity, String uid, String name, String sourceName) {
		ParamList params = new ParamList();
		params.put("Password", "PLACEHOLDER_PASSWORD");
		params.put("mobile", activity.mobile);
		params.put("username", name);
		params.put("sourse", sourceName);
		params.put("verify", RequestSigner.buildVerify(0));
		// Only this exact source name takes the Weibo path; every other value, including null, is
		// registered as WeChat.
		if ("新浪微博".equals(sourceName)) {
			// The log name is the uid plus a suffix, e.g. uid "123" gives "123wb"; handleResponse
			// rebuilds the same name from openId.
			String logName = uid + "wb";
			params.put("logname", logName);
			activity.weiboLogName = logName;
			activity.runOnUiThread(new WeiboRegisterRunnable(activity, params));
		} else {
			String logName = uid + "wx";
			params.put("logname", logName);
			activity.weixinLogName = logName;
			activity.runOnUiThread(new WeixinRegisterRunnable(activity, params));
		}
	}

	static void clearVerifyCode(VerifyActivity activity) {
		// With a null code the submit check always fails until a new code is fetched.
		activity.expectedCode = null;
	}

	// 读取输入流的全部数据并关闭流
	public static byte[] readStream(InputStream inputStream) throws IOException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		// Copies in 1024-byte chunks until read returns -1, then closes both streams, so the
		// caller must not reuse the input stream.
		while ((len = inputStream.read(buffer)) != -1) {
			bout.write(buffer, 0, len);
		}
		bout.close();
		inputStream.close();
		byte[] data = bout.toByteArray();
		return data;
	}

	/**
	 * The reply has no action-specific branch; it is handled by the USERID check in
	 * handleResponse.
	 */
	private void postLogin(String username, String password) {
		MobclickAgent.onEvent(this, "login");
		ParamList params = new ParamList();
		params.put("UserName", username);
		params.put("Password", password);
		params.put("type", "Android客户端");
		params.put("verify", RequestSigner.buildVerify(0));
		// 向服务器POST登录信息
		requestData("https://203.0.113.8/WebServices/SmzshSer.asmx", params.getParams(), "FindUserNew");
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		// Only the code field uses this listener, so every edit re-checks whether submit can be
		// enabled.
		updateSubmitState();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	public final void fetchWeiboProfile() {
		// Blocking network I/O, so this must not run on Android's main thread; the UI update is
		// posted back with runOnUiThread.
		String url = "https://api.weibo.com/2/users/show.json?access_token=" + accessToken + "&uid=" + openId;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			int code = conn.getResponseCode();
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			// On any status other than 200 the buffer stays empty, so parsing "" below throws and
			// the catch skips all saving.
			if (code == 200) {
				InputStream inStream = conn.getInputStream();
				while ((len = inStream.read(buffer)) != -1) {
					byteOut.write(buffer, 0, len);
				}
			}
			String url_response = new String(byteOut.toByteArray());
			Logger.debug("获取微博个人信息 : " + url_response);
			JSONObject obj = new JSONObject(url_response);
			String icon_url = obj.getString("profile_image_url");
			// The stored nickname comes from the launch intent, not from this reply; only the icon
			// URL is read from it.
			Prefs.setOAuthNickname(nickname);
			Prefs.setOAuthIconUrl(icon_url);
			runOnUiThread(new ProfileUpdater(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void updateSubmitState() {
		// Submit is enabled only when both the phone and code fields are non-empty.
		if ((!TextUtils.isEmpty(phoneInput.getText().toString())) && !TextUtils.isEmpty(codeInput.getText().toString())) {
			submitButton.setBackgroundResource(2130837647);
			submitButton.setTextColor(this.getResources().getColor(2131099679));
			submitButton.setEnabled(true);
		} else {
			submitButton.setBackgroundResource(2130837646);
			submitButton.setTextColor(this.getResources().getColor(2131099727));
			submitButton.setEnabled(false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK; a successful child result is passed on to this activity's
		// caller.
		if ((requestCode == 23) && (resultCode == -1)) {
			setResult(-1);
			finish();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.bt_getcode: {
			String phone = phoneInput.getText().toString();
			// Requires 11 digits starting with 1 and an allowed second-digit group, e.g.
			// "13812345678" matches and "12012345678" does not.
			Pattern p = Pattern.compile("^1(3[0-9]|4[57]|5[0-35-9]|8[0-9]|7[06-8])\\d{8}$");
			Matcher m = p.matcher(phone);
			if (m.matches()) {//验证手机号码的合法性
				// The countdown starts before the request is sent, so it runs even if the request
				// fails.
				countdown.start();
				mobile = phoneInput.getText().toString();
				//通过服务器接口，根据手机号码，发送验证码
				ParamList params = new ParamList();
				params.put("phone", phoneInput.getText().toString());
				params.put("verify", RequestSigner.buildVerify(0));
				callServiceTimed("https://203.0.113.8/WebServices/SmzshSer.asmx", params.getParams(), "GetYZM", 0);
			} else {
				showToast2("请输入正确的手机号");
			}

		}
			break;
		case R.id.bt_submit:
			// The check is local against the stored code; a missing RESPONSEDESC stores "", which
			// never matches because submit needs non-empty input.
			if ((expectedCode != null) && expectedCode.equals(codeInput.getText().toString())) {
				if (!"0".equals(tips)) {
					View view = LayoutInflater.from(this).inflate(2130903196, null);
					AlertDialog b = new AlertDialog.Builder(this).create();
					b.show();
					b.setContentView(view);
					Button ok = (Button) view.findViewById(R.id.ca_ok);
					Button cancel = (Button) view.findViewById(R.id.ca_cancel);
					ok.setOnClickListener(new ConfirmClickListener(this, b));
					cancel.setOnClickListener(new VerifyCancelClickListener(this));
				} else {
					if (source == 0) {
						// 从微博登录
						new Thread(new CodeWaitThread(this)).start();
					} else if (source == 1) {
						progressHelper.showDialog("正在请求数据，请等待......");
						// Without both token and openId the progress dialog is shown but no
						// request is made.
						if ((accessToken != null) && (openId != null)) {
							HttpPostTask getWeiXinUserInfoTask = new HttpPostTask(new WeixinProfileCallback(this));
							ParamList params = new ParamList();
							params.put("access_token", accessToken);
							params.put("openid", openId);
							getWeiXinUserInfoTask.execute("https://api.weixin.qq.com/sns/userinfo", params);
						}
					}
				}
			} else {
				showToast2("验证码错误");
				codeInput.setText("");
			}
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903114);
		TextView getCodeView = (TextView) findViewById(R.id.bt_getcode);
		TextView titleText = (TextView) findViewById(R.id.top_title);
		titleText.setText("手机号绑定");
		submitButton = (Button) findViewById(R.id.bt_submit);
		phoneInput = (EditText) findViewById(R.id.et_phone);
		codeInput = (EditText) findViewById(R.id.et_code);
		phoneInput.addTextChangedListener(new PhoneTextWatcher(this));
		codeInput.addTextChangedListener(this);
		Intent intent = getIntent();
		// The intent extras decide the submit branch and supply the token, uid and nickname used
		// by later requests.
		source = intent.getIntExtra("source", -1);
		accessToken = intent.getStringExtra("access_token");
		openId = intent.getStringExtra("uid");
		nickname = intent.getStringExtra("nickname");
		countdown = new CountdownButton(getCodeView, "获取验证码");
		countdown.setNormalColor(this.getResources().getColor(2131099724));
		countdown.setCountingColor(this.getResources().getColor(2131099731));
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	final boolean handleResponse(String strResult, String action, int status) throws JSONException {
		// Action names are tested before the USERID check, so a RegisterUser reply carrying USERID
		// is not mistaken for a login reply.
		if ("AddUserImage".equals(action)) {
			JSONObject json = new JSONObject(strResult);
			String code = json.getString("RESPONSECODE");
			if (code.equals("0")) {
				showToast2(json.getString("RESPONSEDESC"));
				Prefs.putString("HEAD_URL", Prefs.getOAuthIconUrl());
				Intent it = new Intent();
				it.setAction("android.intent.action.HEAD_IMAGE_CHANGE_BROADCAST");
				sendBroadcast(it);
			} else {
				showToast2("上传头像失败");
			}
		} else if ("GetYZM".equals(action)) {
			JSONObject json = new JSONObject(strResult);
			tips = json.optString("TIPS", null);
			userName = json.optString("USERNAME", null);
			// The expected code travels in RESPONSEDESC; it defaults to "" when the key is
			// missing.
			expectedCode = json.optString("RESPONSEDESC", "");
		} else if ("RegisterUser".equals(action)) {
			JSONObject json = new JSONObject(strResult);
			String code = json.optString("RESPONSECODE", "");
			// A failed registration falls through silently, with no message shown.
			if (code.equals("0")) {
				Prefs.putString("USERID", json.optString("USERID"));
				// 将头像上传
				RegisterTask rt = new RegisterTask(this);
				// Here status carries the source, 0 for Weibo and 1 for WeChat; other values only
				// store USERID.
				if (status == 0) {
					weiboLogName = openId + "wb";
					Prefs.setWeiboLogName(weiboLogName);
					rt.execute(Prefs.getOAuthIconUrl(), Prefs.getString("USERID"));
					// 手机号注册成功后自动登录
					postLogin(weiboLogName, "PLACEHOLDER_PASSWORD");
				} else if (status == 1) {
					weixinLogName = openId + "wx";
					Prefs.setWeixinLogName(weixinLogName);
					rt.execute(Prefs.getOAuthIconUrl(), Prefs.getString("USERID"));
					postLogin(weixinLogName, "PLACEHOLDER_PASSWORD");
				}
			}
		} else if (strResult.contains("USERID")) {
			// Any other reply containing USERID, such as the FindUserNew login reply, is treated
			// as a successful login.
			Logger.info(" jsonObj:" + strResult + " setLoginState(true) ");
			Prefs.setLoginState(true);
			Prefs.setAutoLogin(true);
			// The previous USERID is saved before the new one overwrites it below.
			Prefs.setLastUserId(Prefs.getString("USERID"));
			// getString throws JSONException on any missing key, leaving the prefs partly written;
			// FLAG and mob use optString and may be absent.
			JSONObject jsonObj = new JSONObject(strResult);
			Prefs.putString("USERID", jsonObj.getString("USERID"));
			Prefs.putString("URID", jsonObj.getString("URID"));
			Prefs.putString("LOGIN_NAME", jsonObj.getString("LOG"));
			Prefs.putString("FULLAREANAME", jsonObj.getString("FULLAREANAME"));
			Prefs.putString("AREAID", jsonObj.getString("AREAID"));
			Prefs.putString("OLDAREAID", jsonObj.getString("OLDAREAID"));
			Prefs.putString("UNIT", jsonObj.getString("COMPANY"));
			Prefs.putString("FLAG", jsonObj.optString("FLAG"));
			Prefs.putString("HEAD_URL", jsonObj.getString("ImageUrl"));
			Prefs.putString("NYAREAID", jsonObj.getString("NYAREAID"));
			Prefs.putString("LYAREAID", jsonObj.getString("LYAREAID"));
			Prefs.putString("YYAREAID", jsonObj.getString("YYAREAID"));
			Prefs.putString("SLAREAID", jsonObj.getString("SLAREAID"));
			Prefs.putString("AREANAME", jsonObj.getString("AREANAME"));
			Prefs.putString("inmailnum", jsonObj.getString("inmailnum"));
			Prefs.putString("outmailnum", jsonObj.getString("outmailnum"));
			Prefs.setUserType(jsonObj.getString("USERTYPE"));
			Prefs.setUserName(jsonObj.getString("USERNAME"));
			Prefs.putString("mob", jsonObj.optString("mob"));
			setResult(RESULT_OK);
			finish();
		} else if (strResult.contains("RESPONSECODE")) {
			// Reached only when the reply has RESPONSECODE but no USERID and no known action.
			showToast2("三方登录失败");
		}
		return true;
	}

}
