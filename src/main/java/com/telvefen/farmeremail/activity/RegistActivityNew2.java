/*
 * Collects a non-real-name user's account details, a two-row area choice and a mobile verification
 * code, then posts them to a registration web method. Each text watcher copies its field into one
 * of the *Input strings and calls updateSubmitState, which enables submit only when all six are
 * non-empty and the first row's two levels are picked. Area lists come from requestAreas, and
 * handleResponse routes each reply by method name into one of four shared lists before opening or
 * refreshing the popup. onAreaSelected records picks in pickedArea1 to pickedArea4, and picking a
 * higher level clears the levels below it.
 */
package com.telvefen.farmeremail.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.adapter.AreaAdapter;
import com.telvefen.farmeremail.adapter.AreaPagerAdapter;
import com.telvefen.farmeremail.config.RequestSigner;
import com.telvefen.farmeremail.bean.Area;
import com.telvefen.farmeremail.net.ParamList;
import com.telvefen.farmeremail.common.CountdownButton;
import com.telvefen.farmeremail.common.LayoutAdapter;

/**
 * 用户注册
 * @Package com.telvefen.farmeremail.activity
 */
public class RegistActivityNew2 extends BaseActivity implements OnClickListener, AreaPagerAdapter.OnAreaSelectedListener {
	private EditText usernameEdit = null;
	private EditText passwordEdit = null;
	private EditText confirmPasswordEdit = null;
	private EditText nameEdit = null;
	private EditText mobileEdit = null;
	/** 提交按钮 */
	private Button submitButton;
	/**
	 * Set when a list is requested while no popup is showing, so the reply is accepted and opens
	 * the popup; otherwise handleResponse ignores area replies unless the popup is showing.
	 */
	private boolean awaitingAreaResponse = false;
	/**
	 * Index 0 and 1 hold the two levels of the first area row, 2 and 3 those of the second; the
	 * adapter at the same index in areaAdapters wraps the same list object, so refilling a list in
	 * place changes what that adapter shows.
	 */
	private ArrayList areaLists= new ArrayList();
	private ArrayList areaAdapters=new ArrayList();
	private TextView levelOneText;
	private TextView levelTwoText;
	private TextView firstAreaText;
	private TextView secondAreaText;
	/**
	 * Points at firstAreaText or secondAreaText to mark which row the popup is editing; it is
	 * compared by reference throughout.
	 */
	private TextView areaResultText;
	/**
	 * pickedArea1 and pickedArea2 are the first row's two levels, pickedArea3 and pickedArea4 the
	 * second row's.
	 */
	private Area pickedArea1;
	private Area pickedArea2;
	private Area pickedArea3;
	private Area pickedArea4;
	private PopupWindow popupWindow;
	private ViewPager viewPager;
	View pageOneView;
	View pageTwoView;
	private CountdownButton countdownButton;

	private EditText verifyCodeEdit;
	
	/**
	 * 获取验证码接口返回的验证码
	 */
	private String verifyCode;
	/**
	 * These stay null until their field is first edited; TextUtils.isEmpty treats null as empty,
	 * so submit stays disabled until every field has been typed in.
	 */
	String usernameInput,passwordInput,confirmPasswordInput,nameInput,mobileInput,verifyCodeInput;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewGroup decor = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_two_input_obscure, null);
		LayoutAdapter.adapt(decor);
		setContentView(decor);
		TextView title = (TextView) decor.findViewById(R.id.common_title_text);
		title.setText("非实名用户");

		// Both lists start empty on a new instance, so the lists and then the adapters are built
		// once, each adapter over the list object at the same index.
		if (areaLists.size()==0){
			areaLists.add(new ArrayList<Area>());
			areaLists.add(new ArrayList<Area>());
			areaLists.add(new ArrayList<Area>());
			areaLists.add(new ArrayList<Area>());
		}
		if(areaAdapters.size()==0){
			areaAdapters.add(new AreaAdapter(this, (ArrayList<Area>) areaLists.get(0)));
			areaAdapters.add(new AreaAdapter(this, (ArrayList<Area>) areaLists.get(1)));
			areaAdapters.add(new AreaAdapter(this, (ArrayList<Area>) areaLists.get(2)));
			areaAdapters.add(new AreaAdapter(this, (ArrayList<Area>) areaLists.get(3)));
		}
		
		usernameEdit = (EditText) decor.findViewById(R.id.register_activity_username);
		passwordEdit = (EditText) decor.findViewById(R.id.register_activity_password);
		confirmPasswordEdit = (EditText) decor.findViewById(R.id.register_activity_password_reconfirm);
		nameEdit = (EditText) decor.findViewById(R.id.register_activity_name);
		mobileEdit = (EditText) decor.findViewById(R.id.register_activity_mobile);
		submitButton = (Button) findViewById(R.id.register_activity_button_submit);
		
		firstAreaText = (TextView) findViewById(R.id.register_activity_first_area);
		secondAreaText = (TextView) findViewById(R.id.register_activity_second_area);
		verifyCodeEdit = (EditText) findViewById(R.id.register_activity_validate_number);
		
		TextView sendMessageButton = (TextView) findViewById(R.id.activity_forget_password_send_message_button);
		
		// Wraps the send-code text view; it is started from onClick only after the mobile number
		// passes the pattern check.
		countdownButton = new CountdownButton(sendMessageButton, "获取验证码");
		
		/*
		 * 用户名
		 */
		usernameEdit.addTextChangedListener(new TextWatcher() {

			private String s1 = "";
			private String s2 = "";

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Trims, then strips all inner whitespace, so typing "ab c" rewrites the field to
				// "abc" with the cursor at the end. The rewrite fires this watcher again, but that
				// pass finds nothing to strip, so it stops there.
				s1 = s.toString().trim();
				s2 = s1.replaceAll("\\s", "");// 去除所有空格
				usernameInput=s2;
				if (!s1.equals(s2)) {
					usernameEdit.setText(s2);
					CharSequence text = usernameEdit.getText();
					if (text instanceof Spannable) {
						Spannable spannable = (Spannable) text;
						Selection.setSelection(spannable, text.length());
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateSubmitState();
			}
		});

		/*
		 * 密码
		 */
		passwordEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The password is kept exactly as typed, with no trimming, matching what submit
				// sends.
				passwordInput = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateSubmitState();
			}
		});

		/*
		 * 确认密码
		 */
		confirmPasswordEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				confirmPasswordInput = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateSubmitState();
			}
		});

		/*
		 * 姓名
		 */
		nameEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				nameInput = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateSubmitState();
			}
		});

		/*
		 * 手机号码
		 */
		mobileEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mobileInput = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateSubmitState();
			}
		});
		
		verifyCodeEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				verifyCodeInput = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateSubmitState();
			}
		});
	}

	/**
	 * Asks for the children of pid with a signed request; the reply reaches handleResponse under
	 * "GetXZAreaList", which picks the target list from the pager page and areaResultText current
	 * at that moment.
	 */
	private void requestAreas(String pid) {
		ParamList params=new ParamList();
		params.put("pid",pid);
		params.put("verify",RequestSigner.sign(0));
		callServiceTimed("https://203.0.113.8/WebServices/SmzshSer.asmx", params.build(), "GetXZAreaList", 0);
	}
	
	/**
	 * Builds a new popup on each call, fills both tab labels from the current row's picks, and
	 * gives the pager that row's pair of adapters (0 and 1 or 2 and 3).
	 */
	private void showAreaPopup() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View contentView = inflater.inflate(R.layout.popup_area_picker, null);
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that setOutsideTouchable lets a tap outside the popup
		// dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		pageOneView = contentView.findViewById(R.id.popup_area_picker_indicator_first);
		pageTwoView = contentView.findViewById(R.id.popup_area_picker_indicator_second);
		levelOneText = (TextView) contentView.findViewById(R.id.popup_area_picker_first);
		levelTwoText = (TextView) contentView.findViewById(R.id.popup_area_picker_second);

		if (areaResultText == firstAreaText) {
			if (pickedArea1 != null)
				levelOneText.setText(pickedArea1.getName());
			if (pickedArea2 != null)
				levelTwoText.setText(pickedArea2.getName());
		} else {
			if (pickedArea3 != null)
				levelOneText.setText(pickedArea3.getName());
			if (pickedArea4 != null)
				levelTwoText.setText(pickedArea4.getName());
		}
		contentView.findViewById(R.id.popup_area_picker_close).setOnClickListener(this);
		
		levelOneText.setOnClickListener(this);
		levelTwoText.setOnClickListener(this);
		
		viewPager = (ViewPager) contentView.findViewById(R.id.popup_area_picker_viewpager);
		ArrayList<View> views = new ArrayList<View>();
		views.add(inflater.inflate(R.layout.popup_area_picker_page, null));
		views.add(inflater.inflate(R.layout.popup_area_picker_page, null));
		ArrayList<AreaAdapter> areaListPages = new ArrayList<AreaAdapter>();
		if (areaResultText == firstAreaText) {
			areaListPages.add((AreaAdapter) areaAdapters.get(0));
			areaListPages.add((AreaAdapter) areaAdapters.get(1));
		} else {
			areaListPages.add((AreaAdapter) areaAdapters.get(2));
			areaListPages.add((AreaAdapter) areaAdapters.get(3));
		}
		AreaPagerAdapter pagerAdapter = new AreaPagerAdapter(this, views, areaListPages);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new AreaPageChangeListener(this));

		// Shown at the bottom of the activity's content root, full width.
		popupWindow.showAtLocation((View) findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * A pick on page 0 fills the first tab, clears the second and requests the picked area's
	 * children for page 1. A pick on page 1 completes the row and closes the popup.
	 */
	public final void onAreaSelected(Area area) {
		if (viewPager.getCurrentItem() == 0) {
			levelOneText.setText(area.getName());
			levelTwoText.setText("");
			// The reply is routed by the pager page current when it arrives, which is page 1 once
			// setCurrentItem below has run.
			requestAreas(area.getId());

			// A new first-row level one invalidates every other pick, including the whole second
			// row, whose list depends on pickedArea2.
			if (areaResultText == firstAreaText) {
				pickedArea1 = area;
				pickedArea2 = null;
				pickedArea3 = null;
				pickedArea4 = null;
				firstAreaText.setText(pickedArea1.getName());
				secondAreaText.setText("");
			} else {
				// On the second row only its own lower level is reset; the first row's picks stay.
				pickedArea3 = area;
				pickedArea4 = null;
				secondAreaText.setText(pickedArea3.getName());
			}
			viewPager.setCurrentItem(1);
		} else {
			levelTwoText.setText(area.getName());
			if (areaResultText == firstAreaText) {
				pickedArea2 = area;
				if ((pickedArea1 != null) && (pickedArea2 != null)) {
					// Names are joined with no separator, so picks named "A" and "B" show "AB".
					// The second row is cleared because its choices came from the old pickedArea2.
					areaResultText.setText(pickedArea1.getName() + pickedArea2.getName());
					pickedArea3 = null;
					pickedArea4 = null;
					secondAreaText.setText("");;
					popupWindow.dismiss();
					viewPager.setCurrentItem(0);
				}
			} else {
				pickedArea4 = area;
				// The second row only completes while the first row is fully picked and a level
				// three exists; its text is level three's name followed by level four's.
				if ((pickedArea1 != null) && (pickedArea2 != null) && (pickedArea3 != null)) {
					String resultAreaText = pickedArea3.getName();
					if (pickedArea4 != null)
						resultAreaText = resultAreaText + pickedArea4.getName();
					areaResultText.setText(resultAreaText);
					popupWindow.dismiss();
					viewPager.setCurrentItem(0);
				}
			}
		}

		// Run on every pick because pickedArea1 and pickedArea2 gate the submit button.
		updateSubmitState();
	}
	
	@Override
	final boolean handleResponse(String data, String url, int statusCode) throws JSONException {
		if ("GetXZAreaList".equals(url)) {
			// A reply that arrives after the popup was dismissed and nothing is awaited falls
			// through without reopening it.
			if (awaitingAreaResponse || (popupWindow != null && popupWindow.isShowing())) {
				awaitingAreaResponse = false;
				// The reply is wrapped in brackets so comma-separated objects parse as one array,
				// e.g. {"AREAID":"1","AREANAME":"x"},{…} becomes two elements.
				JSONArray resultJsonArray = new JSONArray("[" + data + "]");
				int pagerIndex = 0;
				if (viewPager != null)
					pagerIndex = viewPager.getCurrentItem();
				// Second row adds 2: a reply on page 1 for the second row fills list 3.
				int areaIndex = pagerIndex;
				if (areaResultText == secondAreaText)
					areaIndex += 2;
				ArrayList<Area> areaList = (ArrayList<Area>) areaLists.get(areaIndex);
				// Cleared in place rather than replaced, so the adapter built over this list keeps
				// seeing it.
				areaList.clear();
				for (int i = 0; i < resultJsonArray.length(); ++i) {
					JSONObject areaJsonObject = resultJsonArray.optJSONObject(i);
					if (areaJsonObject != null) {
						String name = areaJsonObject.optString("AREANAME");
						// The entry named "省外用户" is dropped from every list.
						if (name == null || "省外用户".equals(name)) {
							continue;
						}
						Area area = new Area();
						area.setId(areaJsonObject.optString("AREAID"));
						area.setName(name);
						area.setChecked(false);
						areaList.add(area);
					}
				}
				// While the popup is showing, only the second-level adapter is notified, and only
				// when the pager is on page 1; with no popup showing, a new one is opened over the
				// filled lists.
				if (popupWindow != null && popupWindow.isShowing()) {
					if (popupWindow.isShowing() && viewPager != null && viewPager.getCurrentItem() == 1) {
						if (areaResultText == firstAreaText) {
							((AreaAdapter) areaAdapters.get(1)).notifyDataSetChanged();
						} else {
							((AreaAdapter) areaAdapters.get(3)).notifyDataSetChanged();
						}
					}
				} else {
					showAreaPopup();
				}
				return true;
			}
		}else if("GetYZM".equals(url)){
			JSONObject jsonObj;
			jsonObj = new JSONObject(data);
			// Stored for comparison on submit; it stays null when the reply has no RESPONSEDESC.
			verifyCode=jsonObj.optString("RESPONSEDESC", null);
		}else if(data.contains(":")){
			JSONObject object = new JSONObject(data);
			if (object.getString("RESPONSECODE").equals("1")) {
				showToast2(object.getString("RESPONSEDESC"));
			}else if (object.getString("RESPONSECODE").equals("0")) {
				showToast2(object.getString("RESPONSEDESC"));
				Intent intent =new Intent(this,LoginActivityNew.class);
				intent.putExtra("fromWX", false);
				intent.putExtra("REGIST_USER", usernameEdit.getText().toString().trim());
				intent.putExtra("REGIST_PWD", passwordEdit.getText().toString());
				startActivity(intent);
				finish();
			}
		}
		return true;
	}

	/**
	 * Only the first row's two area levels are required; the second row is optional.
	 */
	public final void updateSubmitState() {
		if (TextUtils.isEmpty(usernameInput) || 
				TextUtils.isEmpty(passwordInput) ||
				TextUtils.isEmpty(confirmPasswordInput) || 
				TextUtils.isEmpty(nameInput) || 
				TextUtils.isEmpty(mobileInput) || 
				TextUtils.isEmpty(verifyCodeInput) || 
				pickedArea1 == null || pickedArea2 == null) {
			submitButton.setBackgroundResource(R.drawable.button_square_disabled);
			submitButton.setTextColor(getResources().getColor(R.color.ClrLine));
			submitButton.setEnabled(false);
		} else {
			submitButton.setBackgroundResource(R.drawable.button_square);
			submitButton.setTextColor(getResources().getColor(R.color.ClrWhite));
			submitButton.setEnabled(true);
		}
	}
	
	/**
	 * Goes to the login screen explicitly and finishes, instead of simply popping the back stack.
	 */
	@Override
	public void onBackPressed() {
		Intent intent =new Intent(this,LoginActivityNew.class);
		startActivity(intent);
		finish();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.common_title_left_button:
			Intent intent =new Intent(this,LoginActivityNew.class);
			startActivity(intent);
			finish();
			break;
		case R.id.activity_forget_password_send_message_button: {
			String chkMobile = mobileEdit.getText().toString();
			// Accepts 11 digits: a 1, an allowed two-digit prefix, then 8 digits. So "13812345678"
			// matches and "12012345678" does not.
			Pattern CHINA_MOBILE = Pattern.compile("^1(3[0-9]|4[57]|5[0-35-9]|8[0-9]|7[06-8])\\d{8}$");//手机号码规则
			if (CHINA_MOBILE.matcher(chkMobile).matches()) {//手机格式正确
				// The countdown starts before the code request is sent.
				countdownButton.start();
	    		ParamList param=new ParamList();
	    		param.put("phone", mobileEdit.getText().toString());
	    		param.put("verify",RequestSigner.sign(0));
	    		callServiceTimed("https://203.0.113.8/WebServices/SmzshSer.asmx", param.build(), "GetYZM",0);
			} else
				showToast2("请输入正确的手机号");
			break;
		}
		case R.id.register_activity_button_submit: {// 最后提交按钮
			 //获取所填的注册信息
			String username = usernameEdit.getText().toString().trim(); //登录名
			String password = passwordEdit.getText().toString(); //登录密码
			String passwordReentered = confirmPasswordEdit.getText().toString(); //再次登陆密码
			String name = nameEdit.getText().toString();//姓名、登录人名称
			String mobile = mobileEdit.getText().toString(); //手机号码
			
			// The checks run in order and stop at the first failure, so only one toast is shown.
			boolean isValid = true;
			
			//判断所填信息是否有误
			Pattern CHINA_MOBILE = Pattern.compile("^1(3[0-9]|4[57]|5[0-35-9]|8[0-9]|7[06-8])\\d{8}$");//手机号码规则
			if (username.length() < 4 || username.length() > 20) {
				showToast2("登录账号需4-20 个字符");
				isValid = false;
			} else if (password.length() < 6 || password.length() > 20) {
				showToast2("密码必须为6-20 个字符");
				isValid = false;
			} else if (!password.equals(passwordReentered)) {
				showToast2("两次输入密码不一致！");
				isValid = false;
			} else if (name.length() < 0 || name.length() > 20) {
				showToast2("姓名必须为1-20个字符");
				isValid = false;
			} else if (!CHINA_MOBILE.matcher(mobile).matches()) {//变量isValid 用来记录录入信息是否有误
				showToast2("手机号码错误!");// 手机号码不合法
				isValid = false;
			} else if(!verifyCodeEdit.getText().toString().equals(verifyCode)) {
				showToast2("验证码错误");
				isValid = false;
			}
			
			if (isValid) {
				// The deepest picked level wins: with only the first row picked, pickedArea2's id
				// is sent.
				String pickedAreaId = null;
				if (pickedArea4 != null)
					pickedAreaId = pickedArea4.getId();
				else if (pickedArea3 != null)
					pickedAreaId = pickedArea3.getId();
				else if (pickedArea2 != null)
					pickedAreaId = pickedArea2.getId();
				else if (pickedArea1 != null)
					pickedAreaId = pickedArea1.getId();
	    		
	    		ParamList param=new ParamList();
	    		param.put("logname", usernameEdit.getText().toString().trim());
	    		param.put("Password", passwordEdit.getText().toString());
	    		param.put("mobile", mobileEdit.getText().toString());
	    		param.put("username", nameEdit.getText().toString());
	    		param.put("verify",RequestSigner.sign(0));
	    		param.put("sourse", "Android客户端");
	    		param.put("areaid", pickedAreaId);
	    		// The result arrives in handleResponse's colon branch.
	    		requestData("https://203.0.113.8/WebServices/SmzshSer.asmx", param.build(), "RegisterUserNew");
			}
			break;
		}
		case R.id.register_activity_first_area_layout:// 中间省市区按钮
			// Taps on an area row are ignored while the popup is already open.
			if (popupWindow != null && popupWindow.isShowing()) {
				break;
			}
			areaResultText = firstAreaText;
			// The first open fetches the top-level list for a fixed parent id and waits for the
			// reply; later opens reuse the lists already filled.
			if (pickedArea1 == null) {
				requestAreas("33");
				awaitingAreaResponse = true;
			} else {
				showAreaPopup();
			}
			break;

		case R.id.register_activity_second_area_layout:// 中间乡镇街道村按钮
			if (popupWindow != null && popupWindow.isShowing()) {
				break;
			}
			// The second row's list is the children of pickedArea2, so both first-row levels must
			// be picked first.
			if (pickedArea1 == null || pickedArea2 == null) {
				showToast2("请先选择所在市、区县");
				break;
			}
			areaResultText = secondAreaText;
			if (pickedArea3 == null) {
				requestAreas(pickedArea2.getId());
				awaitingAreaResponse = true;
			} else {
				showAreaPopup();
			}
			break;

		case R.id.popup_area_picker_close:
			popupWindow.dismiss();
			break;

		case R.id.popup_area_picker_first:
			viewPager.setCurrentItem(0);
			pageOneView.setVisibility(View.VISIBLE);
			pageTwoView.setVisibility(View.INVISIBLE);
			break;

		case R.id.popup_area_picker_second:
			// The second tab can only be opened once a level-one name is shown.
			if (!TextUtils.isEmpty(levelOneText.getText().toString())) {
				viewPager.setCurrentItem(1);
				pageOneView.setVisibility(View.INVISIBLE);
				pageTwoView.setVisibility(View.VISIBLE);
			} else {
				showToast2("请先选择上级菜单");
				break;
			}
		}
	}
}
