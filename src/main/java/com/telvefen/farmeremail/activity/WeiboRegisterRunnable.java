/*
 * Runnable that posts the prepared Weibo registration parameters to the web service's RegisterUser
 * method through VerifyActivity.callServiceTimed when it runs.
 */
package com.telvefen.farmeremail.activity;

import com.telvefen.farmeremail.net.ParamList;

/**
 * Sends the Weibo user's registration; the reply comes back as RegisterUser with tag 0.
 */
final class WeiboRegisterRunnable implements Runnable {
	final VerifyActivity activity;
	private final ParamList params;

	WeiboRegisterRunnable(VerifyActivity activity, ParamList params) {
		this.activity = activity;
		this.params = params;
	}

	@Override
	public final void run() {
		// Tag 0 is what tells the Weibo registration reply apart from the WeChat one, which
		// WeixinRegisterRunnable sends with tag 1.
		activity.callServiceTimed("https://203.0.113.8/WebServices/SmzshSer.asmx", params.getParams(), "RegisterUser", 0);
	}
}
