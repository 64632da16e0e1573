/*
 * Subscription screen that shows activity_subscribe and closes itself when the iv_go_back view is
 * clicked.
 */
package com.telvefen.farmeremail.activity;

import android.os.Bundle;
import android.view.View;

import com.telvefen.farmeremail.R;

/**
 * 订阅界面
 * 
 */
public class SubscribeActivityNew extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Returns true for any arguments without reading them.
	 */
	@Override
	final boolean handleResponse(String fromAddr, String toAddr, int direction) {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscribe);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_go_back:
			this.finish();
			break;
		}
	}

}
