/*
 * Handles taps on the app center list by reading the tapped AppCenterEntry from
 * activity.categories and opening an address with a VIEW intent, for positions 0 to 6 only. If the
 * entry's url has been set, that url is opened. If it is still null, each position opens its own
 * fixed address written in its branch. Taps above position 6 start nothing, and no analytics event
 * is recorded here.
 */
package com.telvefen.farmeremail.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

/**
 * 应用中心列表项点击事件
 *
 */
final class AppCenterItemClickListener implements AdapterView.OnItemClickListener {
	final AppCenterActivity activity;

	AppCenterItemClickListener(AppCenterActivity appcenteractivity)
	{
		activity = appcenteractivity;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
		Intent intent = new Intent("android.intent.action.VIEW");
		// Fetched before the position check, so categories must hold an entry at every clicked
		// position, even beyond 6.
		AppCenterEntry appcentryentry = (AppCenterEntry) activity.categories.get(position);
		if(position == 0)
		{
			// Each branch follows the same pattern: a non-null url always wins over the position's
			// default, and a non-null but empty url is still passed to Uri.parse as it is.
			if (null != appcentryentry.url)
			{
				intent.setData(Uri.parse(appcentryentry.url));
			} else{
				intent.setData(Uri.parse("http://203.0.113.5/lyDesktop.aspx?zid=YOUR_LY_ZID"));
			}
			activity.startActivity(intent);
		} else if(position == 1)
		{
			if (null != appcentryentry.url)
			{
				intent.setData(Uri.parse(appcentryentry.url));
			} else{
				intent.setData(Uri.parse("http://203.0.113.5/njDesktop.aspx?zid=YOUR_NJ_ZID"));
			}
			activity.startActivity(intent);
		} else if(position == 2)
		{
			if (null != appcentryentry.url)
			{
				intent.setData(Uri.parse(appcentryentry.url));
			} else{
				intent.setData(Uri.parse("http://203.0.113.5/xmDesktop.aspx?zid=YOUR_XM_ZID"));
			}
			activity.startActivity(intent);
		}else if (position == 3) {
			if (null != appcentryentry.url) {
				intent.setData(Uri.parse(appcentryentry.url));
			} else {
				intent.setData(Uri.parse("http://www.village-site.example"));
			}
			activity.startActivity(intent);
		} else if (position == 4) {
			if (null != appcentryentry.url) {
				intent.setData(Uri.parse(appcentryentry.url));
			} else {
				intent.setData(Uri.parse("http://www.service-portal.example/mmDesktop.aspx?m=s&zid=YOUR_MM_ZID"));
			}
			activity.startActivity(intent);
		} else if (position == 5) {
			if (null != appcentryentry.url) {
				intent.setData(Uri.parse(appcentryentry.url));
			} else {
				intent.setData(Uri.parse("http://m.zjagri.gov.cn"));
			}
			activity.startActivity(intent);
		} else if (position == 6) {
			if (null != appcentryentry.url) {
				intent.setData(Uri.parse(appcentryentry.url));
			} else {
				intent.setData(Uri.parse("http://www.rural-service.example/html/gb2312/index.html"));
			}
			activity.startActivity(intent);
		}
	}
}
