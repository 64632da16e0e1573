/*
 * Shows a list of reply messages for the signed-in user, reusing the work-log layout. The title is
 * changed and the compose button and right-hand text are hidden. onCreate requests
 * GetUserReplayList with the stored USERID, and handleResponse turns the reply into a
 * PushMessageAdapter for the list. The back button and the title text both close the screen.
 */
package com.telvefen.farmeremail.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.adapter.PushMessageAdapter;
import com.telvefen.farmeremail.common.ViewUtils;
import com.telvefen.farmeremail.config.AppConfig;
import com.telvefen.farmeremail.config.AppPrefs;
import com.telvefen.farmeremail.net.ParamList;

import org.json.JSONArray;
import org.json.JSONException;

public class WorkLogUnReadActivity extends BaseActivity {
	/** 消息列表 */	
	private RefreshListView messageListView = null;

	@Override
	final boolean handleResponse(String response, String apiName,
			int code) throws JSONException{
		// Every response is handled the same way whatever its apiName, and a body with no colon
		// leaves the list as it was. Each response sets a new adapter rather than appending to the
		// old one.
		if (response.toString().contains(":")) {			
			// Bracket wrapping parses comma-joined message objects as one array, one element per
			// message.
			JSONArray jsonArray = new JSONArray("[" + response + "]");
			PushMessageAdapter adapter = new PushMessageAdapter(
					this, jsonArray);			
	        messageListView.setAdapter(adapter);
	       
		}
		return true;
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.backBtn:
				finish();
				break;
			case R.id.unreadBackText:
				finish();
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
				.inflate(R.layout.activity_work_log, null);
		ViewUtils.adjustViews(rootView);
		
		TextView titleText = (TextView)rootView.findViewById(R.id.unreadBackText);
		titleText.setText("新消息");
		
		ImageView btnCompose = (ImageView)rootView.findViewById(R.id.replyImageButton);
		btnCompose.setVisibility(View.GONE);
		
		TextView tv = (TextView)rootView.findViewById(R.id.infoRightText);
		tv.setVisibility(View.GONE);
		
		setContentView(rootView);	
		
		messageListView = (RefreshListView)findViewById(R.id.workList);
		
		/*获取消息列表*/
		ParamList params = new ParamList();
		String url = "http://www.host.example/WebServices/WorkGroupService.asmx";
		params.add("userid", AppPrefs.getValue("USERID"));
		params.add("verify", AppConfig.verifyKey);
		boolean phone = "1".equals("1");
		if (phone) {
			requestData(url, params.getParams(), "GetUserReplayList"); // service服务名
		} else {
			callServiceSilently(url, params.getParams(), "GetUserReplayList", 0);
		}
	}
	
	
}
