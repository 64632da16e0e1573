/*
 * Runnable that posts the prepared WeChat registration parameters to the web service's
 * RegisterUser method through VerifyActivity.callServiceTimed when it runs.
 */
package com.telvefen.farmeremail.activity;

import com.telvefen.farmeremail.net.ParamList;

/**
 * Sends the WeChat user's registration; the reply comes back as RegisterUser with tag 1.
 */
final class WeixinRegisterRunnable implements Runnable {
	final VerifyActivity activity;
	private final ParamList params;

	WeixinRegisterRunnable(VerifyActivity activity, ParamList params) {
		this.activity = activity;
		this.params = params;
	}

	@Override
	public final void run() {
		// Tag 1 marks this reply as the WeChat one; WeiboRegisterRunnable uses tag 0 for the same
		// method.
		activity.callServiceTimed("https://203.0.113.8/WebServices/SmzshSer.asmx", params.getParams(), "RegisterUser", 1);
	}
}
