/*
 * Browses consultation questions with paging, a title search and a type filter. loadPage builds
 * each GetQuestionListNoCache request from typeId and the search box text. handleResponse keeps
 * one adapter for searches and one for unfiltered browsing, creating each on its first reply and
 * appending later pages. It builds the type grid when the GetNYZXType reply arrives. onResume and
 * a changed type both drop the adapters and reload page 1. The static helpers give the separate
 * listener classes access to this activity's fields and methods.
 */
package com.telvefen.farmeremail.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.adapter.SelectableNameAdapter;
import com.telvefen.farmeremail.adapter.TopicListAdapter2;
import com.telvefen.farmeremail.common.ViewUtils;
import com.telvefen.farmeremail.config.AppConfig;
import com.telvefen.farmeremail.net.ParamList;

import org.json.JSONArray;
import org.json.JSONException;

public class FarmingQuestionActivity extends BaseActivity {
	RefreshListView listView = null;
	TopicListAdapter2 defaultAdapter = null;
	TopicListAdapter2 searchAdapter = null;
	/**
	 * Set false by clearHasMore and true again whenever a later page is appended to either
	 * adapter.
	 */
	boolean hasMore = true;
	LinearLayout filterPanel = null;
	/**
	 * Set again in onCreate; showFilterPanel scrolls the panel by the negative of this value.
	 */
	int scrollOffset = ViewUtils.scaledPx(500);
	private LinearLayout typePanel = null;
	private TextView confirmButton = null;
	SelectableNameAdapter typeAdapter = null;
	/**
	 * Empty until a type is confirmed in onClick; sent as typeid on every page request.
	 */
	private String typeId = "";

	EditText searchBox = null;
	ImageView clearButton = null;

    private TextWatcher searchWatcher = new FarmingQuestionSearchWatcher(this);

	private void loadPage(int pageIndex) {
		ParamList paramList = new ParamList();
		paramList.add("state", "");
		paramList.add("typeid", typeId);
		// Reads the search box at request time, so loadPage must only run after onCreate has found
		// searchBox, as onResume does.
		paramList.add("title", searchBox.getText().toString());
		paramList.add("PageSize", "10");
		paramList.add("PageIndex", String.valueOf(pageIndex));
		// The current time in milliseconds gives yzguid a different value on each request.
		paramList.add("yzguid", String.valueOf(System.currentTimeMillis()));
		paramList.add("verify", AppConfig.appVerifyCode);
		if (pageIndex == 1) {
			requestAppServ(paramList.getParams(), "GetQuestionListNoCache");
		} else {
			callAsmxSilently(paramList.getParams(), "GetQuestionListNoCache",
					0);
		}
	}

	// 供列表及输入框监听器调用
	static void requestPage(FarmingQuestionActivity activity, int pageIndex) {
		activity.loadPage(pageIndex);
	}

	static void clearSearchAdapter(FarmingQuestionActivity activity) {
		activity.searchAdapter = null;
	}

	private void loadTypes() {
		ParamList paramList = new ParamList();
		paramList.add("verify", AppConfig.appVerifyCode);
		callAsmxSilently(paramList.getParams(), "GetNYZXType", 0);
	}

	/**
	 * Acts only while the panel is visible. fillAfter keeps the hidden end state, and
	 * FarmingQuestionAnimationListener is attached after the animation has started.
	 */
	static void hideFilterPanel(FarmingQuestionActivity activity) {
		if (activity.filterPanel.getVisibility() == View.VISIBLE) {
			Animation animation = AnimationUtils.loadAnimation(activity,
					R.anim.filter_panel_hide);
			animation.setFillAfter(true);
			activity.filterPanel.startAnimation(animation);
			animation.setAnimationListener(new FarmingQuestionAnimationListener(activity));
		}
	}

	/**
	 * Acts only while the panel is GONE. It makes the panel visible before animating it, then
	 * scrolls it by -scrollOffset and makes it clickable.
	 */
	static void showFilterPanel(FarmingQuestionActivity activity) {
		if (activity.filterPanel.getVisibility() == View.GONE) {
			activity.filterPanel.setVisibility(View.VISIBLE);
			Animation animation = AnimationUtils.loadAnimation(activity,
					R.anim.filter_panel_show);
			animation.setFillAfter(true);
			activity.filterPanel.startAnimation(animation);
			activity.filterPanel.scrollBy(0, -activity.scrollOffset);
			activity.filterPanel.setClickable(true);
		}
	}

	static void clearHasMore(FarmingQuestionActivity activity) {
		activity.hasMore = false;
	}

	@Override
	final boolean handleResponse(String responseContent, String serviceType,
			int taskId) throws JSONException {
		// Replies without a colon, including anyType{}, are not parsed, but the loading views are
		// still hidden below.
		if (responseContent.contains(":")) {
			if ("GetQuestionListNoCache".equals(serviceType)) {
				JSONArray dataArray = new JSONArray("[" + responseContent + "]");
				String searchText = searchBox.getText().toString();
				// The adapter is picked from the search text when the reply arrives, not from the
				// text at request time.
				if (searchText != null && searchText.length() > 0) {
					if (searchAdapter == null) {
						searchAdapter = new TopicListAdapter2(dataArray, this);
						listView.setAdapter(searchAdapter);
					} else {
						searchAdapter.appendItems(dataArray);
						searchAdapter.notifyDataSetChanged();
						hasMore = true;
					}

				} else {
					if (defaultAdapter == null) {
						defaultAdapter = new TopicListAdapter2(dataArray, this);
						listView.setAdapter(defaultAdapter);
					} else {
						defaultAdapter.appendItems(dataArray);
						defaultAdapter.notifyDataSetChanged();
						hasMore = true;
					}
				}

			} else if ("GetNYZXType".equals(serviceType)) {
				JSONArray dataArray = new JSONArray("[" + responseContent + "]");
				// Every GetNYZXType reply replaces the grid's adapter and item listener.
				typeAdapter = new SelectableNameAdapter(this, dataArray);
				GridView grid = (GridView) typePanel
						.findViewById(R.id.selectable_names);
				grid.setOnItemClickListener(new FarmingQuestionSelectListener(this));

				if (typeAdapter != null) {
					grid.setAdapter(typeAdapter);
				} else {
					showToast2("获取赛选地区数据失败！");
				}
			}
		} else if (responseContent.contains("anyType{}")) {
			// 无数据时不做处理
		}
		// Runs for every reply, including type lists and empty results.
		listView.hideLoadingViews();
		return true;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;

		case R.id.h_right_button:
		case R.id.title_right:
			// Both buttons toggle the type panel. Opening it shows "确认" in place of the confirm
			// icon. Closing it restores the icon and applies the selected type.
			if (typePanel.getVisibility() == View.GONE) {
				typePanel.setVisibility(View.VISIBLE);
				confirmButton.setText("确认");
				confirmButton.setBackgroundDrawable(null);
			} else {
				typePanel.setVisibility(View.GONE);
				confirmButton.setText(null);
				confirmButton.setBackgroundResource(R.drawable._background_lc_qrj);
				if (typeAdapter != null) {
					String selectedName = typeAdapter.getSelectedName();
					// Only a changed selection resets both adapters, empties the list and reloads
					// page 1. With typeId "" and selection "Fruit", page 1 is reloaded; confirming
					// "Fruit" again does nothing.
					if (!selectedName.equals(typeId)) {
						typeId = selectedName;
						defaultAdapter = null;
						searchAdapter = null;
						listView.setAdapter(null);
						loadPage(1);
					}
				} else {
					// If no type list has arrived yet, closing the panel requests it again.
					loadTypes();
				}
			}
			break;

		case R.id.btn_filter:
			startActivity(new Intent(this, FarmingSendQuestActivity.class));
			break;

		case R.id.btn_mine:
			startActivity(new Intent(this, FarmingMyQuestActivity.class));
			break;

		case R.id.clear_box:
			searchBox.setText(null);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LayoutInflater inf = LayoutInflater.from(this);
		ViewGroup vg = (ViewGroup) inf.inflate(R.layout.farming_question_page,
				null);
		ViewGroup tbg = (ViewGroup) inf.inflate(R.layout.title_bar, null);
		// The title bar is inserted as the first child before adaptToScreen runs, so it is
		// included in that call.
		vg.addView(tbg, 0);
		confirmButton = (TextView) tbg.findViewById(R.id.title_right);
		ViewUtils.adaptToScreen(vg);
		setContentView(vg);

		ImageView rb = (ImageView) tbg.findViewById(R.id.h_right_button);
		rb.setBackgroundResource(R.drawable.fs_icon);

		TextView titleView = (TextView) vg.findViewById(R.id.title_name);
		titleView.setText("咨询问答");

		filterPanel = (LinearLayout) vg.findViewById(R.id.btn_filter);
		typePanel = (LinearLayout) vg.findViewById(R.id.selectable_panel);
		TextView title = (TextView) typePanel
				.findViewById(R.id.selectable_panel_title);
		title.setText("类型");
		typePanel.setBackgroundColor(getResources().getColor(
				R.color.farming_question_panel_bg));

		listView = (RefreshListView) vg.findViewById(R.id.list);
		listView.setOnItemClickListener(new FarmingQuestionItemClickListener(this));
		listView.setOnScrollListener(new FarmingQuestionScrollListener(this));
		scrollOffset = ViewUtils.scaledPx(500);
		clearButton = (ImageView) vg.findViewById(R.id.clear_box);
		searchBox = (EditText) vg.findViewById(R.id.search_box);
		searchBox.addTextChangedListener(searchWatcher);
		searchBox.setOnEditorActionListener(new FarmingQuestionEditorActionListener(this));

		// Only the types are loaded here. The first question page is requested by onResume, which
		// runs after onCreate.
		loadTypes();
		listView.addHeaderAndFooter(this, 0);
		listView.setRefreshListener(new FarmingQuestionLoadMoreListener(this));
	}

	@Override
	public void onResume() {
		super.onResume();

		// Every resume discards both adapters and requests page 1 again, so the first reply
		// creates a new adapter that replaces the list's current one.
		defaultAdapter = null;
		searchAdapter = null;
		hasMore = true;
		loadPage(1);
	}
}
