/*
 * Opens a fixed web address for each of the first seven positions of the clicked list. Each branch
 * puts its address on a VIEW intent, starts it from the owning activity, then returns. Positions 0
 * to 3 first record a click event through MobclickAgent; positions 4 to 6 launch with no event. A
 * click at position 7 or beyond matches no test and does nothing.
 */
package com.telvefen.farmeremail.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.umeng.analytics.MobclickAgent;

final class AppCenterEventClickListener implements android.widget.AdapterView.OnItemClickListener {
	final AppCenterActivity activity;

	AppCenterEventClickListener(AppCenterActivity appcenteractivity)
	{
		activity = appcenteractivity;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
		// One VIEW intent is built for every click, and only its data differs between branches;
		// when no branch matches it is built but never started.
		Intent intent = new Intent("android.intent.action.VIEW");
		if(i == 0)
		{
			MobclickAgent.onEvent(activity.mainActivity, "click_zjyygh");
	        intent.setData(Uri.parse("http://www.zj12580.cn/phone.html"));
	        activity.startActivity(intent);
	        return;
		}
		if(i == 1)
		{
			MobclickAgent.onEvent(activity.mainActivity, "click_zjydsjyyt");
	        intent.setData(Uri.parse("http://soft.leidian.com/detail/index/soft_id/1911154"));
	        activity.startActivity(intent);
	        return;
		}
		if(i == 2)
		{
			MobclickAgent.onEvent(activity.mainActivity, "click_ydllgj");
	        intent.setData(Uri.parse("http://soft.leidian.com/detail/index/soft_id/1753994"));
	        activity.startActivity(intent);
	        return;
		}
		if(i == 3)
		{
			// Passes activity.getActivity() here rather than mainActivity as the cases above do.
			MobclickAgent.onEvent(activity.getActivity(), "click_ydhyd");
	        intent.setData(Uri.parse("http://soft.leidian.com/detail/index/soft_id/6536"));
	        activity.startActivity(intent);
	        return;
		}
		if(i == 4)
		{
	        // Positions 4 to 6 differ only in the address set here.
	        intent.setData(Uri.parse("http://soft.leidian.com/detail/index/soft_id/144261"));
	        activity.startActivity(intent);
	        return;
		}
		if(i == 5)
		{
	        intent.setData(Uri.parse("http://soft.leidian.com/detail/index/soft_id/12077"));
	        activity.startActivity(intent);
	        return;
		}
		if(i == 6)
		{
	        intent.setData(Uri.parse("http://soft.leidian.com/detail/index/soft_id/145896"));
	        activity.startActivity(intent);
	        return;
		}
	}

}
