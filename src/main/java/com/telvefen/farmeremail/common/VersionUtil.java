package com.telvefen.farmeremail.common;

import android.content.Context;
import android.content.pm.PackageManager;

public final class VersionUtil
{

    private VersionUtil()
    {
    }

    /**
     * The installed versionName, or "" when the package can't be read.
     */
    public static String getVersionName(Context context)
    {
        try
        {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch(PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            return "";
        }
    }
}
