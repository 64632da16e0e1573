/*
 * Shows one published notice for review and lets the reviewer approve or delete it. onCreate reads
 * the message id and list position from the intent and requests the notice's details.
 * handleResponse fills the title, time, publisher, unit and content views, reformatting the date
 * and the text. Approve and delete go through a confirmation dialog before a request is sent to a
 * second service. On success the list position is handed to AuditListFragment.pendingPosition and
 * the screen closes.
 */
package com.telvefen.farmeremail.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.common.TitleBarHelper;
import com.telvefen.farmeremail.common.ViewUtils;
import com.telvefen.farmeremail.config.AppConfig;
import com.telvefen.farmeremail.config.AppPrefs;
import com.telvefen.farmeremail.net.ParamList;

import org.json.JSONException;
import org.json.JSONObject;

public class ExamineInfoActivity extends BaseActivity {

	private TextView titleView = null;
	private TextView timeView = null;
	private TextView publisherView = null;
	private TextView unitView = null;
	private TextView contentView2 = null;
	/**
	 * Set once from the MID extra in onCreate and reused by both confirmed actions.
	 */
	String messageId = "";
	/**
	 * Stays -1 when the caller passes no POSITION extra, and that value is what reaches
	 * AuditListFragment.pendingPosition after a successful action.
	 */
	private int position = -1;
	
	//审核信息
	void auditInfo( String mid ){
		// Approve and delete send the same parameters and differ only in action name. Both go to
		// the management service, not the one that returned the details.
		ParamList params = new ParamList();
		params.add("mid", mid);
		params.add("userid", AppPrefs.getValue("USERID"));
		params.add("urid", AppPrefs.getValue("URID"));
		params.add("username", AppPrefs.getUserName());
		params.add("verify", AppConfig.verifyCode);
		params.add("os", AppConfig.osType);
		params.add("oldareaid", AppPrefs.getValue("OLDAREAID"));
		requestData("http://service.example/WebServices/ManageSer.asmx", params.getParams(), "AuditGGXXNew");
	}
	
	//删除指定消息
	void deleteInfo( String mid ){
		ParamList params = new ParamList();
		params.add("mid", mid);
		params.add("userid", AppPrefs.getValue("USERID"));
		params.add("urid", AppPrefs.getValue("URID"));
		params.add("username", AppPrefs.getUserName());
		params.add("verify", AppConfig.verifyCode);
		params.add("os", AppConfig.osType);
		params.add("oldareaid", AppPrefs.getValue("OLDAREAID"));
		requestData("http://service.example/WebServices/ManageSer.asmx", params.getParams(), "DelGGXXNew");
	}
	
	/**
	 * requestType 1 approves and any other value deletes; nothing is sent until the user confirms.
	 */
	private void showConfirmDialog( String confirmMsg, final int requestType){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage( confirmMsg );
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if( requestType == 1 ){ //审核信息
					auditInfo(messageId);
				} else{  //删除指定消息
					deleteInfo(messageId);
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	/**
	 * Maps full-width characters to ASCII. The ideographic space (12288) becomes a plain space,
	 * and 65281 to 65374 are shifted down by 65248, so full-width Ａ (65313) becomes A (65). Other
	 * characters are left unchanged.
	 */
	private static String toHalfWidth(String src) {
		char[] c = src.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
			} else if (c[i] > 65280 && c[i] < 65375) {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}

	@Override
	final boolean handleResponse(String rspnRaw, String actionName, int mode)
			throws JSONException {
		
		// A reply without a colon holds no JSON object and is dropped silently; true is returned
		// in every case.
		if( rspnRaw.contains(":") ){
			
			if( "GetInfoDetailNew".equals( actionName ) ){
				JSONObject jsonObj = new JSONObject(rspnRaw);
				// A field missing from the reply throws and ends filling at that point; views
				// already set keep their new text.
				try {
					titleView.setText(jsonObj.getString("标题"));
					String time = jsonObj.getString("发布时间");
					// Drops the last three characters. A result of at least 16 characters already
					// has two-digit parts, so only the slashes change. A shorter one, such as
					// year/6/3 8:30, keeps only the date and becomes year-06-03, dropping the
					// time.
					String tempStr = time.substring(0,time.length() - 3);
					String postTime = "";
					
					if( tempStr.length() >= "2014/06/12 08:30".length()){
						postTime = tempStr.replaceAll("/", "-");
					}
					else{
						String [] tempArray1 = tempStr.split(" ");
						String [] tempArray2 = tempArray1[0].split("/");
						tempArray1[1].split(":");
						
						int month = Integer.parseInt(tempArray2[1]);
						
						int day = Integer.parseInt(tempArray2[2]);
						
						postTime = tempArray2[0] + "-" + (month < 10 ? ("0"+month):month) + "-" + (day < 10 ? ("0"+day):day);
					}
					
					timeView.setText(postTime);
					unitView.setText(jsonObj.getString("发布单位"));
					publisherView.setText(jsonObj.getString("发布人"));
					// Full-width conversion runs first, so two ideographic spaces become two ASCII
					// spaces and count as a break below.
					String rawText = jsonObj.getString("内容");
					rawText = ExamineInfoActivity.toHalfWidth(rawText);
					String result = rawText.trim().replaceAll("，", " ,");
					result = result.replaceAll("、 ", " 、");
					result = result.replaceAll("；", " ;");
					// 两个空格表示换行
					result = result.replaceAll("  ", "\n");
					// Once breaks are marked, every remaining single space is removed.
					result = result.replaceAll(" ", "");
					// Indents each paragraph with two ideographic spaces. For example, a, two
					// spaces, b becomes a, newline, b, and is shown as two ideographic spaces, a,
					// newline, two ideographic spaces, b.
					result = result.replaceAll("\n", "\n\u3000\u3000");
					contentView2.setText("\u3000\u3000" + result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else if( "AuditGGXXNew".equals(actionName) || "DelGGXXNew".equals(actionName )){
				// RESPONSECODE "0" means success. RESPONSEDESC is shown as a toast either way, and
				// only success closes the screen.
				JSONObject jsonObj = new JSONObject(rspnRaw);
				if( jsonObj.getString("RESPONSECODE").equals("0")){
					String responseDesc = jsonObj.getString("RESPONSEDESC");
					showToast2(responseDesc);
					AuditListFragment.pendingPosition = position; //如果审核或删除请求成功，就需要把该消息给移除
					finish();
				} else{
					String responseDesc = jsonObj.getString("RESPONSEDESC");
					showToast2(responseDesc);
				}
			}
			
			
		}
		return true;
		
	}

	public void onClick(View view) {
		// Approve and delete only open the confirmation dialog; the request is sent from its
		// positive button.
		switch (view.getId()) {
			case R.id.email_list_header_btn_back:
				finish();
				break;
			case R.id.email_examine_btn:
				showConfirmDialog("您确定要审核该条信息吗？", 1);
				break;
			case R.id.email_delete_btn:
				showConfirmDialog("您确定要删除该条信息吗？", 2);
				break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater factory = LayoutInflater.from(this);
		ViewGroup view = (ViewGroup) factory.inflate(R.layout.activity_examine_info, null);
		ViewUtils.setupRoot(view);
		
		ViewGroup headerView = (ViewGroup) factory.inflate(R.layout.item_email_list_header, null);
		TitleBarHelper.setup(headerView, "审核", "");
		view.addView(headerView, 0);
		
		setContentView( view );
		
		titleView = (TextView) view.findViewById(R.id.email_detail_content_title);
		timeView = (TextView) view.findViewById(R.id.email_detail_content_time);
		publisherView = (TextView) view.findViewById(R.id.email_detail_content_publisher);
		unitView = (TextView) view.findViewById(R.id.email_detail_content_unit);
		contentView2 = (TextView) view.findViewById(R.id.email_detail_content_content);
		
		messageId = getIntent().getStringExtra("MID");
		position = getIntent().getIntExtra("POSITION", -1);
		
		// The detail request uses infoVerifyCode, while the approve and delete requests use
		// verifyCode.
		ParamList params = new ParamList();
		params.add("verify",AppConfig.infoVerifyCode);
		params.add("id", messageId);
		params.add("oldareaid",AppPrefs.getValue("OLDAREAID"));
		params.add("userid", AppPrefs.getValue("USERID"));
		params.add("urid", AppPrefs.getValue("URID"));
		params.add("os", AppConfig.osType);
		
		requestData("http://service.example/WebServices/GgzwSer.asmx",params.getParams(), "GetInfoDetailNew");
		
	}

}
