/*
 * Sets fragment_holder as its layout and handles no responses itself: handleResponse always
 * returns false.
 */
package com.telvefen.farmeremail.activity;

import android.os.Bundle;

import com.telvefen.farmeremail.R;

public class ExamineActivityNew extends BaseActivity {

	@Override
	final boolean handleResponse(String paramString1, String paramString2, int paramInt) {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_holder);
	}
}
