/*
 * Shows the user's chosen apps as a grid of up to four rows of four buttons, above fixed sections
 * (common, weather, farm) whose buttons cover a set of known apps. The chosen list is a
 * space-separated string of app names kept in Prefs. refreshLayout reads that string, parseAppList
 * turns each name into an AppInfo with an icon and target activity, and the grid buttons are bound
 * to those entries. MainButtonView calls back onItemClick with code 1 to remove a name from the
 * stored string or code 2 to append one, and both rebuild the grid. onClick toggles edit mode or,
 * outside edit mode, opens a button's target, sending login-gated targets through a login screen
 * with request code 15 that onActivityResult completes.
 */
package com.telvefen.farmeremail.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.bean.AppInfo;
import com.telvefen.farmeremail.config.Prefs;
import com.telvefen.log.Logger;

import java.util.ArrayList;

public class MyApplicationMangeActivity extends BaseActivity  implements View.OnClickListener, ItemClickListener{
	/**
	 * True while the manage label reads "完成"; pushed to every button through setHighlighted, and
	 * it stops onClick from navigating.
	 */
	private boolean mEditMode = false;
	private LinearLayout row1Layout, row2Layout, row3Layout, row4Layout;
	/**
	 * The four grid rows in top-to-bottom order, so refreshLayout can reach the last used row as
	 * rowLayouts[rowNum - 1].
	 */
	private LinearLayout[] rowLayouts;
	private LinearLayout commonLayout, weatherLayout, farmLayout, bottomLayout;
	/**
	 * Entries parsed from the stored string, in stored order; cleared and rebuilt on each
	 * refreshLayout.
	 */
	private ArrayList<AppInfo> mAppList = new ArrayList<AppInfo>();
	/**
	 * Grid buttons bound by the latest refreshLayout; cleared at its start so stale rows are not
	 * highlighted.
	 */
	private ArrayList<MainButtonView> mAllButtons = new ArrayList<MainButtonView>();
	/**
	 * Fixed buttons of the common section plus the weather button, built once in onCreate.
	 */
	private ArrayList<MainButtonView> mCommonButtons = new ArrayList<MainButtonView>();
	private ArrayList<MainButtonView> mFarmButtons = new ArrayList<MainButtonView>();
	/**
	 * Last value read from Prefs.getMyApps; null when nothing has been stored.
	 */
	private String mMyAppStr;
	/**
	 * Target remembered while the login screen runs; read in onActivityResult when request 15
	 * returns.
	 */
	private Class mPendingTarget;
	
	/**
	 * Alerts the first button whose item name equals name and returns whether one matched, so
	 * onItemClick can fall back to the farm list.
	 */
	private static boolean updateButtonByName(String name, ArrayList<MainButtonView> buttonList) {
		boolean found = false;
		for (MainButtonView button : buttonList) {
			if (button.getItem().name.equals(name)) {
				button.setAlertState();
				found = true;
				break;
			}
		}
		return found;
	}
	
	/**
	 * Returns 0 if the name appears anywhere in the stored string as a substring, else 2, and also
	 * 2 when nothing is stored; e.g. stored " 订阅 审核" with "审核" gives 0.
	 */
	private int getDisplayState(String name) {
		if (mMyAppStr != null) {
			if (mMyAppStr.contains(name)) {
				return 0;
			}
			return 2;
		}
		return 2;
	}
	
	/**
	 * Reloads the stored names, hides every row, and then shows and binds only the slots the list
	 * fills.
	 */
	private void refreshLayout() {
		mAllButtons.clear();
		mMyAppStr = Prefs.getMyApps();
		Logger.info(" mMyAppStr " + mMyAppStr);
        parseAppList();
        // Rows needed at four per row: 6 apps give ceil(1.5) = 2, and 0 apps give 0.
        int rowNum = (int) Math.ceil(mAppList.size() / 4.0);
        Logger.info(" rowNum " + rowNum);
        row1Layout.setVisibility(View.GONE);
        row2Layout.setVisibility(View.GONE);
        row3Layout.setVisibility(View.GONE);
        row4Layout.setVisibility(View.GONE);
        // Apps that land in the last row: 6 apps give 6 - 4 = 2. With 0 apps it is 0 - (-1) * 4 =
        // 4, so the next switch hides nothing.
        int restNum = mAppList.size() - (rowNum - 1) * 4;
        // hide the unused slots of the last row
        switch (restNum) {
        // Cases fall through, so restNum 1 hides slots 1 to 3, restNum 2 hides slots 2 and 3, and
        // restNum 3 hides slot 3 only.
        case 1:
        	rowLayouts[rowNum - 1].findViewById(R.id.mainButton1).setVisibility(View.INVISIBLE);
        case 2:
        	rowLayouts[rowNum - 1].findViewById(R.id.mainButton2).setVisibility(View.INVISIBLE);
        case 3:
        	rowLayouts[rowNum - 1].findViewById(R.id.mainButton3).setVisibility(View.INVISIBLE);
        	break;
        default:
            break;
        }
		// Falls through so the top rowNum rows become visible; rowNum 0 leaves all four gone.
		switch(rowNum) {
        case 4:
        	row4Layout.setVisibility(View.VISIBLE);
        case 3:
        	row3Layout.setVisibility(View.VISIBLE);
        case 2:
        	row2Layout.setVisibility(View.VISIBLE);
        case 1:
        	row1Layout.setVisibility(View.VISIBLE);
        default:
        	break;
        }
		for (int i = 0; i < rowNum; i++) {
			// Full rows bind slots 0 to 3 to entries i*4 to i*4+3 and show them again, undoing
			// INVISIBLE left from an earlier refresh with a shorter list.
			if (i != rowNum - 1) {
				MainButtonView button1 = (MainButtonView) rowLayouts[i].findViewById(R.id.mainButton0);
		        button1.setItem(mAppList.get(i * 4));
		        mAllButtons.add(button1);
		        button1.setItemListener(this);
				
		        MainButtonView button2 = (MainButtonView) rowLayouts[i].findViewById(R.id.mainButton1);
		        button2.setItem(mAppList.get(i * 4 + 1));
		        mAllButtons.add(button2);
		        button2.setItemListener(this);
		        
		        MainButtonView button3 = (MainButtonView) rowLayouts[i].findViewById(R.id.mainButton2);
		        button3.setItem(mAppList.get(i * 4 + 2));
		        mAllButtons.add(button3);
		        button3.setItemListener(this);
		        
		        MainButtonView button4 = (MainButtonView) rowLayouts[i].findViewById(R.id.mainButton3);
		        button4.setItem(mAppList.get(i * 4 + 3));
		        mAllButtons.add(button4);
		        button4.setItemListener(this);
		        
				rowLayouts[i].findViewById(R.id.mainButton0).setVisibility(View.VISIBLE);
				rowLayouts[i].findViewById(R.id.mainButton1).setVisibility(View.VISIBLE);
				rowLayouts[i].findViewById(R.id.mainButton2).setVisibility(View.VISIBLE);
				rowLayouts[i].findViewById(R.id.mainButton3).setVisibility(View.VISIBLE);
			} else {
				// The last row binds from the highest used slot downward by falling through;
				// remainder 0 means a full row. With 6 apps, i = 1 and 6 % 4 = 2, so slots 1 and 0
				// get entries 5 and 4.
				switch (mAppList.size() % 4) {
				case 0:
					MainButtonView button4 = (MainButtonView) rowLayouts[i].findViewById(R.id.mainButton3);
			        button4.setItem(mAppList.get(i * 4 + 3));
			        mAllButtons.add(button4);
			        button4.setItemListener(this);
			        rowLayouts[i].findViewById(R.id.mainButton3).setVisibility(View.VISIBLE);
				case 3:
					MainButtonView button3 = (MainButtonView) rowLayouts[i].findViewById(R.id.mainButton2);
			        button3.setItem(mAppList.get(i * 4 + 2));
			        mAllButtons.add(button3);
			        button3.setItemListener(this);
			        rowLayouts[i].findViewById(R.id.mainButton2).setVisibility(View.VISIBLE);
				case 2:
					MainButtonView button2 = (MainButtonView) rowLayouts[i].findViewById(R.id.mainButton1);
			        button2.setItem(mAppList.get(i * 4 + 1));
			        mAllButtons.add(button2);
			        button2.setItemListener(this);
			        rowLayouts[i].findViewById(R.id.mainButton1).setVisibility(View.VISIBLE);
				case 1:
					MainButtonView button1 = (MainButtonView) rowLayouts[i].findViewById(R.id.mainButton0);
			        button1.setItem(mAppList.get(i * 4));
			        mAllButtons.add(button1);
			        button1.setItemListener(this);
			        rowLayouts[i].findViewById(R.id.mainButton0).setVisibility(View.VISIBLE);
				}
			}
		}
		// Newly bound buttons take on the current edit mode.
		for (MainButtonView button : mAllButtons) {
			button.setHighlighted(mEditMode);
		}
		
	}

	/**
	 * Splits on single spaces, so leading or doubled spaces yield empty tokens, which are skipped.
	 * A name not in the chain below still yields an entry, with only name and state set here.
	 */
	private void parseAppList() {
		mAppList.clear();
		// An empty array turns the loop into a no-op when nothing is stored.
		String[] nameArray = {};
		
		if (!TextUtils.isEmpty(mMyAppStr)) {
			nameArray = mMyAppStr.split(" ");
		}
        for (String str: nameArray) {
        	AppInfo app = null;
        	if (!TextUtils.isEmpty(str)) {
        		app = new AppInfo();
    			app.name = str;
    			app.state = 1;
    			if (str.equals("农技百科")) {
    				app.iconRes = R.drawable.icon_farm_baike;
    				app.targetClass = NongJiBaiKeActivity.class;
    			} else if (str.equals("在线咨询")) {
    				app.iconRes = R.drawable.icon_talk;
    				app.targetClass = null;
    			} else if (str.equals("技术团队")) {
    				app.iconRes = R.drawable.icon_farm_group;
    				app.targetClass = FarmingTeamActivity.class;
    			} else if (str.equals("天气预报")) {
    				app.iconRes = R.drawable.icon_weather;
    				app.targetClass = WeatherActivity.class;
    			} else if (str.equals("订阅")) {
    				app.iconRes = R.drawable.icon_subscription;
    				app.targetClass = SubscribeActivityNew.class;
    			} else if (str.equals("工作圈")) {
    				app.iconRes = R.drawable.icon_microblogging;
    				app.targetClass = WorkLogActivity.class;
    			} else if (str.equals("审核")) {
    			    app.iconRes = R.drawable.icon_examine;
    			    app.targetClass = ExamineActivityNew.class;
    			} else if (str.equals("应用中心")) {
    			    app.iconRes = R.drawable.icon_application_center;
    			    app.targetClass = AppCenterActivityNew.class;
    			} else if (str.equals("会议")) {
    			    app.iconRes = R.drawable.icon_seminar;
    			    app.targetClass = null;
    			} else if (str.equals("培训讲堂")) {
    			    app.iconRes = R.drawable.icon_tranting;
    			    app.targetClass = null;
    			} else if (str.equals("示范基地")) {
    			    app.iconRes = R.drawable.icon_base;
    			    app.targetClass = null;
    			} else if (str.equals("培训基地")) {
    			    app.iconRes = R.drawable.icon_training_base;
    			    app.targetClass = null;
    			} else if (str.equals("产业分类")) {
    			    app.iconRes = R.drawable.icon_fl;
    			    app.targetClass = null;
    			} else if (str.equals("服务站点")) {
    			    app.iconRes = R.drawable.icon_service_spot;
    			    app.targetClass = null;
    			}
        	}
        	if (app != null) {
        		mAppList.add(app);
        	}
        }
	}

	@Override
	public final void onItemClick(int what, MainButtonView item) {
		switch (what) {
		case 1:
			Prefs.saveMyApps(mMyAppStr.replace(item.getItem().name, ""));
			refreshLayout();
			if (!updateButtonByName(item.getItem().name, mCommonButtons)) {
				updateButtonByName(item.getItem().name, mFarmButtons);
			}
			break;
		case 2:
			item.getItem().state = 0;
			if (mMyAppStr == null) {
				mMyAppStr = "";
			}
			Prefs.saveMyApps(mMyAppStr + " " + item.getItem().name);
			refreshLayout();
			break;

		default:
			break;
		}
	}

	@Override
	final boolean handleResponse(String response, String action, int id) {
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == 15) {
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent(this, mPendingTarget);
				
				if (mPendingTarget == ExamineActivityNew.class) {
				    if ("系统管理员".equals(Prefs.getUserType())) {
				        startActivity(intent);
				    } else {
				        messageDialog.showMessage("权限不足");
				    }
				} else if (mPendingTarget == WorkLogActivity.class || mPendingTarget == SubscribeActivityNew.class) {
				    if ("非实名制用户".equals(Prefs.getUserType())) {
				        messageDialog.showMessage("您当前为非实名用户,请访问浙江农民信箱官网,完成实名用户的注册/升级后,即可使用该功能");
				    } else {
				        startActivity(intent);
				    }
				} else {
				    startActivity(intent);
				}
				
			}
		}
	}

	@Override
	public void onBackPressed() {
		Logger.info("onBackPressed");
		setResult(RESULT_OK);
		super.onBackPressed();
		finish();
	}

	@Override
    public void onClick(View view) {
	    switch (view.getId()) {
		case R.id.mainButton_bar_left:
			finish();
			break;
		case R.id.main_manage_text:
			if (mEditMode) {
				mEditMode = false;
				((TextView) view).setText("管理");
			} else {
				mEditMode = true;
				((TextView) view).setText("完成");
			}
			for (MainButtonView button : mAllButtons) {
				button.setHighlighted(mEditMode);
			}
			for (MainButtonView button : mCommonButtons) {
				button.setHighlighted(mEditMode);
			}
			for (MainButtonView button : mFarmButtons) {
				button.setHighlighted(mEditMode);
			}
			break;
		default:
			if (view instanceof MainButtonView) {
			    if (mEditMode) {
			    	return;
			    }
			    Class activityClass = ((MainButtonView) view).getItem().targetClass;
			    // A null target, as parseAppList sets for several names, shows the
			    // under-development message.
			    if (activityClass != null) {
			        Intent intent = new Intent();
			        // When logged out, the target is remembered and login is started for request
			        // 15. When logged in, Prefs.hasExamPermission decides access.
			        if (activityClass == ExamineActivityNew.class) {
			            if (!Prefs.isLoggedIn()) {
			                Intent i = new Intent(this, LoginActivityNew2.class);
			                i.putExtra("fromWX", false);
			                mPendingTarget = activityClass;
			                startActivityForResult(i, 15);
			            } else {
			                if (Prefs.hasExamPermission()) {
			                    startActivity(new Intent(this, ExamineActivityNew.class));
			                } else {
			                   messageDialog.showMessage("权限不足");
			                }
			            }
			        } else if (activityClass == WorkLogActivity.class || activityClass == SubscribeActivityNew.class) {
			            if (!Prefs.isLoggedIn()) {
			                Intent i = new Intent(this, LoginActivityNew2.class);
			                i.putExtra("fromWX", false);
			                mPendingTarget = activityClass;
			                startActivityForResult(i, 15);
			            } else {
			                if (Prefs.getUserType().equals("非实名制用户")) {
			                    messageDialog.showMessage("您当前是非实名注册用户，请登录掌上农民信箱网站，申请升级为实名注册用户，即可使用此功能");
			                } else {
			                    startActivity(new Intent(this, activityClass));
			                }
			            } 
			        } else {
			            // All other targets start with no login or permission check.
			            intent.setClass(this, ((MainButtonView) view).getItem().targetClass);
			            startActivity(intent);
			        }
			        
			    } else {
			        messageDialog.showMessage("该功能还在开发中。。。");
			    }
			    
			}
			break;
		}
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.activity_my_application_manage);
		
		row1Layout = (LinearLayout)findViewById(R.id.layout_row_1);
        row2Layout = (LinearLayout)findViewById(R.id.layout_row_2);
        row3Layout = (LinearLayout)findViewById(R.id.layout_row_3);
        row4Layout = (LinearLayout)findViewById(R.id.layout_row_4);
        rowLayouts = new LinearLayout[]{row1Layout, row2Layout, row3Layout, row4Layout};
        commonLayout = (LinearLayout)findViewById(R.id.layout_common);
        weatherLayout = (LinearLayout)findViewById(R.id.layout_weather);
        farmLayout = (LinearLayout)findViewById(R.id.layout_farm);
        bottomLayout = (LinearLayout)findViewById(R.id.layout_bottom);
		
		
		refreshLayout();
		/*初始化常用分类组件*/
        mCommonButtons.clear();
        MainButtonView commonButton1 = (MainButtonView) commonLayout.findViewById(R.id.mainButton0);
        AppInfo app1 = new AppInfo();
        app1.name = "审核";
        app1.iconRes = R.drawable.icon_examine;
        app1.targetClass = ExamineActivityNew.class;
        app1.state = getDisplayState(app1.name);
        commonButton1.setItem(app1);
        mCommonButtons.add(commonButton1);
        commonButton1.setItemListener(this);
        
        MainButtonView commonButton2 = (MainButtonView) commonLayout.findViewById(R.id.mainButton1);
        AppInfo app2 = new AppInfo();
        app2.name = "订阅";
        app2.iconRes = R.drawable.icon_subscription;
        app2.targetClass = SubscribeActivityNew.class;
        app2.state = getDisplayState(app2.name);
        commonButton2.setItem(app2);
        mCommonButtons.add(commonButton2);
        commonButton2.setItemListener(this);
        
        MainButtonView commonButton3 = (MainButtonView) commonLayout.findViewById(R.id.mainButton2);
        AppInfo app3 = new AppInfo();
        app3.name = "工作圈";
        app3.iconRes = R.drawable.icon_microblogging;
        app3.targetClass = WorkLogActivity.class;
        app3.state = getDisplayState(app3.name);
        commonButton3.setItem(app3);
        mCommonButtons.add(commonButton3);
        commonButton3.setItemListener(this);
        
        MainButtonView commonButton4 = (MainButtonView) commonLayout.findViewById(R.id.mainButton3);
        AppInfo app4 = new AppInfo();
        app4.name = "应用中心";
        app4.iconRes = R.drawable.icon_application_center;
        app4.targetClass = AppCenterActivityNew.class;
        app4.state = getDisplayState(app4.name);
        commonButton4.setItem(app4);
        mCommonButtons.add(commonButton4);
        commonButton4.setItemListener(this);
        
        /*初始化天气预报*/
		MainButtonView weatherButton1 = (MainButtonView) weatherLayout.findViewById(R.id.mainButton0);
        AppInfo app5 = new AppInfo();
        app5.name = "天气预报";
        app5.iconRes = R.drawable.icon_weather;
        app5.targetClass = WeatherActivity.class;
        app5.state = getDisplayState(app5.name);
        weatherButton1.setItem(app5);
        // The weather button joins mCommonButtons so the alert in onItemClick and the edit-mode
        // toggle reach it.
        mCommonButtons.add(weatherButton1);
        weatherButton1.setItemListener(this);
        
        weatherLayout.findViewById(R.id.mainButton1).setVisibility(View.INVISIBLE);
        weatherLayout.findViewById(R.id.mainButton2).setVisibility(View.INVISIBLE);
        weatherLayout.findViewById(R.id.mainButton3).setVisibility(View.INVISIBLE);
        
        /*初始化农事百科*/
        mFarmButtons.clear();
        MainButtonView farmButton1 = (MainButtonView) farmLayout.findViewById(R.id.mainButton0);
        AppInfo app6 = new AppInfo();
        app6.name = "农技百科";
        app6.iconRes = R.drawable.icon_farm_baike;
        app6.targetClass = NongJiBaiKeActivity.class;
        app6.state = getDisplayState(app6.name);
        farmButton1.setItem(app6);
        mFarmButtons.add(farmButton1);
        farmButton1.setItemListener(this);
        
        MainButtonView farmButton2 = (MainButtonView) farmLayout.findViewById(R.id.mainButton1);
        AppInfo app7 = new AppInfo();
        app7.name = "技术团队";
        app7.iconRes = R.drawable.icon_farm_group;
        app7.targetClass = FarmingTeamActivity.class;
        app7.state = getDisplayState(app7.name);
        farmButton2.setItem(app7);
        mFarmButtons.add(farmButton2);
        farmButton2.setItemListener(this);
        
        farmLayout.findViewById(R.id.mainButton2).setVisibility(View.INVISIBLE);
        farmLayout.findViewById(R.id.mainButton3).setVisibility(View.INVISIBLE);
        
        bottomLayout.setVisibility(View.GONE);
	}

}
