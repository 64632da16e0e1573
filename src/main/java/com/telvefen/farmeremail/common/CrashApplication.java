/*
 * Application subclass whose onCreate installs the crash handler and publishes the app in static
 * fields. It then initialises the IM account manager with the app key, all before any activity is
 * created.
 */
package com.telvefen.farmeremail.common;

import android.app.Application;
import android.content.Context;

import com.selrilin.sdk.manager.CMIMHelper;
import com.telvefen.farmeremail.config.AppConfig;

/**
 * The application object; it keeps itself and its context where code without a Context reaches
 * them.
 */
public class CrashApplication extends Application
{

    /**
     * These static fields stay null until onCreate has run.
     */
    public static Context appContext = null;
    public static CrashApplication application = null;
    public static CrashApplication app = null;

    @Override
    public void onCreate()
    {
        super.onCreate();
        CrashHandler.getInstance().init(this);
        application = this;
        app = this;
        appContext = getApplicationContext();
        // Needs appContext, so it must come after that field is set.
        CMIMHelper.getCmAccountManager().init(appContext, AppConfig.IM_APP_KEY);
    }
}
