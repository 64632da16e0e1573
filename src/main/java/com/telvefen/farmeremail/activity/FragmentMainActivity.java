/*
 * Hosts the main screen: a row of five tab views and a content area whose fragment is swapped by
 * switchTab. onCreate reads the saved screen size, registers a receiver for
 * ACTION_CLOSE_SYSTEM_DIALOGS and hides tabs according to the usertype extra. For every user type
 * but one, it also starts silent requests for roles, second portals and goods types.
 * handleResponse chains these requests: the SubType reply fills the static goodsTypes list and
 * triggers SubGoodsBigType. That reply sends one SubGoodsSmallType request per big type plus a
 * GetSubArea request, and their replies fill rows of the MainPageData entries. The back key needs
 * two presses within two seconds to exit.
 */
package com.telvefen.farmeremail.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.common.FileOpenUtil;
import com.telvefen.farmeremail.common.PhotoLoader;
import com.telvefen.farmeremail.common.ViewUtils;
import com.telvefen.farmeremail.config.AppConfig;
import com.telvefen.farmeremail.config.AppPrefs;
import com.telvefen.farmeremail.net.ParamList;
import com.telvefen.farmeremail.service.HomeListenerService;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 应用的主界面
 *
 */
public class FragmentMainActivity extends BaseActivity{
	
	private LinearLayout homeTab = null;
	private LinearLayout secondTab = null;
	private LinearLayout thirdTab = null;
	private LinearLayout fourthTab = null;
	private LinearLayout fifthTab = null;
	
	public JSONArray subTypes = null;
	public JSONArray userRoles = null;
	public JSONArray secondProtals = null;
	/**
	 * Holds the five tab views in the fixed order home, second, third, fourth, fifth, even when
	 * some are hidden. An index here therefore matches the icon arrays and the cases in switchTab.
	 */
	private ArrayList tabViews = null;
	public String userType = "";
	
	/**
	 * Indexed in parallel with tabViews; entry i is the icon for tab i.
	 */
	private final int[] selectedIcons = {R.drawable.home_selected, R.drawable.order_selected, R.drawable.discover_selected, R.drawable.workstation_selected, R.drawable.person_info_selected};
	private final int[] normalIcons = {R.drawable.home_normal, R.drawable.order_normal, R.drawable.discover_normal, R.drawable.workstation_normal, R.drawable.person_info_normal};
	
	private FragmentManager fragmentManager = null;
	
	/**
	 * Index of the tab last passed to switchTab; onKeyDown and onActivityResult depend on it.
	 */
	private int currentTab = 0;

	HomeFragment homeFragment = null;
	
	public Handler handler = new MainHandler(this);
	
	private HomeListenerService homeListener = null;

	PersonCenterActivity personCenterFragment = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are forwarded only while the person-center tab, index 4, is showing and its
		// fragment exists; otherwise they stop here.
		if (personCenterFragment != null && currentTab == 4) {
			personCenterFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	void highlightTab(int index){
		LinearLayout toggled = (LinearLayout) this.tabViews.get(index);
		// Assumes each tab view has its icon as child 0 and its label as child 1.
		ImageView image = (ImageView) toggled.getChildAt(0);
		image.setBackgroundResource(this.selectedIcons[index]);
		TextView text = (TextView) toggled.getChildAt(1);
		text.setTextColor(this.getResources().getColor(R.color.textview_selected_color));
		
		// Every other tab is reset to its normal icon and colour, so exactly one tab looks
		// selected.
		for(int i = 0 ; i < this.tabViews.size(); i++){
			if(i != index){
				toggled = (LinearLayout) this.tabViews.get(i);
				image = (ImageView) toggled.getChildAt(0);
				image.setBackgroundResource(this.normalIcons[i]);
				text = (TextView) toggled.getChildAt(1);
				text.setTextColor(this.getResources().getColor(R.color.textview_normal_color));
			}
		}
	}
	
	public LinearLayout drawerView = null;
	
	/**
	 * 主界面显示的Fragment转换
	 * @param index：页签的索引号
	 */
	void switchTab(int index){
        currentTab = index;

		FragmentTransaction transaction = fragmentManager.beginTransaction();

		switch(index){
		case 0: //首页
			// The home and person-center fragments are created once and reused; the other three
			// tabs get a new fragment on every switch.
			if(homeFragment == null){
				homeFragment = new HomeFragment();
			}
			
			transaction.replace(R.id.content, homeFragment);
			break;
			
		case 1:
			transaction.replace(R.id.content,new AuditListFragment());
			break;
			
		case 2:
			transaction.replace(R.id.content, new SubscribeActivity());
			break;
			
		case 3:
			transaction.replace(R.id.content, new AppCenterActivity());
			break;

		case 4:
			if(personCenterFragment == null){
				personCenterFragment = new PersonCenterActivity();
				
			}
			transaction.replace(R.id.content, personCenterFragment);
			
			break;
			
		}
		
		transaction.commit();
	}

	private long lastBackPressTime = 0L;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// getRepeatCount() == 0 ignores repeats from a held key. On tab 1, back shows drawerView
		// and returns to the home tab instead of counting toward exit.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (currentTab == 1) {
				drawerView.setVisibility(View.VISIBLE);
				this.selectFirstTab();
			} else {

				// The first press shows the exit hint and stores the time, and a second press
				// within 2000 ms exits. For example, presses 1500 ms apart exit, while presses
				// 2500 ms apart only show the hint again.
				if (System.currentTimeMillis() - lastBackPressTime > 2000) {
					Context c = getApplicationContext();
					Toast.makeText(c,
							c.getResources().getString(R.string.exit_message),
							Toast.LENGTH_SHORT).show();

					lastBackPressTime = System.currentTimeMillis();
				} else {
					// Before finishing, calls onCaptureStart on the PhotoLoader instance, resets
					// FileOpenUtil and clears the WEATHERFLAG preference.
					PhotoLoader.getInstance((Context) null).onCaptureStart();

					FileOpenUtil.resetInstance();
					finish();
					AppPrefs.setFlag("WEATHERFLAG",false);
				}
			}

		}
		// Back is always reported as handled, so default handling never closes the activity; other
		// keys go to the superclass.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);

	}
	
	public void setSecondTabVisible(boolean bool){
		// Hiding also removes the click listener, and showing re-attaches the shared
		// tabClickListener.
		if(bool){
			this.secondTab.setVisibility(View.VISIBLE);
			this.secondTab.setOnClickListener(this.tabClickListener);
		} else{
			this.secondTab.setOnClickListener(null);
			this.secondTab.setVisibility(View.GONE);
		}
	}
	
	public void selectFirstTab(){
		this.highlightTab(0);
		this.switchTab(0);
	}
	
	private MainTabClickListener tabClickListener = new MainTabClickListener(this);
	/**
	 * When true, onResume runs one update check and then clears it; onDestroy also clears it.
	 */
	public static boolean needUpdateCheck = false;
	
	/**
	 * Static list of MainPageData shared across instances; the SubType reply builds it and
	 * onDestroy sets it back to null.
	 */
	public static ArrayList goodsTypes = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LayoutInflater inflater = LayoutInflater.from(this);
		ViewGroup root = (ViewGroup) inflater.inflate(
				R.layout.activity_fragment_main, null);
		
		String width = AppPrefs.getValue("SCREEN_WIDTH");
		String height = AppPrefs.getValue("SCREEN_HEIGHT");
		
		// Both saved dimensions must be present; they are stored as strings and parsed with
		// Integer.valueOf. This runs before adaptLayout below.
		if (width != null && height != null) {
			AppConfig.screenWidth = Integer.valueOf(width);
			AppConfig.screenHeight = Integer.valueOf(height);
			
			ViewUtils.setScreenSize(Integer.valueOf(width).intValue(), Integer
					.valueOf(height).intValue());
		}
		
		ViewUtils.adaptLayout(root);

		this.setContentView(root);

		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);

        //注册广播
        homeListener = new HomeListenerService();
		IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		// The receiver is unregistered in onDestroy.
		registerReceiver(homeListener, homeFilter);
           
            userType = this.getIntent().getStringExtra("usertype");
            drawerView = (LinearLayout) root.findViewById(R.id.layoutLeftMenu);
            this.tabViews = new ArrayList();

            this.homeTab = (LinearLayout) root.findViewById(R.id.home_tab);
            ImageView image = (ImageView) this.homeTab.getChildAt(0);
            image.setBackgroundResource(selectedIcons[0]);
            this.secondTab = (LinearLayout) root.findViewById(R.id.second_tab);

            this.thirdTab = (LinearLayout) root.findViewById(R.id.third_tab);
            this.fourthTab = (LinearLayout) root.findViewById(R.id.fourth_tab);
            this.fifthTab = (LinearLayout) root.findViewById(R.id.fifth_tab);

            homeTab.setOnClickListener(this.tabClickListener);
            this.thirdTab.setOnClickListener(this.tabClickListener);
            this.fourthTab.setOnClickListener(this.tabClickListener);
            this.fifthTab.setOnClickListener(this.tabClickListener);

            this.secondTab.setOnClickListener(this.tabClickListener);

            // The home tab is added first and the other four follow after the user-type checks, so
            // the list order never depends on the user type.
            this.tabViews.add(homeTab);
            // A system administrator keeps every tab, a non-real-name user loses the second and
            // third tabs, and every other user loses only the second tab. Hidden tabs keep their
            // click listener, but a GONE view receives no clicks.
            if (userType.equals("系统管理员")) {
                secondTab.setOnClickListener(this.tabClickListener);
            } else if (userType.equals("非实名制用户")) {
                secondTab.setVisibility(View.GONE);
                thirdTab.setVisibility(View.GONE);
            } else {
                secondTab.setVisibility(View.GONE);
            }

            this.tabViews.add(this.secondTab);
            this.tabViews.add(this.thirdTab);
            this.tabViews.add(this.fourthTab);
            this.tabViews.add(this.fifthTab);

            this.fragmentManager = this.getSupportFragmentManager();

			// switchTab uses fragmentManager, so the manager must be set first.
			this.switchTab(0);
			
			// Non-real-name users get no role, portal or goods requests, so this instance never
			// fills goodsTypes for them.
			if(!userType.equals("非实名制用户")){
				ParamList param3 = new ParamList();
				
				param3.add("userid", AppPrefs.getValue("USERID"));
				param3.add("verify", AppConfig.appVerify);
				
				this.callAsmxSilently(param3.getParams(), "FindUserRoles", 0);
				
				ParamList param = new ParamList();
				
				param.add("urid", AppPrefs.getValue("URID"));
				param.add("verify", AppConfig.appVerify);
				
				this.callAsmxSilently(param.getParams(), "GetSecondProtal", 0);
				
				ParamList param2 = new ParamList();
				
				param2.add("verify", AppConfig.appVerify);
				
				this.callAsmxSilently(param2.getParams(), "SubType", 0);
			}
	}
	
	@Override
	final boolean handleResponse(String response, String action,int status) {
		try {
			if("FindUserRoles".equals(action)){
				this.userRoles = new JSONArray("["+response+"]");
			} else if("GetSecondProtal".equals(action)){
				this.secondProtals = new JSONArray("["+response+"]");
				

			}else if("SubType".equals(action)){
				this.subTypes = new JSONArray("["+response+"]");
				
				// An existing list is kept, so every SubType reply appends its entries to it.
				if(FragmentMainActivity.goodsTypes == null){
					FragmentMainActivity.goodsTypes = new ArrayList();
				}
				
				for(int i = 0; i < this.subTypes.length(); i++){
					MainPageData pageData = new MainPageData(this);
					
					JSONObject data = (JSONObject) this.subTypes.get(i);
					
					// NAME goes to subtitle and ID goes to title; later branches compare the title
					// with "02".
					pageData.subtitle = data.getString("NAME");					
					pageData.title = data.getString("ID");
					
					FragmentMainActivity.goodsTypes.add(pageData);
				}
				
				ParamList param = new ParamList();

			    param.add("verify", AppConfig.appVerify);
			    
			    // Big types are requested only after goodsTypes is filled, because their reply
			    // walks that list.
			    this.callAsmxSilently(param.getParams(), "SubGoodsBigType", 0);
			} else if("SubGoodsBigType".equals(action)){
				JSONArray bigTypes = new JSONArray("["+response+"]");
				
				Iterator iterator = FragmentMainActivity.goodsTypes.iterator();
				MainPageData pageData = null;
				
				while (iterator.hasNext()) {
					pageData = (MainPageData) iterator.next();

					// Pages other than "02" share the same big-type array and get one empty
					// placeholder row per big type; for 3 big types, rows becomes [[], [], []].
					if (!pageData.title.equals("02")) {
						pageData.items = bigTypes;
						pageData.rows = new ArrayList();

						for (int j = 0; j < bigTypes.length(); j++) {
							pageData.rows.add(j, new JSONArray());
						}
					} else {
						// The "02" page instead gets an empty rows list and a GetSubArea request
						// for the saved OLDAREAID; that reply is appended to its rows.
						ParamList param;
						
						param = new ParamList();

						param.add("verify", AppConfig.appVerify);
						param.add("oldareaid", AppPrefs.getValue("OLDAREAID"));
						
						this.callAsmxSilently(param.getParams(), "GetSubArea", 0);
						
						pageData.rows = new ArrayList();
					}
				}
				
				// Sends one SubGoodsSmallType request per big type, passing the index i as the
				// position so the reply knows which row to fill. These are sent only after the
				// placeholders above exist.
				for(int i = 0; i < bigTypes.length(); i++){
					JSONObject bigType = (JSONObject) bigTypes.opt(i);
					String bigTypeId = bigType.getString("INFOID");
					int pagesSize = bigTypes.length();
					ParamList param = new ParamList();

					param.add("pid", bigTypeId);
			        param.add("verify", AppConfig.appVerify);
					
			        this.callAsmxSilently(param.getParams(), "SubGoodsSmallType", i);
				}
			} else if("SubGoodsSmallType".equals(action)){
				Iterator iterator00 = FragmentMainActivity.goodsTypes.iterator();
				MainPageData pageData = null;
				
				while(iterator00.hasNext()){
					pageData = (MainPageData) iterator00.next();
					
					if(pageData.title.equals("02")){
						continue;
					}
					
					// Skips indexes past this page's placeholders.
					if(status >= pageData.items.length()){
						continue;
					}
					
					// Removing and then inserting at the same index swaps out the placeholder and
					// keeps the list size. With 3 rows, a reply for status 1 replaces only
					// rows[1].
					pageData.rows.remove(status);
					pageData.rows.add(status, new JSONArray("["+response+"]"));
				}
			} else if("GetSubArea".equals(action)){
				Iterator iterator01 = FragmentMainActivity.goodsTypes.iterator();
				MainPageData pageData = null;
					
				while(iterator01.hasNext()){
					pageData = (MainPageData) iterator01.next();
					
					// Every "02" page gets the area reply appended as a new row.
					if(pageData.title.equals("02")){
						pageData.rows.add(new JSONArray("["+response+"]"));
					}
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		
		return true;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		if(needUpdateCheck){
			UmengUpdateAgent.update(this);
		}

		MobclickAgent.onResume(this);

		needUpdateCheck = false;
	}

	@Override
	public void onDestroy() {
		if(homeListener!=null){
			// Unregisters only when onCreate got far enough to create and register the receiver.
			unregisterReceiver(homeListener);
		}
		FragmentMainActivity.needUpdateCheck = false;
		// Clearing the shared list means the next instance rebuilds the goods data from scratch.
		FragmentMainActivity.goodsTypes = null;
		
		super.onDestroy();
		Log.i("FragmentMainActivity--->", "ondestroy");

	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
