/*
 * AuthListener that only writes the result string to the log. It changes no state in
 * FragmentMainActivityNew, so nothing on screen depends on the logout reply.
 */
package com.telvefen.farmeremail.activity;

import com.telvefen.farmeremail.common.AuthListener;
import com.telvefen.log.Logger;

/**
 * Reply of a logout call made for the main frame; the reply is only logged.
 */
final class LogoutListener implements AuthListener {

	final FragmentMainActivityNew activity;

	LogoutListener(FragmentMainActivityNew fragmentMainActivityNew) {
		this.activity = fragmentMainActivityNew;
	}

	@Override
	public final void onComplete(String result) {
		Logger.info("logout: " + result);
	}
}
