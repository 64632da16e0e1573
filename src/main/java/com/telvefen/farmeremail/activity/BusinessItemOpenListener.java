/*
 * Opens the detail screen for a tapped trade item. The pager's current page picks the source: page
 * 0 reads buyAdapter and page 1 reads sellAdapter, and any other page or a null adapter gives no
 * item and no action. The item's JSON fields are copied into intent extras.
 */
package com.telvefen.farmeremail.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

final class BusinessItemOpenListener implements android.widget.AdapterView.OnItemClickListener {
	final BusinessActivity activity;

	BusinessItemOpenListener(BusinessActivity businessActivity) {
		activity = businessActivity;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
		JSONObject jsonobject = null;
		// Only pages 0 and 1 are handled. On any other page jsonobject stays null.
		switch (activity.viewPager.getCurrentItem()) {
		case 0:
			if (activity.buyAdapter != null)
				jsonobject = activity.buyAdapter.getJsonObject(i);
			break;
		case 1:
			if (activity.sellAdapter != null)
				jsonobject = activity.sellAdapter.getJsonObject(i);
			break;
		}
		if (null != jsonobject) {
			try {
				Intent i1 = new Intent(activity, BusinessMmInfoActivity.class);
				
				/** 发布时间 */
				String dataTime = jsonobject.getString("SENDTIME");
				// The raw SENDTIME is reformatted by BusinessActivity.formatDate before it is
				// stored as DATE.
				String formatTime = BusinessActivity.formatDate(dataTime);
				i1.putExtra("DATE", formatTime);
				
				/** 买卖方向 */
				String infotype = jsonobject.getString("MMFX");
				i1.putExtra("LEIBIE", jsonobject.getString("INFONAME"));
				// Only MMFX "2" gets the sell labels; any other value, including an unexpected
				// one, gets the buy labels.
				if (infotype.equals("2")) {
					i1.putExtra("TITLE_LINE", "卖出信息");
					i1.putExtra("MMFX", "卖方：");
				} else {
					i1.putExtra("TITLE_LINE", "买进信息");
					i1.putExtra("MMFX", "买方：");
				}
				i1.putExtra("MID", jsonobject.getString("MID"));
				activity.startActivity(i1);
			} catch (Exception e) {
				// A missing field throws before startActivity, so the detail screen does not open.
				e.printStackTrace();
			}
		}
	}
}
