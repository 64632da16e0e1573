/*
 * Handles the access-token reply by copying the token and openid into LoginActivityNew2. It then
 * marks the login as WeChat-sourced and successful and logs in through postLogin.
 */
package com.telvefen.farmeremail.activity;

import com.telvefen.farmeremail.common.AuthListener;

import org.json.JSONObject;

/**
 * Reply of WeChat's access_token call: logs in as the WeChat user (login name openid + "wx"); an
 * unknown account then goes on to VerifyActivity with source 1.
 */
final class WxTokenCallback implements AuthListener
{

  final LoginActivityNew2 activity;

  WxTokenCallback(final LoginActivityNew2 paramActivity)
  {
    this.activity = paramActivity;
  }

  @Override
  public final void onComplete(final String result)
  {
    activity.progressHelper.dismissDialog();
    try
    {
      // A null result from a failed call, or a missing access_token or openid, throws here and
      // ends in the failure toast.
      JSONObject json = new JSONObject(result);
      activity.access_token = json.getString("access_token");
      activity.uid = json.getString("openid");
      // loginSource and loginSuccess are set before postLogin is called, so they are already in
      // place when the login reply is handled.
      activity.loginSource = 1;
      activity.loginSuccess = true;
      activity.postLogin(activity.uid + "wx", "THIRD_PARTY_PASSWORD");
    }
    catch (Exception e)
    {
      activity.showToast2("微信授权失败");
    }
  }
}
