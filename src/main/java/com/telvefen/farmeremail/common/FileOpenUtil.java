/*
 * Helpers for opening and sharing local files: a VIEW intent for media files chosen by extension,
 * app lists for documents and text, a short list of text share targets, EXIF rotation, bitmap
 * rotation, the lines of the "emoji" asset, and a cache directory. A lazily created singleton
 * holds pendingUri, which getOpenAppsForFile sets to the file URI it queried so that the chosen
 * app can later be launched with it. resetInstance drops that singleton, so the next getInstance
 * starts with a null pendingUri.
 */
package com.telvefen.farmeremail.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class FileOpenUtil
{

    private FileOpenUtil()
    {
        pendingUri = null;
    }

    public static Intent createFileIntent(String path)
    {
        Intent intent = null;
        File file = new File(path);
        if(!file.exists())
            return intent;
        String ext = file.getName().substring(1 + file.getName().lastIndexOf("."), file.getName().length()).toLowerCase();
        if(ext.equals("m4a") || ext.equals("mp3") || ext.equals("mid") || ext.equals("xmf") || ext.equals("ogg") || ext.equals("wav"))
        {
            intent = new Intent("android.intent.action.VIEW");
            intent.addFlags(0x4000000);
            intent.putExtra("oneshot", 0);
            intent.putExtra("configchange", 0);
            intent.setDataAndType(Uri.fromFile(new File(path)), "audio/*");
        } else
        if(ext.equals("3gp") || ext.equals("mp4"))
        {
            intent = new Intent("android.intent.action.VIEW");
            intent.addFlags(0x4000000);
            intent.putExtra("oneshot", 0);
            intent.putExtra("configchange", 0);
            intent.setDataAndType(Uri.fromFile(new File(path)), "video/*");
        } else
        if(ext.equals("gif") || ext.equals("jpg") || ext.equals("png") || ext.equals("jpeg") || ext.equals("bmp"))
        {
            intent = new Intent("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.addFlags(0x10000000);
            intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
        }
        return intent;
    }

    /**
     * Returns the input unchanged for a zero angle or a null bitmap. Otherwise it returns a new,
     * filtered bitmap rotated by i degrees, whose width and height are swapped for 90 or 270.
     */
    public static Bitmap rotateBitmap(int i, Bitmap bitmap)
    {
        if(i != 0 && bitmap != null)
        {
            Matrix matrix = new Matrix();
            matrix.postRotate(i);
            int j = bitmap.getWidth();
            int k = bitmap.getHeight();
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, j, k, matrix, true);
        }
        return bitmap;
    }

    public static FileOpenUtil getInstance()
    {
        if(instance == null)
            instance = new FileOpenUtil();
        return instance;
    }

    /**
     * Reads the "emoji" asset as UTF-8, one list element per line without line terminators. Any
     * IOException, including a missing asset, returns null rather than an empty list.
     */
    public static List readEmojiList(Context context)
    {
        List list;
        try
        {
            list = new ArrayList();
            InputStream inputstream = context.getResources().getAssets().open("emoji");
            BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(inputstream, "UTF-8"));
            do
            {
                String line = bufferedreader.readLine();
                if(line == null)
                    break;
                list.add(line);
            } while(true);
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
            list = null;
        }
        return list;
    }

    /**
     * Queries activities that handle VIEW for this file URI and MIME type, then filters them
     * through buildShareTargets. As a side effect, it stores the URI in pendingUri for the later
     * launch.
     */
    private List queryViewerApps(Context context, String path, String mimeType)
    {
        List list = new ArrayList();
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        Uri uri = Uri.fromFile(new File(path));
        intent.setDataAndType(uri, mimeType);
        PackageManager packagemanager = context.getPackageManager();
        list = packagemanager.queryIntentActivities(intent, 0);
        pendingUri = uri;
        return buildShareTargets(list, packagemanager);
    }

    // Keeps only the first QQ entry plus WeChat and MMS entries
    private static List pickShareTargets(List list, PackageManager packagemanager)
    {
        ArrayList arraylist = new ArrayList();
        // qqPending admits only the first activity of the first listed package, even when that
        // package resolves several SEND activities. The other two packages keep every matching
        // activity.
        boolean qqPending = true;
        for(int j = 0; j < list.size(); j++)
        {
            ResolveInfo resolveinfo = (ResolveInfo)list.get(j);
            String s = resolveinfo.activityInfo.packageName;
            AppEntry appentry = null;
            if("com.tencent.mobileqq".equals(s) && qqPending)
            {
                appentry = new AppEntry();
                appentry.packageName = s;
                appentry.className = resolveinfo.activityInfo.name;
                appentry.icon = resolveinfo.loadIcon(packagemanager);
                // This entry gets a fixed label instead of the app's own label.
                appentry.label = "\u53D1\u9001\u7ED9\u597D\u53CB";
                qqPending = false;
            } else
            if("com.tencent.mm".equals(s) || "com.android.mms".equals(s))
            {
                appentry = new AppEntry();
                appentry.packageName = s;
                appentry.className = resolveinfo.activityInfo.name;
                appentry.icon = resolveinfo.loadIcon(packagemanager);
                appentry.label = resolveinfo.loadLabel(packagemanager).toString();
            }
            if(appentry != null)
                arraylist.add(appentry);
        }
        return arraylist;
    }

    /**
     * Maps the EXIF Orientation tag to clockwise degrees: 3 gives 180, 6 gives 90 and 8 gives 270.
     * Normal or mirrored values and read errors all give 0, which rotateBitmap treats as no
     * rotation.
     */
    public static int getImageRotation(String path)
    {
        int i = 0;
        try
        {
            switch(new ExifInterface(path).getAttributeInt("Orientation", 1))
            {
            case 3:
                i = 180;
                break;

            case 6:
                i = 90;
                break;

            case 8:
                i = 270;
                break;

            default:
                break;
            }
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
        return i;
    }

    /**
     * Lists activities that accept a text/plain SEND and narrows them with pickShareTargets, so
     * the result holds only those packages' entries, in query order.
     */
    public static List getShareTargets(Context context)
    {
        List list = new ArrayList();
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        PackageManager packagemanager = context.getPackageManager();
        list = packagemanager.queryIntentActivities(intent, 0);
        return pickShareTargets(list, packagemanager);
    }

    /**
     * Keeps every resolved activity except those of the two listed packages, copying package,
     * class name, icon and label into a new AppEntry for each.
     */
    private static List buildShareTargets(List list, PackageManager packagemanager)
    {
        ArrayList arraylist = new ArrayList();
        int i = 0;
        while(i < list.size()) 
        {
            String s = ((ResolveInfo)list.get(i)).activityInfo.packageName;
            AppEntry appentry = new AppEntry();
            if("com.tencent.mobileqq".equals(s) || "com.sohu.inputmethod.sogou".equals(s))
            {
                appentry = null;
            } else
            {
                appentry.packageName = s;
                appentry.className = ((ResolveInfo)list.get(i)).activityInfo.name;
                appentry.icon = ((ResolveInfo)list.get(i)).loadIcon(packagemanager);
                appentry.label = ((ResolveInfo)list.get(i)).loadLabel(packagemanager).toString();
            }
            if(appentry != null)
                arraylist.add(appentry);
            i++;
        }
        return arraylist;
    }

    public static void resetInstance()
    {
        instance = null;
    }

    /**
     * Prefers <external storage>/Android/data/<package>/cache when storage is mounted and the
     * write permission check returns 0 (granted), creating the directory if needed. Otherwise it
     * falls back to the app's internal cache dir, then to a fixed /data/data path. A null context
     * is replaced by CrashApplication.appContext.
     */
    public static String getCachePath(Context context)
    {
        if(context == null)
            context = CrashApplication.appContext;
        String s = "";
        try
        {
            // If this throws NullPointerException, s stays empty and the code falls through to the
            // internal cache.
            s = Environment.getExternalStorageState();
        }
        catch(NullPointerException nullpointerexception) { }
        File file;
        if("mounted".equals(s))
        {
            Log.e("hasExternalStoragePermission", (new StringBuilder()).append(CrashApplication.appContext).toString());
            if(context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == 0)
            {
                File file1 = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
                file = new File(new File(file1, context.getPackageName()), "cache");
                // When the directory is missing and mkdirs fails, file becomes null and the
                // internal cache is used instead.
                if(!file.exists() && !file.mkdirs())
                    file = null;
            } else
            {
                file = null;
            }
        } else
        {
            file = null;
        }
        if(file == null)
            file = context.getCacheDir();
        if(file == null)
            file = new File((new StringBuilder("/data/data/")).append(context.getPackageName()).append("/cache/").toString());
        return file.getAbsolutePath();
    }

    /**
     * Maps ppt, xls/xlsx, doc/docx, pdf, chm and txt to MIME types and returns the apps found by
     * queryViewerApps. Null comes back both for a missing file and for an unlisted extension, and
     * only a listed extension updates pendingUri.
     */
    public final List getOpenAppsForFile(Context context, String path)
    {
        List list = null;
        File file = new File(path);
        if(!file.exists())
            return list;
        String ext = file.getName().substring(1 + file.getName().lastIndexOf("."), file.getName().length()).toLowerCase();
        if(ext.equals("ppt"))
            list = queryViewerApps(context, path, "application/vnd.ms-powerpoint");
        else
        if(ext.equals("xls") || ext.equals("xlsx"))
            list = queryViewerApps(context, path, "application/vnd.ms-excel");
        else
        if(ext.equals("doc") || ext.equals("docx"))
            list = queryViewerApps(context, path, "application/msword");
        else
        if(ext.equals("pdf"))
            list = queryViewerApps(context, path, "application/pdf");
        else
        if(ext.equals("chm"))
            list = queryViewerApps(context, path, "application/x-chm");
        else
        if(ext.equals("txt"))
            list = queryViewerApps(context, path, "text/plain");
        return list;
    }

    private static FileOpenUtil instance = null;
    /**
     * Holds the URI from the most recent queryViewerApps call until resetInstance discards this
     * instance.
     */
    public Uri pendingUri;

}
