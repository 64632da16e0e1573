package com.telvefen.farmeremail.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrilin.sdk.manager.CMIMHelper;
import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.adapter.BannerPagerAdapter;
import com.telvefen.farmeremail.common.PhotoActions;
import com.telvefen.farmeremail.common.PhotoLoader;
import com.telvefen.farmeremail.common.ViewUtils;
import com.telvefen.farmeremail.common.WeatherFetcher;
import com.telvefen.farmeremail.config.AppConfig;
import com.telvefen.farmeremail.config.AppPrefs;
import com.telvefen.farmeremail.config.Prefs;
import com.telvefen.farmeremail.entity.WeatherElement;
import com.telvefen.farmeremail.im.ChatDatabase;
import com.telvefen.farmeremail.net.ParamList;
import com.telvefen.log.TraceLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen fragment. It builds the menu grid by user role, shows the mail, file and chat
 * badges, the weather and a rotating banner, and logs in to the chat service.
 */
public final class HomeFragment extends BaseFragment {
	private static String userId = "";
	private static String urId = "";

	private static int bannerIndex = -1;
	private ImageView[] bannerImages = null;
	ViewPager bannerPager = null;
	BannerPagerAdapter bannerAdapter = null;

	ArrayList weathers;
	
	/**
	 * One listener is shared by every menu button. Buttons are told apart by the tag set in
	 * initMenuItem or initMenuItemGray.
	 */
	private HomeMenuClickListener menuClickListener = new HomeMenuClickListener(
			this);
	
	private TextView mailCountView = null;
	private TextView fileCountView = null;
	private TextView imCountView = null;
	
	private String[] imageNames = null;
	
	private View rootView = null;
	private TextView mryzView = null;
	
	boolean imLoggedIn = false;
	Handler mainHandler = null;
	private String userType = "";

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		rootView = (ViewGroup) inflater.inflate(R.layout.activity_main, null);
		
		ViewUtils.adjustLayout((ViewGroup) rootView);
		userType = AppPrefs.getValue("FLAG");
		mainHandler = getActivity() instanceof FragmentMainActivity ? ((FragmentMainActivity) getActivity()).handler : ((FragmentMainActivityNew) getActivity()).handler;
		
		TraceLogger.logInfo("weatherflag: " + AppPrefs.hasValue("WEATHERFLAG"));
		
		// WEATHERFLAG is set before locating finishes, so later builds skip locating.
		// updateWeather clears it on a null result, so the next build locates again. A fresh
		// instance has weathers null, so the else branch also clears it.
		if (!AppPrefs.hasValue("WEATHERFLAG")) {
			this.weatherCallback.startLocating(this.getActivity());
			AppPrefs.setFlag("WEATHERFLAG", true);
		} else {
			updateWeather(this.weathers);
		}
		
		
		
		// Users whose role is 非实名制用户 get several items grayed. Gray items carry tag 0 instead of
		// their menu id.
		if(!"非实名制用户".equals(Prefs.getUserType())){
			TraceLogger.logInfo("实名制用户");
			initMenuItem(R.id.main_bt_alert, R.drawable.menu_txgg,
					R.string.home_txgg, rootView);

			initMenuItem(R.id.main_bt_sales, R.drawable.menu_slgg,
					R.string.home_slgg, rootView);

			// FLAG "1" or a stored ISFARMDEPART adds the small-farm item and shifts the rest down
			// one slot. The chat badge then sits in main_bt_product; otherwise it sits in
			// main_bt_politics.
			if("1".equals(userType) || AppPrefs.hasValue("ISFARMDEPART")){
				initMenuItem(R.id.main_bt_small_farm, R.drawable.menu_xnjz,
						R.string.home_xnjz, rootView);

				initMenuItem(R.id.main_bt_deliver, R.drawable.menu_fqhx,
						R.string.home_fqhx, rootView);

				imCountView = (TextView) rootView
						.findViewById(R.id.main_bt_product);

				initMenuItem(R.id.main_bt_customer, R.drawable.menu_wdtj,
						R.string.home_wdtj, rootView);

				initMenuItem(R.id.main_bt_callcar, R.drawable.menu_tygg,
						R.string.home_tygg, rootView);
			}else{
				initMenuItem(R.id.main_bt_small_farm, R.drawable.menu_fqhx,
						R.string.home_fqhx, rootView);

				imCountView = (TextView) rootView
						.findViewById(R.id.main_bt_politics);

				initMenuItem(R.id.main_bt_deliver, R.drawable.menu_wdtj,
						R.string.home_wdtj, rootView);

				initMenuItem(R.id.main_bt_customer, R.drawable.menu_tygg,
						R.string.home_tygg, rootView);
			}
			

		}else{
			TraceLogger.logInfo("非实名制用户");
			initMenuItemGray(R.id.main_bt_alert, R.drawable.menu_voucher_grey,
					R.string.home_txgg, rootView);
			
			initMenuItemGray(R.id.main_bt_sales, R.drawable.menu_imp,
					R.string.home_slgg, rootView);
			
			if("1".equals(userType)){
				TraceLogger.logInfo("非实名制农业厅用户");
				initMenuItemGray(R.id.main_bt_small_farm, R.drawable.menu_vm_grey,
						R.string.home_xnjz, rootView);
				
				initMenuItem(R.id.main_bt_deliver, R.drawable.menu_fqhx,
						R.string.home_fqhx, rootView);
				
				imCountView = (TextView) rootView
						.findViewById(R.id.main_bt_product);
				
				initMenuItem(R.id.main_bt_customer, R.drawable.menu_wdtj,
						R.string.home_wdtj, rootView);
				
				initMenuItemGray(R.id.main_bt_callcar, R.drawable.menu_tryj_grey,
						R.string.home_tygg, rootView);
			}else if(AppPrefs.hasValue("ISFARMDEPART")){
				initMenuItemGray(R.id.main_bt_small_farm, R.drawable.menu_vm_grey,
						R.string.home_xnjz, rootView);
				
				initMenuItem(R.id.main_bt_deliver, R.drawable.menu_fqhx,
						R.string.home_fqhx, rootView);
				
				imCountView = (TextView) rootView
						.findViewById(R.id.main_bt_product);
				
				initMenuItem(R.id.main_bt_customer, R.drawable.menu_wdtj,
						R.string.home_wdtj, rootView);
				
				initMenuItemGray(R.id.main_bt_callcar, R.drawable.menu_tygg,
						R.string.home_tygg, rootView);
			}else{
				TraceLogger.logInfo("非实名制非农业厅用户");
				initMenuItemGray(R.id.main_bt_small_farm, R.drawable.menu_fqhx,
						R.string.home_fqhx, rootView);
				
				imCountView = (TextView) rootView
						.findViewById(R.id.main_bt_politics);
				
				initMenuItem(R.id.main_bt_deliver, R.drawable.menu_wdtj,
						R.string.home_wdtj, rootView);
				
				initMenuItem(R.id.main_bt_customer, R.drawable.menu_tygg,
						R.string.home_tygg, rootView);
			}
		}
		// These three items are enabled for every role.
		initMenuItem(R.id.main_bt_work, R.drawable.menu_work, R.string.home_gzq,
				rootView);
			initMenuItem(R.id.main_bt_bus, R.drawable.menu_api,
					R.string.home_app_bus,
					rootView);
		initMenuItem(R.id.main_bt_gallery, R.drawable.menu_img,
				R.string.home_photo, rootView);


		mailCountView = (TextView) rootView.findViewById(R.id.count_mail);
		fileCountView = (TextView) rootView.findViewById(R.id.count_new_file);
		mryzView = (TextView) rootView.findViewById(R.id.mryz_txt_main);
		
		rootView.findViewById(R.id.bus_title).setOnClickListener(new MryzClickListener(this));
		
		String oldUserId = this.getActivity().getIntent()
				.getStringExtra("OLD_USERID");
		String currentUserId = AppPrefs.getValue("USERID");
		
		
		// If the previous login was the same user, this only logs in to chat. A different or
		// absent OLD_USERID first closes the chat database and logs out the old session. With no
		// USERID stored, no chat login happens.
		if(oldUserId != null && oldUserId.equals(currentUserId)){//首页登陆
			imLogin(currentUserId, AppConfig.IM_PASSWORD);
		}else{//重新登陆
			if(currentUserId != null){
				ChatDatabase.getInstance(this.getActivity().getApplicationContext()).close();
				CMIMHelper.getCmAccountManager().doLogOut();
				imLogin(currentUserId, AppConfig.IM_PASSWORD);
			}
		}
		
		rootView.findViewById(R.id.weather_main).setOnClickListener(new WeatherClickListener(this));
		
		return rootView;
	}

	/**
	 * 初始化菜单的按钮
	 */
	private void initMenuItem(int menuId, int resId, int textId, View parent) {
		LinearLayout btn = (LinearLayout) parent.findViewById(menuId);
		((ImageView) btn.findViewById(R.id.icon)).setImageResource(resId);
		((TextView) btn.findViewById(R.id.title)).setText(textId);
		// The tag holds the menu id, so the shared listener can tell the buttons apart.
		btn.setTag(menuId);
		btn.setOnClickListener(menuClickListener);
	}

	private void initMenuItemGray(int menuId, int resId, int textId, View parent) {
		LinearLayout btn = (LinearLayout) parent.findViewById(menuId);
		((ImageView) btn.findViewById(R.id.icon)).setImageResource(resId);
		TextView txtView = (TextView) btn.findViewById(R.id.title);
		txtView.setTextColor(getResources().getColor(
				R.color.main_menu_text_gray_color));
		txtView.setText(textId);
		// Tag 0 marks a grayed item; it still gets the shared listener.
		btn.setTag(0);
		btn.setOnClickListener(menuClickListener);
	}

	/**
	 * The outcome is reported to ImLoginListener, which sets imLoggedIn only on success.
	 */
	private void imLogin(String userId, String password) {
		CMIMHelper.getCmAccountManager().doLogin(userId, password, new ImLoginListener(this));
	}

	void showRealNameTip() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("您当前是非实名注册用户，请登录掌上农民信箱网站，申请升级为实名注册用户，即可使用此功能。");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DismissDialogListener(this));
		builder.create().show();
	}

	void showAccessDenied() {
		showToast("账户权限不足");
	}

	/**
	 * The reply comes back in parseResponse under the tag "Sign".
	 */
	void sign() {
		ParamList params = new ParamList();
		params.add("userid", AppPrefs.getValue("USERID"));
		params.add("urid", AppPrefs.getValue("URID"));
		params.add("username", AppPrefs.getUserName());
		params.add("verify", AppConfig.verifyKey);
		postAppServ(params.getParams(), "Sign");
	}

	private void setupBanner(int imgLen, View parent) {
		FrameLayout bannerView = (FrameLayout)parent.findViewById(R.id.banner_view);
		
		LinearLayout dotsLayout = (LinearLayout)bannerView.findViewById(R.id.banner_dots);
		bannerPager = (ViewPager)bannerView.findViewById(R.id.banner_vp);
		dotsLayout.removeAllViews();
		// Dots are only built when there is more than one image.
		if (imgLen > 1) {
			bannerImages = new ImageView[imgLen];

			// The spacer between dots is two thirds of banner_height. For example, 90 px gives a
			// 60 px spacer.
			int width = getResources().getDimensionPixelSize(R.dimen.banner_height) * 2 / 3;
			for (int i = 0; i < bannerImages.length; i++) {
				bannerImages[i] = new ImageView(getActivity());
				
				ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);

				bannerImages[i].setLayoutParams(lp);

				// The first dot starts highlighted. Every later dot is preceded by a spacer, so n
				// dots get n-1 spacers.
				if (i == 0) {
					bannerImages[i].setImageResource(R.drawable.banner_dot);
				} else {
					bannerImages[i].setImageResource(R.drawable.theme_dot_bottom);
					View v = new View(getActivity());
					v.setLayoutParams(new ViewGroup.LayoutParams(width, 1));
					dotsLayout.addView(v);
				}
				dotsLayout.addView(bannerImages[i]);
			}

		}
		PhotoActions photoLoader = PhotoLoader.getInstance(getActivity());
		photoLoader.startCapture(getActivity());
		
		bannerAdapter = new BannerPagerAdapter(getActivity(), bannerImages, imageNames);
		bannerPager.setAdapter(bannerAdapter);
		bannerPager.setOnPageChangeListener(bannerAdapter.pageChangeListener);
		// This starts the rotation. BannerHandler drops any pending message 1 first, so repeated
		// calls still leave only one cycle running.
		bannerHandler.sendEmptyMessage(1);
	}

	@Override
	public final void onResume() {
		super.onResume();
		
		// Mail counts are only requested for users with a real-name role. Both requests are quiet
		// and are answered in parseResponse.
		if(!"非实名制用户".equals(Prefs.getUserType()) ){
			ParamList params = new ParamList();
			params.add("userid", AppPrefs.getValue("USERID"));
			params.add("urid", AppPrefs.getValue("URID"));
			params.add("PageSize", "10");
			params.add("PageIndex", "1");
			params.add("verify", AppConfig.verifyKey);

			postAppServQuiet(params.getParams(), "GetWDMailCount");
		}
		
		String areaId = AppPrefs.getValue("AREAID");
		if (areaId != null && areaId.length() > 0) {
			ParamList params = new ParamList();
			params.add("areaid", areaId);
			params.add("verify", AppConfig.verifyKey);

			postAppServQuiet(params.getParams(), "GetMryzInfo");
		}

		// A stored count longer than two characters shows as 99+; for example, "100" becomes 99+.
		// A "0" or missing value keeps the current text.
		if(fileCountView.getVisibility() == View.VISIBLE){
			String fileCount = AppPrefs.getValue("FILE_NUM");
			if (fileCount != null && !fileCount.equals("0")) {
				if (fileCount.length() > 2) {
					fileCountView.setText("99+");
				} else {
					fileCountView.setText(fileCount);
				}
			}
		}else{
			fileCountView.setVisibility(View.GONE);
		}
		
		// This follows the same rule as the file count above.
		if(mailCountView.getVisibility() == View.VISIBLE){
			String emailCount = AppPrefs.getValue("EMAIL_NUM");
			if (emailCount != null && !emailCount.equals("0")) {
				if (emailCount.length() > 2) {
					mailCountView.setText("99+");
				} else {
					mailCountView.setText(emailCount);
				}
			}
		}else{
			mailCountView.setVisibility(View.GONE);
		}

		refreshImUnreadCount();
		
		// The image list is fetched once per instance. Later runs rebuild the banner from the
		// cached names.
		if (this.imageNames == null) {
			ParamList params = new ParamList();
			params.add("verify", AppConfig.verifyKey);
			postAppServQuiet(params.getParams(), "GetImgList");
		} else {
			setupBanner(this.imageNames.length, rootView);
		}
	}

	@Override
	public final void onStop() {
		super.onStop();
		
	}
	
	@Override
	public final void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public final void onDestroy() {
		TraceLogger.logInfo("onDestory : ");
		// Stored counts are reset so a new instance shows no stale badges before the server
		// replies.
		AppPrefs.setValue("FILE_NUM", "0");
		AppPrefs.setValue("EMAIL_NUM", "0");
		super.onDestroy();
	}

	@Override
	final boolean parseResponse(String result, String tag)
			throws JSONException {
		if (tag.equals("GetWDMailCount")) {
			JSONObject json = new JSONObject(result);
			// A count of zero or less leaves the badge unchanged. Counts above 99 display as 99+,
			// but the exact count is stored.
			int count = Integer.valueOf(json.getString("COUNT"));
			if (count > 0) {
				String mailCount = String.valueOf(count);
				if (count > 99) {
					mailCount = "99+";
				}
				mailCountView.setText(mailCount);
				mailCountView.setVisibility(View.VISIBLE);
				
				AppPrefs.setValue("EMAIL_NUM", String.valueOf(count));
			}
		} else if (tag.equals("GetMryzInfo")) {
			JSONObject json = new JSONObject(result);
			String mryz = json.getString("MRYZ");
			// 重复内容，直到长度不少于45个字符
			while (mryz.length() < 45) {
				// Each pass turns n characters into 2n+6. For example, 10 becomes 26, then 58.
				mryz = mryz + "      " + mryz;
			}
			mryzView.setText(mryz);
		} else if (tag.equals("Sign")) {
			JSONObject json = new JSONObject(result);
			// Both outcomes show RESPONSEDESC to the user.
			if (json.getString("RESPONSECODE").equals("0")) {
				String responseMsg = json.getString("RESPONSEDESC");
				showToast(responseMsg);
			} else {
				String responseMsg = json.getString("RESPONSEDESC");
				showToast(responseMsg);
			}
		} else if (tag.equals("GetImgList")) {
			try{
				// The body is wrapped in brackets so a comma-separated run of objects parses as an
				// array.
				JSONArray imgJSONArray = new JSONArray("[" + result + "]");
				int imgLen = imgJSONArray.length();
				Object jObject = null;
				JSONObject jb = null;
				// The array has one slot more than the parsed names. The last slot stays null, and
				// the banner receives imgLen+1.
				imageNames = new String[imgLen + 1];
				for (int i = 0; i < imgLen; i++) {
					jObject = imgJSONArray.opt(i);
					jb = (JSONObject) jObject;
					imageNames[i] = jb.getString("NAME");
				}
				setupBanner(imageNames.length, rootView);
			}
			catch(Exception e){
				// Any parse failure, including an element that is not an object, falls back to
				// four banner pages.
				setupBanner(4, rootView);
				e.printStackTrace();
			}
			
		}
		// Every tag is reported as handled.
		return true;
	}

	public final void refreshImUnreadCount() {
		// imCountView is null until the view has been built.
		if(this.imCountView == null)
			return;
		
		ChatDatabase db = ChatDatabase.getInstance(this.getActivity().getApplicationContext());
		String unReadCount = db.getUnreadTotal();
		// An empty string means no unread messages and hides the badge.
		if (!unReadCount.equals("")) {
			imCountView.setVisibility(View.VISIBLE);
			imCountView.setText(unReadCount);
		} else {
			imCountView.setVisibility(View.GONE);
		}
	}
	
	Handler bannerHandler = new BannerHandler(this);	
	private WeatherFetcher weatherCallback = new WeatherListener(this);
	
	/**
	 * Only element 0 is shown, so a non-null list must not be empty. The list is kept in weathers
	 * for WeatherClickListener.
	 */
	void updateWeather(ArrayList weathers) {
		if (weathers != null) {
			TextView bannerText = (TextView) rootView.findViewById(R.id.banner_text);
			ImageView bannerImg = (ImageView) rootView.findViewById(R.id.weather_banner_img);
			bannerText.setText(((WeatherElement) weathers
							.get(0))
							.getRangeStart()
					+ "~"
					+ ((WeatherElement) weathers
							.get(0)
							)
							.getRangeEnd()
					+ "\n"
					+ ((WeatherElement) weathers
							.get(0))
							.getDescription());
			// Codes not listed below leave resId at 0.
			int resId = 0;
			switch(((WeatherElement) weathers
				.get(0)).getCode()){
				case 100:
					resId = R.drawable.w_sun;
					break;
				case 101:
					resId = R.drawable.w_cloud;
					break;
				case 102:
					resId = R.drawable.w_cloud_sun;
					break;
				case 103:
					resId = R.drawable.w_cloud;
					break;
				case 104:
					resId = R.drawable.w_cloud_sun;
					break;
				case 200:
					resId = R.drawable.w_cloud_sun;
					break;
				case 201:
					resId = R.drawable.w_cloud_sun;
					break;
				case 202:
					resId = R.drawable.w_cloud_sun;
					break;
				case 203:
					resId = R.drawable.w_cloud_sun;
					break;
				case 204:
					resId = R.drawable.w_cloud_sun;
					break;
				case 205:
					resId = R.drawable.w_cloud_sun;
					break;
				case 206:
					resId = R.drawable.w_cloud_sun;
					break;
				case 207:
					resId = R.drawable.w_cloud_sun;
					break;
				case 208:
					resId = R.drawable.w_cloud_sun;
					break;
				case 209:
					resId = R.drawable.w_cloud_sun;
					break;
				case 210:
					resId = R.drawable.w_cloud_sun;
					break;
				case 211:
					resId = R.drawable.w_rain;
					break;
				case 212:
					resId = R.drawable.w_rain;
					break;
				case 213:
					resId = R.drawable.w_rain;
					break;
				case 300:
					resId = R.drawable.w_shower;
					break;
				case 301:
					resId = R.drawable.w_shower;
					break;
				case 302:
					resId = R.drawable.w_shower;
					break;
				case 303:
					resId = R.drawable.w_shower;
					break;
				case 304:
					resId = R.drawable.w_shower;
					break;
				case 305:
					resId = R.drawable.w_shower;
					break;
				case 306:
					resId = R.drawable.w_rain_shoer;
					break;
				case 307:
					resId = R.drawable.w_rain;
					break;
				case 308:
					resId = R.drawable.w_rain_shoer;
					break;
				case 309:
					resId = R.drawable.w_shower;
					break;
				case 310:
					resId = R.drawable.w_rain;
					break;
				case 311:
					resId = R.drawable.w_rain;
					break;
				case 312:
					resId = R.drawable.w_rain;
					break;
				case 313:
					resId = R.drawable.w_rain_shoer;
					break;
				case 400:
					resId = R.drawable.w_snow;
					break;
				case 401:
					resId = R.drawable.w_snowflake;
					break;
				case 402:
					resId = R.drawable.w_sleet;
					break;
				case 403:
					resId = R.drawable.w_sleet;
					break;
				case 404:
					resId = R.drawable.w_rain_shoer;
					break;
				case 405:
					resId = R.drawable.w_rain_shoer;
					break;
				case 406:
					resId = R.drawable.w_rain_shoer;
					break;
				case 407:
					resId = R.drawable.w_snow;
					break;
				case 500:
					resId = R.drawable.w_flog;
					break;
				case 501:
					resId = R.drawable.w_flog;
					break;
				case 502:
					resId = R.drawable.w_hazy;
					break;
				case 503:
					resId = R.drawable.w_hazy;
					break;
				case 504:
					resId = R.drawable.w_hazy;
					break;
				case 506:
					resId = R.drawable.w_hazy;
					break;
				case 507:
					resId = R.drawable.w_hazy;
					break;
				case 508:
					resId = R.drawable.w_hazy;
					break;
				case 900:
					resId = R.drawable.w_sun;
					break;
				case 901:
					resId = R.drawable.w_cloud_sun;
					break;
				case 999:
					resId = R.drawable.w_cloud_sun;
					break;
			}
			bannerImg.setImageResource(resId);
			this.weathers = weathers;
			
			AppPrefs.setFlag("WEATHERFLAG", true);
		} else {
			AppPrefs.setFlag("WEATHERFLAG", false);
		}
	}
	@Override
	public final void onDetach() {
		TraceLogger.logInfo("onDetch");
		super.onDetach();
	}
}
