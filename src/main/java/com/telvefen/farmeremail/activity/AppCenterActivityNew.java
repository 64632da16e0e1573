/*
 * Shows the app center layout and closes when the back button is clicked; handleResponse returns
 * false for every reply and reads none of it.
 */
package com.telvefen.farmeremail.activity;

import android.os.Bundle;
import android.view.View;

import com.telvefen.farmeremail.R;

public class AppCenterActivityNew extends BaseActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_center);
	}

	@Override
	final boolean handleResponse(String url, String result, int postFrom) {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_back:
			finish();
			break;
		}
	}

}
