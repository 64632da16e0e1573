/*
 * Lets the user write a new mail, a forward or a reply, attach up to three photos and send it
 * through the app's web service. onCreate fills the form from the launching intent and picks
 * mailMode: -1 for a new mail, 0 when an original mail is shown, and 1 when that original also
 * carries a sender code, in which case the sender becomes the only recipient. onResume takes
 * recipients from the static selectedContacts list and newly picked photos from PhotoGridAdapter.
 * Pressing send first uploads each attached photo as a base64 JPEG under "AddMailAtt";
 * handleResponse counts the answers and, once all have come back, calls sendMail or replyMail.
 * Those methods merge the uploaded and original attachment ids and post the mail.
 */
package com.telvefen.farmeremail.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.adapter.ContactItem;
import com.telvefen.farmeremail.adapter.PhotoGridAdapter;
import com.telvefen.farmeremail.common.BitmapLoader;
import com.telvefen.farmeremail.common.DateTimePicker;
import com.telvefen.farmeremail.common.FileOpenUtil;
import com.telvefen.farmeremail.common.SubPhoto;
import com.telvefen.farmeremail.common.TitleBarHelper;
import com.telvefen.farmeremail.common.ViewUtils;
import com.telvefen.farmeremail.config.AppConfig;
import com.telvefen.farmeremail.config.AppPrefs;
import com.telvefen.farmeremail.net.ParamList;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailNewActivity extends BaseActivity{

	/**
	 * Shows the recipients' names joined by ";" (set in onResume), and its text is also sent as
	 * "rids".
	 */
	private TextView recipientIdsView = null;
	/**
	 * Each selected contact's listEntry followed by ";", rebuilt in onResume and sent as "rlist";
	 * it stays null until onResume has seen at least one contact.
	 */
	private StringBuffer recipientList = null;
	private EditText titleEdit = null;
	private EditText contentEdit = null;
	TextView dateView = null;
	TextView timeView = null;
	private RelativeLayout replyLayout = null;
	private CheckBox smsCheck = null;
	PopupWindow popup = null;
	String cacheDir = null;
	LinearLayout attachmentContainer = null;
	
	private TextView senderView = null;
	private String sendCode = "";
	private TextView receiverView = null;
	private TextView sendTimeView = null;
	private TextView subjectView = null;
	private TextView bodyView = null;
	
	LinearLayout originalAttachmentContainer = null;
	
	private TextView attachmentLabel = null;
	
	ScrollView scrollView = null;
	
	/**
	 * Static so it outlives this screen: onCreate fills it in reply mode, onResume rereads it on
	 * every return, the send button refuses to send while it is null or empty, and onDestroy
	 * clears it.
	 */
	public static List selectedContacts = null;
	// The photo name currently being processed in photo capture.
	static String pendingPhotoName = null;
	
	/**
	 * -1 new mail, 0 forward (original text appended in sendMail), 1 reply (goes through
	 * replyMail); set only in onCreate.
	 */
	private int mailMode = -1;
	
	private BitmapLoader bitmapLoader = null;
	
	/**
	 * Counts "AddMailAtt" answers, failed ones included; reset to 0 on each send press, and the
	 * mail goes out once it reaches the number of attachment rows.
	 */
	private int uploadedCount = 0;
	
	/**
	 * Ids and names joined by ";" for the "fjids" and "fjnames" fields; both are nulled on each
	 * send press so a retry does not carry ids over from the previous attempt.
	 */
	private StringBuffer attachmentIds = null;
	private StringBuffer attachmentNames = null;
	
	/**
	 * Indexed by attachment row position, so handleResponse can name an uploaded file by the index
	 * its answer comes with; three slots match the three-row limit.
	 */
	private String[] attachmentFileNames = null;
	
	/**
	 * Posted to with a 30 ms delay from onResume.
	 */
	private Handler scrollHandler = new EmailNewScrollHandler(this);
	
	/**
	 * 在附件列表中添加附件
	 * @param fileName
	 * 文件名
	 * @param size
	 * 文件大小
	 * @param filePath
	 * 文件路径
	 */
	private void addAttachment(String fileName, int size, String filePath) {
		// Rows already present are 0 to 2, so at most three attachment rows ever exist.
		if(attachmentContainer.getChildCount() <= 2) {
			// The size comes from FileInputStream.available(); 0 or 1 byte is treated as a file
			// that failed to load.
			if(size > 1) {
				LayoutInflater inflater = LayoutInflater
						.from(EmailNewActivity.this);
				ViewGroup attachmentView = (ViewGroup) inflater.inflate(R.layout.attachment_layout,
						null);
				ViewUtils.adaptViews(attachmentView);
				
				TextView nameView = (TextView) attachmentView.findViewById(R.id.attach_name);
				TextView sizeView = (TextView) attachmentView.findViewById(R.id.attach_size);
				Button deleteButton = (Button) attachmentView.findViewById(R.id.delete_on_new_email); 
				
				nameView.setText(fileName);
				Long attachmentSize = Long.valueOf(size);
				// Integer division: below 1024 bytes the size is shown in bytes, e.g. 500 gives
				// "500B".
				if(attachmentSize / 1024 == 0) {
					sizeView.setText(attachmentSize + "B");
				} else {
					float attachmentSizeF = attachmentSize / 1024.0f;
					float attachmentSizeF2 = attachmentSizeF / 1024.0f;
					
					String sizeString = "";
					String unit;
					// Megabytes only above 1 MB. Example: 1536 bytes gives 1.5 KB and 0.0015 MB,
					// so "1.5" is kept and shown as "1.5KB"; 3000000 bytes gives about 2.861 MB,
					// cut to "2.86M".
					if(attachmentSizeF2 > 1) {
						sizeString = String.valueOf(attachmentSizeF2);
						unit = "M";
					} else {
						sizeString = String.valueOf(attachmentSizeF);
						unit = "KB";
					}
					int index = sizeString.indexOf(".");
					// 保留至多两位小数
					sizeString = sizeString.substring(0, Math.min(index + 3, sizeString.length())) + unit;
					sizeView.setText(sizeString);
				}
				
				// 将文件路径放入view的tag
				attachmentView.setTag(filePath);
				deleteButton.setTag(filePath);
				
				attachmentContainer.addView(attachmentView);
				// The delete button carries the same path tag as the row, which is how the remove
				// listener can find the row to drop.
				deleteButton.setOnClickListener(removeListener);
			} else {
				showToast2(fileName + "文件加载失败!");
			}
		} else {
			showToast2("最多只能上传三个附件！");
		}
	}
	
	/**
	 * Handles the three choices made in showPhotoPopup, told apart by the integer tags 0, 1 and 2.
	 */
	private PhotoSourceClickListener photoSourceListener = new PhotoSourceClickListener(this);
	
	/**
	 * The second argument tells the new-attachment container (1) apart from the
	 * original-attachment container (2).
	 */
	private AttachmentRemoveListener removeListener = new AttachmentRemoveListener(this, 1);
	private AttachmentRemoveListener removeOriginalListener = new AttachmentRemoveListener(this, 2);

	
	/**
	 * 将回复的原始邮件信息组成回复内容
	 */
	private String buildOriginalText() {
		// Reads the original mail's fields shown on screen, so it only works after onCreate has
		// bound them in forward or reply mode; the result starts with a newline so it follows the
		// user's text on a new line.
		StringBuffer originalContent = new StringBuffer();
		originalContent.append("\n")
					   .append("--原始邮件--")
					   .append("\n")
					   .append("发件人：")
					   .append(senderView.getText().toString())
					   .append("\n")
					   .append("发送时间：")
					   .append(sendTimeView.getText().toString())
					   .append("\n")
					   .append("收件人：")
					   .append(receiverView.getText().toString())
					   .append("\n")
					   .append("主题：")
					   .append(subjectView.getText().toString())
					   .append("\n")
					   .append("正文：")
					   .append(bodyView.getText().toString());
		return originalContent.toString();
	}
	
	/**
	 * 展示popup window
	 */
	private void showPhotoPopup() {
		// Camera, album and cancel, in that order; the array index becomes each entry's tag.
		String[] photoText = new String[3];
		photoText[0] = "拍照";
		photoText[1] = "相册";
		photoText[2] = "取消";
		View view = LayoutInflater.from(this).inflate(
				R.layout.new_email_photo, null);
		
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.photo_layout);
		
		for(int i = 0; i < photoText.length; i++) {
			TextView text = new TextView(EmailNewActivity.this);
			text.setText(photoText[i]);
			text.setTag(i);
			text.setOnClickListener(photoSourceListener);
			text.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			text.setPadding(0, 15, 0, 15);
			text.setTextColor(getResources().getColor(R.color.light_blue));
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			text.setBackgroundResource(R.drawable.bg_button_on_download);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_HORIZONTAL;
			params.topMargin = 10;
			text.setLayoutParams(params);
			layout.addView(text);
		}
		
		// Kept in a field so onActivityResult can dismiss it once a picture comes back.
		popup = new PopupWindow(view,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,true);
		popup.setFocusable(true);
		popup.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	/**
	 * Appends the original mail's attachments after any uploaded ones. Example: uploads gave
	 * "11;12;" and the originals are 5 and 6, so fjids becomes "11;12;5;6".
	 */
	private void collectAttachments() {
		if(originalAttachmentContainer != null && originalAttachmentContainer.getChildCount() > 0) {
			if(attachmentIds == null) {
				attachmentIds = new StringBuffer();
			}
			if(attachmentNames == null) {
				attachmentNames = new StringBuffer();
			}
			for(int i = 0; i < originalAttachmentContainer.getChildCount(); i++) {
				View view = originalAttachmentContainer.getChildAt(i);
				TextView nameView = (TextView) view.findViewById(R.id.attach_name);
				attachmentNames.append(nameView.getText().toString());
				// The row tag holds the server attachment id set in onCreate, not a file path as
				// in the new-attachment rows.
				attachmentIds.append(((String) view.getTag()));
				// ";" only between entries, so no trailing separator after the last original.
				if(i + 1 < originalAttachmentContainer.getChildCount()) {
					attachmentNames.append(";");
					attachmentIds.append(";");
				}
			}
		}
	}
	
	/**
	 * 验证表单格式
	 */
	private boolean validateTitle() {
		// The title must be non-empty; whitespace alone passes.
		String title = titleEdit.getText().toString();
		if(title == null || title.length() <= 0) {
			showToast2("标题不能为空");
			return false;
		}
		return true;
	}
	
	/** 发送邮件
	 */
	private void sendMail() {
		// Must run before the ids are read below, and only once per send, or the originals would
		// be appended twice.
		collectAttachments();
		ParamList pl = new ParamList();
		pl.add("title", titleEdit.getText().toString());
		
		// Covers both -1 and 0, since replies never reach this method.
		if(mailMode == 0) {
			MobclickAgent.onEvent(this, "ForwardingEmail");
			// 转发邮件
			String content = contentEdit.getText().toString() + buildOriginalText();
			// An empty body is replaced with a single space.
			if(content != null && content.length() > 0)
				pl.add("content", content);
			else 
				pl.add("content", " ");
		} else {
			// 新邮件
			MobclickAgent.onEvent(this, "SendEmail");
			String content = contentEdit.getText().toString();
			if(content != null && content.length() > 0)
				pl.add("content", content);
			else 
				pl.add("content", " ");	
		}
		
		pl.add("username", AppPrefs.getUserName());
		pl.add("userid", AppPrefs.getValue("USERID"));
		pl.add("urid", AppPrefs.getValue("URID"));
		pl.add("areaid", AppPrefs.getValue("AREAID"));
		pl.add("rlist", recipientList.toString());
		pl.add("rids", recipientIdsView.getText().toString());
		pl.add("secret", "1");
		if(smsCheck.isChecked()) {
			pl.add("issms", "1");
		} else {
			pl.add("issms", "0");
		}
		
		// The time text was formatted with a trailing space, so the value looks like date, space,
		// HH:mm and a closing space unless the time picker rewrote it.
		pl.add("senddt", dateView.getText().toString() + " " + 
				timeView.getText().toString());
		pl.add("sname", "农民信箱." + AppPrefs.getUserName());
		
		if(attachmentIds != null) {
			pl.add("fjids", attachmentIds.toString());
		} else {
			pl.add("fjids", "");
		}
		
		if(attachmentNames != null) {
			pl.add("fjnames", attachmentNames.toString());
		} else {
			pl.add("fjnames", "");
		}
		
		pl.add("verify", AppConfig.verify);
		pl.add("os", AppConfig.os);
		
		// Its answer arrives in handleResponse under "SendMailNewNovel", which falls into the
		// non-upload branch there.
		callAsmxTimed(pl.getParams(), "SendMailNewNovel", 0);
	}
	
	/**
	 * 回复邮件
	 */
	private void replyMail() {
		// 表单验证
		if(validateTitle()) {
			// Title validation happens here rather than in onClick, so after uploads finish a
			// blank title still stops the reply.
			collectAttachments();
			MobclickAgent.onEvent(this, "ReplyEamil");
			ParamList pl = new ParamList();
			pl.add("title", titleEdit.getText().toString());
			// The original mail's text is always appended; unlike sendMail, an empty body is not
			// replaced with a space.
			pl.add("content", contentEdit.getText().toString() + buildOriginalText());
			pl.add("username", AppPrefs.getUserName());
			pl.add("userid", AppPrefs.getValue("USERID"));
			pl.add("urid", AppPrefs.getValue("URID"));
			pl.add("areaid", AppPrefs.getValue("AREAID"));
			pl.add("rlist", recipientList.toString());
			pl.add("rids", recipientIdsView.getText().toString());
			pl.add("smscount", "0");
			pl.add("sname", AppPrefs.getUserName());
			pl.add("verify", AppConfig.verify);
			
			if(attachmentIds != null) {
				pl.add("fjids", attachmentIds.toString());
			} else {
				pl.add("fjids", "");
			}
			
			if(attachmentNames != null) {
				pl.add("fjnames", attachmentNames.toString());
			} else {
				pl.add("fjnames", "");
			}
			pl.add("os", AppConfig.os);
			
			// Reply requests use requestAppServ, not callAsmxTimed as in sendMail, and carry
			// "smscount" instead of the SMS and send-time fields.
			requestAppServ(pl.getParams(), "ReplayMailNewNovel");
		}
	}
	
	/**
	 * 所选图片至缓存并添加到附件列表上传至服务器
	 */
	private void uploadAttachments() {
		if(attachmentContainer != null) {
			int count = attachmentContainer.getChildCount();
			
			for(int i = 0; i < count; i++) {
				// Created on first use and reused; slots are overwritten by row position on each
				// send.
				if(attachmentFileNames == null) {
					attachmentFileNames = new String[3];
				}
				String attachmentPath = (String) attachmentContainer.getChildAt(i).getTag();
				String attachmentFileName = attachmentPath.substring(attachmentPath.lastIndexOf("/") + 1, attachmentPath.length());
				// The name is the part of the path after the last "/", e.g. "/cache/a.jpg" gives
				// "a.jpg".
				attachmentFileNames[i] = attachmentFileName;
				// 只能上传原图
				Bitmap bitmap = bitmapLoader.loadBitmap(attachmentPath);
				if(bitmap != null) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
					// 生成base64字符串
					String encode = Base64.encodeToString(
							out.toByteArray(), Base64.DEFAULT);
					ParamList pl = new ParamList();
					pl.add("filename", attachmentFileName);
					pl.add("userid", AppPrefs.getValue("USERID"));
					pl.add("lastname", "jpg");
					pl.add("mybyte", encode);
					pl.add("blogid", " ");
					pl.add("verify", AppConfig.verify);
					
					// The row index travels with the request so the answer can be matched to
					// attachmentFileNames.
					callAsmxTimed(pl.getParams(), "AddMailAtt", i);
				} else {
					try {
						// A photo that cannot be decoded is counted as a failed upload, so the
						// counter still reaches the row count and the mail is still sent.
						handleResponse(null, "AddMailAtt", i);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	@Override
	final boolean handleResponse(String json, String mName, int i)
			throws JSONException {
		// Every upload answer, successful or not, advances the counter before the send check
		// below.
		if(mName.equals("AddMailAtt")) {
			uploadedCount++;
			String aid = "";
			String afileName = "";
			// A null answer, which uploadAttachments passes for an undecodable photo, takes the
			// failure path.
			if(json != null) {
				JSONObject info = new JSONObject(json);
				// 添加成功
				if(info.getString("RESPONSECODE").equals("0")) {
					// 创建存放附件id及附件名称的StringBuffer
					if(attachmentIds == null) {
						attachmentIds = new StringBuffer();
						attachmentNames = new StringBuffer();
					}
					// 添加附件id及附件名称
					aid = info.getString("ID");
					// The file name comes from the slot that uploadAttachments filled for this
					// index, not from the server reply.
					afileName = attachmentFileNames[i];
					attachmentIds.append(aid);
					attachmentNames.append(afileName);
					// Each id and name is followed by ";" whatever order the parallel uploads answer
					// in, so the original attachments that collectAttachments adds stay apart.
					attachmentIds.append(";");
					attachmentNames.append(";");
				}
			} else {
				// 添加失败
				aid = "";
				afileName = attachmentFileNames[i];
			}
			
			// 全部附件添加完毕后，根据模式判断进行回复或新邮件
			if(uploadedCount >= attachmentContainer.getChildCount() && mailMode != 1) {
				sendMail();
			} else if(uploadedCount >= attachmentContainer.getChildCount() && mailMode == 1) {
				replyMail();
			}
		} else {
			// Any other method name is the answer to sending the mail itself: code "0" shows the
			// server's message and closes the screen, anything else shows it in a dialog.
			JSONObject info = new JSONObject(json);
			if(info.getString("RESPONSECODE").equals("0")) {
				showToast2(info.getString("RESPONSEDESC"));
				finish();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(EmailNewActivity.this);
				builder.setMessage(info.getString("RESPONSEDESC"));
				builder.setTitle("提示");
				builder.setPositiveButton("确认", new EmailNewDismissListener(this));
				builder.create().show();
			}
		}
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// photo taken from camera
		if (resultCode == Activity.RESULT_OK) {
			// A successful result from any request dismisses the photo popup first.
			if(popup != null) {
				popup.dismiss();
			}
			
			// Request 1 only adds the file when a photo name is pending; the file is looked up
			// under that name in cacheDir.
			if (requestCode == 1 && pendingPhotoName != null) {
				try{
					
					File cameraFile = new File(cacheDir, pendingPhotoName);
					String filePath = cameraFile.getAbsolutePath();
					FileInputStream fileIn = new FileInputStream(cameraFile);
					
					// available() stands in for the file size passed to addAttachment.
					addAttachment(pendingPhotoName, fileIn.available(), filePath);
				} catch(IOException e) {
					e.printStackTrace();
				}
				
				// Cleared and counted even when reading the file failed, so a stale name is never
				// reused.
				pendingPhotoName = null;
				PhotoGridAdapter.selectedCount++;

			}
			
		}
		
	}
	
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.choose_recipient_group:
			Intent group = new Intent(this, EmailGroupActivity.class);
			startActivity(group);
			break;
		case R.id.add_recipient_button:
			// The recipient edit screen is only opened when there is at least one contact.
			if(selectedContacts != null && selectedContacts.size() > 0) {
				Intent add = new Intent(this, EmailModifyActivity.class);
				startActivity(add);
			}
			break;
		// Tapping the surrounding box flips the checkbox, whose state decides "issms" in sendMail.
		case R.id.choose_sms_box :
			if(smsCheck.isChecked()) 
				smsCheck.setChecked(false);
			else
				smsCheck.setChecked(true);
			break;
		case R.id.choose_photo_layout :
			// 照片选择
			showPhotoPopup();
			break;
		case R.id.send_bt:
			if(selectedContacts != null && selectedContacts.size() > 0) {
				// State from any earlier send attempt is cleared before uploads or sending start.
				uploadedCount = 0;
				attachmentIds = null;
				attachmentNames = null;
				// Reply mode skips title validation here because replyMail checks the title
				// itself.
				if(mailMode == 1) {
					if(attachmentContainer.getChildCount() > 0)
						uploadAttachments();
					else 
						replyMail();
				} else {
					if(validateTitle()) {
						if(attachmentContainer.getChildCount() > 0)
							uploadAttachments();
						else 
							sendMail();
					}
				}
					
			} else {
				showToast2("请添加收件人!");
			}
			break;
		case R.id.choose_date:
			// 选择日期
			new DateTimePicker(this, new EmailNewDateSelectListener(this));
			break;
		case R.id.choose_time :
			// 选择时间
			new DateTimePicker(this, new TimeSelectListener(this));
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String titleText = intent.getStringExtra("TAG");
		LayoutInflater inflater = LayoutInflater.from(this);
		ViewGroup content = (ViewGroup) inflater.inflate(R.layout.new_email, null);
		ViewUtils.adaptViews(content);
		
		ViewGroup title = (ViewGroup) inflater.inflate(R.layout.zjr_title_bar, null);
		TitleBarHelper.setup(title, titleText, "发送");
		
		content.addView(title, 0);
		setContentView(content);

		// Limits the photo picker to three selections, matching the three-row limit in
		// addAttachment.
		PhotoGridAdapter.maxSelection = 3;
		bitmapLoader = new BitmapLoader(this);
		
		attachmentContainer = (LinearLayout) findViewById(R.id.choose_photo);
		
		scrollView = (ScrollView) findViewById(R.id.email_new_content);
		
		smsCheck = (CheckBox) findViewById(R.id.choose_sms_text);
		recipientIdsView = (TextView) findViewById(R.id.add_recipient_button);
		titleEdit = (EditText) findViewById(R.id.send_title);
		contentEdit = (EditText) findViewById(R.id.send_content);
		dateView = (TextView) findViewById(R.id.choose_date);
		
		// Send date and time default to the current moment.
		String dateString = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
		dateView.setText(dateString);
	
		timeView = (TextView) findViewById(R.id.choose_time);
		String timeString = new SimpleDateFormat("HH:mm ").format(new Date(System.currentTimeMillis()));
		timeView.setText(timeString);
		
		// A missing title extra, or the new-mail title, leaves mailMode at -1 and the
		// original-mail views unbound.
		if(titleText != null && !titleText.equals("写邮件")) {
			replyLayout = (RelativeLayout) findViewById(R.id.email_source);
			senderView = (TextView) findViewById(R.id.email_sender);
			receiverView = (TextView) findViewById(R.id.email_receiver);
			sendTimeView = (TextView) findViewById(R.id.email_send_time);
			subjectView = (TextView) findViewById(R.id.email_subject);
			bodyView = (TextView) findViewById(R.id.email_body);
			
			replyLayout.setVisibility(View.VISIBLE);
			
			originalAttachmentContainer = (LinearLayout) findViewById(R.id.original_attachments);
			attachmentLabel = (TextView) findViewById(R.id.attachment_label);
			
			senderView.setText(intent.getStringExtra("EMAIL_SEND"));
			sendCode = intent.getStringExtra("EMAIL_SEND_CODE");
			receiverView.setText(intent.getStringExtra("EMAIL_RECEIVE"));
			sendTimeView.setText(intent.getStringExtra("EMAIL_DATE"));
			subjectView.setText(intent.getStringExtra("EMAIL_TITLE_REPLY"));
			bodyView.setText(intent.getStringExtra("EMAIL_CONTENT"));
			
			String aidString = intent.getStringExtra("EMAIL_FILE_ID");
			String anameString = intent.getStringExtra("EMAIL_FILE");
			// Attachments of the original mail come as two ";"-joined lists of equal length, e.g.
			// "7;9" and "a.jpg;b.doc" give two rows.
			if(anameString != null && aidString != null) {
				String[] aids = aidString.split(";");
				String[] anames = anameString.split(";");
				// An empty id string splits into one empty element, so aids[0] being empty means
				// there are no attachments.
				if(anames.length == aids.length && aids.length > 0 && !aids[0].equals("")) {
					if(originalAttachmentContainer.getVisibility() == LinearLayout.GONE) {
						originalAttachmentContainer.setVisibility(LinearLayout.VISIBLE);
						attachmentLabel.setVisibility(TextView.VISIBLE);
					}
					for(int i = 0 ; i < anames.length; i++) {
						String name = anames[i];
						String id = aids[i];
						if(name != null) {
							LayoutInflater inflater2 = LayoutInflater
									.from(EmailNewActivity.this);
							ViewGroup attachmentView = (ViewGroup) inflater2.inflate(R.layout.attachment_layout,
									null);
							ViewUtils.adaptViews(attachmentView);
							
							TextView nameView = (TextView) attachmentView.findViewById(R.id.attach_name);
							Button deleteButton = (Button) attachmentView.findViewById(R.id.delete_on_new_email); 
							attachmentView.findViewById(R.id.attach_size).setVisibility(View.GONE);
							nameView.setText(name);
							// Unlike new attachment rows, these rows carry the server id as tag
							// and hide the size field.
							attachmentView.setTag(id);
							deleteButton.setTag(id);
							
							originalAttachmentContainer.addView(attachmentView);
							deleteButton.setOnClickListener(removeOriginalListener);
						}
					}
				}
			}
			
			titleEdit.setText(intent.getStringExtra("EMAIL_TITLE"));
			
			// With an original mail shown the screen forwards by default; a sender code below
			// switches it to reply.
			mailMode = 0;
			
			// In reply mode the sender replaces any earlier selection as the only recipient, with
			// listEntry formatted as name[code].
			if(sendCode != null) {
				mailMode = 1;
				ContactItem reciever = new ContactItem();
				reciever.checked = true;
				reciever.selected = true;
				reciever.name = senderView.getText().toString();
				reciever.info = sendCode;
				reciever.listEntry = reciever.name + "[" + sendCode + "]";
				selectedContacts = Collections.synchronizedList(
						new ArrayList<ContactItem>());
				selectedContacts.add(reciever);
			}
			
		}
		
		// Where camera photos are read from in onActivityResult.
		cacheDir = FileOpenUtil.getCachePath(getApplicationContext());
	}
	
	@Override
	protected void onDestroy() {
		// Clears the static state shared with the contact and photo screens so the next compose
		// starts empty.
		super.onDestroy();
		selectedContacts = null;
		PhotoGridAdapter.photos = null;
		PhotoGridAdapter.selectedCount = 0;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Posted on every resume, after a 30 ms delay.
		scrollHandler.sendEmptyMessageDelayed(0, 30);
		if(PhotoGridAdapter.photos != null) {
			Iterator<SubPhoto> it = ((List<SubPhoto>) PhotoGridAdapter.photos).iterator();
			while(it.hasNext()) {
				SubPhoto photo = it.next();
				// Each picked photo is added once and then unflagged, so later resumes do not add
				// it again.
				if(photo.selected) {
					try {
						FileInputStream fileIn = new FileInputStream(photo.path);
						addAttachment(photo.displayName, fileIn.available(), photo.path);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}catch (Exception e) {
						e.printStackTrace();
					}
					
					photo.selected = false;
				}
			}
		}
		
		// Rebuilt from scratch on every resume, so edits made on the contact screens show up when
		// the user returns.
		if(selectedContacts != null && selectedContacts.size() > 0) {
			StringBuffer recipientName = new StringBuffer();
			recipientList = new StringBuffer();
			for(int i = 0; i < selectedContacts.size(); i++) {
				recipientName.append(((ContactItem) selectedContacts.get(i)).name);
				recipientList.append(((ContactItem) selectedContacts.get(i)).listEntry);
				if(i + 1 < selectedContacts.size())
					recipientName.append(";");
				// Each entry, the last one included, is followed by ";", e.g. two contacts give
				// "A[x];B[y];" while the displayed names read "A;B".
				recipientList.append(";");
			}
			recipientIdsView.setText(recipientName.toString());
		} else {
			recipientIdsView.setText("");
		}
	}
	
}
