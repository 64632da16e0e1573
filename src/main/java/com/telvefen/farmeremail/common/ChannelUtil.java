/*
 * Resolves a distribution channel string, first from an in-memory static cache, then from the
 * default shared preferences, and finally by scanning the installed APK's zip entries for a name
 * starting with "META-INF/zgmchannel". The preference value is used only if it was saved under the
 * same version code as the running install, so an app update forces a fresh APK scan. A channel
 * found in the APK is written back to preferences together with the current version code, so later
 * launches of the same version skip the zip scan. When every source yields an empty string, the
 * caller's default is returned.
 */
package com.telvefen.farmeremail.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ChannelUtil
{

    public ChannelUtil()
    {
    }

    /**
     * Returns the installed package's versionCode, or -1 when the package manager cannot find the
     * package. The caller treats -1 as "unknown", which makes the stored preference unusable.
     */
    private static int getVersionCode(Context context)
    {
        int i;
        try
        {
            i = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        }
        catch(PackageManager.NameNotFoundException namenotfoundexception)
        {
            namenotfoundexception.printStackTrace();
            i = -1;
        }
        return i;
    }

    public static String getChannel(Context context, String defaultChannel)
    {
        String s1;
        // Fast path: a non-empty value from an earlier call in this process is returned without
        // reading preferences or the APK.
        if(!TextUtils.isEmpty(cachedChannel))
        {
            s1 = cachedChannel;
        } else
        {
            SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
            int i = getVersionCode(context);
            String s3;
            if(i == -1)
            {
                s3 = "";
            } else
            {
                // The stored version guards against a channel saved by an older install. If it is
                // absent (-1) or differs from the running version, s3 stays empty and the APK is
                // read again.
                int j = sharedpreferences.getInt("zgmchannel_version", -1);
                if(j == -1)
                {
                    s3 = "";
                } else
                if(i == j)
                    s3 = sharedpreferences.getString("zgmchannel", "");
                else
                    s3 = "";
            }
            cachedChannel = s3;
            if(!TextUtils.isEmpty(s3))
            {
                s1 = cachedChannel;
            } else
            {
                // Preferences gave nothing usable, so the channel is parsed from the APK's entry
                // names instead.
                String s2 = readChannelFromApk(context, "zgmchannel");
                cachedChannel = s2;
                if(!TextUtils.isEmpty(s2))
                {
                    String s5 = cachedChannel;
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                    editor.putString("zgmchannel", s5);
                    // Stores the version alongside the channel so the check above can accept it on
                    // the next launch of this same version.
                    int k = getVersionCode(context);
                    editor.putInt("zgmchannel_version", k);
                    editor.commit();
                    s1 = cachedChannel;
                } else
                {
                    // Both sources are empty, so the default is returned while cachedChannel stays
                    // empty. Each later call therefore repeats the preference and zip lookups.
                    s1 = defaultChannel;
                }
            }
        }
        return s1;
    }

    // Channel is taken from the part after the first '_' of a META-INF entry name
    private static String readChannelFromApk(Context context, String key)
    {
        String sourceDir = context.getApplicationInfo().sourceDir;
        String prefix = (new StringBuilder("META-INF/")).append(key).toString();
        String entryName = "";
        ZipFile zipfile = null;
        try
        {
            zipfile = new ZipFile(sourceDir);
            Enumeration<? extends ZipEntry> enumeration = zipfile.entries();
            while(enumeration.hasMoreElements())
            {
                String name = enumeration.nextElement().getName();
                if(name.startsWith(prefix))
                {
                    // The first matching entry wins; if several entries share the prefix, zip
                    // iteration order decides which one is used.
                    entryName = name;
                    break;
                }
            }
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
            entryName = "";
        }
        finally
        {
            if(zipfile != null)
                try
                {
                    zipfile.close();
                }
                catch(IOException ioexception1)
                {
                    ioexception1.printStackTrace();
                }
        }
        // Example: "META-INF/zgmchannel_abc_x" splits into ["META-INF/zgmchannel", "abc", "x"],
        // and the substring after the first part and its '_' gives "abc_x". "META-INF/zgmchannel_"
        // splits to one part because trailing empty strings are dropped, so "" is returned.
        String as[] = entryName.split("_");
        if(as != null && as.length >= 2)
            return entryName.substring(1 + as[0].length());
        return "";
    }

    private static String cachedChannel;
}
