/*
 * AuthListener callback held by FragmentMainActivityNew. Its onComplete only writes the returned
 * string to the log with a "service: " prefix, and nothing on screen changes.
 */
package com.telvefen.farmeremail.activity;

import com.telvefen.farmeremail.common.AuthListener;
import com.telvefen.log.Logger;

/**
 * Reply of a service call made for the main frame; the reply is only logged.
 */
final class ServiceListener implements AuthListener {

	final FragmentMainActivityNew activity;

	ServiceListener(FragmentMainActivityNew fragmentMainActivityNew) {
		this.activity = fragmentMainActivityNew;
	}

	@Override
	public final void onComplete(String result) {
		Logger.info("service: " + result);
	}
}
