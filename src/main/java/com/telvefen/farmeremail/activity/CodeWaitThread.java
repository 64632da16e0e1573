/*
 * A Runnable whose run only calls fetchWeiboProfile on the VerifyActivity it was built with; the
 * thread it runs on is chosen by whoever starts it.
 */
package com.telvefen.farmeremail.activity;

/**
 * Runs off the main thread once the code is accepted for a Weibo user: fetches the Weibo profile,
 * which then goes on to registration.
 */
final class CodeWaitThread implements Runnable {
	final VerifyActivity activity;

	CodeWaitThread(VerifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.fetchWeiboProfile();
	}
}
