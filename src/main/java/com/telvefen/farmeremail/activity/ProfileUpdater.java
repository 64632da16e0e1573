/*
 * Calls the static VerifyActivity.registerUser with the activity's openId and nickname, which must
 * hold the Weibo profile by then, and with the fixed source label 新浪微博.
 */
package com.telvefen.farmeremail.activity;

/**
 * On the main thread after the Weibo profile arrived: registers the Weibo user.
 */
final class ProfileUpdater implements Runnable {
	final VerifyActivity activity;

	ProfileUpdater(VerifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		VerifyActivity.registerUser(activity, activity.openId, activity.nickname, "新浪微博");
	}
}
