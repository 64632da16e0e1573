package com.telvefen.farmeremail.common;

import android.app.Activity;

/**
 * Downloads attachments into savePath and opens them with an app of the device. The instance
 * comes from AppFileOpener.getInstance.
 */
public abstract class FileOpener
{

    /**
     * Folder of the downloaded files, set when the first instance is made.
     */
    public static String savePath = null;

    /**
     * Local path under savePath for a file of that name.
     */
    public abstract String getFilePath(String name);

    /**
     * Downloads url to path in the background, then calls back on the main thread.
     */
    public abstract void download(String url, String path, DownloadCallback callback);

    /**
     * Throws ActivityNotFoundException when no app opens the file.
     */
    public abstract void openFile(String path, Activity activity);

    /**
     * Deletes the files in dir; the folder itself stays.
     */
    public abstract void clearFiles(String dir);
}
