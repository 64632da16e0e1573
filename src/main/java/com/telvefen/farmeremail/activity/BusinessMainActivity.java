/*
 * Menu screen that opens the daily help list or the buy and sell message list and closes on back;
 * it sends no requests, and handleResponse accepts every reply by returning true.
 */
package com.telvefen.farmeremail.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.common.ViewUtils;

public class BusinessMainActivity extends BaseActivity {
	@Override
	final boolean handleResponse(String s, String serviceName, int requestType) {
		return true;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnFairs:
			startActivity(new Intent(this, BusinessMryzActivity.class));
			break;
		case R.id.btnMessage:
			startActivity(new Intent(this, BusinessActivity.class));
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ViewGroup layout = (ViewGroup) LayoutInflater.from(this).inflate(
				R.layout.business_main_layout, null);
		ViewUtils.scaleLayout(layout);

		setContentView(layout);

		((TextView) layout.findViewById(R.id.txtTitle)).setText("商务信息");

		// The right-hand title button is hidden on this screen.
		TextView filter = (TextView) layout.findViewById(R.id.btnTitleRight);
		filter.setVisibility(View.GONE);
	}
}
