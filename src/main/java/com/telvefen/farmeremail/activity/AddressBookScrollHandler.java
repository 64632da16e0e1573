package com.telvefen.farmeremail.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class AddressBookScrollHandler extends Handler {

	final AddressBookActivity activity;

	AddressBookScrollHandler(AddressBookActivity activity) {
		this.activity = activity;
	}

	/**
	 * Every message scrolls the breadcrumb bar one page right, towards the newest entry; its what
	 * and arg fields are ignored.
	 */
	public final void handleMessage(Message msg) {
		 this.activity.breadcrumbScroll.pageScroll(View.FOCUS_RIGHT);
	}
}
