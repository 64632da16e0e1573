/*
 * Weibo SDK authorization listener for LoginActivityNew that parses the returned bundle into
 * weiboToken. With a valid session it shows the token info and posts access_token and uid to
 * Weibo's users/show endpoint, and weiboCallback receives the reply. An invalid token, an SDK
 * error or a cancel each only show a toast.
 */
package com.telvefen.farmeremail.activity;

import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.telvefen.farmeremail.common.HttpPostTask;
import com.telvefen.farmeremail.net.ParamList;

/**
 * Outcome of the Weibo sign-in started from LoginActivityNew (the name says WeChat, the SDK is
 * Weibo's): a valid token asks Weibo for the user's profile, which weiboCallback receives.
 */
final class WechatLoginCallback implements com.sina.weibo.sdk.auth.WeiboAuthListener
{

  final LoginActivityNew activity;

  WechatLoginCallback(final LoginActivityNew paramActivity)
  {
    this.activity = paramActivity;
  }

  @Override
  public final void onComplete(final Bundle values)
  {
    activity.weiboToken = Oauth2AccessToken.parseAccessToken(values);
    // The token is stored on the activity even when invalid, and the bundle is then treated like a
    // failed authorization.
    if (activity.weiboToken.isSessionValid())
    {
      LoginActivityNew.showWeiboTokenInfo(activity);
      ParamList params = new ParamList();
      params.put("access_token", activity.weiboToken.getToken());
      params.put("uid", activity.weiboToken.getUid());
      new HttpPostTask(activity.weiboCallback).execute("https://api.weibo.com/2/users/show.json", params);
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
