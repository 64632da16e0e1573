package com.telvefen.farmeremail.common;

import android.app.Application;
import android.content.Context;

/**
 * The application object; it keeps itself and its context where code without a Context reaches
 * them.
 */
public class CrashApplication extends Application
{

    public static Context appContext = null;
    public static CrashApplication application = null;
    public static CrashApplication app = null;

    @Override
    public void onCreate()
    {
        super.onCreate();
        application = this;
        app = this;
        appContext = getApplicationContext();
    }
}
