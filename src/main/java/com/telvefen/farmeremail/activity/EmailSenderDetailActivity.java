/*
 * Shows details of an email sender. onCreate inflates the layout, reads the "userinfoid" extra,
 * records an analytics event and sends one GetSendUserInfo request with that id and the stored
 * user credentials.
 */
package com.telvefen.farmeremail.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;
import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.common.ViewUtils;
import com.telvefen.farmeremail.config.AppConfig;
import com.telvefen.farmeremail.config.AppPrefs;
import com.telvefen.farmeremail.net.ParamList;

public class EmailSenderDetailActivity extends BaseActivity {

	private String userInfoId;
	
	@Override
	final boolean handleResponse(String response, String actionName, int mode) {
		// Every reply is ignored and false is returned, so nothing in the layout is filled from
		// the response.
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater factory = LayoutInflater.from(this);
		ViewGroup view = (ViewGroup) factory.inflate(R.layout.activity_email_sender_detail, null);
		ViewUtils.setupRoot(view);
		
		setContentView( view );
		userInfoId = getIntent().getStringExtra("userinfoid");
		
		MobclickAgent.onEvent(this, "getEmailSenderInfo");
		ParamList params = new ParamList();
		params.add("userinfoid", userInfoId);
		params.add("userid",AppPrefs.getValue("USERID"));
		params.add("urid", AppPrefs.getValue("URID"));
		params.add("verify",AppConfig.verifyCode);
		params.add("oldareaid",AppPrefs.getValue("OLDAREAID"));
		params.add("os", AppConfig.osType);
		// guidyz carries the current time in milliseconds.
		params.add("guidyz",String.valueOf(System.currentTimeMillis()));
		requestAppServ(params.getParams(), "GetSendUserInfo");
		
	}

}
