// Stand-in for the Weibo SDK's com.sina.weibo.sdk.auth.sso.SsoHandler (the SsoHandler-era SDK; the
// served io.github.sinaweibosdk:core has no such class). No Weibo client is installed and Weibo's
// web sign-in can't be reached from here, so authorize() fails at once through
// onWeiboException, and authorizeCallBack has no pending sign-in to finish.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(WeiboAuthListener listener) {
        listener.onWeiboException(new WeiboException("Weibo sign-in is not available"));
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
