/*
 * Runs the real-name registration form, built from shared row layouts whose title, value and
 * content views are found by the same ids inside each row. onCreate labels the rows and tags the
 * three clickable row_content views 6, 7 and 8. onClick uses the tag to open the identity-type
 * picker, the city/district picker or the town/village picker. Area requests go to GetXZAreaList,
 * and handleResponse fills whichever AreaPicker is showing at pickerLevel. Dismissing either area
 * popup hides formRoot through onDismiss.
 */
package com.telvefen.farmeremail.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telvefen.log.Logger;
import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.net.ParamList;
import com.telvefen.farmeremail.config.RequestSigner;
import com.telvefen.farmeremail.common.CountdownButton;
import com.telvefen.farmeremail.zxing.view.AreaItem;
import com.telvefen.farmeremail.zxing.view.AreaPicker;
import com.telvefen.farmeremail.zxing.view.ChooserDialog;
import com.telvefen.farmeremail.zxing.view.IdentityListener;
import com.telvefen.farmeremail.zxing.view.IdentityTypePicker;
import com.telvefen.farmeremail.zxing.view.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterRealNameActivity extends BaseActivity implements
		OnClickListener, PopupWindow.OnDismissListener, IdentityListener {
	/**
	 * 实名用户注册 Register Real UserName Activity
	 */
	private CountdownButton countdown;
	private IdentityTypePicker identityTypePicker;
	AreaPicker cityAreaPicker;
	AreaPicker townAreaPicker;
	/**
	 * Level within the showing AreaPicker: 0 is city or town, 1 is district or village. Opening a
	 * picker resets it to 0, and handleResponse passes it to setData and refresh.
	 */
	int pickerLevel = 0;
	TextView areaText;
	TextView detailAddressText;
	private View formRoot;
	ScrollView formScroll;
	int screenHeight;
	float popupY = 0;
	private String verifyCode;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.row_content) {
			Logger.log("parentid: " + ((View) v.getParent()).getId());
			// Every row_content shares one id, so the Integer tag set in onCreate tells them
			// apart; a row_content without a tag would fail the unboxing.
			switch ((Integer) v.getTag()) {
			case 6:
				identityTypePicker.show();
				break;
			case 7: {
				int[] position = new int[2];
				v.getLocationOnScreen(position);
				popupY = position[1] + v.getHeight();
				formRoot.setVisibility(View.VISIBLE);

				townAreaPicker.hide();
				cityAreaPicker.show();
				pickerLevel = 0;

				formScroll.post(new ScrollToCityTask(this));

				// Fetches the top level again for parent "33" on every open.
				requestAreaList("33");
				break;
			}
			case 8:
				// Level 1 of the city picker holds the chosen district, whose id is the parent for
				// towns. Replies are routed by which picker is showing, so townAreaPicker.show
				// must have run before the reply is handled.
				if (cityAreaPicker.getSelected(1) != null) {
					requestAreaList(cityAreaPicker.getSelected(1).id);
					int[] position = new int[2];
					v.getLocationOnScreen(position);
					popupY = position[1] + v.getHeight();
					formRoot.setVisibility(View.VISIBLE);

					cityAreaPicker.hide();
					townAreaPicker.show();
					pickerLevel = 0;

					formScroll.post(new ScrollToTownTask(this));
				} else
					messageDialog.showMessage("请先选择所在市、区县");
				break;
			}
		} else {
			switch (v.getId()) {
			case R.id.title_bar_back:
				finish();
				break;
			case R.id.real_name_verify_up_file:
				// 弹出对话框方式上传
				messageDialog.showMessage("弹出对话框选择方式上传身份证电子文件");
				ChooserDialog.create(RegisterRealNameActivity.this).show();
				break;
			case R.id.row_title_view:
				String mobile = ((EditText) findViewById(
						R.id.real_name_verify_user_mobile).findViewById(
						R.id.row_edit)).getText().toString();
				// Same 11-digit mobile rule as the non-real-name form; the number is read from the
				// row_edit inside the mobile row.
				Pattern pattern = Pattern
						.compile("^1(3[0-9]|4[57]|5[0-35-9]|8[0-9]|7[06-8])\\d{8}$"); // 验证手机号的正则表达式
				boolean isMatch = pattern.matcher(mobile).matches();
				if (isMatch) {
					// 开始倒计时
					countdown.start();

					// 获取验证码
					ParamList params = new ParamList();
					params.put("phone",
							((EditText) findViewById(
									R.id.real_name_verify_user_mobile)
									.findViewById(R.id.row_edit)).getText()
									.toString());
					params.put("verify", RequestSigner.sign(0)); // 加密信息
					callServiceTimed("https://203.0.113.8/WebServices/SmzshSer.asmx", params.build(),
							"GetYZM", 0);
				} else
					messageDialog.showMessage("请输入正确的手机号");
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_layout_real_name);
		// Stored but not read by the code shown here.
		screenHeight = getResources().getDisplayMetrics().heightPixels;

		/* 标题文字 */
		((TextView) findViewById(R.id.title_bar_text)).setText("实名注册");

		/* 姓名 */
		((TextView) findViewById(R.id.real_name_verify_user_name)
				.findViewById(R.id.row_title_view)).setText("姓名：");

		/* 手机号 */
		((TextView) findViewById(R.id.real_name_verify_user_mobile)
				.findViewById(R.id.row_title_view)).setText("手机号码：");

		/* 身份证号码 */
		((TextView) findViewById(R.id.real_name_verify_user_identity)
				.findViewById(R.id.row_title_view)).setText("身份证号码：");

		/* 身份证电子文件 */
		((TextView) findViewById(R.id.real_name_verify_up_file)
				.findViewById(R.id.row_title_view)).setText("身份证电子文件：");

		/* 身份属性 */
		((TextView) findViewById(R.id.real_name_verify_identity)
				.findViewById(R.id.row_title_view)).setText("身份属性：");

		/* 所属地区 */
		((TextView) findViewById(R.id.real_name_verify_area).findViewById(
				R.id.row_title_view)).setText("所属地区：");

		/* 详细地址 */
		((TextView) findViewById(R.id.real_name_verify_detail_address)
				.findViewById(R.id.row_title_view)).setText("详细地址：");

		/* 所属地区 */
		areaText = (TextView) findViewById(R.id.real_name_verify_area)
				.findViewById(R.id.row_value);

		/* 详细地址 */
		detailAddressText = (TextView) findViewById(
				R.id.real_name_verify_detail_address).findViewById(
				R.id.row_value);

		formScroll = (ScrollView) findViewById(R.id.register_form);
		// 获取验证码
		countdown = new CountdownButton((TextView) findViewById(
				R.id.real_name_verify_get_password).findViewById(
				R.id.row_title_view), "获取验证码");
		countdown.setNormalColor(getResources().getColor(
				R.color.regist_verify_count_normal_color));
		countdown.setCountingColor(getResources().getColor(R.color.regist_verify_count));

		/* 身份属性，所属地区选择框 */
		identityTypePicker = new IdentityTypePicker(this);
		// The picker reports a chosen type back through setIdentityText.
		identityTypePicker.setListener(this);

		cityAreaPicker = new AreaPicker(this, "选择所在市、区县");
		townAreaPicker = new AreaPicker(this, "请选择所在乡镇街道、村");
		cityAreaPicker.setListeners(cityListener, cityDismissListener);
		townAreaPicker.setListeners(townListener, townDismissListener);
		// Both popups share this activity's onDismiss, so closing either one hides formRoot.
		cityAreaPicker.getPopupWindow().setOnDismissListener(this);
		townAreaPicker.getPopupWindow().setOnDismissListener(this);

		findViewById(R.id.real_name_verify_up_file).setOnClickListener(this);

		/* 身份属性，所属地区，详细地址选择器：以tag区分不同的点击事件 */
		findViewById(R.id.real_name_verify_identity)
				.findViewById(R.id.row_content).setTag(6);
		findViewById(R.id.real_name_verify_identity)
				.findViewById(R.id.row_content).setOnClickListener(this);

		findViewById(R.id.real_name_verify_area)
				.findViewById(R.id.row_content).setOnClickListener(this);
		findViewById(R.id.real_name_verify_area)
				.findViewById(R.id.row_content).setTag(7);

		findViewById(R.id.real_name_verify_detail_address)
				.findViewById(R.id.row_content).setOnClickListener(this);
		findViewById(R.id.real_name_verify_detail_address)
				.findViewById(R.id.row_content).setTag(8);

		// The dim view, shown when an area picker opens and hidden in onDismiss.
		formRoot = findViewById(R.id.area_dim);
	}

	@Override
	final boolean handleResponse(String responseStr, String serviceName,
			int requestId) throws JSONException {
		// Stays false unless an area list is parsed; a parse failure returns true, and GetYZM or
		// any other service returns false.
		boolean responseValue = false;
		if ("GetXZAreaList".equals(serviceName)) {
			ArrayList areaList = new ArrayList();

			JSONArray jsonArray;
			try {
				// The reply is wrapped in brackets to parse the comma-separated objects as an
				// array.
				jsonArray = new JSONArray("[" + responseStr + "]");

			} catch (Exception e) { // 没数据的时候 JSON error
				// The message depends on which picker is showing and its level; if neither is
				// showing, no message appears.
				if (cityAreaPicker.isShowing() && pickerLevel == 0)
					messageDialog.showMessage("没有相应城市信息");
				else if (cityAreaPicker.isShowing() && pickerLevel == 1)
					messageDialog.showMessage("没有相应区县信息");
				else if (townAreaPicker.isShowing() && pickerLevel == 0)
					messageDialog.showMessage("没有相应乡镇街道信息");
				else if (townAreaPicker.isShowing() && pickerLevel == 1)
					messageDialog.showMessage("没有相应村信息");

				return true;
			}
			Logger.log("jsonArray.length: " + jsonArray.length());

			// The town picker at level 1 lists villages, which begin with a "无" entry whose id is
			// the text "null".
			if (townAreaPicker.isShowing() && pickerLevel == 1) {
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
			// The list goes to the town picker when it is showing, otherwise to the city picker,
			// at the current level.
			if (townAreaPicker.isShowing()) {
				townAreaPicker.setData(pickerLevel, areaList);
				townAreaPicker.refresh(pickerLevel);
			} else {
				cityAreaPicker.setData(pickerLevel, areaList);
				cityAreaPicker.refresh(pickerLevel);
			}
			responseValue = true;
		} else if ("GetYZM".equals(serviceName)) {
			JSONObject jsonObject = new JSONObject(responseStr);
			// Null when RESPONSEDESC is absent.
			verifyCode = jsonObject.optString("RESPONSEDESC", null);
		}
		return responseValue;
	}

	public final void requestAreaList(String pid) {
		ParamList params = new ParamList();
		params.put("pid", pid);
		params.put("verify", RequestSigner.sign(0)); // 加密信息
		callServiceTimed("https://203.0.113.8/WebServices/SmzshSer.asmx",
				params.build(), "GetXZAreaList", 0);
	}

	@Override
	public void onDismiss() {
		// formRoot is assigned last in onCreate, so the check covers a dismiss that happens before
		// then.
		if (formRoot != null)
			formRoot.setVisibility(View.GONE);
	}

	/**
	 * Field initializers run at construction, so these listeners already exist when onCreate
	 * passes them to setListeners.
	 */
	private OnItemSelectedListener cityListener = new IdentityCityListener(this);
	private OnItemSelectedListener cityDismissListener = new IdentityCityDismissListener(
			this);
	private OnItemSelectedListener townListener = new IdentityTownListener(this);
	private OnItemSelectedListener townDismissListener = new IdentityTownDismissListener(
			this);

	@Override
	public final void setIdentityText(String text) {
		((TextView) findViewById(R.id.real_name_verify_identity)
				.findViewById(R.id.row_value)).setText(text);
	}

}
