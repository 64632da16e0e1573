/*
 * Shows the work-circle feed: a paged list of friends' posts, a header counting new replies, and a
 * panel for commenting on a post. onCreate requests the first page. Listener classes created there
 * call loadPage for later pages and showReplyPanel and sendReply for comments. The replies to
 * GetFriendBlogList, GetReplayCount (sent on every onResume) and AddReplay all return through
 * handleResponse, which updates the adapter, the paging state, the header and the selected post.
 */
package com.telvefen.farmeremail.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.adapter.WorkLogAdapter;
import com.telvefen.farmeremail.common.PhotoActions;
import com.telvefen.farmeremail.common.PhotoLoader;
import com.telvefen.farmeremail.common.ViewUtils;
import com.telvefen.farmeremail.config.AppConfig;
import com.telvefen.farmeremail.config.AppPrefs;
import com.telvefen.farmeremail.net.ParamList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkLogActivity extends BaseActivity {

	WorkLogAdapter blogAdapter;
	int pageNumber = 1;
	/**
	 * Running total of posts received across all pages, compared with pageNumber * 10 after each
	 * page.
	 */
	private int loadedCount = 0;
	RefreshListView listView = null;
	private WorkLogOpenClickListener replyListener = new WorkLogOpenClickListener(this);
	private WorkLogPhotoItemClickListener likeListener = new WorkLogPhotoItemClickListener(this);
	RelativeLayout replyPanel = null;
	/**
	 * Set by showReplyPanel from the tapped view's tag and changed in place after a successful
	 * AddReplay.
	 */
	JSONObject currentBlog = null;
	boolean hasMore = true;
	private ViewGroup replyHeader;

	/**
	 * Delegates to parseResponse, which sends the feed request for the given page and page size.
	 */
	static void loadPage(WorkLogActivity activity, String pageIndex, String pageSize) {
		activity.parseResponse(pageIndex, pageSize);
	}

	// 提交对某条工作圈动态的评论
	static void sendReply(WorkLogActivity activity, JSONObject blog, EditText replyEdit) {
		// A post missing its ID, USERID or USERNAME key makes getString throw; the exception is
		// printed here and no request is sent.
		try {
			ParamList paramList = new ParamList();
			paramList.add("username", AppPrefs.getUserName());
			paramList.add("userid", AppPrefs.getValue("USERID"));
			paramList.add("blogid", blog.getString("ID"));
			paramList.add("urid", AppPrefs.getValue("URID"));
			paramList.add("content", replyEdit.getText().toString());
			paramList.add("puserid", blog.getString("USERID"));
			paramList.add("pusername", blog.getString("USERNAME"));
			paramList.add("verify", AppConfig.verifyCode);
			activity.requestData("http://www.workgroup.example/WebServices/WorkGroupService.asmx",
					paramList.getParams(), "AddReplay");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void parseResponse(String pageIndex, String pageSize) {
		ParamList paramList = new ParamList();
		paramList.add("PageSize", pageSize);
		paramList.add("PageIndex", pageIndex);
		paramList.add("verify", AppConfig.verifyCode);
		paramList.add("userid", AppPrefs.getValue("USERID"));
		// Only page 1 goes through requestData; later pages use callServiceSilently with program
		// id 0.
		if (pageIndex.equals("1")) {
			requestData("http://www.workgroup.example/WebServices/WorkGroupService.asmx", paramList.getParams(), "GetFriendBlogList");
		} else {
			callServiceSilently("http://www.workgroup.example/WebServices/WorkGroupService.asmx", paramList.getParams(), "GetFriendBlogList", 0);
		}
	}

	public final void showReplyPanel(TextView which, int blogId) {
		// The tag must hold the post's JSONObject, which is kept so the AddReplay handler can
		// raise its reply count.
		currentBlog = (JSONObject) which.getTag();
		replyPanel.setVisibility(View.VISIBLE);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		Button sendButton = (Button) replyPanel.findViewById(R.id.send_reply_button);
		EditText replyEdit = (EditText) replyPanel.findViewById(R.id.reply_edittext);
		// The layout listener gets this call's EditText and blogId, and the send listener gets the
		// same EditText.
		replyPanel.getViewTreeObserver().addOnGlobalLayoutListener(
				new WorkLogLayoutListener(this, blogId, replyEdit));
		sendButton.setOnClickListener(new WorkLogCommentClickListener(this, replyEdit));
	}

	@Override
	final boolean handleResponse(String requestResponse, String methodName, int programId) throws JSONException {
		// Feed replies count as JSON only when they contain a colon; the comma-separated objects
		// are wrapped in brackets to parse as one array.
		if (requestResponse.contains(":") && methodName.equals("GetFriendBlogList")) {
				JSONArray data = new JSONArray("[" + requestResponse + "]");
				if (blogAdapter == null) {
					blogAdapter = new WorkLogAdapter(this, data, replyListener, likeListener);
					listView.setAdapter(blogAdapter);
				} else {
					blogAdapter.appendData(data);
					blogAdapter.notifyDataSetChanged();
					// Only the append path hides the loading views; the first page sets its
					// adapter without this call.
					listView.hideLoadingViews();
				}
				loadedCount += data.length();
				// Another page is assumed only while every page so far was full; for example, 10
				// rows give 10 >= 10 and pageNumber becomes 2, then 7 more rows give 17 < 20 and
				// paging stops.
				if (loadedCount >= pageNumber * 10) {
					pageNumber++;
					hasMore = true;
				} else {
					hasMore = false;
				}
		} else if (methodName.equals("GetReplayCount")) {
				try {
					// A non-numeric reply throws here and is caught below, which leaves the header
					// unchanged.
					int replyCount = Integer.valueOf(requestResponse);
					// The header is added only when none is present and the count is positive;
					// when a header exists, a count of zero or less removes it and a positive
					// count rewrites its text.
					if (listView.getHeaderViewsCount() <= 0 && replyCount > 0) {
						replyHeader = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.work_request_header, null);
						TextView headerText = (TextView) replyHeader.findViewById(R.id.work_request_header_text);
						headerText.setText(replyCount + "新消息");
						ViewUtils.initLayout(replyHeader);
						replyHeader.setOnClickListener(new WorkLogUnreadClickListener(this));
						listView.addHeaderView(replyHeader);
					} else if (listView.getHeaderViewsCount() > 0) {
						if (replyCount <= 0) {
							listView.removeHeaderView(replyHeader);
						} else {
							// The header text is looked up in the first visible child, and the
							// null check skips the update when that child has no such view.
							View header = listView.getChildAt(0);
							TextView headerText = (TextView) header.findViewById(R.id.work_request_header_text);
							if (headerText != null) {
								headerText.setText(replyCount + "新消息");
							}
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
		} else if (methodName.equals("AddReplay")) {
				if (requestResponse.contains(":")) {
					JSONObject obj = new JSONObject(requestResponse);
					// A RESPONSECODE of 0 means success: the panel closes, the keyboard hides and
					// the post's REPLAYCOUNT string goes up by one, so "3" becomes "4".
					if (obj.getString("RESPONSECODE").equals("0")) {
						replyPanel.setVisibility(View.GONE);
						hideKeyboard();
						int replays = Integer
								.valueOf(currentBlog.getString("REPLAYCOUNT"));
						currentBlog.put("REPLAYCOUNT",
								String.valueOf((replays + 1)));
					}
					// The server's RESPONSEDESC is shown whether or not the reply succeeded.
					String resp = obj.getString("RESPONSEDESC");
					showToast2(resp);
				} else {
					showToast2("评论失败");
				}
		} else {
			// A non-JSON feed reply ends paging and clears the loader; every unmatched reply, this
			// one included, shows the not-found toast.
			if (methodName.equals("GetFriendBlogList")) {
				listView.hideLoadingViews();
				hasMore = false;
			}
			showToast2("没有找到您需要的信息");
		}
		return true;
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_bar_back_btn:
				finish();
				break;
			case R.id.titile_bar_text_back:
				finish();
				break;
			case R.id.title_bar_mine_my_fellow:
				Intent intent = new Intent();
				intent.setClass(this, WorkLogWriteActivity.class);
				startActivity(intent);
				finish();
				break;
			default:
				break;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		ViewGroup layout = (ViewGroup) layoutInflater.inflate(R.layout.activity_blog_list, null);
		ViewUtils.initLayout(layout);
		((TextView) layout.findViewById(R.id.titile_bar_text_back))
				.setText("工作圈");
		View moreBtn = layout.findViewById(R.id.title_bar_mine_my_fellow);
		moreBtn.setVisibility(View.VISIBLE);
		((ImageView) layout.findViewById(R.id.title_bar_add_new_email))
				.setBackgroundResource(R.drawable.gzq_fwh_gzq_fb);
		((TextView) layout.findViewById(R.id.title_bar_send_btn))
				.setVisibility(View.GONE);
		setContentView(layout);
		// The photo helper is obtained with a null context, and onDestroy resets the instance
		// obtained the same way.
		PhotoActions photoActions = PhotoLoader.getInstance((Context)null);
		photoActions.startCapture(this);
		photoActions.onBitmapReady((Bitmap) null);
		replyPanel = (RelativeLayout) findViewById(R.id.blog_reply_panel);
		listView = (RefreshListView) findViewById(R.id.work_blog_list);
		listView.setOnItemClickListener(new WorkLogItemClickListener(this));
		listView.setOnTouchListener(new WorkLogTouchListener(this));
		listView.addHeaderAndFooter(this, 0);
		listView.setRefreshListener(new WorkLogLoadMoreListener(this));
		// pageNumber is still 1 here, so the first request goes through requestData.
		this.parseResponse(String.valueOf(pageNumber),
				"10");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		PhotoLoader.getInstance((Context)null).reset();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ParamList param = new ParamList();
		param.add("verify", AppConfig.verifyCode);
		param.add("userid", AppPrefs.getValue("USERID"));
		// Runs on every resume, the first one included, so the unread-reply header is refreshed
		// whenever the feed comes back to the front.
		callServiceSilently("http://www.workgroup.example/WebServices/WorkGroupService.asmx", param.getParams(), "GetReplayCount", 0);
	}

}
