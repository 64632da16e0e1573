/*
 * Weibo SDK authorization listener for LoginActivityNew2. A valid token is stored with its token
 * string and uid, loginSource is set to 0 and loginSuccess to true. postLogin then logs in with
 * the uid plus "wb" and a fixed password, while errors and cancel only show a toast.
 */
package com.telvefen.farmeremail.activity;

import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Outcome of the Weibo sign-in: a valid token logs in as the Weibo user (login name uid + "wb");
 * an unknown account then goes on to VerifyActivity with source 0.
 */
final class WeiboLoginCallback implements WeiboAuthListener
{

  final LoginActivityNew2 activity;

  WeiboLoginCallback(final LoginActivityNew2 paramActivity)
  {
    this.activity = paramActivity;
  }

  @Override
  public final void onComplete(final Bundle values)
  {
    // The token object, its token string and its uid are kept on the activity for later use.
    activity.mAccessToken = Oauth2AccessToken.parseAccessToken(values);
    if (activity.mAccessToken.isSessionValid())
    {
      activity.showAccessTokenInfo();
      activity.access_token = activity.mAccessToken.getToken();
      activity.uid = activity.mAccessToken.getUid();
      activity.loginSource = 0;
      activity.loginSuccess = true;
      // Every Weibo user sends the same fixed password string. The "wb" suffix keeps these login
      // names apart from the "wx" ones made for WeChat.
      activity.postLogin(activity.uid + "wb", "THIRD_PARTY_PASSWORD");
    }
    else
    {
      activity.showToast2("微博授权失败");
    }
  }

  @Override
  public final void onWeiboException(final WeiboException e)
  {
    activity.showToast2("微博授权失败");
  }

  @Override
  public final void onCancel()
  {
    activity.showToast2("取消微博授权");
  }
}
