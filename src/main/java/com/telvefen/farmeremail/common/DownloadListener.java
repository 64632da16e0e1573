/*
 * Callback with one method for each outcome of the download: failure, success with the file name,
 * or cancel.
 */
package com.telvefen.farmeremail.common;

/**
 * Outcome of an apk download: the saved file's name on success.
 */
public interface DownloadListener
{

    public abstract void onFailure();

    public abstract void onSuccess(String paramFileName);

    public abstract void onCancel();
}
