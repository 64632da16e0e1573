/*
 * Receives broadcasts and, only for the close-system-dialogs action, writes the intent's reason
 * extra to the trace log. Every other action is ignored.
 */
package com.telvefen.farmeremail.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telvefen.log.TraceLogger;

/**
 * Registered by the main frame for ACTION_CLOSE_SYSTEM_DIALOGS, which the system sends when the
 * Home or recent-apps key closes the system dialogs; it logs the reason given.
 */
public class HomeListenerService extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
			// A missing reason extra is logged as the text null, because of the string
			// concatenation.
			TraceLogger.logInfo("close system dialogs: " + intent.getStringExtra("reason"));
		}
	}
}
