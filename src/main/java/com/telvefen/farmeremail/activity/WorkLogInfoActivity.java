/*
 * Shows one work-log entry passed in as a JSON string extra, then loads its replies page by page
 * and lets the user post a new reply. onCreate parses the "Jsonobject" extra into workLogJson and
 * fills in the content, date, author, avatar and image grid. Only when REPLAYCOUNT is above zero
 * does it call loadReplies for the first page. Reply pages come back through handleResponse under
 * the GetReplayList name: the first creates the CommentAdapter and later ones are appended. The
 * btnReply click sends AddReplay using the ID, USERID and USERNAME from workLogJson, so it depends
 * on onCreate having parsed the extra.
 */
package com.telvefen.farmeremail.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.adapter.CommentAdapter;
import com.telvefen.farmeremail.adapter.ImageListAdapter2;
import com.telvefen.farmeremail.common.PhotoLoader;
import com.telvefen.farmeremail.common.RelativeTimeFormatter;
import com.telvefen.farmeremail.common.TitleBarHelper;
import com.telvefen.farmeremail.common.ViewUtils;
import com.telvefen.farmeremail.config.AppConfig;
import com.telvefen.farmeremail.config.AppPrefs;
import com.telvefen.farmeremail.net.ParamList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkLogInfoActivity extends BaseActivity{
	
	private JSONObject workLogJson = null;
	private JSONObject cachedJson = null;
	int  pageIndex = 1;
	private TextView contentView7 = null;
	private TextView dateView = null;
	String workLogId = "";
	private TextView userNameView = null;
	private TextView replyCountView = null;
	private int replyCount = 0;
	private TextView titleCountView = null;
	private ImageView avatarView = null;
	EditText replyInput = null;
	private int replyTotal = 0;
	private ViewGroup contentRoot = null;
	ScrollView scrollView = null;
	private MyGridView imageGrid = null;
	LinearLayout loadingLayout = null;
	private SelfListView replyListView = null;
	CommentAdapter replyAdapter = null;
	int replyPage = 1;
	private int loadedCount = 0;
	int serverReplyCount = 0;

	/**
	 * Page "1" is sent through requestData and any other page through callServiceSilently. The
	 * check is a string comparison, so "01" counts as a later page. PageSize is passed on exactly
	 * as given.
	 */
	void loadReplies(String id, String page, String pageSize) {
		String url = "http://www.host.example/WebServices/WorkGroupService.asmx";
		ParamList params = new ParamList();
		params.add("PageSize", pageSize);  //默认10
		params.add("PageIndex", page);
		params.add("verify", AppConfig.verifyKey);
		params.add("id", id);
		if (page.equals("1")) {
			requestData(url, params.getParams(), "GetReplayList");
		} else {
			callServiceSilently(url, params.getParams(), "GetReplayList", 0);
		}
	}

	// 点击输入框时滚动到评论列表底部
	void scrollToBottom() {
		scrollView.fullScroll(View.FOCUS_DOWN);
	}

	private static String[] splitImageUrls(String urlString) {
		String separator = "\\|";
		String[] urls = urlString.split(separator);
		for (int z = 0; z < urls.length; z++) {
			urls[z] = "http://" + urls[z];
		}
		return urls;
	}

	@Override
	final boolean handleResponse(String response, String apiName, int code)
			throws JSONException {
		if (apiName.equals("GetReplayList")) {
			loadingLayout.setVisibility(View.GONE);
			// A body with no colon counts as no data: the loading row is already hidden, and the
			// list keeps what it had.
			if (response.contains(":")) {
				JSONObject json = new JSONObject(response);
				// Wrapping the body in brackets parses it as a JSON array. Comma-joined objects
				// such as {..},{..} give one element per reply, and a single object gives length
				// 1.
				JSONArray array2 = new JSONArray("[" + response + "]");
				replyListView.setVisibility(View.VISIBLE);
				if (replyAdapter == null) {
					replyAdapter = new CommentAdapter(this, array2);
					replyListView.setAdapter(replyAdapter);
				} else {
					replyAdapter.appendData(array2);
					replyListView.setAdapter(replyAdapter);
				}
				// loadedCount grows by the size of each page received, so pages of 10 and then 4
				// give 14.
				int c = loadedCount;
				loadedCount = c + array2.length();
			}
		} else if (apiName.equals("AddReplay")) {
			if (response.contains(":")) {
				JSONObject jsonObject = new JSONObject(response);
				// "0" is the only RESPONSECODE treated as success. The RESPONSEDESC toast below is
				// shown whatever the code is.
				if (jsonObject.getString("RESPONSECODE").equals("0")) {
					WorkLogInfoActivity.this.finish();
					titleCountView.setText((++replyTotal) + "");
				}
				showToast2(jsonObject.getString("RESPONSEDESC"));
			} else {
				showToast2("评论失败");
			}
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
			JSONObject jsonObject = workLogJson;
			String content = replyInput.getText().toString();
			boolean verified = true;
			// An empty box only shows a toast and sends nothing. Text made only of spaces still
			// passes the length check.
			if (content == null || content.length() <= 0) {
				verified = false;
				showToast2("内容不能为空");
			}
			// workLogJson stays null if onCreate could not parse the extra, and then no request is
			// built.
			if (verified && jsonObject != null) {
				String url = "http://www.host.example/WebServices/WorkGroupService.asmx";
				ParamList params = new ParamList();
				params.add("username", AppPrefs.getUserName());
				params.add("userid", AppPrefs.getValue("USERID"));
				// blogid, puserid and pusername all come from the entry being viewed, so the reply
				// is addressed to that log's author.
				params.add("blogid", jsonObject.getString("ID"));
				params.add("urid", AppPrefs.getValue("URID"));
				params.add("content", replyInput.getText().toString());
				params.add("puserid", jsonObject.getString("USERID"));
				params.add("pusername", jsonObject.getString("USERNAME"));
				params.add("verify", AppConfig.verifyKey);
				requestData(url, params.getParams(), "AddReplay");
			}
		}
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(this);
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.activity_work_log_info, null);
		ViewUtils.adjustViews(rootView);
		ViewGroup titleBar = (ViewGroup) inflater.inflate(
				R.layout.title_bar_comment, null);
		TitleBarHelper.initTitleBar(titleBar, "详情", "");
		titleCountView = (TextView) titleBar.findViewById(R.id.infoRightText);
		titleCountView.setVisibility(View.INVISIBLE);
		titleCountView.setText("");
		rootView.addView(titleBar, 0);
		setContentView(rootView);
		loadingLayout = (LinearLayout) findViewById(R.id.infoLoadinglayout);
		scrollView = ((ScrollView) findViewById(R.id.infoScrollView));
		scrollView.setOnTouchListener(new WorkLogInfoTouchListener(this));		
		replyListView = ((SelfListView) findViewById(R.id.infoReplyListView));
		replyCountView = ((TextView) findViewById(R.id.replyCountView));
		contentView7 = ((TextView) findViewById(R.id.contentText));
		dateView = ((TextView) findViewById(R.id.dateText));
		userNameView = (TextView) findViewById(R.id.userNameText);
		avatarView = (ImageView) findViewById(R.id.avatarImage);
		replyInput = (EditText) findViewById(R.id.replyInput);
		replyInput.setOnTouchListener(new WorkLogInfoTouchListener2(this));
		// Any missing key throws JSONException and jumps to the catch, so every later step is
		// skipped. For example, a missing ImgURL leaves the grid empty and loads no replies.
		try {
			workLogJson = new JSONObject(getIntent().getStringExtra(
					"Jsonobject"));
			contentView7.setText(workLogJson.getString("CONTENT"));
			dateView.setText(RelativeTimeFormatter
					.formatRelativeTime(workLogJson.getString("CREATEDATE")));
			// REPLAYCOUNT is read into serverReplyCount, replyCount and replyTotal. replyTotal is
			// the one raised by one after a successful AddReplay.
			serverReplyCount = Integer.valueOf(workLogJson
					.getString("REPLAYCOUNT"));
			titleCountView.setText(workLogJson.getString("REPLAYCOUNT"));
			replyCount = Integer.valueOf(workLogJson.getString("REPLAYCOUNT"));
			// With a count of zero, replyCountView keeps its layout's default text.
			if (replyCount > 0) {
				replyCountView.setText(String.valueOf(replyCount));
			}
			workLogId = workLogJson.getString("ID");
			replyTotal = Integer.parseInt(workLogJson.getString("REPLAYCOUNT"));
			// Entries posted by the signed-in user get a different icon and a fixed label in place
			// of USERNAME.
			if (workLogJson.getString("USERID").equals(
					AppPrefs.getValue("USERID"))) {
				avatarView.setImageResource(R.drawable.headsculpture_icon_2);
				userNameView.setText("自己");
			} else {
				avatarView.setImageResource(R.drawable.headsculpture_icon_3);
				userNameView.setText(workLogJson.getString("USERNAME"));
			}
			// A non-empty TouXiang overrides the icon chosen above. The loader's current bitmap is
			// shown first, and then showPreview is asked to load the URL into avatarView.
			String temp0 = workLogJson.getString("TouXiang");
			if (temp0 == null || temp0.equals("")) {
				avatarView.setImageResource(R.drawable.headsculpture_icon_3);
			} else {
				String url = "http://" + temp0;
				avatarView.setImageBitmap(PhotoLoader.getInstance(null)
						.getCurrentBitmap());
				PhotoLoader.getInstance(null).showPreview(url, avatarView,
						false);
			}
			String temp1 = workLogJson.getString("ImgURL");
			if (temp1 != null && (!temp1.equals(""))) {
				String[] urls = splitImageUrls(temp1);
				imageGrid = (MyGridView)findViewById(R.id.gridImageView);
				com.telvefen.farmeremail.adapter.ImageListAdapter2 adapter = new com.telvefen.farmeremail.adapter.ImageListAdapter2(
						this, urls);
				imageGrid.setAdapter(adapter);
				imageGrid.setOnItemClickListener(new WorkLogGridClickListener(
						this, urls));
			}
			// Replies are fetched only when the entry reports some, using replyPage with a page
			// size of 10.
			if (replyCount > 0) {
				loadReplies(workLogId, String.valueOf(replyPage), "10");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
