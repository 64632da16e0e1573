/*
 * Starts IMPushMessageService for an IM screen. init must run before bind, because bind passes the
 * intent that init builds.
 */
package com.telvefen.farmeremail.common;

import android.content.Intent;

import com.telvefen.farmeremail.im.IMBaseActivity;
import com.telvefen.farmeremail.im.IMPushMessageService;

/**
 * Joins an IM screen to the chat channel: the service that logs in and keeps the XMPP session open.
 */
public final class ChannelBinder {
	private final IMBaseActivity activity;
	private Intent serviceIntent = null;

	public ChannelBinder(IMBaseActivity activity) {
		this.activity = activity;
	}

	public final void init() {
		// An explicit intent for IMPushMessageService, built from the application context.
		serviceIntent = new Intent(activity.getApplicationContext(), IMPushMessageService.class);
	}

	/**
	 * Starting a running service only calls its onStartCommand again, which logs in once more only
	 * when the session is not listening.
	 */
	public final void bind() {
		// serviceIntent stays null until init has run, so bind depends on that order.
		activity.startService(serviceIntent);
	}
}
