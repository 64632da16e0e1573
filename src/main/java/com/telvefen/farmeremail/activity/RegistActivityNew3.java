/*
 * Runs the registration screen for users who are not registering under their real name: it
 * validates the form fields, fetches an SMS code and submits the account. onClick handles every
 * tap. The area tabs call requestAreaList, whose GetXZAreaList reply handleResponse parses into
 * the cityLists slot chosen by activePicker and then shows the popup. The code button sends
 * GetYZM, whose reply stores tips and verifyCode, and the submit branch checks both before it
 * sends RegisterUserNew. A reply with RESPONSECODE "0" opens the login screen with the new
 * credentials.
 */
package com.telvefen.farmeremail.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telvefen.log.Logger;
import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.net.ParamList;
import com.telvefen.farmeremail.config.RequestSigner;
import com.telvefen.farmeremail.common.CountdownButton;
import com.telvefen.farmeremail.common.LayoutAdapter;
import com.telvefen.farmeremail.zxing.view.AreaItem;
import com.telvefen.farmeremail.zxing.view.PickerViewOrigin;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivityNew3 extends BaseActivity implements OnClickListener {

	private PickerViewOrigin cityPicker;
	private PickerViewOrigin townPicker;
	/**
	 * Compared by identity against cityTab and townTab in showAreaPicker to choose the hint text
	 * and which tab view the popup shows.
	 */
	private TextView currentTab;
	private Button submitButton;

	private EditText loginNameInput = null; // 登录名
	private EditText passwordInput = null; // 密码
	private EditText confirmPasswordInput = null; // 确认密码
	private EditText userNameInput = null; // 用户名
	private EditText mobileInput = null; // 手机号
	EditText verifyCodeInput = null; // 短信验证码

	PopupWindow areaPopup;
	PickerViewOrigin districtPicker;
	PickerViewOrigin villagePicker;
	/**
	 * Names the picker that the pending area request is for; handleResponse compares it by
	 * reference to choose the list and the no-data message, so it must be set before
	 * requestAreaList is called.
	 */
	PickerViewOrigin activePicker;
	TextView cityTab;
	TextView townTab;
	private TextView areaHintText;
	/**
	 * Read at submit to choose the area id; the village entry may be the "无" placeholder added in
	 * handleResponse.
	 */
	AreaItem selectedCity;
	AreaItem selectedDistrict;
	AreaItem selectedTown;
	AreaItem selectedVillage;

	private View cityTabView1;
	private View townTabView1;
	/**
	 * String copies checked only by updateSubmitButton; the submit branch reads the EditText
	 * contents directly, and its locals of the same names shadow these fields.
	 */
	String loginName;
	String password;
	String confirmPassword;
	String userName;
	String mobile;

	String idNumber;
	String verifyCode;

	private CountdownButton countdown;
	/**
	 * Four list slots created in onCreate, indexed 0 to 3 for city, district, town and village.
	 */
	private ArrayList cityLists = new ArrayList();
	private ArrayList areaLists = new ArrayList();

	ScrollView formScroll;
	View dimView;
	int screenHeight;
	int popupHeight;
	/**
	 * Screen y of the tapped tab's bottom edge, e.g. a tab at y=400 with height 60 gives 460.
	 */
	float popupY = 0;
	boolean realNameFlag = false;
	/**
	 * TIPS value from the GetYZM reply; submit proceeds only when it equals "0", so a null value
	 * before any code request stops submission.
	 */
	private String tips;

	@Override
	public void onBackPressed() {
		// click system softkey: go back to LoginActivityNew2
		Intent intent = new Intent(RegistActivityNew3.this,
				LoginActivityNew2.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_back:
			// 返回登录界面
			Intent intent = new Intent(RegistActivityNew3.this,
					LoginActivityNew2.class);
			startActivity(intent);
			finish();
			break;

		case R.id.city_hint: { // 市、区县标签
			int[] position = new int[2];
			v.getLocationOnScreen(position);
			popupY = position[1] + v.getHeight();
			currentTab = cityTab;
			activePicker = cityPicker;
			// The first tap, with no city chosen yet, fetches the top-level list for parent "33".
			// Later taps reopen the popup over the lists already loaded, without fetching again.
			if (selectedCity == null)
				requestAreaList("33");
			else
				showAreaPicker();
		}
			break;
		case R.id.town_hint: { // 乡镇、村标签
			int[] position = new int[2];
			v.getLocationOnScreen(position);
			popupY = position[1] + v.getHeight();
			currentTab = townTab;
			activePicker = townPicker;
			// The chosen district's id is the parent for the town list, so a district is required;
			// every tap fetches the list again.
			if (selectedCity != null && selectedDistrict != null) {
				requestAreaList(selectedDistrict.id);
			} else {
				messageDialog.showMessage("请先选择所在市、区县");
			}

		}
			break;
		case R.id.area_dismiss: {
			areaPopup.dismiss();
			break;
		}
		case R.id.regist_verify:
			String mobile = mobileInput.getText().toString();
			// Accepts 11 digits starting with 1 and an allowed second digit, e.g. 13812345678
			// matches and 12012345678 fails.
			Pattern pattern = Pattern
					.compile("^1(3[0-9]|4[57]|5[0-35-9]|8[0-9]|7[06-8])\\d{8}$"); // 验证手机号的正则表达式
			boolean isMatch = pattern.matcher(mobile).matches();
			if (isMatch) {

				// 开始倒计时
				countdown.start();

				// 获取验证码
				ParamList params = new ParamList();
				params.put("phone", mobileInput.getText().toString());
				params.put("verify", RequestSigner.sign(0)); // 加密信息
				callServiceTimed("https://203.0.113.8/WebServices/SmzshSer.asmx", params.build(),
						"GetYZM", 0);
			} else {
				messageDialog.showMessage("请输入正确的手机号");
			}
			break;

		case R.id.submit_btn:
			Logger.log("verify received:" + (verifyCode != null) + ":mVerify.getText() length:"
					+ verifyCodeInput.getText().length() + ":");

			// Compares the typed code with the RESPONSEDESC stored from GetYZM; if no code was
			// requested, verifyCode is null, equals returns false and submission stops here.
			if (!verifyCodeInput.getText().toString().equals(verifyCode)) {
				messageDialog.showMessage("验证码不正确");
				verifyCodeInput.setText("");
				updateSubmitButton();
				break;
			}

			// tips defaults to "" when the reply lacks TIPS, so only an explicit "0" lets
			// registration continue.
			if (!"0".equals(tips)) {
				// 手机已绑定的提示信息，并清空手机号和验证码
				messageDialog.showMessage(getResources().getString(R.string.regist_mobile_binded));
				mobileInput.setText("");
				verifyCodeInput.setText("");
				updateSubmitButton();
				break;
			}

			// Local that shadows the field; the length is checked after trimming, so "  ab  "
			// counts as 2 and is rejected.
			String loginName = loginNameInput.getText().toString().trim();
			if (loginName.length() < 4 || loginName.length() > 20) {
				messageDialog.showMessage("登录账号需4-20 个字符");
				break;
			}

			String password = passwordInput.getText().toString();
			// Not trimmed, so leading and trailing spaces count toward the 6–20 limit.
			if (password.length() < 6 || password.length() > 20) {
				messageDialog.showMessage("密码必须为6-20 个字符");
				break;
			}

			String confirmPassword = confirmPasswordInput.getText().toString();
			if (!password.equals(confirmPassword)) {
				messageDialog.showMessage("两次输入密码不一致！");
				break;
			}

			String userName = userNameInput.getText().toString();
			if (userName.length() < 0 || userName.length() > 20) {
				messageDialog.showMessage("姓名必须为1-20个字符");
				break;
			}

			// Assigns the local declared in the regist_verify case, because switch cases share one
			// scope; pattern and isMatch are reused in the same way. The field mobile is
			// untouched.
			mobile = mobileInput.getText().toString();
			pattern = Pattern
					.compile("^1(3[0-9]|4[57]|5[0-35-9]|8[0-9]|7[06-8])\\d{8}$");
			isMatch = pattern.matcher(mobile).matches();
			if (!isMatch) {
				messageDialog.showMessage("手机号码错误!");
				break;
			}

			// 非实名用户注册：区域ID取已选择的最细一级
			String areaid = null;
			if (selectedVillage != null
					&& !selectedVillage.name.equals("无")) {
				areaid = selectedVillage.id;
			} else if (selectedTown != null) {
				areaid = selectedTown.id;
			} else if (selectedDistrict != null) {
				areaid = selectedDistrict.id;
			} else if (selectedCity != null) {
				areaid = selectedCity.id;
			}

			// The values are read again from the inputs rather than from the validated locals, so
			// the login name is trimmed here too.
			ParamList params = new ParamList();
			params.put("logname",
					loginNameInput.getText().toString().trim());
			params.put("Password", passwordInput.getText().toString());
			params.put("mobile", mobileInput.getText().toString());
			params.put("username", userNameInput.getText().toString());
			params.put("verify", RequestSigner.sign(0)); // 加密信息
			params.put("sourse", "Android客户端"); // 默认Android客户端
			params.put("areaid", areaid); // 区域ID

			requestData("https://203.0.113.8/WebServices/SmzshSer.asmx",
					params.build(), "RegisterUserNew");
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated with no parent and adjusted by LayoutAdapter before it becomes
		// the content view.
		ViewGroup mainView = (ViewGroup) LayoutInflater.from(this).inflate(
				R.layout.regist_layout_new3, null);
		LayoutAdapter.adapt(mainView);
		setContentView(mainView);
		screenHeight = getResources().getDisplayMetrics().heightPixels;


		/* 标题文字 */
		((TextView) mainView.findViewById(R.id.title_bar_text))
				.setText("非实名用户");

		// Always true for a new instance, because the field initializer creates an empty list.
		if (cityLists.size() == 0) {
			cityLists.add(new ArrayList());
			cityLists.add(new ArrayList());
			cityLists.add(new ArrayList());
			cityLists.add(new ArrayList());
		}

		// initial pop up picker window to get registered area
		LayoutInflater inflater = LayoutInflater.from(this);
		View popupView = inflater.inflate(R.layout.area_picker_layout, null);
		areaPopup = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		areaPopup.setOutsideTouchable(true);
		// A background drawable is set so that touches outside the popup dismiss it; the dismiss
		// listener is the only place that hides dimView again.
		areaPopup.setBackgroundDrawable(new BitmapDrawable());
		areaPopup.setTouchable(true);
		areaPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				dimView.setVisibility(View.GONE);
			}
		});
		cityTabView1 = popupView.findViewById(R.id.city_hint);
		townTabView1 = popupView.findViewById(R.id.town_hint);

		cityPicker = (PickerViewOrigin) popupView
				.findViewById(R.id.area_city_picker);
		districtPicker = (PickerViewOrigin) popupView
				.findViewById(R.id.area_district_picker);
		townPicker = (PickerViewOrigin) popupView
				.findViewById(R.id.area_town_picker);
		villagePicker = (PickerViewOrigin) popupView
				.findViewById(R.id.area_street_picker);

		// Each pick listener holds this activity so it can update the selection fields.
		cityPicker.setOnItemSelectedListener(new CityPickListener(this));
		districtPicker.setOnItemSelectedListener(new DistrictPickListener(this));
		townPicker.setOnItemSelectedListener(new TownPickListener(this));
		villagePicker.setOnItemSelectedListener(new VillagePickListener(this));

		areaHintText = (TextView) popupView.findViewById(R.id.area_hint_text);
		popupView.findViewById(R.id.area_dismiss).setOnClickListener(this);

		dimView = mainView.findViewById(R.id.area_dim);
		formScroll = (ScrollView) mainView.findViewById(R.id.register_form);

		// 登录名
		loginNameInput = (EditText) mainView
				.findViewById(R.id.regist_login_name);
		// 设置密码
		passwordInput = (EditText) mainView.findViewById(R.id.regist_password);
		// 再次输入密码
		confirmPasswordInput = (EditText) mainView
				.findViewById(R.id.regist_confirm_password);
		// 用户姓名
		userNameInput = (EditText) mainView
				.findViewById(R.id.regist_user_name);
		// 手机号码
		mobileInput = (EditText) mainView.findViewById(R.id.regist_user_mobile);

		// 注册按钮
		submitButton = (Button) findViewById(R.id.submit_btn);
		// 注册区域标签
		cityTab = (TextView) findViewById(R.id.city_text);
		townTab = (TextView) findViewById(R.id.town_text);
		// 验证码
		verifyCodeInput = (EditText) findViewById(R.id.regist_verify_input);
		TextView verifyButton = (TextView) findViewById(R.id.regist_verify);
		countdown = new CountdownButton(verifyButton, "获取验证码");
		countdown.setNormalColor(getResources().getColor(
				R.color.regist_verify_count_normal_color));
		countdown.setCountingColor(getResources().getColor(R.color.regist_verify_count));

		// initial state of submitButton
		submitButton.setEnabled(false);

		// tell the system to listen your input
		loginNameInput.addTextChangedListener(new LoginNameWatcher(this));
		passwordInput.addTextChangedListener(new PasswordWatcher4(this));
		confirmPasswordInput
				.addTextChangedListener(new ConfirmPasswordWatcher2(this));
		userNameInput.addTextChangedListener(new UserNameWatcher3(this));
		mobileInput.addTextChangedListener(new MobileWatcher2(this));
		verifyCodeInput
				.addTextChangedListener(new VerifyCodeWatcher(this));

	}

	@Override
	final boolean handleResponse(String responseStr, String serviceName,
			int requestId) throws JSONException {
		boolean responseValue = true;
		if ("GetXZAreaList".equals(serviceName)) {
			ArrayList areaList = null;
			// Picks the cityLists slot by picker identity; if activePicker matches none of the
			// four, areaList is null and only a log line is written.
			if (activePicker == cityPicker)
				areaList = (ArrayList) cityLists.get(0);
			else if (activePicker == districtPicker)
				areaList = (ArrayList) cityLists.get(1);
			else if (activePicker == townPicker)
				areaList = (ArrayList) cityLists.get(2);
			else if (activePicker == villagePicker)
				areaList = (ArrayList) cityLists.get(3);

			if (areaList != null)
				areaList.clear();
			else
				Logger.log("areaList == null");

			JSONArray jsonArray;
			try {
				// The reply is wrapped in brackets to parse comma-separated objects, e.g.
				// {"AREAID":"1","AREANAME":"A"},{...} becomes a two-element array. An empty reply
				// becomes "[]" and parses as an empty list.
				jsonArray = new JSONArray("[" + responseStr + "]");

			} catch (Exception e) { // 没数据的时候 JSON error
				if (activePicker == cityPicker)
					messageDialog.showMessage("没有相应城市信息");
				else if (activePicker == districtPicker)
					messageDialog.showMessage("没有相应区县信息");
				else if (activePicker == townPicker)
					messageDialog.showMessage("没有相应乡镇街道信息");
				else if (activePicker == villagePicker)
					messageDialog.showMessage("没有相应村信息");

				// On a parse failure the cleared list is still set on the picker, so it shows no
				// stale entries.
				activePicker.setItems(areaList);
				return responseValue;
			}
			Logger.log("jsonArray.length: " + jsonArray.length());

			// Village lists begin with a "无" entry whose id is the text "null"; submit skips this
			// entry when it chooses areaid.
			if (activePicker == villagePicker) {
				AreaItem noValueItem = new AreaItem();
				noValueItem.id = "null";
				noValueItem.name = "无";
				areaList.add(noValueItem);
			}
			for (int i = 0; i < jsonArray.length(); i++) {
				AreaItem areaItem = new AreaItem();
				JSONObject currentiJsonObject = jsonArray.getJSONObject(i);

				// 排除“省外用户”区域
				if (!currentiJsonObject.optString("AREANAME").equals("省外用户")) {
					areaItem.id = currentiJsonObject.optString("AREAID");
					areaItem.name = currentiJsonObject.optString("AREANAME");

					areaList.add(areaItem);
				}
			}
			// The popup is shown before the items are set, then the picker is recentred on the new
			// list.
			showAreaPicker();
			activePicker.setItems(areaList);
			activePicker.resetToCenter();

		} else if ("GetYZM".equals(serviceName)) {
			JSONObject jsonObject = new JSONObject(responseStr);

			// TIPS为"0"时，说明手机号没有被绑定，可以继续注册
			tips = jsonObject.optString("TIPS", "");
			// verifyCode is null when RESPONSEDESC is missing, and the submit comparison then
			// always fails.
			verifyCode = jsonObject.optString("RESPONSEDESC", null);
		} else if (responseStr.contains(":")) {
			JSONObject jobj = new JSONObject(responseStr);
			if (jobj.getString("RESPONSECODE").equals("1")) {
				messageDialog.showMessage(jobj.getString("RESPONSEDESC"));
			} else if (jobj.getString("RESPONSECODE").equals("0")) {
				messageDialog.showMessage(jobj.getString("RESPONSEDESC"));
				Intent intent = new Intent(RegistActivityNew3.this,
						LoginActivityNew2.class);
				intent.putExtra("fromWX", false);
				intent.putExtra("REGIST_USER", loginNameInput.getText()
						.toString().trim());
				intent.putExtra("REGIST_PWD", passwordInput.getText()
						.toString());
				startActivity(intent);
				finish();
			}
		}
		return responseValue;
	}

	/**
	 * 根据父区域ID获取其下级区域列表
	 * 
	 * @param pid 父区域ID
	 */
	public final void requestAreaList(String pid) {
		ParamList params = new ParamList();
		params.put("pid", pid);
		params.put("verify", RequestSigner.sign(0)); // 加密信息
		callServiceTimed("https://203.0.113.8/WebServices/SmzshSer.asmx", params.build(),
				"GetXZAreaList", 0);
	}

	private void showAreaPicker() {
		// If the popup is already showing, only the hint and tab views change.
		if (currentTab == cityTab) {
			areaHintText.setText("选择所在市、区县");
			cityTabView1.setVisibility(View.VISIBLE);
			townTabView1.setVisibility(View.GONE);
		} else if (currentTab == townTab) {
			areaHintText.setText("请选择所在乡镇街道、村");
			cityTabView1.setVisibility(View.GONE);
			townTabView1.setVisibility(View.VISIBLE);
		}

		if (!areaPopup.isShowing()) {
			dimView.setVisibility(View.VISIBLE);
			// A new layout listener is added each time the popup is opened, and the scroll task is
			// posted so it runs after layout.
			areaPopup.getContentView().getViewTreeObserver()
					.addOnGlobalLayoutListener(new PopupLayoutListener(this));
			areaPopup.showAtLocation(
					(View) RegistActivityNew3.this.findViewById(android.R.id.content),
					Gravity.BOTTOM, 0, 0);
			formScroll.post(new ScrollToBottomTask(this));
		}
	}

	public final void updateSubmitButton() {
		// Checks the String fields, not the inputs themselves; any empty one keeps the button
		// disabled and styled as disabled.
		if (TextUtils.isEmpty(loginName) || TextUtils.isEmpty(password)
				|| TextUtils.isEmpty(confirmPassword)
				|| TextUtils.isEmpty(userName) || TextUtils.isEmpty(mobile)
				|| TextUtils.isEmpty(idNumber)) {
			submitButton
					.setBackgroundResource(R.drawable.regist_submit_btn_bg_disabled);
			submitButton.setTextColor(getResources().getColor(
					R.color.regist_submit_text_disabled));
			submitButton.setEnabled(false);
		} else {
			submitButton
					.setBackgroundResource(R.drawable.regist_submit_btn_bg_normal);
			submitButton.setTextColor(getResources()
					.getColor(R.color.main_color));
			submitButton.setEnabled(true);
		}
	}
}
