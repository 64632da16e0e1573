/*
 * Shows two paged lists of trade messages, buy and sell, as pages of a ViewPager under a row of
 * tabs, with a city grid that narrows both lists to one area. onCreate builds the views and the
 * two BusinessQueryState objects, then asks for the city list and the first buy page. requestList
 * sends each list request with its filter number as the request type, and handleResponse uses that
 * number to pick which state, adapter and list a reply fills. The first reply for a list creates
 * its adapter and later replies append to it, while choosing a new area in onClick drops both
 * adapters so the next reply starts over. Listener classes receive this activity and drive paging,
 * tab clicks and the panel animation.
 */
package com.telvefen.farmeremail.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.adapter.AreaAdapter;
import com.telvefen.farmeremail.adapter.IndicatorPagerAdapter;
import com.telvefen.farmeremail.adapter.MessageAdapter;
import com.telvefen.farmeremail.common.ViewUtils;
import com.telvefen.farmeremail.config.AppConfig;
import com.telvefen.farmeremail.config.AppPrefs;
import com.telvefen.farmeremail.net.ParamList;

// / <summary>
// / 买卖信息页
// / </summary>
public class BusinessActivity extends BaseActivity {
	LinearLayout tabLayout = null;
	ViewPager viewPager = null;

	int tabIndex = 0;
	/**
	 * Width of one tab in pixels, the window width divided by the tab count, set in initTabs.
	 */
	int tabWidth = 0;
	ImageView indicator = null;

	private ArrayList<View> pageViews = new ArrayList<View>();
	private LayoutInflater inflater = null;
	private DisplayMetrics displayMetrics;

	MessageAdapter buyAdapter = null;
	MessageAdapter sellAdapter = null;

	private RefreshListView buyList = null;
	private RefreshListView sellList = null;

	LinearLayout filterPanel = null;
	/**
	 * Distance in pixels the filter panel is scrolled by when shown, taken from
	 * ViewUtils.scaleHeight(500) when the activity object is built.
	 */
	int filterPanelHeight = ViewUtils.scaleHeight(500);

	/**
	 * Paging state per list; keyword holds the filter number, 1 for buy and 2 for sell, that
	 * replies are matched against.
	 */
	BusinessQueryState buyState = null;
	BusinessQueryState sellState = null;

	AreaAdapter cityAdapter = null;
	/**
	 * Area id sent with every list request; it is replaced when the user confirms a different city
	 * in the grid.
	 */
	String areaId = "33";

	private FrameLayout cityPanel = null;
	private TextView filterButton = null;
	private BusinessItemOpenListener itemClickListener = new BusinessItemOpenListener(
			this);

	/**
	 * Routes a service reply by name: list replies go to the buy or sell list whose keyword equals
	 * the request type, a GetCity reply fills the city grid, and any other reply only hides the
	 * loading views of both lists.
	 */
	@Override
	final boolean handleResponse(final String s, final String serviceName,
			final int requestType) throws JSONException {
		if ("GetMMInfoListNewNovel".equals(serviceName)) {
			// A list reply without both brackets is ignored, so the lists keep what they already
			// show.
			if (s.contains("[") && s.contains("]")) {
				if (buyState.keyword.equals(String.valueOf(requestType))) {
					JSONObject jsonObj = new JSONObject(s);
					// The reply's total field is stored as a long in timestamp; a total that is
					// not a number throws NumberFormatException here.
					buyState.timestamp = Long.valueOf(jsonObj
							.getString("total"));
					JSONArray rows = new JSONArray(jsonObj.getString("rows"));

					// A null adapter means this is the first page since start or since an area
					// change, so the rows become a new adapter and page is reset to 1; otherwise
					// the loading views are hidden and the rows are appended.
					if (buyAdapter == null) {
						buyAdapter = new MessageAdapter(this, rows);
						buyState.page = 1;
						buyList.setAdapter(buyAdapter);
					} else {
						buyList.hideLoadingViews();
						buyAdapter.appendData(rows);
						buyAdapter.notifyDataSetChanged();
					}
				} else if (sellState.keyword.equals(String.valueOf(requestType))) {
					JSONObject jsonObj = new JSONObject(s);
					sellState.timestamp = Long.valueOf(jsonObj
							.getString("total"));
					JSONArray rows = new JSONArray(jsonObj.getString("rows"));

					if (sellAdapter == null) {
						sellAdapter = new MessageAdapter(this, rows);
						sellState.page = 1;
						sellList.setAdapter(sellAdapter);
					} else {
						sellList.hideLoadingViews();
						sellAdapter.appendData(rows);
						sellAdapter.notifyDataSetChanged();
					}
				}
			}
			return true;
		} else if ("GetCity".equals(serviceName)) {
			if (s.contains("rows")) {
				JSONObject jsonObj = new JSONObject(s);
				JSONArray rows = new JSONArray(jsonObj.getString("rows"));

				// Each city reply builds a new adapter and sets a new item listener on the grid,
				// replacing any earlier ones.
				cityAdapter = new AreaAdapter(this, rows);
				GridView cityGrid = (GridView) cityPanel
						.findViewById(R.id.cityGrid);
				cityGrid.setOnItemClickListener(new BusinessItemSelectListener(
						this));
				if (cityAdapter != null) {
					cityGrid.setAdapter(cityAdapter);
				} else {
					showToast2("获取赛选地区数据失败！");
				}
			}

			return false;
		} else {
			buyList.hideLoadingViews();
			sellList.hideLoadingViews();
			return true;
		}
	}

	/**
	 * Builds the list query: ten rows per page, the page number, the filter as type, the chosen
	 * area and the stored user ids from AppPrefs. aFilter must be a decimal number because it is
	 * also parsed into the request type; for example filter "2" gives request type 2, which
	 * handleResponse matches to sellState.
	 */
	void requestList(int aPage, String aFilter, String aCity) {
		ParamList params = new ParamList();
		params.add("type", aFilter);
		params.add("areaid", aCity);
		params.add("title", "");
		params.add("goodsid", "0");
		params.add("PageSize", "10");
		params.add("PageIndex", String.valueOf(aPage));
		params.add("verify", AppConfig.hsVerify);
		params.add("userid", AppPrefs.getString("USERID"));
		params.add("urid", AppPrefs.getString("URID"));
		params.add("os", AppConfig.osType);

		// The filter goes with the request as its id, so a reply fills the list it was asked for.
		if (aPage == 1) {
			// Page 1 goes through callServiceTimed, and every later page goes through
			// callServiceSilently.
			callServiceTimed("http://www.farmer-service.example/WebServers/HSSer.asmx",
					params.getParams(), "GetMMInfoListNewNovel", Integer.parseInt(aFilter));
		} else {
			callServiceSilently("http://www.farmer-service.example/WebServers/HSSer.asmx",
					params.getParams(), "GetMMInfoListNewNovel", Integer.parseInt(aFilter));
		}
	}

	/**
	 * Adds one bold, centered text tab per title, then a thin indicator image and the pager;
	 * pageViews must already hold both list views, because the pager adapter is built from it
	 * here.
	 */
	private void initTabs(LinearLayout indicatorContainer,
			LinearLayout tabLayout, int tabCount, String[] titles) {
		int windowWidth = displayMetrics.widthPixels;

		// With a 720-pixel-wide window and two tabs, each tab is 360 pixels wide; integer division
		// drops any remainder pixels.
		for (int i = 0; i < tabCount; i++) {
			LinearLayout.LayoutParams params;
			TextView tab = new TextView(this);
			tab.setText(titles[i]);
			tab.setOnClickListener(new BusinessTabClickListener(this, i));
			tab.setGravity(Gravity.CENTER);
			// Only the first tab starts in the active color, matching the pager, which starts on
			// item 0.
			if (i == 0) {
				tab.setTextColor(getResources().getColor(R.color.active_text));
			} else {
				tab.setTextColor(getResources().getColor(
						R.color.inactive_text));
			}
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tab.setTypeface(Typeface.DEFAULT_BOLD);
			params = new LinearLayout.LayoutParams(windowWidth / tabCount,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_VERTICAL;
			tab.setLayoutParams(params);
			tabLayout.addView(tab);
		}

		indicator = new ImageView(this);
		tabWidth = windowWidth / tabCount;
		// The indicator is a bar 5 pixels high whose width and left margin are scaled from 300 and
		// 30, so its size does not follow the tab width.
		indicator.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils
				.scaleWidth(300), 5));
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) indicator
				.getLayoutParams();
		params.leftMargin = ViewUtils.scaleWidth(30);
		indicator.setLayoutParams(params);
		indicator.setBackgroundResource(R.drawable.tab_indicator);
		indicatorContainer.addView(indicator);

		IndicatorPagerAdapter adapter = new IndicatorPagerAdapter(pageViews);
		viewPager = (ViewPager) this.findViewById(R.id.viewpager);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
	}

	/**
	 * Turns a yyyy/MM/dd HH:mm:ss string into yyyy-MM-dd, dropping the time; text that does not
	 * parse prints a stack trace and returns null, so callers must handle null.
	 */
	static String formatDate(String date) {
		String newDate = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		try {
			Date dNew = sdf.parse(date);
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
			newDate = sdf2.format(dNew);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return newDate;
	}

	/**
	 * Handles back, publish, search and the area filter button; the area button toggles the city
	 * panel, and closing the panel acts as the confirm step.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.filterArea:
			// Opening the panel turns the button into a text button reading confirm in place of
			// its refresh image.
			if (cityPanel.getVisibility() == View.GONE) {
				cityPanel.setVisibility(View.VISIBLE);
				filterButton.setText("确认");
				filterButton.setBackgroundDrawable(null);
			} else {
				cityPanel.setVisibility(View.GONE);
				filterButton.setText(null);
				filterButton.setBackgroundResource(R.drawable.refresh_btn_bg);

				// Closing applies the grid's selection only once cities have loaded; without a
				// city adapter the city list is requested again, so a later opening can show it.
				if (cityAdapter != null) {
					String cityId = cityAdapter.getSelectedAreaId();
					// Nothing is reloaded when the chosen area equals the current one.
					if (!cityId.equals(this.areaId)) {
						this.areaId = cityId;

						// 清空现有列表
						buyAdapter = null;
						sellAdapter = null;
						buyList.setAdapter(null);
						sellList.setAdapter(null);

						// 按所选地区重新加载当前列表
						switch (viewPager.getCurrentItem()) {
						case 0:
							requestList(1, buyState.keyword, areaId);
							break;
						case 1:
							requestList(1, sellState.keyword, areaId);
							break;
						}
					}
				} else {
					loadCities();
				}
			}
			break;
		case R.id.btnPublish:
			startActivity(new Intent(this, BusinessSendActivity.class));
			break;
		case R.id.btnSearch:
			startActivity(new Intent(this, BusinessSearchActivity.class));
			break;
		}
	}

	/**
	 * Requests the city list with only the verify parameter; its reply is handled by the GetCity
	 * branch of handleResponse.
	 */
	private void loadCities() {
		ParamList params = new ParamList();
		params.add("verify", AppConfig.hsVerify);
		callServiceSilently("http://www.farmer-service.example/WebServers/HSSer.asmx",
				params.getParams(), "GetCity", 0);
	}

	// 以动画隐藏面板，动画结束后由监听器处理
	void hideFilterPanel() {
		// setFillAfter keeps the panel drawn in the animation's end state, since its visibility is
		// not changed here.
		if (filterPanel.getVisibility() == View.VISIBLE) {
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.panel_out);
			animation.setFillAfter(true);
			filterPanel.startAnimation(animation);
			animation.setAnimationListener(new BusinessAnimationListener(this));
		}
	}

	// 以动画显示面板
	void showFilterPanel() {
		// Acts only when the panel is GONE, so repeated calls do not restart the animation.
		if (filterPanel.getVisibility() == View.GONE) {
			filterPanel.setVisibility(View.VISIBLE);
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.panel_in);
			animation.setFillAfter(true);
			filterPanel.startAnimation(animation);
			// Shifts the panel's content by filterPanelHeight pixels through a negative vertical
			// scroll.
			filterPanel.scrollBy(0, -filterPanelHeight);
			filterPanel.setClickable(true);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LayoutInflater inflater = LayoutInflater.from(this);
		// The business header is inserted at index 0 of the card list layout before scaling, so
		// one scaleLayout call sizes both.
		ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.card_list,
				null);
		ViewGroup businessLayout = (ViewGroup) inflater.inflate(
				R.layout.business_layout, null);
		layout.addView(businessLayout, 0);
		ViewUtils.scaleLayout(layout);

		filterButton = (TextView) businessLayout.findViewById(R.id.btnFilter);

		setContentView(layout);

		((TextView) layout.findViewById(R.id.txtTitle)).setText("买卖信息");

		filterPanel = (LinearLayout) layout.findViewById(R.id.btnPublish);
		cityPanel = (FrameLayout) layout.findViewById(R.id.cityPanel);

		this.inflater = LayoutInflater.from(this);

		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		LinearLayout indicatorContainer = (LinearLayout) findViewById(R.id.linearIndicator);
		tabLayout = (LinearLayout) findViewById(R.id.mTabLinear);
		final String[] TEXTS = { "买进", "卖出" };

		// 创建状态跟踪类
		buyState = new BusinessQueryState(this);
		// Keywords 1 and 2 are also the filter values passed to requestList, so replies can be
		// routed back by request type; changing one requires changing the other.
		buyState.keyword = "1";
		sellState = new BusinessQueryState(this);
		sellState.keyword = "2";

		// Each page is an inflated list_view; the buy and sell lists get separate load-more and
		// scroll listeners but share one item click listener.
		View buyView = this.inflater.inflate(R.layout.list_view, null);
		buyList = (RefreshListView) buyView.findViewById(R.id.listView);
		buyList.setOnItemClickListener(this.itemClickListener);
		buyList.addHeaderAndFooter(this, 0);
		buyList.setRefreshListener(new BusinessLoadMoreListener(this));
		buyList.setOnScrollListener(new BusinessScrollListener(this));
		this.pageViews.add(buyView);

		View sellView = this.inflater.inflate(R.layout.list_view, null);
		sellList = (RefreshListView) sellView.findViewById(R.id.listView);
		sellList.setOnItemClickListener(this.itemClickListener);
		sellList.addHeaderAndFooter(this, 0);
		sellList.setRefreshListener(new BusinessSecondLoadMoreListener(this));
		sellList.setOnScrollListener(new BusinessSecondScrollListener(this));
		this.pageViews.add(sellView);

		this.initTabs(indicatorContainer, tabLayout, TEXTS.length, TEXTS);

		// 加载城市信息
		loadCities();
		// 请求买进列表
		requestList(1, "1", this.areaId);
	}
}
