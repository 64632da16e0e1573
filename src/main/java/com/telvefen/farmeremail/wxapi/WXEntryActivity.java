package com.telvefen.farmeremail.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.b.b.f.g;
import com.tencent.b.b.h.a_2;
import com.tencent.b.b.h.e;
import com.telvefen.farmeremail.activity.LoginActivityNew2;
import com.telvefen.farmeremail.common.AlertHelper;
import com.telvefen.farmeremail.config.AppConfig;
import com.telvefen.farmeremail.net.ParamList;
import com.telvefen.log.Logger;

public class WXEntryActivity extends Activity implements com.tencent.b.b.h.b {


    private a_2 wxApi;
    private boolean active = true;

    private AlertHelper weChatHelper = new AlertHelper(this);

    public static LoginActivityNew2 loginActivity;

    private int retryCount = 0;
    private int errorCode = 0;

    private boolean waiting = true;

    private boolean handled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = e.a(getApplicationContext(), AppConfig.APP_ID);
        wxApi.a(getIntent(), this);
    }

    @Override
    public final void a() {
        Logger.info("onreq");
    }

    @Override
    public final void a(com.tencent.b.b.d.b baseResp) {

        Logger.info("onresp");

        // Only a g response with a == 0 starts the token request. Every other response just closes
        // the activity.
        if ((baseResp instanceof g)) {
            Logger.debug("resp: " + baseResp.a);
            if (baseResp.a == 0) {
                String code = ((g) baseResp).e;
                ParamList params = new ParamList();
                params.put("appid", AppConfig.APP_ID);
                params.put("secret", AppConfig.APP_SECRET);
                params.put("code", code);
                params.put("grant_type", "authorization_code");
                // loginActivity is static and must be set before this callback runs, or this
                // throws.
                loginActivity.requestWxToken(params);
            }
        }
        // Always close, whatever the response was.
        finish();

    }

}
