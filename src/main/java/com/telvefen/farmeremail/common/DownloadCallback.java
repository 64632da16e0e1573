/*
 * Called once on the UI thread when a FileDownloadTask finishes, on both success and failure.
 */
package com.telvefen.farmeremail.common;

public interface DownloadCallback
{

    public abstract void onComplete();
}
