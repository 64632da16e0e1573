/*
 * The activity searches paged buy/sell records by direction, goods type, area and keyword, then
 * opens a detail screen for a tapped row. onCreate fires two requests whose replies reach
 * handleResponse by flag and build the city and goods-type adapters that showFilterPopup shows.
 * searchInfo sends the paged "GetMMInfoListNew" request. Its reply creates resultAdapter when that
 * is null and otherwise appends rows, so clearResultAdapter must run before a new search for
 * results to replace the old list. A tradeType of "-1" means no direction is chosen and blocks
 * every search.
 */
package com.telvefen.farmeremail.activity;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.adapter.MessageAdapter;
import com.telvefen.farmeremail.adapter.TypedJsonAdapter;
import com.telvefen.farmeremail.common.ViewUtils;
import com.telvefen.farmeremail.config.AppConfig;
import com.telvefen.farmeremail.net.ParamList;

public class BusinessSearchActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private TextView titleView = null;
	private View anchorView = null;

	TypedJsonAdapter goodsTypeAdapter = null;
	TypedJsonAdapter cityAdapter = null;

	TextView firstFilterText = null;
	TextView secondFilterText = null;
	TextView thirdFilterText = null;
	TextView fourthFilterText = null;

	private ListView popupListView = null;
	private CheckBox buyCheckBox = null;
	private CheckBox sellCheckBox = null;

	TextView filterHintText = null;
	TextView searchHintText = null;

	private EditText keywordEdit = null;

	RefreshListView resultList = null;
	MessageAdapter resultAdapter = null;
	LinearLayout searchPanel = null;
	private LinearLayout overlayLayout = null;

	int pageIndex = 1;
	/**
	 * Replaced by the "total" field of each search reply.
	 */
	long totalCount = 2;

	/**
	 * "1" is buy, "2" is sell and "-1" is unset, kept in step with the two checkboxes in onClick;
	 * areaId and goodsId are sent with these defaults until changed.
	 */
	String tradeType = "-1";
	String areaId = "33";
	String goodsId = "0";

	String keyword = "";

	/**
	 * Distance the search panel slides up; onCreate replaces this default with the scaled value of
	 * 800.
	 */
	float panelHeight = 800f;

	@Override
	final boolean handleResponse(String responseStr, String flag, int number)
			throws JSONException {
		if ("GetCity".equals(flag)) {
			// Without "rows" the reply is ignored and cityAdapter stays null, so the area popup
			// later shows the failure toast.
			if (responseStr.contains("rows")) {
				JSONObject jsonObject = new JSONObject(responseStr);
				JSONArray rowsArray = new JSONArray(jsonObject.getString("rows"));
				cityAdapter = new TypedJsonAdapter(this, rowsArray, 1);
			}
		} else if ("GetGoodsTypeList".equals(flag)) {
			if (responseStr.contains(":")) {
				// The reply is wrapped in brackets so it parses as a JSON array; the ":" test is a
				// rough check that it holds at least one object.
				String newString = "[" + responseStr + "]";
				JSONArray newJsonArray = new JSONArray(newString);
				goodsTypeAdapter = new TypedJsonAdapter(this, newJsonArray, 2);
			}
		} else if ("GetMMInfoListNew".equals(flag)) {
			JSONObject jsonObject = new JSONObject(responseStr);
			totalCount = Long.valueOf(jsonObject.getString("total"));
			// A zero total only shows a toast and leaves any list already on screen untouched.
			if (totalCount == 0) {
				showToast2("没有搜索到相关数据！");
			} else {
				JSONArray rowsArray = new JSONArray(jsonObject.getString("rows"));

				// A null adapter marks a fresh search: a new adapter replaces the list; otherwise
				// the page is appended below the existing rows and the load-more footer is hidden.
				if (resultAdapter == null) {// 第一次加载数据
					resultAdapter = new MessageAdapter(this, rowsArray);
					pageIndex = 1;// 重置页面
					resultList.setAdapter(resultAdapter);
				} else {
					resultList.hideLoadingViews();
					resultAdapter.appendData(rowsArray);
					resultAdapter.notifyDataSetChanged();
				}

			}
		}

		return true;
	}

	private void showFilterPopup(int popupType) {
		// The popup and its list are built once and reused; each call only swaps the adapter and
		// click listener.
		if (popupWindow == null || popupListView == null) {
			popupContentView = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.popup_filter, null);
			ViewUtils.scaleLayout(popupContentView);
			popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setFocusable(true);
			popupWindow.setContentView(popupContentView);
			popupListView = (ListView) popupContentView
					.findViewById(R.id.popup_filter_list);
		}

		if (popupType == 2) {
			popupListView.setAdapter(goodsTypeAdapter);
		} else if (popupType == 1) {
			popupListView.setAdapter(cityAdapter);
		}

		// A new listener carries popupType so a tap is applied to the goods or the area filter.
		popupListView.setOnItemClickListener(new BusinessSearchFilterClickListener(this,
				popupType));
		// The adapter is null when that type's reply has not arrived or was rejected, so a toast
		// shows instead of an empty popup.
		if (popupListView.getAdapter() != null) {
			popupWindow.showAsDropDown(anchorView);
		} else {
			showToast2("网络繁忙 请求数据失败!");
		}
	}

	private LinearLayout popupContentView = null;
	PopupWindow popupWindow = null;

	/* 按当前筛选条件分页搜索，第一页用带提示的请求 */
	void searchInfo(int page, String title) {
		if (tradeType.equals("-1")) {
			showToast2("请选择买卖方向");
		} else {
			ParamList params = new ParamList();
			params.add("type", tradeType);
			params.add("areaid", areaId);
			params.add("title", title);
			params.add("goodsid", goodsId);
			// Page size is fixed at 10, so page 3 asks for the third block of ten rows.
			params.add("PageSize", "10");
			params.add("PageIndex", String.valueOf(page));
			params.add("verify", AppConfig.verifyToken);
			// Later pages come from the list's load-more callback and use the silent call; both
			// replies reach handleResponse under the same flag.
			if (page == 1) {
				requestData("http://www.service-host.example/WebServers/HSSer.asmx",
						params.getParams(), "GetMMInfoListNew");
			} else {
				callServiceSilently("http://www.service-host.example/WebServers/HSSer.asmx",
						params.getParams(), "GetMMInfoListNew", 0);
			}
		}
	}

	void clearResultAdapter() {
		resultAdapter = null;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_btn_back:
			finish();
			break;
		case R.id.goods_filter_layout:
			showFilterPopup(2);// 货物
			break;
		case R.id.area_filter_layout:
			showFilterPopup(1);// 城市----->区域
			break;
		case R.id.buy_checkbox:

			// The two boxes exclude each other; unchecking the box that was on sets tradeType back
			// to "-1", so a search is blocked again.
			if (sellCheckBox.isChecked()) {
				sellCheckBox.setChecked(false);
			}
			if (buyCheckBox.isChecked()) {
				tradeType = "1";
			} else {
				tradeType = "-1";
			}
			break;
		case R.id.sell_checkbox:
			if (buyCheckBox.isChecked()) {
				buyCheckBox.setChecked(false);
			}

			if(sellCheckBox.isChecked())
				tradeType = "2";
			else 
				tradeType="-1";
			break;
		case R.id.btn_start_search:
			keyword = keywordEdit.getText().toString();

			if (tradeType.equals("-1")) {
				showToast2("请选择买卖方向");
			} else {
				// The panel slides up by panelHeight over 400 ms while alpha stays at 1; the
				// listener added after start handles the end of the slide.
				PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(
						"translationY", 0f, -panelHeight);
				PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat(
						"alpha", 1f, 1f);

				ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(searchPanel, pvhY, pvhAlpha).setDuration(400);
				animator.start();

				animator.addListener(new BusinessSearchAnimatorListener(this));
				
			}

			// The keyboard is hidden whether or not the search went ahead.
			hideKeyboard();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewGroup layoutView = (ViewGroup) LayoutInflater.from(this).inflate(
				R.layout.search_main, null);
		ViewUtils.scaleLayout(layoutView);
		setContentView(layoutView);

		titleView = (TextView) layoutView.findViewById(R.id.title_text_view);
		titleView.setText("信息搜索");
		TextView rightText = (TextView) layoutView
				.findViewById(R.id.nav_btn_right);
		rightText.setVisibility(View.GONE);

		anchorView = layoutView.findViewById(R.id.search_btn_panel);

		// Scaled the same way as the layout so the slide matches the panel's scaled size.
		panelHeight = ViewUtils.scaleValue(800);

		firstFilterText = (TextView) layoutView
				.findViewById(R.id.search_first_text);
		secondFilterText = (TextView) layoutView
				.findViewById(R.id.search_second_text);
		thirdFilterText = (TextView) layoutView
				.findViewById(R.id.search_third_text);
		fourthFilterText = (TextView) layoutView
				.findViewById(R.id.search_fourth_text);
		buyCheckBox = (CheckBox) layoutView.findViewById(R.id.buy_checkbox);
		sellCheckBox = (CheckBox) layoutView.findViewById(R.id.sell_checkbox);
		filterHintText = (TextView) layoutView
				.findViewById(R.id.filter_hint_text);
		searchHintText = (TextView) layoutView.findViewById(R.id.filter_text);
		keywordEdit = (EditText) layoutView.findViewById(R.id.city_filter_et);
		searchPanel = (LinearLayout) layoutView
				.findViewById(R.id.search_ll_panel);

		overlayLayout = (LinearLayout) layoutView
				.findViewById(R.id.overlay_layout);
		overlayLayout.setOnTouchListener(new BusinessSearchTouchListener(this));

		/* 结果显示部分 */
		resultList = (RefreshListView) layoutView
				.findViewById(R.id.search_result_list);
		// The load-more listener asks for following pages through searchInfo.
		resultList.addHeaderAndFooter(this, 0);
		resultList.setRefreshListener(new BusinessSearchLoadMoreListener(this));

		// City data loads silently while the goods-type request goes through requestData; both
		// replies land in handleResponse.
		ParamList params = new ParamList();
		params.add("verify", AppConfig.verifyToken);
		callServiceSilently("http://www.service-host.example/WebServers/HSSer.asmx", params.getParams(),
				"GetCity", 0);

		ParamList param_goods = new ParamList();
		param_goods.add("verify", AppConfig.verifyToken);
		requestData("http://www.service-host.example/WebServers/HSSer.asmx", param_goods.getParams(),
				"GetGoodsTypeList");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		JSONObject dataRowObject = null;
		// Nothing happens before the first results arrive or when no row exists at that position.
		if (resultAdapter != null) {
			dataRowObject = resultAdapter.getJsonObject(position);
		}

		if (dataRowObject != null) {
			try {
				Intent intent = new Intent(this, BusinessMmInfoActivity.class);

				// SENDTIME is reduced to a year-month-day string; formatDate gives null if it does
				// not parse.
				intent.putExtra("DATE",
						formatDate(dataRowObject.getString("SENDTIME")));
				String value = dataRowObject.getString("MMFX");

				intent.putExtra("LEIBIE", dataRowObject.getString("INFONAME"));

				// An MMFX of "2" is a sell record; any other value is shown as a buy record.
				if (value.equals("2")) {
					intent.putExtra("TITLE_LINE", "卖出信息");
					intent.putExtra("MMFX", "卖方：");
				} else {
					intent.putExtra("TITLE_LINE", "买进信息");
					intent.putExtra("MMFX", "买方：");
				}

				intent.putExtra("MID", dataRowObject.getString("MID"));

				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Converts "yyyy/MM/dd HH:mm:ss" text to "yyyy-MM-dd", returning null after logging when
	 * parsing fails; the formatters are created on each call.
	 */
	private static String formatDate(String origin) {
		SimpleDateFormat originFormat = new SimpleDateFormat(
				"yyyy/MM/dd HH:mm:ss");
		String result = null;
		try {
			Date date = originFormat.parse(origin);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			result = format.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
}
