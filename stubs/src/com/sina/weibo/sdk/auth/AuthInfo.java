// Stand-in for the Weibo SDK's com.sina.weibo.sdk.auth.AuthInfo (the SsoHandler-era SDK, which no
// package registry serves): the app key, redirect address and scope of a sign-in, kept as given.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    private final String appKey;
    private final String redirectUrl;
    private final String scope;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }
}
