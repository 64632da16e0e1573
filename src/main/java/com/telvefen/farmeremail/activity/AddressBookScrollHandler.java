package com.telvefen.farmeremail.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

final class AddressBookScrollHandler extends Handler {

	final AddressBookActivity activity;

	AddressBookScrollHandler(AddressBookActivity activity) {
		this.activity = activity;
	}

	/**
	 * Every message triggers the same page scroll; its what and arg fields are ignored.
	 */
	public final void handleMessage(Message msg) {
		 this.activity.listView.pageScroll(ListView.FOCUS_RIGHT);
	}
}
