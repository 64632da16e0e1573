package com.telvefen.farmeremail.activity;

import com.telvefen.farmeremail.common.AuthListener;
import com.telvefen.farmeremail.config.Prefs;

import org.json.JSONObject;

/**
 * Reply of Weibo's user-info call: keeps the screen name and icon and registers the Weibo user
 * (login name uid + "wb"), who is then logged in.
 */
final class WeiboAuthListener implements AuthListener
{

  final LoginActivityNew activity;

  WeiboAuthListener(final LoginActivityNew paramActivity)
  {
    this.activity = paramActivity;
  }

  @Override
  public final void onComplete(final String result)
  {
    try
    {
      JSONObject json = new JSONObject(result);
      String name = json.getString("screen_name");
      Prefs.setOAuthNickname(name);
      Prefs.setOAuthIconUrl(json.optString("profile_image_url"));
      LoginActivityNew.registerThirdPartyUser(activity, json.getString("idstr") + "wb", name, "新浪微博");
    }
    catch (Exception e)
    {
      activity.showToast2("微博授权失败");
    }
  }
}
