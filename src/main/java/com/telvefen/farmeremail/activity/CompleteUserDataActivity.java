/*
 * Completes a user profile: a phone number checked by an SMS code, plus an area picked in a bottom
 * popup. The first label takes two levels and the second label two more. A label click sets
 * activeLabel and requests a list, which handleResponse stores in areaLists by pager page, plus 2
 * for the second label. onAreaSelected records each pick, requests the next level and closes the
 * popup when a label is complete. Leaving with back clears the cached login data.
 */
package com.telvefen.farmeremail.activity;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvefen.farmeremail.R;
import com.telvefen.log.Logger;
import com.telvefen.farmeremail.adapter.AreaAdapter;
import com.telvefen.farmeremail.adapter.AreaPagerAdapter;
import com.telvefen.farmeremail.bean.Area;
import com.telvefen.farmeremail.config.Prefs;
import com.telvefen.farmeremail.config.RequestSigner;
import com.telvefen.farmeremail.net.ParamList;
import com.telvefen.farmeremail.common.CountdownButton;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 
 * 该activity功能：
 * <p>
 * 	完善用户资料
 * </p>
 * 详细说明：
 * <p>
 * 	1）设置手机号；
 *  </p>
 *  <p>
 *  2）选择所在区域
 *  </p>

 */
public class CompleteUserDataActivity extends BaseActivity implements View.OnClickListener, TextWatcher, AreaPagerAdapter.OnAreaSelectedListener
{
	private EditText phoneInput;
	private EditText codeInput;
	private TextView areaLabel;
	private TextView secondAreaLabel;
	private TextView sendCodeButton;
	private Button submitButton;
	private PopupWindow areaPopup;
	private CountdownButton smsCountdown;
	private TextView popupLevelOne;
	private TextView popupLevelTwo;
	private ViewPager areaPager;
	
	/**
	 * selectedArea1 and selectedArea2 hold the first label's two levels, and selectedArea3 and
	 * selectedArea4 the second's. Picking a higher level resets the ones below it.
	 */
	private Area selectedArea1;
	private Area selectedArea2;
	private Area selectedArea3;
	private Area selectedArea4;
	
	/**
	 * Set from RESPONSEDESC of the GetYZM reply. Until that reply arrives it is null, and because
	 * String.equals(null) is false, the submit check fails for any code entered.
	 */
	private String expectedCode;
	
	/**
	 * Set when a label click sends an area request. Area replies are accepted only while this is
	 * set or the popup is showing, so a reply arriving after the popup closed is dropped.
	 */
	private boolean awaitingAreaList = false;
	
	// 当前正在处理的区域选择的标签(areaLabel/secondAreaLabel)
	private TextView activeLabel;
	
	// 以pager的page index做列表的索引值
	private ArrayList areaLists = new ArrayList();
	/**
	 * Adapter i wraps list i of areaLists, so lists are refilled in place and their adapter is
	 * notified rather than replaced.
	 */
	private ArrayList areaAdapters = new ArrayList();
	
	View levelOnePanel;
	View levelTwoPanel;
	
	// 请求某个pid下的下级区域列表
	private void requestAreaList(String pid)
	{
		ParamList params = new ParamList();
		params.put("pid", pid);
		params.put("verify", RequestSigner.createVerify(0));
		callServiceTimed("https://203.0.113.10/WebServices/SmzshSer.asmx",
				params.build(), "GetXZAreaList", 0);
	}

	// 清除缓存的用户信息
	private static void clearUserData()
	{
		// Wipes every cached login and profile value, including the auto-login flag and token, so
		// the user ends up logged out locally.
		Prefs.setLoggedIn(false);
		Prefs.setAccount(null);
		Prefs.setPassword(null);
		Prefs.putString("USERID", null);
		Prefs.setUserName(null);
		Prefs.putString("USERID", null);
		Prefs.putString("URID", null);
		Prefs.putString("LOGIN_NAME", null);
		Prefs.putString("FULLAREANAME", null);
		Prefs.putString("AREAID", null);
		Prefs.putString("OLDAREAID", null);
		Prefs.putString("UNIT", null);
		Prefs.putString("FLAG", null);
		Prefs.putString("HEAD_URL", null);
		Prefs.putString("NYAREAID", null);
		Prefs.putString("LYAREAID", null);
		Prefs.putString("YYAREAID", null);
		Prefs.putString("SLAREAID", null);
		Prefs.putString("AREANAME", null);
		Prefs.putString("inmailnum", null);
		Prefs.putString("outmailnum", null);
		Prefs.setAutoLogin(false);
		Prefs.setToken(null);
		Prefs.setNickName(null);
		Prefs.setPhone(null);
		Prefs.putString("mob", null);
		Prefs.setUserInfo(null);
	}

	private void showAreaPopup()
	{
		// A new popup and pager are built on every call, but they reuse the long-lived adapters
		// from onCreate, so lists loaded earlier appear again.
		LayoutInflater areaPopupInflater = LayoutInflater.from(this);
		View popupContentView = areaPopupInflater.inflate(R.layout.select_area_popup, null);
		
		areaPopup = new PopupWindow(popupContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		areaPopup.setBackgroundDrawable(new BitmapDrawable());
		areaPopup.setOutsideTouchable(true);
		
		// 城市级别选择--左边选项容器
		levelOnePanel = popupContentView.findViewById(R.id.ll_level_one);
		// 城市级别选择--右边选项容器
		levelTwoPanel = popupContentView.findViewById(R.id.ll_level_two);
		
		// 城市级别选择--菜单左标签
		popupLevelOne = (TextView) popupContentView.findViewById(R.id.tv_area_level_one);
		// 城市级别选择--菜单右标签
		popupLevelTwo = (TextView) popupContentView.findViewById(R.id.tv_area_level_two);
		
		// 回显已选的区域
		if (activeLabel == areaLabel) {
			// Echoes the names already picked for whichever label opened the popup.
			if (selectedArea1 != null) {
				popupLevelOne.setText(selectedArea1.getName());
			}
			if (selectedArea2 != null) {
				popupLevelTwo.setText(selectedArea2.getName());
			}
		}
		else {
			if (selectedArea3 != null) {
				popupLevelOne.setText(selectedArea3.getName());
			}
			if (selectedArea4 != null) {
				popupLevelTwo.setText(selectedArea4.getName());
			}
		}
		
		// 关闭按钮
		popupContentView.findViewById(R.id.btn_close).setOnClickListener(this);
		// 城市级别选择--莱单左标签（市）
		popupLevelOne.setOnClickListener(this);
		// 城市级别选择--莱单右标签（县）
		popupLevelTwo.setOnClickListener(this);
		
		areaPager = (ViewPager) popupContentView.findViewById(R.id.vp_pager);
		ArrayList<View> views = new ArrayList<View>();
		views.add( areaPopupInflater.inflate(R.layout.area_list, null) );
		views.add( areaPopupInflater.inflate(R.layout.area_list, null) );
		
		ArrayList<AreaAdapter> topLevelAdapters = new ArrayList<AreaAdapter>();
		// The first label uses adapters 0 and 1 and the second uses 2 and 3, matching the list
		// index computed in handleResponse.
		if (activeLabel == areaLabel) {
			topLevelAdapters.add( (AreaAdapter) areaAdapters.get(0) );
			topLevelAdapters.add( (AreaAdapter) areaAdapters.get(1) );
		}
		else {
			topLevelAdapters.add( (AreaAdapter) areaAdapters.get(2) );
			topLevelAdapters.add( (AreaAdapter) areaAdapters.get(3) );
		}
		
		AreaPagerAdapter adapter = new AreaPagerAdapter(this, views, topLevelAdapters);
		
		areaPager.setAdapter(adapter);
		areaPager.setOnPageChangeListener(new TabPageChangeListener(this));
		
		// 在窗口底部弹出
		areaPopup.showAtLocation((View) findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
	}

	// 各项资料都填写完
	private void updateSubmitButton()
	{
		// Requires a phone, a code, first-label text and both first-label picks; the second label
		// is optional.
		if (!TextUtils.isEmpty(phoneInput.getText().toString())
				&& !TextUtils.isEmpty(codeInput.getText().toString())
				&& !TextUtils.isEmpty(areaLabel.getText().toString())
				&& selectedArea1 != null && selectedArea2 != null) {
			submitButton.setBackgroundResource(R.drawable.btn_login);
			submitButton.setTextColor(getResources().getColor(R.color.white));
			submitButton.setEnabled(true);
		}
		else {
			submitButton.setBackgroundResource(R.drawable.btn_login_disable);
			submitButton.setTextColor(getResources().getColor(R.color.login_hint_text_color));
			submitButton.setEnabled(false);
		}
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		updateSubmitButton();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	final boolean handleResponse(String action, String resultSet, int reserved) throws JSONException
	{
		if ("GetXZAreaList".equals(resultSet)) {
			if (awaitingAreaList || (areaPopup != null && areaPopup.isShowing())) {
				awaitingAreaList = false;
				// The reply is wrapped in brackets because it is expected to be comma-separated
				// objects, and this turns it into one JSON array.
				JSONArray jsonArray = new JSONArray("[" + action + "]");
				// 取当前active的listView，根据pager的page
				int pageIndex = 0;
				// The pager page is 0 while no pager exists yet. For example, the second label on
				// page 1 fills list 1 + 2 = 3.
				if (areaPager != null) {
					pageIndex = areaPager.getCurrentItem();
				}
				int listIndex = pageIndex;
				if (activeLabel == secondAreaLabel) {
					listIndex += 2;
				}
				ArrayList list = (ArrayList) areaLists.get(listIndex);
				// Cleared in place so the adapter built on this list in onCreate sees the new
				// items.
				list.clear();
				for (int i = 0; i < jsonArray.length(); i++)
				{
					Area item = new Area();
					JSONObject obj = jsonArray.getJSONObject(i);
					item.setId(obj.optString("AREAID"));
					item.setName(obj.optString("AREANAME"));
					Logger.log("item.getName : " + item.getName());
					item.setSelected(false);
					list.add(item);
				}
				
				// With no popup showing, the popup is built around the filled lists. Otherwise
				// only the active label's child adapter is refreshed, and only when page 1 is
				// visible.
				if (areaPopup == null || !areaPopup.isShowing()) {
					showAreaPopup();
				} else {
					if (areaPopup.isShowing() && areaPager != null && areaPager.getCurrentItem() == 1) {
						if (activeLabel == areaLabel) {
							((AreaAdapter) areaAdapters.get(1)).notifyDataSetChanged();
						}
						else{
							((AreaAdapter) areaAdapters.get(3)).notifyDataSetChanged();
						}
					}
				}
			}
		}
		else if ("GetYZM".equals(resultSet)) {
			JSONObject jsonObj = new JSONObject(action);
			// Stays null when the reply has no RESPONSEDESC.
			expectedCode = jsonObj.optString("RESPONSEDESC", null);
		}
		else if ("UpdateUser".equals(resultSet)){
			JSONObject jsonObj = new JSONObject(action);
			// On RESPONSECODE "0" the caller gets RESULT_OK with no data; any other code shows a
			// failure message and keeps the form open.
			if("0".equals(jsonObj.optString("RESPONSECODE"))){
				setResult(Activity.RESULT_OK);
				finish();
			}
			else {
				messageDialog.showMessage("完善资料失败");
			}
		}

		return true;
	}

	@Override
	public void onBackPressed()
	{
		// The back key clears cached user data, the same as the back button handled in onClick.
		super.onBackPressed();
		clearUserData();
	}

	public final void onAreaSelected(Area area)
	{
		// Page 0 means a parent was picked: its name fills the left tab, the right tab is emptied,
		// its children are requested and the pager moves to page 1.
		if (areaPager.getCurrentItem() == 0) {
			popupLevelOne.setText(area.getName());
			popupLevelTwo.setText("");
			
			// 请求二级区划
			requestAreaList(area.getId());
			
			// 所有下级区划应该清空
			if (activeLabel == areaLabel) {
				// A new first-level pick clears every lower pick and the second label, because
				// they belonged to the old parent.
				selectedArea1 = area;
				selectedArea2 = null;
				selectedArea3 = null;
				selectedArea4 = null;
				areaLabel.setText(selectedArea1.getName());
				secondAreaLabel.setText("");
			} else {
				selectedArea3 = area;
				selectedArea4 = null;
				secondAreaLabel.setText(selectedArea3.getName());
			}
			
			// 自动切到下一级标签页
			areaPager.setCurrentItem(1);
		} else {
			popupLevelTwo.setText(area.getName());
			if (activeLabel == areaLabel) {
				selectedArea2 = area;
				// 两级都选中后，才显示到标签上
				if (selectedArea1 != null && selectedArea2 != null) {
					String strCity = selectedArea1.getName() + selectedArea2.getName();
					activeLabel.setText(strCity);
					
					// 自动关闭弹框
					selectedArea3 = null;
					selectedArea4 = null;
					secondAreaLabel.setText("");
					areaPopup.dismiss();
					areaPager.setCurrentItem(0);
				}
			} else {
				selectedArea4 = area;
				// The second label shows the third-level name followed by the fourth, and it needs
				// the first label's picks as well.
				if (selectedArea1 != null && selectedArea2 != null && selectedArea3 != null) {
					String strCity = selectedArea3.getName();
					if (selectedArea4 != null) {
						strCity += selectedArea4.getName();
					}
					
					activeLabel.setText(strCity);
					areaPopup.dismiss();
					areaPager.setCurrentItem(0);
				}
			}
		}
		
		updateSubmitButton();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_close: // 关闭当前弹框
			areaPopup.dismiss();
			break;
		case R.id.btn_complete_back:
			clearUserData();
			finish();
			break;
			
		case R.id.tv_send_code: // 发送验证码
			String phone = phoneInput.getText().toString();
			// Accepts 11 digits that start with 1 and one of the listed second-digit groups. For
			// example, 13812345678 matches (1, 38, then eight digits), but 12812345678 fails
			// because 2 is not a listed second digit.
			String REGEXP_TEL = "^1(3[0-9]|4[57]|5[0-35-9]|8[0-9]|7[06-8])\\d{8}$";
			Pattern pattern = Pattern.compile(REGEXP_TEL);
			Matcher matcher = pattern.matcher(phone);
			if (matcher.matches()) {
				// The countdown starts before the request is sent.
				smsCountdown.start(); // 请求验证码按钮进入等待/重新请求状态
				
				ParamList params = new ParamList();
				params.put("phone", phoneInput.getText().toString());
				params.put("verify", RequestSigner.createVerify(0));
				callServiceTimed("https://203.0.113.10/WebServices/SmzshSer.asmx", params.build(), "GetYZM", 0);
			} else {
				messageDialog.showMessage("请输入正确的手机号");
			}
			break;
		case R.id.btn_query: // 提交完善的资料
			// Submitting is ignored while the popup is open.
			if (areaPopup != null && areaPopup.isShowing()) {
				break;
			}
			
			boolean canSubmit = true;
			if (!codeInput.getText().toString().equals(expectedCode)) {
				messageDialog.showMessage("验证码错误");
				canSubmit = false;
			}
			
			if (canSubmit) {
				String areaId = null;
				// Sends the most specific pick: fourth level, then third, second and first; with
				// none picked, areaId stays null.
				if (selectedArea4 != null) {
					areaId = selectedArea4.getId();
				} else if (selectedArea3 != null) {
					areaId = selectedArea3.getId();
				} else if (selectedArea2 != null) {
					areaId = selectedArea2.getId();
				} else if (selectedArea1 != null) {
					areaId = selectedArea1.getId();
				}
				
				ParamList params = new ParamList();
				params.put("userid", Prefs.getString("USERID"));
				params.put("areaid", areaId);
				// Sends the number as typed, not a cached one.
				params.put("mobile", phoneInput.getText().toString());
				params.put("verify", RequestSigner.createVerify(0));
				callServiceTimed("https://203.0.113.10/WebServices/SmzshSer.asmx", params.build(), "UpdateUser", 0);
			}
			break;
		case R.id.ll_city_area: // 显示弹框上的提示文字和下拉选项（城市/区县）
			if (areaPopup != null && areaPopup.isShowing()) {
				break;
			}
			
			activeLabel = areaLabel;
			// 没有一级列表，就去请求
			if (selectedArea1 == null) {
				requestAreaList("33");
				awaitingAreaList = true;
			} else { // 进入这里表示之前已经请求过城市列表
				showAreaPopup();
			}
			break;
		case R.id.ll_town_country: // 乡镇/街道选择
			if (areaPopup != null && areaPopup.isShowing()) {
				break;
			}
			
			// The second label needs both first-label picks. Its list is fetched from
			// selectedArea2 only while nothing is picked for it.
			if (selectedArea1 != null && selectedArea2 != null) {
				activeLabel = secondAreaLabel;
				// 没有二级列表，就去请求
				if (selectedArea3 == null) {
					requestAreaList(selectedArea2.getId());
					awaitingAreaList = true;
				} else {
					showAreaPopup();
				}
			} else {
				messageDialog.showMessage("请先选择所在市、区县");
			}
			break;
		case R.id.tv_area_level_one: //菜单左标签（市）
			areaPager.setCurrentItem(0);
			levelOnePanel.setVisibility(View.VISIBLE);
			levelTwoPanel.setVisibility(View.INVISIBLE);
			break;
		case R.id.tv_area_level_two: //莱单右标签（县）
			// The right tab opens only once the left tab shows a parent.
			if (TextUtils.isEmpty(popupLevelOne.getText().toString()) == false)
			{
				areaPager.setCurrentItem(1);
				levelOnePanel.setVisibility(View.INVISIBLE);
				levelTwoPanel.setVisibility(View.VISIBLE);
			} else {
				messageDialog.showMessage("请先选择上级菜单");
			}
			break;
		}
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}
	
	@Override
	protected void onCreate(Bundle arg0)
	{
		super.onCreate(arg0);
		
		setContentView(R.layout.activity_complete_user_data);
		
		phoneInput = (EditText) findViewById(R.id.et_phone);
		codeInput = (EditText) findViewById(R.id.et_code);
		areaLabel = (TextView) findViewById(R.id.tv_city_area);
		secondAreaLabel = (TextView) findViewById(R.id.tv_town_country);
		sendCodeButton = (TextView) findViewById(R.id.tv_send_code);
		submitButton = (Button) findViewById(R.id.btn_query);
		
		// These watchers re-check the submit button on every edit, including when onAreaSelected
		// sets areaLabel.
		phoneInput.addTextChangedListener(this);
		codeInput.addTextChangedListener(this);
		areaLabel.addTextChangedListener(this);
		
		submitButton.setBackgroundResource(R.drawable.btn_login_disable);
		submitButton.setTextColor(getResources().getColor(R.color.login_hint_text_color));
		submitButton.setEnabled(false);
		
		TextView forgetView = (TextView) findViewById(R.id.tv_send_code);
		smsCountdown = new CountdownButton(forgetView, "获取验证码");
		
		// Four lists and four adapters are created once: indexes 0 and 1 serve the first label,
		// and 2 and 3 the second.
		if (areaLists.size() == 0) {
			areaLists.add(new ArrayList());
			areaLists.add(new ArrayList());
			areaLists.add(new ArrayList());
			areaLists.add(new ArrayList());
		}
		
		if (areaAdapters.size() == 0) {
			areaAdapters.add( new AreaAdapter(this, (ArrayList) areaLists.get(0)) );
			areaAdapters.add( new AreaAdapter(this, (ArrayList) areaLists.get(1)) );
			areaAdapters.add( new AreaAdapter(this, (ArrayList) areaLists.get(2)) );
			areaAdapters.add( new AreaAdapter(this, (ArrayList) areaLists.get(3)) );
		}
	}
}
