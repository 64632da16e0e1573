/*
 * Lists the signed-in user's questions from the app service's GetMyQuestionList call, ten per
 * page, with the state, type and title filters sent empty. onCreate loads page 1. The list
 * listeners reach loadPage and hasMore through the static requestPage and clearHasMore.
 * handleResponse creates the TopicListAdapter on the first reply and appends later pages to it.
 */
package com.telvefen.farmeremail.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.adapter.TopicListAdapter;
import com.telvefen.farmeremail.common.ViewUtils;
import com.telvefen.farmeremail.config.AppConfig;
import com.telvefen.farmeremail.config.AppPrefs;
import com.telvefen.farmeremail.net.ParamList;

import org.json.JSONArray;
import org.json.JSONException;

public class FarmingMyQuestActivity extends BaseActivity {
	RefreshListView listView = null;
	TopicListAdapter adapter = null;
	/**
	 * Set false only by clearHasMore and set true again when a later page is appended; the first
	 * reply leaves it unchanged.
	 */
	boolean hasMore = true;

	private void loadPage(int pageIndex) {
		ParamList paramList = new ParamList();
		paramList.add("state", "");
		paramList.add("typeid", "");
		paramList.add("title", "");
		paramList.add("userid", AppPrefs.getValue("USERID"));
		paramList.add("PageSize", "10");
		paramList.add("PageIndex", String.valueOf(pageIndex));
		paramList.add("verify", AppConfig.appVerifyCode);

		// Page 1 goes through requestAppServ and later pages through callAsmxSilently with task id
		// 0. Both end in handleResponse, which tells them apart only by whether the adapter
		// exists.
		if (pageIndex == 1) {
			requestAppServ(paramList.getParams(), "GetMyQuestionList");
		} else {
			callAsmxSilently(paramList.getParams(), "GetMyQuestionList", 0);
		}
	}

	// 供列表监听器调用
	static void requestPage(FarmingMyQuestActivity activity, int pageIndex) {
		activity.loadPage(pageIndex);
	}

	static void clearHasMore(FarmingMyQuestActivity activity) {
		activity.hasMore = false;
	}

	@Override
	final boolean handleResponse(String responseContent, String serviceType,
			int taskId) throws JSONException {
		// A reply containing anyType{} shows a no-data toast and does not hide the loading views.
		if (responseContent.contains("anyType{}")) {
			showToast2("无数据！");
		} else {
			// Bracket-wrapping lets a reply of comma-separated objects parse as an array, e.g.
			// "{},{}" gives two items.
			JSONArray dataArray = new JSONArray("[" + responseContent + "]");

			if (adapter == null) {
				adapter = new TopicListAdapter(dataArray, this);
				listView.setAdapter(adapter);
			} else {
				adapter.addItems(dataArray);
				adapter.notifyDataSetChanged();
				hasMore = true;
			}
			listView.hideLoadingViews();
		}
		return true;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LayoutInflater inf = LayoutInflater.from(this);
		ViewGroup vg = (ViewGroup) inf.inflate(R.layout.farming_mytopic_page,
				null);
		ViewUtils.adaptToScreen(vg);
		setContentView(vg);

		TextView titleView = (TextView) vg.findViewById(R.id.title);
		titleView.setText("我的提问");
		// 隐藏后退按钮之外的按钮
		((TextView) vg.findViewById(R.id.right_button)).setVisibility(View.GONE);

		listView = (RefreshListView) vg.findViewById(R.id.mytopic_list);
		listView.setOnItemClickListener(new FarmingMyQuestItemClickListener(this));
		loadPage(1);
		
		listView.addHeaderAndFooter(this, 0);
		listView.setRefreshListener(new FarmingMyQuestLoadMoreListener(this));

	}

}
