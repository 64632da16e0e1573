/*
 * Shows a full-screen WebView loading the URL passed in the intent's "url" extra.
 */
package com.telvefen.farmeremail.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.telvefen.farmeremail.R;

public class WebViewActivity extends BaseActivity {
	WebView webView;
	
	@Override
	final boolean handleResponse(String strResult, String action, int status) {
		return false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903116);
		webView = (WebView) findViewById(R.id.web);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

}
