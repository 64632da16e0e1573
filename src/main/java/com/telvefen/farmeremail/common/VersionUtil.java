/*
 * Reads the app's version name from the package manager and orders two version strings part by
 * part.
 */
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
            // Flag 0 asks for no extra package details; only versionName is used.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch(PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Compares version names part by part at the dots, numeric parts by value: "1.9" is older
     * than "1.10". A missing part counts as "0".
     */
    public static int compareVersions(String a, String b)
    {
        // split drops trailing empty parts, so "1.2." gives two parts. Comparing "2" with "2.0"
        // compares 2 with 2, then the padded "0" with 0, and returns 0.
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++)
        {
            String sa = i < pa.length ? pa[i].trim() : "0";
            String sb = i < pb.length ? pb[i].trim() : "0";
            int c;
            try
            {
                c = Integer.compare(Integer.parseInt(sa), Integer.parseInt(sb));
            }
            catch(NumberFormatException e)
            {
                // A non-numeric part falls back to string order: "1.0b" against "1.0a" returns a
                // positive value of unfixed size, so callers should test only the sign.
                c = sa.compareTo(sb);
            }
            if (c != 0)
                return c;
        }
        return 0;
    }
}
