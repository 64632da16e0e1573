/*
 * Reports WebView page progress and titles back to FarmerHomeActivity: progress drives the
 * activity's progress bar, and each received title is logged and then shown in its title view.
 */
package com.telvefen.farmeremail.activity;

import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class FarmerHomeChromeClient extends WebChromeClient
{
  final FarmerHomeActivity activity;

  public FarmerHomeChromeClient(FarmerHomeActivity paramFarmerHomeActivity)
  {
    this.activity = paramFarmerHomeActivity;
  }

  public final void onProgressChanged(WebView paramWebView, int paramInt)
  {
    // At 100 the bar is hidden. Any lower value first makes the bar visible again if it was gone
    // (8 is View.GONE), then sets its level; for example, 40 shows a bar at 40.
    if (paramInt == 100)
      this.activity.progressBar.setVisibility(View.GONE);
    else
    {
      if (this.activity.progressBar.getVisibility() == 8)
        this.activity.progressBar.setVisibility(View.VISIBLE);
      this.activity.progressBar.setProgress(paramInt);
    }
    super.onProgressChanged(paramWebView, paramInt);
  }

  public final void onReceivedTitle(WebView paramWebView, String paramString)
  {
    super.onReceivedTitle(paramWebView, paramString);
    Log.d("ANDROID_LAB", "TITLE=" + paramString);
    this.activity.titleView.setText(paramString);
  }
}
