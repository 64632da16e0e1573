/*
 * Parses the JSON profile, saves its nickname and headimgurl in Prefs, and calls
 * LoginActivityNew.registerThirdPartyUser. The login name is the openid plus "wx", and the source
 * is "微信".
 */
package com.telvefen.farmeremail.activity;

import com.telvefen.farmeremail.common.AuthListener;
import com.telvefen.farmeremail.config.Prefs;

import org.json.JSONObject;

/**
 * Reply of WeChat's user-info call: keeps the nickname and icon and registers the WeChat user
 * (login name openid + "wx"), who is then logged in.
 */
final class WechatAuthListener implements AuthListener
{

  final LoginActivityNew activity;

  WechatAuthListener(final LoginActivityNew paramActivity)
  {
    this.activity = paramActivity;
  }

  @Override
  public final void onComplete(final String result)
  {
    try
    {
      JSONObject json = new JSONObject(result);
      String nickname = json.getString("nickname");
      Prefs.setOAuthNickname(nickname);
      // optString lets the icon be absent. A missing openid throws after the nickname is already
      // saved, and any parse error ends in the failure toast.
      Prefs.setOAuthIconUrl(json.optString("headimgurl"));
      LoginActivityNew.registerThirdPartyUser(activity, json.getString("openid") + "wx", nickname, "微信");
    }
    catch (Exception e)
    {
      activity.showToast2("微信授权失败");
    }
  }
}
