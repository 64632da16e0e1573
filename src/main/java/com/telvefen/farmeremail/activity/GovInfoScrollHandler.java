/*
 * Handler that ignores the message content: each message reads the tab strip's horizontal scroll
 * offset and passes it to updateArrows.
 */
package com.telvefen.farmeremail.activity;

import android.os.Handler;
import android.os.Message;

final class GovInfoScrollHandler extends Handler {

	final GovInfoActivity activity;

	GovInfoScrollHandler(GovInfoActivity govInfoActivity) {
		this.activity = govInfoActivity;
	}

	@Override
	public void handleMessage(Message msg) {

		int scrollX = activity.tabScroll.getScrollX();
		GovInfoActivity.updateArrows(activity, scrollX);
	}
}
