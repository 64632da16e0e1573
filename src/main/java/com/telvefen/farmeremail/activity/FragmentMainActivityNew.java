/*
 * Hosts the main four-tab screen, swapping one fragment into the container per tab and recoloring
 * the bottom bar to match. On creation it sizes the layout adapter, asks the server for version
 * info, and, for logged-in users whose type is set and is not 非实名制用户, sends silent requests for
 * roles, the second portal and goods categories. Every response returns through handleResponse,
 * which stores results in public static fields. The category requests form a chain: SubType
 * triggers SubGoodsBigType, which sends one SubGoodsSmallType per big category and a GetSubArea
 * for the entry with id 02. onResume and onActivityResult log the chat account in again and update
 * which tabs are shown.
 */
package com.telvefen.farmeremail.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrilin.sdk.manager.CMIMHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.telvefen.log.Logger;
import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.config.AppConfig;
import com.telvefen.farmeremail.config.Prefs;
import com.telvefen.farmeremail.config.RequestSigner;
import com.telvefen.farmeremail.net.ParamList;
import com.telvefen.farmeremail.common.FileOpenUtil;
import com.telvefen.farmeremail.common.AuthListener;
import com.telvefen.farmeremail.common.LayoutAdapter;
import com.telvefen.farmeremail.common.PhotoLoader;
import com.telvefen.farmeremail.common.VersionUtil;
import com.telvefen.farmeremail.im.ChatDatabase;
import com.telvefen.farmeremail.im.PushMessageReceiver;
import com.telvefen.farmeremail.service.HomeListenerService;
import com.telvefen.os.view.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentMainActivityNew extends BaseActivity {

	/**
	 * Checked in onResume, where true runs another update check; onResume and onDestroy both reset
	 * it to false.
	 */
	public static boolean needsUpdateCheck = false;
	// 二级下拉框
	public static JSONArray subTypes = null;
	public static JSONArray secondPortal = null;
	/**
	 * Holds one GoodsType per element of the SubType response. The SubGoodsBigType,
	 * SubGoodsSmallType and GetSubArea branches fill each entry's lists in place. onDestroy sets
	 * it back to null.
	 */
	public static ArrayList bigTypes = null;
	/**
	 * Set from the FindUserRoles response, wrapped in brackets like the other list responses.
	 */
	public JSONArray userRoles = null;

	private LinearLayout tabHome, tabMessages, tabProfile;
	// 普通用户不可见的tab
	public LinearLayout tabRoles;
	private TabClickListener2 tabClickListener = new TabClickListener2(this);

	private boolean mustUpdate = false;
	/**
	 * Together with PushMessageReceiver.listening, this controls tab 2: when both are false,
	 * showFragment shows 网络繁忙 instead of switching.
	 */
	boolean connected = false;

	private ArrayList<LinearLayout> tabViews = null;

	/**
	 * Both icon arrays are indexed by tab position, so their order must match the order tabs are
	 * added to tabViews: home, roles, messages, profile.
	 */
	private final int[] selectedIcons = { R.drawable.tab_main_home_s, R.drawable.tab_main_account_s,
			R.drawable.tab_main_personmanager_s, R.drawable.tab_main_i_s };
	private final int[] normalIcons = { R.drawable.tab_main_home, R.drawable.tab_main_account, R.drawable.tab_main_personmanager,
			R.drawable.tab_main_i };
	private FragmentManager fragmentManager = null;
	public LinearLayout bottomBar = null;

	int currentTab = 0;
	public HomeFragment homeFragment = null;
	private PersonCenterActivity personCenterFragment = new PersonCenterActivity();
	private AccountFragment accountFragment = null;
	private ServiceFragment serviceFragment = null;
	public Handler handler = new MainHandler(this);

	private HomeListenerService homeListenerService = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_fragment_main_new);

		// 检查手机分辨率基准是否为 720 * 1280
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The adapter is resized only when the width is not 720 and the height is not 1280. A
		// display matching either value skips this block.
		if (dm.widthPixels != 720 && dm.heightPixels != 1280) {
			String widthStr = Prefs.getPref("SCREEN_WIDTH");
			String heightStr = Prefs.getPref("SCREEN_HEIGHT");
			// Saved SCREEN_WIDTH and SCREEN_HEIGHT prefs take precedence over the measured
			// display, but only when both are present.
			if (widthStr != null && heightStr != null) {
				AppConfig.screenWidth = Integer.valueOf(widthStr);
				AppConfig.screenHeight = Integer.valueOf(heightStr);
				LayoutAdapter.setScreenSize(Integer.valueOf(widthStr), Integer.valueOf(heightStr));
			} else {
				LayoutAdapter.setScreenSize(dm.widthPixels, dm.heightPixels);
			}
		}
		// Lets the update check run on any network and then starts it.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);

		homeListenerService = new HomeListenerService();
		IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		// The system broadcasts ACTION_CLOSE_SYSTEM_DIALOGS when, for example, Home is pressed.
		// onDestroy unregisters this receiver.
		registerReceiver(homeListenerService, filter);

		bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
		View mainView = getContentView();
		tabViews = new ArrayList<LinearLayout>();
		tabHome = (LinearLayout) mainView.findViewById(R.id.tab_main_home);
		// 主页 tab 选中状态且图标为选中图标
		((ImageView) tabHome.getChildAt(0)).setBackgroundResource(selectedIcons[0]);
		tabRoles = (LinearLayout) mainView.findViewById(R.id.tab_main_account);
		tabMessages = (LinearLayout) mainView.findViewById(R.id.tab_main_personmanager);
		tabProfile = (LinearLayout) mainView.findViewById(R.id.tab_main_i);
		tabHome.setOnClickListener(tabClickListener);
		tabRoles.setOnClickListener(tabClickListener);
		tabMessages.setOnClickListener(tabClickListener);
		tabProfile.setOnClickListener(tabClickListener);
		// The add order fixes each tab's index as used by selectTab, showFragment and the icon
		// arrays.
		tabViews.add(tabHome);
		tabViews.add(tabRoles);
		tabViews.add(tabMessages);
		tabViews.add(tabProfile);
		fragmentManager = getSupportFragmentManager();
		// showFragment uses fragmentManager, so this call must come after the assignment above.
		showFragment(0);
		ParamList param = new ParamList();
		param.put("type", "android");
		param.put("newid", "");
		param.put("verify", RequestSigner.sign(0));

		// The reply is handled by the GetBB branch of handleResponse, which may show an upgrade
		// dialog.
		requestData("https://203.0.113.8/WebServices/AppServ.asmx", param.build(), "GetBB");

		if (Prefs.isLoggedIn()) {
			String userType = Prefs.getUserType();
			// A null user type or 非实名制用户 skips every profile and category request.
			if (userType != null && !userType.equals("非实名制用户")) {
				ParamList p2 = new ParamList();
				p2.put("userid", Prefs.getPref("USERID"));
				p2.put("verify", RequestSigner.sign(0));
				callAsmxSilently(p2.build(), "FindUserRoles", 0);
				requestSecondPortal();
				requestSubTypes();
			}
		}
	}

	@Override
	public void onDestroy() {
		if (homeListenerService != null)
			unregisterReceiver(homeListenerService);
		// Only these two statics are reset here. subTypes and secondPortal keep their values, and
		// onActivityResult re-requests them only while they are null.
		needsUpdateCheck = false;
		bigTypes = null;
		super.onDestroy();
		Log.i("FragmentMainActivityNew--->", "ondestroy");
	}

	private void requestSubTypes() {
		ParamList pp = new ParamList();
		pp.put("verify", RequestSigner.sign(0));
		callAsmxSilently(pp.build(), "SubType", 0);
	}

	private void requestSecondPortal() {
		ParamList p = new ParamList();
		p.put("urid", Prefs.getPref("URID"));
		p.put("verify", RequestSigner.sign(0));
		callAsmxSilently(p.build(), "GetSecondProtal", 0);
	}

	/**
	 * Only recolors the bar, so callers pair it with showFragment. tabIndex must be 0 to 3, or the
	 * list lookup throws.
	 */
	public final void selectTab(int tabIndex) {
		LinearLayout v = tabViews.get(tabIndex);
		// 选中的 tab 使用选中的字色和图标
		((ImageView) v.getChildAt(0)).setBackgroundResource(selectedIcons[tabIndex]);
		((TextView) v.getChildAt(1)).setTextColor(getResources().getColor(R.color.tab_selected));
		for (int i = 0; i < tabViews.size(); i++) {
			if (i != tabIndex) {
				LinearLayout v2 = tabViews.get(i);
				((ImageView) v2.getChildAt(0)).setBackgroundResource(normalIcons[i]);
				((TextView) v2.getChildAt(1)).setTextColor(getResources().getColor(R.color.tab));
			}
		}
	}

	@Override
	final boolean handleResponse(String jsonObj, String methods, int index) {
		Logger.debug("methods: " + methods + " jsonObj: " + jsonObj);
		try {
			if ("FindUserRoles".equals(methods)) {
				userRoles = new JSONArray("[" + jsonObj + "]");
			} else if ("GetSecondProtal".equals(methods)) {
				secondPortal = new JSONArray("[" + jsonObj + "]");
			} else if ("SubType".equals(methods)) {
				subTypes = new JSONArray("[" + jsonObj + "]");
				// New entries are appended to any already present in the list.
				if (bigTypes == null)
					bigTypes = new ArrayList();
				for (int i = 0; i < subTypes.length(); i++) {
					GoodsType type = new GoodsType(this);
					JSONObject obj = (JSONObject) subTypes.get(i);
					type.name = obj.getString("NAME");
					type.id = obj.getString("ID");
					bigTypes.add(type);
				}
				// json数组解析完之后，发送大分类种类获取请求
				ParamList p = new ParamList();
				p.put("verify", RequestSigner.sign(0));
				// Big types are requested only after the sub types are parsed, because that branch
				// walks bigTypes.
				callAsmxSilently(p.build(), "SubGoodsBigType", 0);
			} else if ("SubGoodsBigType".equals(methods)) {
				JSONArray subTypesArray = new JSONArray("[" + jsonObj + "]");
				for (GoodsType smallType : (ArrayList<GoodsType>) bigTypes) {
					// The entry with id 02 gets its children from GetSubArea instead. Every other
					// entry gets one empty placeholder per big category; for example, three big
					// categories give slots 0 to 2, which SubGoodsSmallType replaces slot by slot.
					if (!smallType.id.equals("02")) {
						smallType.bigTypeArray = subTypesArray;
						smallType.smallTypes = new ArrayList();
						for (int j = 0; j < subTypesArray.length(); j++) {
							smallType.smallTypes.add(j, new JSONArray());
						}
					}else{
						//如果是地区联系人，则在这里发请求
						ParamList p = new ParamList();
						p.put("verify", RequestSigner.sign(0));
						p.put("oldareaid", Prefs.getPref("OLDAREAID"));
						// Sends one GetSubArea request for each entry whose id is 02.
						callAsmxSilently(p.build(), "GetSubArea", 0);
						smallType.smallTypes = new ArrayList();
					}
				}
				for (int i = 0; i < subTypesArray.length(); i++) {
					String pid = ((JSONObject) subTypesArray.opt(i)).getString("INFOID");
					subTypesArray.length();
					// 请求获得大分类下的小分类
					ParamList p = new ParamList();
					p.put("pid", pid);
					p.put("verify", RequestSigner.sign(0));
					// The loop index is passed as the request index, so the matching response's
					// index says which placeholder slot it fills.
					callAsmxSilently(p.build(), "SubGoodsSmallType", i);
				}
			} else if ("SubGoodsSmallType".equals(methods)) {
				for (GoodsType smallType : (ArrayList<GoodsType>) bigTypes) {
					// Removing and then inserting at the same index keeps the list size fixed and
					// ties slot i to big category i. Indexes outside bigTypeArray are skipped.
					if (!smallType.id.equals("02") && index < smallType.bigTypeArray.length()) {
						smallType.smallTypes.remove(index);
						smallType.smallTypes.add(index, new JSONArray("[" + jsonObj + "]"));
					}
				}
			}else if("GetSubArea".equals(methods)){
				for (GoodsType smallType : (ArrayList<GoodsType>) bigTypes) {
					if (smallType.id.equals("02")) {
						// Appended rather than placed at a slot, so the id-02 list grows by one
						// array for each GetSubArea response.
						smallType.smallTypes.add(new JSONArray("[" + jsonObj + "]"));
					}
				}
			}else if ("GetBB".equals(methods)) {
				JSONObject job;
				job = new JSONObject(jsonObj);
				// getString throws if 版本名, 是否强制更新 or BBURL is missing, which ends this branch
				// through the catch below.
				String newV = job.getString("版本名");
				String ismustupdate = job.getString("是否强制更新");
				AppConfig.apkUrl = job.getString("BBURL");
				Prefs.setPref("LASTEST_APK_VERSION", newV);
				Prefs.setUpdateInfo(job.optString("更新特性描述"));
				mustUpdate = true;
				Logger.info("isMustUpadate:" + ismustupdate + ":");
				Logger.info("isMustUpadate:非强制更新:");
				// The forced flag is saved to prefs first and then read back for the dialog
				// choice.
				if (ismustupdate.equals("强制更新")) {
					Prefs.setPref("IS_MUST_UPDATE", true);
				} else {
					Prefs.setPref("IS_MUST_UPDATE", false);
				}
				Logger.info("当前版本： " + VersionUtil.getVersionName(this));
				Logger.info("最新版本：" + newV);
				// Version components are compared numerically, and a dialog appears only when the
				// installed version is older than the server's (e.g. "1.9" < "1.10").
				if (VersionUtil.compareVersions(VersionUtil.getVersionName(this), newV) < 0) {
					// A forced update offers upgrade or exit, and an optional one offers upgrade
					// or cancel. Neither dialog can be cancelled, so Back does not dismiss it.
					if (Prefs.getBoolPref("IS_MUST_UPDATE")) {
						mustUpdate = false;
						new AlertDialog.Builder(this).setTitle("升级说明").setMessage(job.getString("更新特性描述"))
								.setCancelable(false)
								.setPositiveButton("立即升级", new UpgradeConfirmListener(this))
								.setNegativeButton("退出", new ExitListener(this)).create().show();
					} else {

						mustUpdate = true;
						new AlertDialog.Builder(this).setTitle("升级说明").setMessage(job.getString("更新特性描述"))
								.setCancelable(false)
								.setPositiveButton("立即升级", new UpgradeOkListener(this))
								.setNegativeButton("取消", new UpgradeCancelListener(this)).create().show();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Fragments are created on first use and reused later. currentTab changes even when a tab is
	 * refused, and the transaction is committed even when it is empty.
	 */
	public final void showFragment(int tabIndex) {
		currentTab = tabIndex;
		FragmentTransaction ft = fragmentManager.beginTransaction();
		switch (tabIndex) {
		case 0:
			if (homeFragment == null)
				homeFragment = new HomeFragment();
			ft.replace(R.id.container, homeFragment);
			break;
		case 1:
			// FLAG 0 means the account lacks permission. Calling equals on this pref requires it
			// to be set.
			if (!Prefs.getPref("FLAG").equals("0")) {
				if (accountFragment == null)
					accountFragment = new AccountFragment();
				ft.replace(R.id.container, accountFragment);
			} else {
				showToast2("账户权限不足");
			}
			break;
		case 2:
			// Calling equals here requires the user type to be set.
			if (Prefs.getUserType().equals("非实名制用户")) {
				showToast2("您当前是非实名注册用户，请登录掌上农民信箱网站，申请升级为实名注册用户，即可使用此功能");

			} else {
				if (!connected && !PushMessageReceiver.listening) {
					showToast2("网络繁忙");
				} else {
					if (serviceFragment == null) {
						serviceFragment = new ServiceFragment();
					}
					ft.replace(R.id.container, serviceFragment);
				}
			}
			break;
		case 3:
			if (personCenterFragment == null)
				personCenterFragment = new PersonCenterActivity();
			ft.replace(R.id.container, personCenterFragment);
			break;
		default:
			break;
		}
		ft.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.info(
				"FragmentMainActivityNew onActivityForresultrequestCode: " + requestCode + " resultCode: " + resultCode);
		// Any successful result requests the portal and category data that are still missing.
		if (resultCode == RESULT_OK) {
			String userType = Prefs.getUserType();
			if (userType != null && !userType.equals("非实名制用户")) {
				// subtypes
				if (secondPortal == null && Prefs.getPref("URID") != null) {
					requestSecondPortal();
				}
				if (subTypes == null) {
					requestSubTypes();
				}
			}
		}
		// Request codes send the user to a tab: 0 to tab 1, 10 to tab 2 after the chat login, and
		// 11 to tab 3. Any other result goes to the person center fragment, but only while tab 3
		// is showing.
		if (requestCode == 0 && resultCode == RESULT_OK) {// 点开账户 直接进入 账户 fragment
			selectTab(1);
			showFragment(1);
		} else if (requestCode == 10 && resultCode == RESULT_OK) {
			String lastId = Prefs.getLastUserId();
			String currentId = Prefs.getPref("USERID");
			// For the same user as last time, this logs in directly. For a different user, it
			// first closes the chat database and logs the old account out. onResume repeats this
			// logic.
			if (lastId != null && lastId.equals(currentId)) {
				login(currentId, AppConfig.IM_PASSWORD);
			} else {
				if (currentId != null) {
					ChatDatabase.getInstance(this.getApplicationContext()).close();
					CMIMHelper.getCmAccountManager().doLogOut();
					login(currentId, AppConfig.IM_PASSWORD);
				}
			}

			selectTab(2);
			showFragment(2);
		} else if (requestCode == 11 && resultCode == RESULT_OK) {
			selectTab(3);
			showFragment(3);
		} else {
			if (personCenterFragment != null) {
				if (currentTab == 3)
					personCenterFragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * Exceptions from the login call are printed and swallowed; the outcome is reported to
	 * LoginCallback.
	 */
	private void login(String userid, String psd) {
		try {
			CMIMHelper.getCmAccountManager().doLogin(userid, psd, new LoginCallback(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	AuthListener serviceListener = new ServiceListener(this);

	AuthListener logoutListener = new LogoutListener(this);

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Auto-repeats from a held Back key are ignored. Back is always consumed; other keys get
		// the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			// On tab 1, Back returns to home and shows the bottom bar again. On any other tab, a
			// second Back within 2000 ms exits: presses at 0 and 1500 ms exit, while presses at 0
			// and 2500 ms only show the toast again.
			if (currentTab == 1) {
				bottomBar.setVisibility(View.VISIBLE);
				selectTab(0);
				showFragment(0);
			} else {
				if (System.currentTimeMillis() - this.lastBackPressTime > 2000) {
					ToastUtil.show(this.getApplicationContext());
					this.lastBackPressTime = System.currentTimeMillis();
				} else {
					PhotoLoader.getInstance(null).onCaptureStart();
					FileOpenUtil.resetInstance();
					finish();
					Prefs.setPref("WEATHERFLAG", false);
				}
			}
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Starting at zero means the first Back always shows the toast, since the current time minus
	 * zero exceeds 2000.
	 */
	private long lastBackPressTime = 0;

	/**
	 * Returns the flag of the entry in the saved area list whose ID matches. A null id, no match
	 * or a parse failure all return "0", which onResume treats as an ordinary user.
	 */
	private static String getFlagForId(String id) {
		try {
			JSONArray areaListJson = new JSONArray(Prefs.getAreaListJson());
			if (id != null) {
				for (int i = 0; i < areaListJson.length(); i++) {
					JSONObject job = (JSONObject) areaListJson.get(i);
					if (id.equals(job.getString("ID")))
						return job.getString("flag");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "0";
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (needsUpdateCheck) {
			UmengUpdateAgent.update(this);
		}
		MobclickAgent.onResume(this);
		needsUpdateCheck = false;

		if (Prefs.isLoggedIn()) {
			String lastId = Prefs.getLastUserId();
			String currentId = Prefs.getPref("USERID");
			if (lastId != null && lastId.equals(currentId)) {
				login(currentId, AppConfig.IM_PASSWORD);
			} else {
				if (currentId != null) {
					ChatDatabase.getInstance(this.getApplicationContext()).close();
					CMIMHelper.getCmAccountManager().doLogOut();
					login(currentId, AppConfig.IM_PASSWORD);
				}
			}
			// Recomputed on every resume, so the roles tab follows the current account's flag.
			if (getFlagForId(Prefs.getPref("URID")).equals("0")) { // 普通用户没有权限看到本页面
				this.tabRoles.setVisibility(View.GONE);
			} else {
				this.tabRoles.setVisibility(View.VISIBLE);
			}
		}
	}
}
