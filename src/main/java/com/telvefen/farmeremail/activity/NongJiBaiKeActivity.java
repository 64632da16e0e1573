/*
 * Shows a BaikeFragment inside this screen. The layout is set first, and then a fragment
 * transaction places the fragment in the window's content container.
 */
package com.telvefen.farmeremail.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telvefen.farmeremail.R;
import com.telvefen.log.Logger;

public class NongJiBaiKeActivity extends BaseActivity {
	private BaikeFragment baikeFragment;
	private FragmentManager fragmentManager;

	/**
	 * The fragment is created once for each activity instance, before onCreate runs.
	 */
	public NongJiBaiKeActivity() {
		super();
		baikeFragment = new BaikeFragment();
	}

	@Override
	final boolean handleResponse(String response, String action, int id) {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nong_ji_bai_ke);
		Logger.debug(" NongjiBaike onCreate");
		
		fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// android.R.id.content is the container that already holds the layout set above; replace
		// swaps out only fragments already in that container.
		ft.replace(android.R.id.content, baikeFragment);
		ft.commit();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		Logger.debug("nongjibaike onresume");
	}
	
}
