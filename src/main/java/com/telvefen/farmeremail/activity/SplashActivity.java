/*
 * Splash screen that shows activity_splash and schedules a SplashHideTask on a java.util.Timer to
 * run two seconds after onCreate. A tv_jump click opens FragmentMainActivityNew at once and
 * cancels the timer, and onDestroy cancels it as well.
 */
package com.telvefen.farmeremail.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telvefen.farmeremail.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 启动界面
 * 
 */
public class SplashActivity extends BaseActivity implements View.OnClickListener {

	private Timer splashTimer = new Timer();
	private TimerTask hideTask = new SplashHideTask(this);

	@Override
	final boolean handleResponse(String fromAddr, String toAddr, int direction) {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// The task runs on the Timer's own background thread, not on the UI thread.
		splashTimer.schedule(hideTask, 2 * 1000);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check lets onDestroy skip the timer once it has been dropped; cancel discards
		// the pending task if it has not yet started.
		if (splashTimer != null) {
			splashTimer.cancel();
			splashTimer = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_jump:

			startActivity(new Intent(this, FragmentMainActivityNew.class));
			splashTimer.cancel();
			break;

		default:
			break;
		}
	}

}
