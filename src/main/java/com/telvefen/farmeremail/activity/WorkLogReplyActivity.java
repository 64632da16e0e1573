/*
 * Lists the replies to one work-log entry and posts new replies to the same service. onCreate
 * parses the lower-case "jsonobject" extra, keeps the author's USERID and USERNAME, requests page
 * 1, and then sets up the list's header, footer and load-more listener. handleResponse builds or
 * extends the CommentAdapter for GetReplayList. After a successful AddReplay it drops the adapter
 * and counters and reloads page 1, so the list is rebuilt with the new reply in it.
 */
package com.telvefen.farmeremail.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.adapter.CommentAdapter;
import com.telvefen.farmeremail.common.TitleBarHelper;
import com.telvefen.farmeremail.common.ViewUtils;
import com.telvefen.farmeremail.config.AppConfig;
import com.telvefen.farmeremail.config.AppPrefs;
import com.telvefen.farmeremail.net.ParamList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkLogReplyActivity extends BaseActivity{
	private RefreshListView replyListView = null;
	CommentAdapter replyAdapter = null;
	private String ownerUserId = null;
	private String ownerUserName = null;
	JSONObject workLogJson = null;
	private EditText replyInput = null;
	int pageIndex = 1;
	private int replyCount = 0;
	int serverReplyCount = 0;
	private boolean replySent = false;

	/**
	 * Page "1" goes through requestData and every other page through callServiceSilently.
	 */
	void loadReplies(String id, String page, String pageSize) {  //加载评论
		String url = "http://www.host.example/WebServices/WorkGroupService.asmx";
		ParamList params = new ParamList();
		params.add("PageSize", pageSize); //默认10
		params.add("PageIndex", page);
		params.add("verify", AppConfig.verifyKey);
		params.add("id", id);
		if (page.equals("1")) {
			requestData(url, params.getParams(), "GetReplayList");
		} else {
			callServiceSilently(url, params.getParams(), "GetReplayList", 0);
		}
	}

	@Override
	final boolean handleResponse(String response, String apiName, int code) throws JSONException {
		if (apiName.equals("GetReplayList")) {
			// A body with no colon counts as empty and shows a not-found toast without changing
			// the list.
			if (response.contains(":")) {
				
				// Bracket wrapping turns comma-joined reply objects into one array, one element
				// per reply.
				JSONArray jsonArray = new JSONArray("[" + response + "]");
				if (replyAdapter == null) {
					replyAdapter = new CommentAdapter(this, jsonArray);
					replyListView.setAdapter(replyAdapter);
				} else {
					replyAdapter.appendData(jsonArray);
					replyListView.setAdapter(replyAdapter);
					// Loading views are hidden only when a later page is appended, not when the
					// first page creates the adapter.
					replyListView.hideLoadingViews();
				}
				// replyCount counts the replies received so far, so pages of 10 and 3 give 13.
				int c = replyCount;
				replyCount = c + jsonArray.length();
			} else {
				showToast2("没有找到您需要的信息");
			}
		} else if (apiName.equals("AddReplay")) {
			JSONObject jsonObject = new JSONObject(response);
			if (jsonObject.getString("RESPONSECODE").equals("0")) {
				// Setting the adapter to null makes the reload build a new adapter instead of
				// appending. The refreshed first page therefore replaces the old list rather than
				// repeating its rows.
				replyAdapter = null;
				pageIndex = 1;
				replyCount = 0;
				loadReplies(workLogJson.getString("ID"),
						String.valueOf(pageIndex), "10");
				replyInput.setText("");
				replySent = true;
			}
			showToast2(jsonObject.getString("RESPONSEDESC"));
		}
		return true;
	}

	public void onClick(View v) throws JSONException {
		switch (v.getId()) {
		case R.id.backBtn: {
			finish();
		}
		break;
		case R.id.btnReply: {
			String userId = ownerUserId;
			String user = ownerUserName;
			String content = replyInput.getText().toString();

			boolean verified = true;
			// An empty box shows a toast and nothing is sent.
			if (content == null || content.length() <= 0) {
				verified = false;
				showToast2("内容不能为空");
			}
			if (verified) {
				String url = "http://www.host.example/WebServices/WorkGroupService.asmx";
				ParamList params = new ParamList();
				params.add("username", AppPrefs.getUserName());
				params.add("userid", AppPrefs.getValue("USERID"));
				params.add("blogid", workLogJson.getString("ID"));
				params.add("urid", AppPrefs.getValue("URID"));
				params.add("content", replyInput.getText().toString());
				// puserid and pusername belong to the entry's author and were captured in
				// onCreate.
				params.add("puserid", userId);
				params.add("pusername", user);
				params.add("verify", AppConfig.verifyKey);
				requestData(url, params.getParams(), "AddReplay");
			}
		}
		break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(this);
		ViewGroup rootView = (ViewGroup) inflater
				.inflate(R.layout.activity_work_log_reply, null);
		ViewUtils.adjustViews(rootView);
		ViewGroup titleBar = (ViewGroup) inflater.inflate(
				R.layout.title_bar_worklog_reply, null);
		TitleBarHelper.initTitleBar(titleBar, "评论", null);
		rootView.addView(titleBar, 0);
		setContentView(rootView);
		replyListView = (RefreshListView) findViewById(R.id.infoReplyListView);	
		replyInput = (EditText) findViewById(R.id.replyInput);
		// If the extra or a key is missing, the catch skips the first load. The header, footer and
		// load-more listener are still set up below.
		try {
			workLogJson = new JSONObject(getIntent().getStringExtra(
					"jsonobject"));
			ownerUserId = workLogJson.getString("USERID");
			ownerUserName = workLogJson.getString("USERNAME");
			serverReplyCount = Integer.valueOf(workLogJson.getString("REPLAYCOUNT"));
			Log.i("info", "replayCount: "+serverReplyCount);
			loadReplies(workLogJson.getString("ID"),
					String.valueOf(pageIndex), "10");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		replyListView.addHeaderAndFooter(this, 0);
		replyListView.setRefreshListener(new WorkLogReplyLoadMoreListener(this));
	}
}
