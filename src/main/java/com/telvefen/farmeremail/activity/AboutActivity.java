/*
 * Screen built in onCreate with a version label and two buttons routed to onClick. The update
 * button registers a listener with the update agent and forces a check. The share button shows a
 * dialog of share targets and gives its item listener this activity and the adapter.
 * sendEmailSlidingMenuActivity launches the named component with fixed text.
 */
package com.telvefen.farmeremail.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.update.UmengUpdateAgent;
import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.adapter.ColorItemAdapter;
import com.telvefen.farmeremail.common.FileOpenUtil;
import com.telvefen.farmeremail.common.VersionUtil;

/**
 * 关于: shows the installed version, checks for an update and shares the app with a friend
 * through QQ, WeChat or SMS.
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Null until the first share click; each share click replaces it with a new dialog.
	 */
	AlertDialog dialog = null;

	@Override
	final boolean handleResponse(String response, String method, int requestId) {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		((TextView) findViewById(R.id.about_version)).setText("版本 " + VersionUtil.getVersionName(this));
		findViewById(R.id.about_update).setOnClickListener(this);
		findViewById(R.id.about_share).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_update:
			UmengUpdateAgent.setUpdateListener(new AboutUpdateListener(this));
			UmengUpdateAgent.forceUpdate(this);
			break;
		case R.id.about_share:
			ListView list = new ListView(this);
			ColorItemAdapter adapter = new ColorItemAdapter(this, FileOpenUtil.getShareTargets(this));
			list.setAdapter(adapter);
			list.setOnItemClickListener(new AboutItemClickListener(this, adapter));
			dialog = new AlertDialog.Builder(this).setTitle("分享给好友").setView(list)
					.setNegativeButton("取消", new AboutDismissListener(this)).create();
			dialog.show();
			break;
		default:
			break;
		}
	}

	// 用选中的应用发送分享文字
	void sendEmailSlidingMenuActivity(String packageName, String className) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// An explicit package and class bypass the chooser; startActivity throws
		// ActivityNotFoundException when that component is not installed.
		intent.setClassName(packageName, className);
		intent.putExtra(Intent.EXTRA_TEXT, "推荐你使用掌上农民信箱");
		startActivity(intent);
	}
}
