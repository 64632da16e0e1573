/*
 * Recovers a forgotten password. The user enters a username and a bound mobile number, the number
 * is checked locally, and a GetBackPassWord request is sent. handleResponse then shows either a
 * custom dialog that repeats the number on success or an alert with the server's message. Clear
 * buttons appear on touch when a field has text, and updateSubmitButton enables the submit button
 * only when both fields are filled.
 */
package com.telvefen.farmeremail.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.config.Prefs;
import com.telvefen.farmeremail.config.RequestSigner;
import com.telvefen.farmeremail.net.ParamList;
import com.telvefen.farmeremail.common.LayoutAdapter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPWDActivityNew extends BaseActivity implements
		View.OnTouchListener {

	EditText usernameInput = null;

	EditText mobileInput = null;

	ImageView clearUsernameButton = null;

	ImageView clearMobileButton = null;

	/**
	 * Set to true on the first touch of each field and never cleared in this class.
	 */
	boolean usernameFocused = false;

	boolean mobileFocused = false;

	/**
	 * One watcher instance serves both input fields.
	 */
	private TextWatcher inputWatcher = new InputWatcher(this);

	@Override
	final boolean handleResponse(String url, String action, int status)
			throws JSONException {
		// The first argument holds the response text. RESPONSECODE "0" is success; any other code
		// shows RESPONSEDESC in an alert.
		JSONObject json = new JSONObject(url);
		String code = json.getString("RESPONSECODE");
		if (code.equals("0")) {
			ViewGroup layout = (ViewGroup) LayoutInflater.from(this).inflate(
					R.layout.message_dialog, null);
			LayoutAdapter.adjustLayout(layout);
			final Dialog dg = new Dialog(this);
			dg.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dg.setContentView(layout);
			TextView phoneNumLabel = (TextView) layout.findViewById(R.id.phone_num);
			// Shows the number as it stands in the input when the reply arrives, not necessarily
			// the number that was sent.
			phoneNumLabel.setText(mobileInput.getText().toString());
			Button close_btn = (Button) layout.findViewById(R.id.close_dg_btn);
			close_btn.setOnClickListener(new DialogCloseListener(this, dg));
			dg.show();
		}
		else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(json.getString("RESPONSEDESC"));
			builder.setTitle("提示");
			builder.setPositiveButton("确认", new DialogOkListener(this));
			builder.create().show();
		}
		return true;
	}

	/**
	 * Both fields must be non-empty for the button to be enabled and given the active style and
	 * white text; otherwise it is greyed and disabled.
	 */
	public final void updateSubmitButton() {
		Button submitButton = (Button) this.findViewById(R.id.login_button);
		if (!TextUtils.isEmpty(usernameInput.getText().toString())
				&& !TextUtils.isEmpty(mobileInput.getText().toString())) {
			submitButton.setBackgroundResource(R.drawable.click_btn);
			submitButton.setTextColor(getResources().getColor(R.color.white));
			submitButton.setEnabled(true);
		}
		else {
			submitButton.setBackgroundResource(R.drawable.unclick_btn);
			submitButton.setTextColor(getResources().getColor(R.color.gray));
			submitButton.setEnabled(false);
		}
	}

	public void onClick(View btn) {
		switch (btn.getId()) {
			case R.id.backBtnLayout:
				this.finish();
				break;
			case R.id.clearUsernameBtn:
				usernameInput.setText(null);
				break;
			case R.id.clearPhoneNumBtn:
				mobileInput.setText(null);
				break;
			case R.id.login_button:
				String username = usernameInput.getText().toString();
				String mobile = mobileInput.getText().toString();
				// The checks run in order and stop at the first failure, so only one message is
				// shown through messageDialog.
				if(username == null || username.length() <= 0) {
					messageDialog.showMessage("请输入用户名");
					break;
				}
				if(mobile == null || mobile.length() <= 0) {
					messageDialog.showMessage("请输入绑定的手机号码");
					break;
				}
				
				String phoneNumber = mobileInput.getText().toString();
				// Accepts 11-character numbers that start with 13, with 15 other than 154, or with
				// 18 other than 184. matches() needs the whole string to fit, so spaces or a
				// leading country code fail.
				Pattern p = Pattern
						.compile("^((13[0-9])|(15[^4,\\D])|(18[0-3,5-9]))\\d{8}$");
				Matcher m = p.matcher(phoneNumber);
				if (!m.matches()) {
					messageDialog.showMessage("请输入正确的手机号码");
					break;
				}
				// The analytics event is logged only after validation passes, just before the
				// request.
				MobclickAgent.onEvent(this, "FindPassword");
				ParamList params = new ParamList();
				params.put("mobile", phoneNumber);
				params.put("username", username);
				// The token comes from RequestSigner with argument 0, unlike the
				// AppConfig.verifyCode used by the audit fragment.
				params.put("verify", RequestSigner.getVerifyToken(0));
				requestAppServ(params.build(), "GetBackPassWord");
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(this);
		ViewGroup v = (ViewGroup) inflater.inflate(
				R.layout.find_pwd_layout, null);
		LayoutAdapter.adjustLayout(v);
		setContentView(v);
		this.usernameInput = (EditText) this.findViewById(R.id.username_input);
		this.mobileInput = (EditText) this.findViewById(R.id.phone_num_input);
		this.clearUsernameButton = (ImageView) this
				.findViewById(R.id.clearUsernameBtn);
		this.clearMobileButton = (ImageView) this
				.findViewById(R.id.clearPhoneNumBtn);
		// The saved login name is filled in before the watcher is attached, so this prefill does
		// not notify it.
		usernameInput.setText(Prefs.get("LOGIN_NAME"));
		usernameInput.setOnTouchListener(this);
		mobileInput.setOnTouchListener(this);
		usernameInput.addTextChangedListener(this.inputWatcher);
		mobileInput.addTextChangedListener(this.inputWatcher);
	}

	@Override
	public boolean onTouch(View input, MotionEvent event) {
		switch (input.getId()) {
			case R.id.username_input:
				usernameFocused = true;
				if (usernameInput.getText().toString().length() > 0)
					clearUsernameButton.setVisibility(View.VISIBLE);
				break;
			case R.id.phone_num_input:
				mobileFocused = true;
				if (mobileInput.getText().toString().length() > 0)
					clearMobileButton.setVisibility(View.VISIBLE);
				break;
		}
		// Returning false lets the EditText still handle the touch, so focus and the cursor work
		// as usual.
		return false;
	}
}
