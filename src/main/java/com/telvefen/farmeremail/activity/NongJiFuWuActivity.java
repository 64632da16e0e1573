/*
 * Shows the activity_nong_ji_fu_wu layout and returns false from handleResponse for every
 * response.
 */
package com.telvefen.farmeremail.activity;

import android.os.Bundle;

import com.telvefen.farmeremail.R;

public class NongJiFuWuActivity extends BaseActivity {
	@Override
	final boolean handleResponse(String response, String action, int id) {
		return false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nong_ji_fu_wu);
	}

}
