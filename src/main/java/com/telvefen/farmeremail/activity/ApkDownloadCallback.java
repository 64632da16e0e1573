/*
 * Reacts to an APK download for LoginActivityNew2. A successful download installs the APK and
 * closes the activity, a cancellation is ignored, and a failure shows a prompt only when the
 * IS_MUST_UPDATE preference is present.
 */
package com.telvefen.farmeremail.activity;

import android.app.AlertDialog;

import com.telvefen.farmeremail.common.DownloadListener;
import com.telvefen.farmeremail.config.AppPrefs;

import java.io.File;

final class ApkDownloadCallback implements DownloadListener
{

  final LoginActivityNew2 activity;

  ApkDownloadCallback(final LoginActivityNew2 paramActivity)
  {
    this.activity = paramActivity;
  }

  @Override
  public final void onFailure()
  {
    if (AppPrefs.hasValue("IS_MUST_UPDATE"))
    {
      new AlertDialog.Builder(activity).setTitle("下载apk失败")
          .setCancelable(false)
          .setPositiveButton("重新下载",
              new RetryClickListener(this))
          .setNegativeButton("取消", new CancelClickListener(this)).create()
          .show();
    }
  }

  @Override
  public final void onSuccess(final String paramFileName)
  {
    try
    {
      // Installs from activity.apkPath and ignores paramFileName; if installApk throws, finish is
      // skipped and the activity stays open.
      activity.installApk(activity, new File(activity.apkPath));
      activity.finish();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  @Override
  public final void onCancel()
  {
  }
}
