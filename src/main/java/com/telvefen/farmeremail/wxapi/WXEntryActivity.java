/*
 * Receives WeChat SDK callbacks. onCreate hands the launching intent to the SDK, which calls back
 * onReq or onResp on this activity. A successful SendAuth response has its authorization code
 * packed with the app id, secret and grant type into a ParamList. That list goes to the static
 * loginActivity to request a token, and the activity then finishes whatever the response was.
 */
package com.telvefen.farmeremail.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.telvefen.farmeremail.activity.LoginActivityNew2;
import com.telvefen.farmeremail.common.AlertHelper;
import com.telvefen.farmeremail.config.AppConfig;
import com.telvefen.farmeremail.net.ParamList;
import com.telvefen.log.Logger;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {


    private IWXAPI wxApi;
    private boolean active = true;

    private AlertHelper weChatHelper = new AlertHelper(this);

    /**
     * Static link to the login screen, read by onResp; the token request can reach the login
     * screen only while this field holds a reference.
     */
    public static LoginActivityNew2 loginActivity;

    private int retryCount = 0;
    private int errorCode = 0;

    private boolean waiting = true;

    private boolean handled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), AppConfig.APP_ID);
        // handleIntent parses the launching intent and calls onReq or onResp on this handler.
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public final void onReq(BaseReq req) {
        Logger.info("onreq");
    }

    @Override
    public final void onResp(BaseResp baseResp) {

        Logger.info("onresp");

        // Only a SendAuth.Resp with errCode == 0 starts the token request. Every other response just closes
        // the activity.
        if ((baseResp instanceof SendAuth.Resp)) {
            Logger.debug("resp: " + baseResp.errCode);
            if (baseResp.errCode == 0) {
                // One-time authorization code that the token request exchanges, matching the
                // authorization_code grant type set below.
                String code = ((SendAuth.Resp) baseResp).code;
                ParamList params = new ParamList();
                params.put("appid", AppConfig.APP_ID);
                params.put("secret", AppConfig.APP_SECRET);
                params.put("code", code);
                params.put("grant_type", "authorization_code");
                // loginActivity is static and may be unset if the login screen is gone; then the
                // response is dropped.
                if (loginActivity != null) {
                    loginActivity.requestWxToken(params);
                }
            }
        }
        // Runs on the success path as well, so this activity never stays open after a response.
        finish();

    }

}
