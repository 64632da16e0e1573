package com.telvefen.farmeremail.activity;

import android.os.Handler;
import android.os.Message;

final class MainHandler extends Handler {

	final FragmentMainActivity activity;

	MainHandler(FragmentMainActivity fragmentMainActivity) {
		this.activity = fragmentMainActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			// Refreshes the home fragment only if it exists. All other messages are ignored.
			case 65535 :
				if (activity.homeFragment != null)
					activity.homeFragment.refresh();
				break;

			default :
				break;
		}

	}
}
