/*
 * Shows one mail taken from a list cached by EmailActivity, and lets the user step to neighbouring
 * mails, favourite or unfavourite it, delete it, reply to it, forward it and open its attachments.
 * onCreate picks the shared MailListAdapter from the intent's type or search flag and requests the
 * detail of the mail at INDEX. Each request here goes through requestAppServ with a tag naming the
 * service, and handleResponse dispatches on that tag. The index field ties the steps together:
 * onClick moves it, detail requests read it, and when it runs past the adapter's count the next
 * page is fetched, appended and the mail at index shown.
 */
package com.telvefen.farmeremail.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.adapter.MailListAdapter;
import com.telvefen.farmeremail.common.AppFileOpener;
import com.telvefen.farmeremail.common.FileOpener;
import com.telvefen.farmeremail.common.ViewUtils;
import com.telvefen.farmeremail.config.AppConfig;
import com.telvefen.farmeremail.config.AppPrefs;
import com.telvefen.farmeremail.net.ParamList;

public class EmailInfoActivity extends BaseActivity {
	private EditText contentText = null;
	private TextView senderText = null;
	private TextView receiverText = null;
	private EditText titleEdit = null;
	private TextView dateText = null;
	private ImageView favoriteIcon = null;

	private LinearLayout attachmentLayout = null;
	private MailListAdapter emailAdapter = null;
	/**
	 * Position of the shown mail in emailAdapter. onClick may leave it equal to the count (one
	 * past the end) while a page request is pending, and the list branch of handleResponse then
	 * reads the first appended item at that position.
	 */
	private int index = 1;// 当前信件索引
	/**
	 * Cleared once a list request answers "anyType{}". After that, stepping past the end clamps
	 * index instead of requesting another page. Nothing in this activity sets it back to true.
	 */
	private boolean hasMore = true;
	private FileDownloadClickListener popupFirstListener = new FileDownloadClickListener(this);
	private FileOpenClickListener popupSecondListener = new FileOpenClickListener(this);
	/**
	 * Shared by every attachment row built in showDetail. Each row's tag holds its position in
	 * attachmentNameArray.
	 */
	private FileMenuClickListener attachmentListener = new FileMenuClickListener(this);
	private String attachmentNames = null;
	private String attachmentCode = "";

	String[] attachmentNameArray = null;
	String[] attachmentPathArray = null;

	/**
	 * Filled from the detail response except in the sent box, and set to true after a successful
	 * GeScMailNew. It decides whether the favourite button adds the mail or asks to remove it.
	 */
	private boolean favorited = false;// 当前信件是否收藏
	private String senderIdCode = null;

	/**
	 * Set by requestMailDetail before the answer arrives, and used as the mid of the add-favourite
	 * request.
	 */
	String currentMid = "";// 当前信件ID
	String currentMidDefault = null;
	private int currentType = 0;// 收件-0，发件-1，收藏-2
	private int searchType = 0;// 3 表示关键字查询
	private String searchMsg = null;
	private View popupView;
	PopupWindow popupWindow;
	int pageCount;
	int position;// 当前附件序号
	String fileLocationPath;// 当前附件本地路径

	// 通过类型获取数据Adapter
	private static MailListAdapter getAdapterForSource(int source) {
		// Sources 0 to 3 map to the static caches on EmailActivity, and any other value gives
		// null. With null, onCreate requests nothing and the step buttons do nothing.
		MailListAdapter adapter = null;
		if (source == 0) {
			adapter = EmailActivity.inboxCache;
		} else if (source == 1) {
			adapter = EmailActivity.sentCache;
		} else if (source == 2) {
			adapter = EmailActivity.favoriteCache;
		} else if (source == 3) {
			adapter = EmailActivity.searchCache;
		}
		return adapter;
	}

	// 分享附件文件
	void shareFile(File file) {
		// The file URI goes in as the stream extra with a wildcard type, and the chooser lets the
		// user pick the receiving app.
		Intent intent = new Intent("android.intent.action.SEND");
		intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
		intent.setType("*/*");
		startActivity(Intent.createChooser(intent, "分享"));
	}

	// 收件箱
	private void parseResponse(String index, String msg) {
		// Asks for one page of ten inbox mails. index is the page number as text. The title filter
		// is sent only when msg is non-empty, and guidyz carries the current time in milliseconds.
		ParamList list = new ParamList();
		list.add("userid", AppPrefs.getValue("USERID"));
		list.add("urid", AppPrefs.getValue("URID"));
		list.add("PageSize", "10");
		list.add("PageIndex", index);
		if (msg != null && msg.length() > 0) {
			list.add("title", msg);
		}
		list.add("verify", AppConfig.VERIFY);
		list.add("oldareaid", AppPrefs.getValue("OLDAREAID"));
		list.add("os", AppConfig.OS);
		list.add("guidyz", String.valueOf(System.currentTimeMillis()));
		requestAppServ(list.getParams(), "GetMailListNoCacheNew");
	}

	private void showDetail(JSONObject json) throws JSONException {
		// getString throws JSONException when a key is absent, so a partial response aborts
		// handleResponse. A null json clears only the text views, leaving the attachment rows and
		// favourite icon as they were.
		if (json != null) {

			senderText.setText(json.getString("发信人"));
			// In the sent box, a mail whose sender equals its receiver shows the logged-in user's
			// name as sender.
			if (currentType == 1 && (json.getString("发信人").equals(json.getString("收件人")))) {
				senderText.setText(AppPrefs.getUserName());
			}

			senderIdCode = json.getString("发信人身份编码");// 发件人编码

			receiverText.setText(json.getString("收件人"));
			contentText.setText(json.getString("内容"));
			titleEdit.setText(json.getString("标题"));
			dateText.setText(json.getString("发信时间"));

			attachmentNames = json.getString("附件名称");// 附件名

			// Names and addresses are paired by position. For example, "a.doc;b.jpg" with "p1;p2"
			// gives two rows tagged 0 and 1.
			attachmentNameArray = attachmentNames.split(";");
			attachmentPathArray = json.getString("附件地址").split(";");

			attachmentCode = json.getString("附件编码");
			// 发件箱不处理收藏状态
			if (currentType != 1) {
				favorited = json.getString("是否已收藏").equals("是");
				if (favorited) {
					favoriteIcon.setImageResource(R.drawable.del_white);
				} else {
					favoriteIcon.setImageResource(R.drawable.del);
				}
			}

			// split on an empty string yields one empty element, so an empty name list is caught
			// by checking element 0 against "".
			if (attachmentNameArray.length <= 0 || attachmentNameArray[0].equals("")) {// 没有附件
				attachmentLayout.setVisibility(View.GONE);
			} else {
				attachmentLayout.setVisibility(View.VISIBLE);
				if (attachmentNameArray.length != attachmentPathArray.length) {
					// When the counts differ, removeAllViews is skipped, so rows already in the
					// layout stay.
					showToast2("附件名与路径不匹配");
				} else {// 添加附件信息
					attachmentLayout.removeAllViews();
					LayoutInflater inflater = LayoutInflater.from(this);
					for (int i = 0; i < attachmentNameArray.length; i++) {
						ViewGroup view = (ViewGroup) inflater.inflate(R.layout.mail_attachment_item, null);
						ViewUtils.adjustViews(view);
						TextView textView = (TextView) view.findViewById(R.id.mail_file_name);
						view.findViewById(R.id.mail_file_ico);
						textView.setText(attachmentNameArray[i]);
						view.setTag(i);
						view.setOnClickListener(attachmentListener);
						attachmentLayout.addView(view);
					}
				}
			}
		} else {
			senderText.setText("");
			receiverText.setText("");
			contentText.setText("");
			titleEdit.setText("");
			dateText.setText("");
		}
	}

	// 添加附加信息
	private void putEmailExtras(Intent intent) {

		// Copies the shown fields into the intent read by EmailNewActivity. EMAIL_FILE_NAME
		// repeats a heading line and a name line for each attachment, so two attachments give two
		// such pairs.
		intent.putExtra("EMAIL_TITLE_REPLY", titleEdit.getText().toString());
		intent.putExtra("EMAIL_DATE", dateText.getText().toString());
		intent.putExtra("EMAIL_CONTENT", contentText.getText().toString());
		intent.putExtra("EMAIL_FILE", attachmentNames);
		intent.putExtra("EMAIL_FILE_ID", attachmentCode);

		intent.putExtra("EMAIL_SEND", senderText.getText().toString());
		intent.putExtra("EMAIL_RECEIVE", receiverText.getText().toString());
		if (attachmentNameArray != null && attachmentNameArray.length > 0) {
			StringBuffer string = new StringBuffer();
			for (int i = 0; i < attachmentNameArray.length; i++) {
				string.append("附件:");
				string.append("\n");
				string.append(attachmentNameArray[i]);
				string.append("\n");
			}
			intent.putExtra("EMAIL_FILE_NAME", string.toString());
		}
	}

	// 取消收藏
	void cancelFavorite(String mid) {
		// The UnScMailNew answer is handled in handleResponse, which finishes the screen on
		// success.
		ParamList list = new ParamList();
		list.add("userid", AppPrefs.getValue("USERID"));
		list.add("urid", AppPrefs.getValue("URID"));
		list.add("mid", mid);
		list.add("oldareaid", AppPrefs.getValue("OLDAREAID"));
		list.add("os", AppConfig.OS);
		list.add("verify", AppConfig.VERIFY);
		requestAppServ(list.getParams(), "UnScMailNew");
	}

	private void requestScMailList(String index, String title) {
		// Builds the same ten-item page request as parseResponse, but for the favourites list.
		ParamList list = new ParamList();
		list.add("userid", AppPrefs.getValue("USERID"));
		list.add("urid", AppPrefs.getValue("URID"));
		list.add("PageSize", "10");
		list.add("PageIndex", index);
		if (title != null && title.length() > 0) {
			list.add("title", title);
		}
		list.add("verify", AppConfig.VERIFY);
		list.add("oldareaid", AppPrefs.getValue("OLDAREAID"));
		list.add("os", AppConfig.OS);
		list.add("guidyz", String.valueOf(System.currentTimeMillis()));
		requestAppServ(list.getParams(), "GetMailScListNoCacheNew");
	}

	// 删除信件
	void deleteMail(String mid) {
		// Logs an analytics event before sending. On success, handleResponse removes the item at
		// index from the shared adapter and closes the screen.
		MobclickAgent.onEvent(this, "DeleteEamil");
		ParamList list = new ParamList();
		list.add("userid", AppPrefs.getValue("USERID"));
		list.add("urid", AppPrefs.getValue("URID"));
		list.add("mid", mid);
		list.add("oldareaid", AppPrefs.getValue("OLDAREAID"));
		list.add("os", AppConfig.OS);
		list.add("verify", AppConfig.VERIFY);
		requestAppServ(list.getParams(), "DelMailNew");
	}

	private void requestSendList(String index, String title) {
		ParamList list = new ParamList();
		list.add("userid", AppPrefs.getValue("USERID"));
		list.add("urid", AppPrefs.getValue("URID"));
		list.add("PageSize", "10");
		list.add("PageIndex", index);
		if (title != null && title.length() > 0) {
			list.add("title", title);
		}
		list.add("verify", AppConfig.VERIFY);
		list.add("oldareaid", AppPrefs.getValue("OLDAREAID"));
		list.add("os", AppConfig.OS);
		list.add("guidyz", String.valueOf(System.currentTimeMillis()));
		requestAppServ(list.getParams(), "GetMailSendListNoCacheNew");
	}

	// type=0,收件箱，；type=1,发件箱
	private void requestMailDetail(String emailid) {
		// currentMid is updated before the request, so a favourite tap made while loading targets
		// the mail being loaded. The sent box (type 1) uses GetMailDetailNoCacheNew; every other
		// type uses GetReMailDetailNew.
		MobclickAgent.onEvent(this, "CheckEmail");
		currentMid = emailid;

		ParamList list = new ParamList();
		list.add("userid", AppPrefs.getValue("USERID"));
		list.add("urid", AppPrefs.getValue("URID"));
		list.add("mid", emailid);
		list.add("verify", AppConfig.VERIFY);
		list.add("oldareaid", AppPrefs.getValue("OLDAREAID"));
		list.add("os", AppConfig.OS);
		list.add("guidyz", String.valueOf(System.currentTimeMillis()));
		if (currentType == 1) {
			requestAppServ(list.getParams(), "GetMailDetailNoCacheNew");
		} else {
			requestAppServ(list.getParams(), "GetReMailDetailNew");
		}
	}

	@Override
	final boolean handleResponse(String res, String tag, int statusCode) throws JSONException {
		if ("GetMailDetailNoCacheNew".equals(tag) || "GetReMailDetailNew".equals(tag)) {
			// Failure is detected by a substring test on the raw text, not by parsing. On success
			// the item at index is marked read before the views are filled.
			if (res.contains("{\"RESPONSECODE\":\"1\"")) {// 读取邮件信息失败
				showToast2("读取信件信息失败");
			} else {
				JSONObject json = new JSONObject(res);
				emailAdapter.markRead(index);
				showDetail(json);
			}
		} else if (tag.equals("GetMailSendListNoCacheNew") || tag.equals("GetMailScListNoCacheNew")
				|| tag.equals("GetMailListNoCacheNew")) {
			// This reply means the server has no further page. index is clamped to the last cached
			// item, so the next backward step counts down from there.
			if (res.equals("anyType{}")) {
				hasMore = false;
				index = emailAdapter.getCount() - 1;
				showToast2("已经是最后邮件");
			} else {

				// The reply is wrapped in brackets so it parses as a JSON array of mail objects.
				JSONArray array = new JSONArray("[" + res + "]");
				emailAdapter.addItems(array, 0);
				emailAdapter.notifyDataSetChanged();
				// index already stands on the first mail of the new page: show it.
				requestMailDetail(emailAdapter.getMessageId(index));
			}
		} else if (tag.equals("DelMailNew")) {// 删除信件
			JSONObject json = new JSONObject(res);
			if (json.getString("RESPONSECODE").equals("0")) {// 成功
				showToast2(json.getString("RESPONSEDESC"));
				// Removing the item from the shared cache also changes the list that the list
				// screen reads.
				emailAdapter.removeItem(index);
				finish();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(json.getString("RESPONSEDESC"));
				builder.setTitle("提示");
				builder.setPositiveButton("确认", new EmailInfoCancelListener(this));
				builder.create().show();
			}
		} else if (tag.equals("GeScMailNew") || tag.equals("UnScMailNew")) {// 添加到收藏、取消收藏
			JSONObject json = new JSONObject(res);
			if (json.getString("RESPONSECODE").equals("0")) {// 成功
				showToast2(json.getString("RESPONSEDESC"));
				if (tag.equals("UnScMailNew")) {// 取消收藏,需要继续判断
					// Only the favourites view drops the item after unfavouriting. Inbox lists
					// keep it, and the screen closes in both cases.
					if (currentType == 2) {// 更新adapter
						emailAdapter.removeItem(index);
					}
					finish();
				} else {
					favorited = true;
					if (favorited) {
						favoriteIcon.setImageResource(R.drawable.del_white);
					} else {
						favoriteIcon.setImageResource(R.drawable.del);
					}
				}
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(json.getString("RESPONSEDESC"));
				builder.setTitle("提示");
				builder.setPositiveButton("确认", new EmailInfoConfirmListener2(this));
				builder.create().show();
			}
		}
		// Returns true for every tag, including tags it does not handle.
		return true;
	}

	// 页面按钮点击处理
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mail_info_return:// 返回
			this.finish();
			break;
		// 下一封邮件
		case R.id.mail_pre_button:
			// Steps index forward. Past the cached items it computes how many pages are held and
			// requests the one after. For example, 20 items gives 2 pages, so page 3 is requested.
			// index stays at the count until the reply arrives.
			if (emailAdapter != null) {
				int count = emailAdapter.getCount();
				index++;// 当前值增加
				if (index >= count) {// 数据用完
					if (hasMore) {// 需要更多值
						int userPageCount = count / 10;
						if (count % 10 > 0) {
							userPageCount++;
						}
						// Search mode sends searchMsg as the title filter. For a type outside 0 to
						// 2 nothing is requested and index stays past the end.
						if (searchType == 3) {// 关键字查询邮件
							if (currentType == 0) {// 收件箱
								userPageCount++;
								parseResponse(String.valueOf(userPageCount), searchMsg);
							} else if (currentType == 1) {// 发件箱
								userPageCount++;
								requestSendList(String.valueOf(userPageCount), searchMsg);
							} else if (currentType == 2) {// 收藏
								userPageCount++;
								requestScMailList(String.valueOf(userPageCount), searchMsg);
							}
						} else {// 添加数据
							if (currentType == 0) {// 收件箱
								userPageCount++;
								parseResponse(String.valueOf(userPageCount), null);
							} else if (currentType == 1) {// 发件箱
								userPageCount++;
								requestSendList(String.valueOf(userPageCount), null);
							} else if (currentType == 2) {// 收藏
								userPageCount++;
								requestScMailList(String.valueOf(userPageCount), null);
							}
						}
					} else {
						// No further pages: index returns to the last item.
						index = count - 1;
						showToast2("已经是最后邮件");
					}
				} else if (index >= 0) {// 没有用完邮件,且不低于第一封
					requestMailDetail(emailAdapter.getMessageId(index));
				}
			}
			break;
		// 前往前一封邮件
		case R.id.mail_next_button:
			if (emailAdapter != null) {
				int count = emailAdapter.getCount();
				// If a page request left index at the count, it is first pulled back to the last
				// item and then decremented. With 10 items and index 10, item 8 is shown.
				if (index >= count) {// 超出最大信件数
					count--;
					index = count;
				}
				index--;
				if (index < 0) {// 已经是第一封邮件
					showToast2("已经是第一封邮件");
					index = 0;
				} else if (index >= 0) {// 未到第一封邮件
					requestMailDetail(emailAdapter.getMessageId(index));
				}

			}

			break;

		// 收藏、取消收藏按钮
		case R.id.mail_info_favorite:
			// The favourite button does nothing in the sent box.
			if (currentType != 1) {
				// 未收藏
				if (!favorited) {
					// 添加收藏
					String msgid = currentMid;// 当前消息
					ParamList list = new ParamList();
					list.add("userid", AppPrefs.getValue("USERID"));
					list.add("urid", AppPrefs.getValue("URID"));
					list.add("mid", msgid);

					list.add("oldareaid", AppPrefs.getValue("OLDAREAID"));
					list.add("os", AppConfig.OS);
					list.add("verify", AppConfig.VERIFY);
					requestAppServ(list.getParams(), "GeScMailNew");
				} else {// 已经收藏
					// Unfavouriting goes through a confirmation dialog; the confirm listener gets
					// this activity.
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage("您确定要取消收藏此邮件吗？");
					builder.setTitle("提示");
					builder.setPositiveButton("确认", new EmailInfoConfirmListener(this));
					builder.setNegativeButton("取消", new EmailInfoDismissListener(this));
					builder.create().show();
				}
			}

			break;
		// 转发邮件
		case R.id.mail_transmit_button:
			Intent intent = new Intent(this, EmailNewActivity.class);
			intent.putExtra("TAG", "转发邮件");
			intent.putExtra("EMAIL_TITLE", "转发：" + titleEdit.getText().toString());
			putEmailExtras(intent);
			startActivity(intent);
			break;
		// 回复邮件
		case R.id.mail_response_button:

			Intent intent2 = new Intent(this, EmailNewActivity.class);
			intent2.putExtra("TAG", "回复邮件");
			intent2.putExtra("EMAIL_TITLE", "回复：" + titleEdit.getText().toString());
			// A reply also carries the sender's identity code, which a forward does not.
			intent2.putExtra("EMAIL_SEND_CODE", senderIdCode);
			putEmailExtras(intent2);
			startActivity(intent2);
			break;

		// 删除按钮
		case R.id.mail_info_delete:
			// Deletion only starts from the confirm listener, so cancelling sends nothing.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("您确定要删除此邮件吗？");
			builder.setTitle("提示");
			builder.setPositiveButton("确认", new EmailInfoDeleteConfirmListener(this));
			builder.setNegativeButton("取消", new EmailInfoDismissListener2(this));
			builder.create().show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(this);
		ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.show_email_layout, null);
		ViewUtils.adjustViews(layout);
		setContentView(layout);
		popupView = LayoutInflater.from(this).inflate(R.layout.popup_menu, null);
		// The popup menu fills the screen. Its first two entries use the activity's download and
		// open listener fields, and the third closes it.
		popupWindow = new PopupWindow(popupView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		popupView.findViewById(R.id.first).setOnClickListener(popupFirstListener);
		popupView.findViewById(R.id.second).setOnClickListener(popupSecondListener);
		popupView.findViewById(R.id.third).setOnClickListener(new EmailInfoCloseListener(this));
		senderText = (TextView) findViewById(R.id.mail_info_send);
		receiverText = (TextView) findViewById(R.id.mail_info_receive);
		titleEdit = (EditText) findViewById(R.id.mail_info_title);
		dateText = (TextView) findViewById(R.id.mail_date);
		favoriteIcon = (ImageView) findViewById(R.id.mail_info_favorite_icon);
		contentText = (EditText) findViewById(R.id.mail_info_content);
		senderText.setOnClickListener(new EmailInfoNoOpClickListener(this));

		attachmentLayout = (LinearLayout) findViewById(R.id.mail_file);
		Intent intent = this.getIntent();
		// Type 0 is the default, meaning inbox.
		currentType = intent.getIntExtra("CURRENT_TYPE", 0);
		searchMsg = intent.getStringExtra("SEARCH_MSG");
		searchType = intent.getIntExtra("SEARCH_TYPE", 0);
		// Search flag 3 overrides the type when picking the cached list, but currentType still
		// decides the detail service, list service and favourite handling.
		if (searchType == 3) {// 查询，由邮件查询页面传界面
			emailAdapter = getAdapterForSource(3);
		} else {
			emailAdapter = getAdapterForSource(currentType);
		}

		index = intent.getIntExtra("INDEX", 0);
		// Without a cached list nothing is requested and the views stay empty.
		if (emailAdapter != null) {
			currentMid = emailAdapter.getMessageId(index);// 当前邮件ID
			requestMailDetail(currentMid);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// When the screen is destroyed, asks AppFileOpener to clear the files under
		// FileOpener.savePath.
		AppFileOpener.getInstance(this).clearFiles(FileOpener.savePath);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the analytics page span that onResume starts under the same name.
		MobclickAgent.onPageEnd("邮件查看界面");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("邮件查看界面");
		MobclickAgent.onResume(this);
	}
}
