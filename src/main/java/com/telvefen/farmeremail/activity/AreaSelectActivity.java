/*
 * Lets the user pick an area in a bottom popup with four pickers (city, district, town, village)
 * and sends the most specific pick to the UpdateUser service. A label click sets activePicker,
 * then either reopens the popup or requests the child list. handleResponse puts the returned list
 * into the areaLists slot of that picker, fills the picker and shows the popup. On a successful
 * save, the joined label texts go back to the caller.
 */
package com.telvefen.farmeremail.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvefen.farmeremail.R;
import com.telvefen.log.Logger;
import com.telvefen.farmeremail.net.ParamList;
import com.telvefen.farmeremail.config.Prefs;
import com.telvefen.farmeremail.config.RequestSigner;
import com.telvefen.farmeremail.zxing.view.AreaItem;
import com.telvefen.farmeremail.zxing.view.PickerViewOrigin;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 该activity功能：
 * <p>
 * 	选择区域（xx市xx县/区/市，xx乡/镇）
 * </p>
 * 详细说明：
 * <p>
 * 	1）城市/区县相当于地级市级别的，一级选择；
 *  </p>
 *  <p>
 *  2）镇/街道/村相当于县级市级别地，二级选择
 *  </p>

 */
public class AreaSelectActivity extends BaseActivity implements View.OnClickListener {
		
	private View levelOnePanel;
	private View levelTwoPanel;

	private PopupWindow popupWindow;
	
	private PickerViewOrigin cityPicker, townPicker;
	PickerViewOrigin districtPicker, villagePicker;


	// 已选的市、区县
	AreaItem selectedCity, selectedDistrict;

	// 已选的乡镇街道
	AreaItem selectedTown;
	// 已选的村
	AreaItem selectedVillage;

	TextView cityLabel, townLabel;
	/**
	 * Points at cityLabel or townLabel and tells showAreaPopup which panel to show; any other
	 * value leaves both panels as they were.
	 */
	private TextView selectedLabel;
	private TextView fullAreaLabel;
	private TextView hintText;
	
	private Button confirmButton;

	// 当前正在处理响应结果的PickerView
	PickerViewOrigin activePicker;
	
	// 按选择器顺序（市、区县、乡镇街道、村）存放的区域列表
	private ArrayList areaLists = new ArrayList();

	private void showAreaPopup() {
		// 选择列表
		if (selectedLabel == cityLabel) {
			hintText.setText("选择所在市、区县");
			levelOnePanel.setVisibility(View.VISIBLE);
			levelTwoPanel.setVisibility(View.GONE);
		} else if (selectedLabel == townLabel) {
			hintText.setText("请选择所在乡镇街道、村");
			levelOnePanel.setVisibility(View.GONE);
			levelTwoPanel.setVisibility(View.VISIBLE);
		}
		
		// The popup is shown only if it is not already open, so calling this again just switches
		// the panel and hint text.
		if (!popupWindow.isShowing()) {
			popupWindow.showAtLocation((View) findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
		}
	}

	@Override
	final boolean handleResponse(String action, String resultSet, int reserved) throws JSONException {
		// resultSet carries the service name and action carries the reply text. A GetXZAreaList
		// reply is routed only by activePicker, so activePicker must be set before the request is
		// sent.
		if ("GetXZAreaList".equals(resultSet)) {
			ArrayList list = null;
			// Indexes 0 to 3 follow the order in which onCreate added the lists: city, district,
			// town, village.
			if (activePicker == cityPicker) {
				list = (ArrayList) areaLists.get(0);
			} else if (activePicker == districtPicker) {
				list = (ArrayList) areaLists.get(1);
			} else if (activePicker == townPicker) {
				list = (ArrayList) areaLists.get(2);
			} else if (activePicker == villagePicker) {
				list = (ArrayList) areaLists.get(3);
			}
			
			if (list != null) {
				// Drops the entries of the previous parent before the new children are added.
				list.clear();
			} else {
				Logger.log("areaList == null");
			}
			
			JSONArray jsonArray = null;
			try {
				// The reply is expected to be comma-separated JSON objects without enclosing
				// brackets, so it is wrapped to form one array. For example,
				// {"AREAID":"1",...},{"AREAID":"2",...} becomes a two-item array. Text that fails
				// to parse goes to the catch.
				jsonArray = new JSONArray("[" + action + "]");
			} catch (Exception e) {
				if (activePicker == cityPicker) {
					messageDialog.showMessage("没有相应城市信息");
				} else if (activePicker == districtPicker) {
					messageDialog.showMessage("没有相应区县信息");
				} else if (activePicker == townPicker) {
					messageDialog.showMessage("没有相应乡镇街道信息");
				} else if (activePicker == villagePicker) {
					messageDialog.showMessage("没有相应村信息");
				}
				
				// On a parse failure, the picker gets the already cleared list, so it shows
				// nothing under the message.
				activePicker.setItems(list);
				
				return true;
			}
			
			Logger.log("jsonArray.length: " + jsonArray.length());
			// The village level gets a leading entry named 无 with id "null", so the user can
			// choose no village; the confirm handler skips it by name.
			if (activePicker == villagePicker) {
				AreaItem areaItem = new AreaItem();
				areaItem.id = "null";
				areaItem.name = "无";
				list.add(areaItem);
			}
			for (int i = 0; i < jsonArray.length(); i++) {
				AreaItem areaItem = new AreaItem();
				JSONObject obj = jsonArray.getJSONObject(i);
				// Entries named 省外用户 are left out of every level.
				if (obj.optString("AREANAME").equals("省外用户")) {
					continue;
				}
				areaItem.id = obj.optString("AREAID");
				areaItem.name = obj.optString("AREANAME");
				
				list.add(areaItem);
			}
			
			showAreaPopup();
			activePicker.setItems(list);
			activePicker.resetToCenter();
		}
		else if("UpdateUser".equals(resultSet)){
			JSONObject jsonObj = new JSONObject(action);
			// Only RESPONSECODE "0" counts as success. The caller then receives the city and town
			// label texts, joined without a separator, under the key area.
			if("0".equals(jsonObj.optString("RESPONSECODE"))){
				// 返回最新的区域文字
				Intent intent = new Intent();
				intent.putExtra("area", cityLabel.getText().toString() + townLabel.getText().toString());
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
			else {
				messageDialog.showMessage("完善资料失败");
			}
		}

		return true;
	}

	// 请求某个pid下的下级区域列表
	public final void requestAreaList(String pid) {
		// Sends the parent id with a verify value; the reply comes back to handleResponse as
		// GetXZAreaList and fills the picker that is active at that time.
		ParamList params = new ParamList();
		params.put("pid", pid);
		params.put("verify", RequestSigner.createVerify(0));
		callServiceTimed("https://203.0.113.10/WebServices/SmzshSer.asmx",
				params.build(), "GetXZAreaList", 0);
	}

	/**
	 * Enables confirm only when the city label has text and both a city and a district are picked;
	 * town and village are optional.
	 */
	public final void updateConfirmButton() {
		// 所有数据都选择完
		if (!TextUtils.isEmpty(cityLabel.getText().toString()) && selectedCity != null && selectedDistrict != null) {
			confirmButton.setBackgroundResource(R.drawable.btn_login);
			confirmButton.setTextColor(getResources().getColor(R.color.white));
			confirmButton.setEnabled(true);
		}
		else {
			confirmButton.setBackgroundResource(R.drawable.btn_login_disable);
			confirmButton.setTextColor(getResources().getColor(R.color.login_hint_text_color));
			confirmButton.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back: 
			finish();
			break;
		case R.id.ll_city_area: // 城市/区县
			// 显示弹框上的提示文字和下拉选项（城市/区县）
			selectedLabel = cityLabel;
			activePicker = cityPicker;
			// 没有一级列表，就去请求
			if (selectedCity == null) {
				// With no city picked, the top-level list is requested with parent id 33.
				// Otherwise the popup reopens on the lists already loaded.
				requestAreaList("33");
			} else {
				showAreaPopup();
			}
			break;
		case R.id.ll_town_country: // 乡镇/街道/村
			selectedLabel = townLabel;
			activePicker = townPicker;
			// The town list is requested again on every click from the current district, so it
			// always matches that district.
			if (selectedCity != null && selectedDistrict != null) {
				// 动态加载二级区划（乡镇、街道）
				requestAreaList(selectedDistrict.id);				
				return;
			}
			messageDialog.showMessage("请先选择所在市、区县");
			break;
		case R.id.btn_comfirm:
			// The most specific pick wins: village (unless it is the 无 entry), then town, district
			// and city. With nothing picked, areaId stays null.
			String areaId = null;
			if (selectedVillage != null && !selectedVillage.name.equals("无")) {
				areaId = selectedVillage.id;
			}
			else if (selectedTown != null) {
				areaId = selectedTown.id;
			}
			else if (selectedDistrict != null) {
				areaId = selectedDistrict.id;
			}
			else if (selectedCity != null) {
				areaId = selectedCity.id;
			}
			
			// 先提交
			ParamList params = new ParamList();
			// The mobile number sent is the one cached in Prefs under mob.
			params.put("userid", Prefs.getString("USERID"));
			params.put("areaid", areaId);
			params.put("mobile", Prefs.getString("mob"));
			params.put("verify", RequestSigner.createVerify(0));
			callServiceTimed("https://203.0.113.10/WebServices/SmzshSer.asmx", params.build(), "UpdateUser", 0);
			break;
		case R.id.btn_popup_close:
			popupWindow.dismiss();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_select_area);
		
		confirmButton = (Button) findViewById(R.id.btn_comfirm);
		confirmButton.setEnabled(false);
		
		((TextView) findViewById(R.id.tv_title_text)).setText("地区设置");
		
		cityLabel = (TextView) findViewById(R.id.tv_city_area);
		townLabel = (TextView) findViewById(R.id.tv_town_country);
		
		fullAreaLabel = (TextView) findViewById(R.id.tv_area_hint);
		fullAreaLabel.setText(Prefs.getString("FULLAREANAME"));
		
		// 弹框布局（各级区域选项）
		View popupContentView = LayoutInflater.from(this).inflate(R.layout.popup_select_area, null);
		popupWindow = new PopupWindow(popupContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Outside touches dismiss the popup. The background drawable is set because PopupWindow
		// needs one for outside touches to work on older Android versions.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setTouchable(true);
		
		popupWindow.setOnDismissListener(new AreaPopupDismissListener(this));
		
		levelOnePanel = popupContentView.findViewById(R.id.ll_city_area);
		levelTwoPanel = popupContentView.findViewById(R.id.ll_town_country);
		
		cityPicker = (PickerViewOrigin) popupContentView.findViewById(R.id.picker_view_origin_city);
		districtPicker = (PickerViewOrigin) popupContentView.findViewById(R.id.picker_view_origin_district);
		townPicker = (PickerViewOrigin) popupContentView.findViewById(R.id.picker_view_origin_town);
		villagePicker = (PickerViewOrigin) popupContentView.findViewById(R.id.picker_view_origin_village);
		
		cityPicker.setOnItemSelectedListener(new CityPickerListener(this));
		districtPicker.setOnItemSelectedListener(new DistrictPickerListener(this));
		townPicker.setOnItemSelectedListener(new TownPickerListener(this));
		villagePicker.setOnItemSelectedListener(new VillagePickerListener(this));
		
		hintText = (TextView) popupContentView.findViewById(R.id.tv_select_area_hint); 
		popupContentView.findViewById(R.id.btn_popup_close).setOnClickListener(this);
		
		// Four lists are created once, in the city, district, town, village order that
		// handleResponse indexes. The size check stops a repeat call from adding more.
		if (areaLists.size() == 0) {
			areaLists.add(new ArrayList());
			areaLists.add(new ArrayList());
			areaLists.add(new ArrayList());
			areaLists.add(new ArrayList());
		}
	}
}
