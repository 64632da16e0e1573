/*
 * Lets the user pick visible groups or individual contacts for another screen. onCreate builds the
 * title bar and the list, then requests the friend-group list. The listener classes created there
 * call the static helpers below to run a paged username search, whose pages arrive in
 * handleResponse and either create or extend userAdapter. The right title button copies the chosen
 * group ids and contacts into static fields of WorkLogWriteActivity and EmailNewActivity, then
 * finishes.
 */
package com.telvefen.farmeremail.activity;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.adapter.GroupAdapter2;
import com.telvefen.farmeremail.adapter.UserListAdapter;
import com.telvefen.farmeremail.common.TitleBarHelper;
import com.telvefen.farmeremail.common.ViewUtils;
import com.telvefen.farmeremail.config.AppConfig;
import com.telvefen.farmeremail.config.AppPrefs;
import com.telvefen.farmeremail.net.ParamList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 通讯录UI控制类
 * 
 */

public class WorkContactActivity extends BaseActivity {

	private LayoutInflater layoutInflater = null;
	private LinearLayout containerLayout = null;
	private TextView titleView = null;
	EditText searchEdit = null;
	ImageView clearButton = null;
	RefreshListView listView = null;
	GroupAdapter2 friendAdapter = null;
	String userName = null;
	String pageIndex = "1";
	UserListAdapter userAdapter = null;
	/**
	 * Set false when a GetUserList page has fewer than 10 rows, which matches the PageSize of 10
	 * that loadUserList sends.
	 */
	boolean hasMoreData = true;
	private TextWatcher searchWatcher = new WorkContactSearchWatcher(this);

	// 按用户名分页查询联系人，第一页带加载提示
	static void loadUserList(WorkContactActivity activity, String pageIndex) {
		ParamList params = new ParamList();
		params.add("areaid", AppPrefs.getValue("AREAID"));
		params.add("username", activity.userName);
		params.add("PageSize", "10");
		params.add("PageIndex", pageIndex);
		params.add("verify", AppConfig.verifyCode);
		// Only the first page goes through requestAppServ; later pages use callAsmxSilently with
		// program id 0.
		if (pageIndex.equals("1")) {
			activity.requestAppServ(params.getParams(), "GetUserList");
		} else {
			activity.callAsmxSilently(params.getParams(), "GetUserList", 0);
		}
	}

	/**
	 * With the adapter dropped, the next GetUserList reply builds a fresh adapter instead of
	 * appending to the old results.
	 */
	static void resetUserAdapter(WorkContactActivity activity) {
		activity.userAdapter = null;
	}

	static void disableLoadMore(WorkContactActivity activity) {
		activity.hasMoreData = false;
	}
	
	@Override
	final boolean handleResponse(String requestResponse, String methodName, int programId) throws JSONException {
		// Runs for every reply, so the loading views are cleared even when the reply is empty or
		// not JSON.
		listView.hideLoadingViews();
		// A colon is taken as the sign of a JSON payload; the reply is a comma-separated run of
		// objects, so it is wrapped in brackets to parse as one array.
		if (requestResponse.contains(":")) {
				if (methodName.equals("GetFriendBookList")) {
					JSONArray data = new JSONArray("[" + requestResponse + "]");
					friendAdapter = new GroupAdapter2(this, data);
					listView.setAdapter(friendAdapter);
				} else if (methodName.equals("GetUserList")) {
					JSONArray data = new JSONArray("[" + requestResponse + "]");
					// Only a full page keeps paging on: 10 rows allow another load, while 4 rows
					// stop it.
					if (data.length() < 10) {
						hasMoreData = false;
					} else {
						hasMoreData = true;
					}
					if (userAdapter == null) {
						userAdapter = new UserListAdapter(this, data, "");
						listView.setAdapter(userAdapter);
					} else {
						userAdapter.appendUsers(data);
						userAdapter.notifyDataSetChanged();
					}
				}
		} else {
			// A reply holding anyType{} has no rows, so the user is told that no contacts were
			// found; other non-JSON replies are ignored.
			if (requestResponse.contains("anyType{}")) {
				showToast2("没有相关联系人数据");
			}
		}
		return true;
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_left:
				finish();
				break;
			case R.id.title_right:
				if (friendAdapter != null) {
					// Selections are handed back through static fields; a null adapter leaves the
					// earlier value in place.
					WorkLogWriteActivity.groupIds = friendAdapter.getSelectedIds();
				}
				if (userAdapter != null) {
					EmailNewActivity.selectedContacts = userAdapter.getChecked();
				}
				finish();
				break;
			case R.id.contacter_search_clear:
				// Clearing the search also restores the group list, if it was loaded.
				searchEdit.setText(null);
				if (friendAdapter != null) {
					listView.setAdapter(friendAdapter);	
				}
				break;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		ViewGroup layout = (ViewGroup) layoutInflater.inflate(R.layout.activity_contacter, null);
		ViewUtils.initLayout(layout);
		ViewGroup titleBar = (ViewGroup) layoutInflater.inflate(R.layout.title_bar, null);
		TitleBarHelper.setTexts(titleBar, "添加可见组", "完成");
		// Inserting at index 0 places the title bar above the rest of the inflated layout.
		layout.addView(titleBar, 0);
		setContentView(layout);
		searchEdit = (EditText) findViewById(R.id.search_edit);
		clearButton = (ImageView) findViewById(R.id.contacter_search_clear);
		listView = (RefreshListView) findViewById(R.id.contacter_list);
		searchEdit.addTextChangedListener(searchWatcher);
		searchEdit.addTextChangedListener(searchWatcher);
		searchEdit.setOnEditorActionListener(new WorkContactEditorActionListener(this));
		listView.addHeaderAndFooter(this,0);
		listView.setRefreshListener(new WorkContactLoadMoreListener(this));
		listView.setOnItemClickListener(new WorkContactGroupClickListener(this));
		ParamList params = new ParamList();
		params.add("userid", AppPrefs.getValue("USERID"));
		params.add("verify", AppConfig.verifyCode);
		requestAppServ(params.getParams(), "GetFriendBookList");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
