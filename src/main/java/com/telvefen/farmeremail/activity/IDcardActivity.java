/*
 * Collects the last six digits of an ID card for a user arriving from a third-party sign-in and
 * submits them, together with the phone number, to JoinSMZUsers. onCreate reads the intent extras
 * and tags the uid with its source, and onClick checks the input and sends the request.
 * handleResponse either stores the returned profile in prefs and finishes with RESULT_OK, or
 * replaces the submit button with one that opens the returned url in a browser.
 */
package com.telvefen.farmeremail.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telvefen.log.Logger;
import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.config.Prefs;
import com.telvefen.farmeremail.net.ParamList;
import com.telvefen.farmeremail.config.RequestSigner;

import org.json.JSONException;
import org.json.JSONObject;

public class IDcardActivity extends BaseActivity implements View.OnClickListener {
	private String uid;
	private String sourceName;
	private String phone;
	private String name;
	EditText idCardInput;
	Button submitButton;
	private View webButtonLayout;
	private String verifyUrl;

	@Override
	final boolean handleResponse(String jsonObj, String tag, int index) throws JSONException {
		// A body containing USERID counts as success. The previous USERID is saved as the last
		// user id before it is overwritten, and FragmentMainActivityNew compares the two to decide
		// whether to log the old chat account out.
		if ("JoinSMZUsers".equals(tag)) {
			if (jsonObj.contains("USERID")) {
				Logger.debug(" jsonObj:" + jsonObj + " setLoginState(true) ");
				Prefs.setLoginState(true);
				Prefs.setLoginFlag(true);
				Prefs.setLastUserId(Prefs.getPref("USERID"));
				JSONObject jObj = new JSONObject(jsonObj);
				Prefs.setPref("USERID", jObj.getString("USERID"));
				Prefs.setPref("URID", jObj.getString("URID"));
				Prefs.setPref("LOGIN_NAME", jObj.getString("LOG"));
				Prefs.setPref("FULLAREANAME", jObj.getString("FULLAREANAME"));
				Prefs.setPref("AREAID", jObj.getString("AREAID"));
				Prefs.setPref("OLDAREAID", jObj.getString("OLDAREAID"));
				Prefs.setPref("UNIT", jObj.getString("COMPANY"));
				// FLAG and mob use optString, so missing values become empty strings. Every other
				// missing key makes getString throw a JSONException out of this method.
				Prefs.setPref("FLAG", jObj.optString("FLAG"));
				Prefs.setPref("HEAD_URL", jObj.getString("ImageUrl"));
				Prefs.setPref("NYAREAID", jObj.getString("NYAREAID"));
				Prefs.setPref("LYAREAID", jObj.getString("LYAREAID"));
				Prefs.setPref("YYAREAID", jObj.getString("YYAREAID"));
				Prefs.setPref("SLAREAID", jObj.getString("SLAREAID"));
				Prefs.setPref("AREANAME", jObj.getString("AREANAME"));
				Prefs.setPref("inmailnum", jObj.getString("inmailnum"));
				Prefs.setPref("outmailnum", jObj.getString("outmailnum"));
				Prefs.setUserType(jObj.getString("USERTYPE"));
				Prefs.setUserName(jObj.getString("USERNAME"));
				Prefs.setPref("mob", jObj.optString("mob"));
				// RESULT_OK is the result code the caller's onActivityResult checks for.
				setResult(RESULT_OK);
				finish();
			} else if (jsonObj.contains("RESPONSECODE")) {
				JSONObject jObj = new JSONObject(jsonObj);

				verifyUrl = jObj.optString("url");
				submitButton.setVisibility(View.GONE);
				webButtonLayout.setVisibility(View.VISIBLE);
			}
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_submit:
			String idcard = idCardInput.getText().toString();
			// Exactly six characters are required; their content is not checked.
			if (!(idcard != null && idcard.length() == 6)) {
				showToast2("请正确输入身份证后六位");
			} else {
				ParamList requestParams = new ParamList();
				requestParams.put("outid", uid);
				requestParams.put("mobile", phone);
				requestParams.put("idcard", idcard);
				requestParams.put("sourse", sourceName);
				requestParams.put("type", "Android");
				requestParams.put("verify", RequestSigner.sign(0));
				requestData("https://203.0.113.8/WebServices/SmzshSer.asmx", requestParams.build(), "JoinSMZUsers");
			}
			break;
		case R.id.btn_web:
			Uri uri = Uri.parse(verifyUrl);
			Intent i = new Intent(Intent.ACTION_VIEW, uri);
			// resolveActivity returns null when no app can open the link, so the chooser is shown
			// only when one can.
			if (i.resolveActivity(getPackageManager()) != null) {
				Logger.info("componentName = " + i.resolveActivity(getPackageManager()).getClassName());
				startActivity(Intent.createChooser(i, "请选择浏览器"));
			} else {
				showToast2("没有匹配的浏览器");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_idcard);
		uid = getIntent().getStringExtra("uid");
		// Source 0 or 1 sets a display name and appends a two-letter suffix to uid. Any other
		// value, including the default of -1, leaves sourceName null and uid unchanged.
		int source = getIntent().getIntExtra("source", -1);
		if (source == 0) {
			sourceName = "新浪微博";
			uid += "wb";
		} else if (source == 1) {
			sourceName = "微信";
			uid += "wx";
		}
		phone = getIntent().getStringExtra("phone");
		name = getIntent().getStringExtra("name");
		((TextView) findViewById(R.id.tv_title)).setText("身份证确认");
		((TextView) findViewById(R.id.phoneNum)).setText(name);
		idCardInput = (EditText) findViewById(R.id.et_idcard);
		idCardInput.addTextChangedListener(new IdCardTextWatcher(this));
		submitButton = (Button) findViewById(R.id.btn_submit);
		webButtonLayout = (View) findViewById(R.id.ll_web);
	}
}
