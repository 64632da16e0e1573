/*
 * Handles the result of an update download for LoginActivityNew2. A successful download installs
 * the file named in the callback and closes the activity. Failure and cancellation show a prompt
 * only when the IS_MUST_UPDATE preference is present. The failure dialog offers a retry or an
 * exit, and the cancellation dialog offers an exit or continuing the download. Neither dialog can
 * be cancelled, so the user must pick a button.
 */
package com.telvefen.farmeremail.activity;

import android.app.AlertDialog;

import com.telvefen.farmeremail.common.DownloadListener;
import com.telvefen.farmeremail.config.AppPrefs;
import com.telvefen.log.TraceLogger;

import java.io.File;

final class UpdateDownloadCallback implements DownloadListener
{

  final LoginActivityNew2 activity;

  UpdateDownloadCallback(final LoginActivityNew2 paramActivity)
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
              new RetryDownloadClickListener(this))
          .setNegativeButton("退出", new ExitClickListener(this)).create()
          .show();
    }
  }

  @Override
  public final void onSuccess(final String paramFileName)
  {
    TraceLogger.logInfo("onFileDownload");
    // If installApk throws, finish is skipped and the activity stays open.
    try
    {

      // 提示安装
      activity.installApk(activity, new File(paramFileName));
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
    if (AppPrefs.hasValue("IS_MUST_UPDATE"))
    {
      new AlertDialog.Builder(activity)
          .setMessage("确定取消升级，退出应用，下次再升级？")
          .setCancelable(false)
          .setPositiveButton("确认退出",
              new ExitConfirmClickListener(this))
          .setNegativeButton("继续下载",
              new ContinueDownloadClickListener(this)).create()
          .show();
    }
  }
}
