/*
 * Parses the WeChat user-info reply and stores the nickname on the activity and in Prefs, along
 * with the icon URL. It then starts registration with the openId the activity already holds.
 */
package com.telvefen.farmeremail.activity;

import com.telvefen.farmeremail.common.AuthListener;
import com.telvefen.farmeremail.config.Prefs;

import org.json.JSONObject;

/**
 * Reply of WeChat's user-info call: keeps the nickname and icon and registers the WeChat user.
 */
final class WeixinProfileCallback implements AuthListener {
	final VerifyActivity activity;

	WeixinProfileCallback(VerifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onComplete(String result) {
		// The dialog is dismissed before parsing, so it closes whether the reply is good or not.
		activity.progressHelper.dismissDialog();
		try {
			// A null result from a failed call makes this throw, and so does a missing nickname,
			// so both end in the failure toast.
			JSONObject json = new JSONObject(result);
			activity.nickname = json.getString("nickname");
			Prefs.setOAuthNickname(activity.nickname);
			// optString gives an empty string when headimgurl is absent, so a missing icon does
			// not fail the sign-in.
			Prefs.setOAuthIconUrl(json.optString("headimgurl"));
			VerifyActivity.registerUser(activity, activity.openId, activity.nickname, "微信");
		} catch (Exception e) {
			activity.showToast2("三方登录失败");
		}
	}
}
