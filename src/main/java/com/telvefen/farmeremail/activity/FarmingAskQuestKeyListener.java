/*
 * Closes the activity's popup when the Back key (code 4) arrives, then returns false so the key
 * still reaches normal handling.
 */
package com.telvefen.farmeremail.activity;

import android.view.KeyEvent;
import android.view.View;

final class FarmingAskQuestKeyListener implements View.OnKeyListener {
	final FarmingAskQuestActivity activity;

	FarmingAskQuestKeyListener(FarmingAskQuestActivity activity) {
		this.activity = activity;
	}

	public final boolean onKey(View paramView, int paramInt, KeyEvent paramKeyEvent) {
		if ((paramInt == 4) && (this.activity.popupWindow != null)) {
			this.activity.popupWindow.dismiss();
		}
		return false;
	}
}
