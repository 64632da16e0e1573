/*
 * Message handler for both main activity types: what 65535 refreshes the home fragment's unread
 * count if that fragment exists, and other messages are ignored.
 */
package com.telvefen.farmeremail.activity;

import android.os.Handler;
import android.os.Message;

final class MainHandler extends Handler {

	final FragmentMainActivity activity;
	FragmentMainActivityNew activityNew;

	MainHandler(FragmentMainActivity fragmentMainActivity) {
		this.activity = fragmentMainActivity;
	}

	MainHandler(FragmentMainActivityNew fragmentMainActivity) {
		this.activity = null;
		this.activityNew = fragmentMainActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 65535 :
				// Each constructor leaves exactly one host reference non-null, so this check picks
				// the live one.
				HomeFragment homeFragment = activity != null ? activity.homeFragment : activityNew.homeFragment;
				if (homeFragment != null)
					homeFragment.refreshImUnreadCount();
				break;

			default :
				break;
		}

	}
}
