/*
 * Lazily created single FileOpener that keeps downloads in a files folder under the cache path.
 * download notes whether the target already has content and then hands off to a FileDownloadTask.
 * openFile prefers the ready-made intent from FileOpenUtil; failing that, it targets the first app
 * FileOpenUtil lists, using its pendingUri as data. clearFiles empties one folder.
 */
package com.telvefen.farmeremail.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.util.List;

/**
 * The FileOpener of the app: files go to a folder of the cache path, and a file already there is
 * not downloaded again.
 */
public final class AppFileOpener extends FileOpener
{

    private static AppFileOpener instance = null;
    /**
     * Lower-case extensions without the dot, compared after isSupportedFileType lower-cases the
     * input.
     */
    private static final String types[] = {
        "m4a", "mp3", "mid", "xmf", "ogg", "wav", "3gp", "mp4", "gif", "jpg", 
        "png", "jpeg", "bmp", "ppt", "xls", "xlsx", "doc", "docx", "pdf", "chm", 
        "txt"
    };
    /**
     * Set by download: true when the target file already exists, so the task skips the request.
     */
    boolean fileFound;

    private AppFileOpener(Context context)
    {
        fileFound = false;
        // savePath is FileOpener's static field, so the folder set here is what every FileOpener
        // reads.
        savePath = (new StringBuilder(String.valueOf(FileOpenUtil.getCachePath(context)))).append("/files").toString();
        // mkdirs also creates missing parent folders, and it simply returns false when the folder
        // already exists.
        new File(savePath).mkdirs();
    }

    public static AppFileOpener getInstance(Context context)
    {
        // The context is used only on the first call; later calls get the same instance whatever
        // context they pass.
        if(instance == null)
            instance = new AppFileOpener(context);
        return instance;
    }

    /**
     * True when the extension after the last "." is one the app opens, e.g. "a/b.DOC".
     */
    public static boolean isSupportedFileType(String url)
    {
        // lastIndexOf gives -1 when there is no dot, so the whole string becomes the extension:
        // "readme" matches nothing, while a bare "txt" matches.
        String ext = url.substring(1 + url.lastIndexOf(".")).toLowerCase();
        for(int i = 0; i < types.length; i++)
            if(types[i].equals(ext))
                return true;
        return false;
    }

    @Override
    public final String getFilePath(String name)
    {
        return (new StringBuilder(String.valueOf(savePath))).append("/").append(name).toString();
    }

    @Override
    public final void download(String url, String path, DownloadCallback callback)
    {
        File file = new File(path);
        // Set before the task starts so the task can read it; an empty file counts as missing and
        // is fetched again.
        fileFound = file.exists() && file.length() > 0L;
        new FileDownloadTask(this).startDownload(url, path, callback);
    }

    /**
     * Media files open through FileOpenUtil.createFileIntent; documents with the first viewer
     * FileOpenUtil finds for them.
     */
    @Override
    public final void openFile(String path, Activity activity)
    {
        Intent intent = FileOpenUtil.createFileIntent(path);
        // A null intent means FileOpenUtil has no direct intent for this path, so the path goes
        // through the app lookup below.
        if(intent == null)
        {
            FileOpenUtil util = FileOpenUtil.getInstance();
            List list = util.getOpenAppsForFile(activity, path);
            if(list == null || list.size() == 0)
                throw new ActivityNotFoundException(path);
            AppEntry appentry = (AppEntry)list.get(0);
            intent = new Intent("android.intent.action.VIEW");
            // The data uri is read from util right after getOpenAppsForFile ran for this path on
            // the same instance.
            intent.setData(util.pendingUri);
            intent.setClassName(appentry.packageName, appentry.className);
        }
        // This can still throw ActivityNotFoundException when the chosen component cannot be
        // started.
        activity.startActivity(intent);
    }

    @Override
    public final void clearFiles(String dir)
    {
        File files[] = new File(dir).listFiles();
        // listFiles returns null when dir is missing or not a folder, and then nothing is deleted.
        if(files == null)
            return;
        // Only plain files are deleted; subfolders and their contents are left alone.
        for(int i = 0; i < files.length; i++)
            if(files[i].isFile())
                files[i].delete();
    }
}
