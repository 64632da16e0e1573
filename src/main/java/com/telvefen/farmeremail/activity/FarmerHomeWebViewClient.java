/*
 * Keeps FarmerHomeActivity's WebView navigation inside the WebView and refuses pages that report
 * certificate errors; the page start and finish hooks add nothing of their own.
 */
package com.telvefen.farmeremail.activity;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class FarmerHomeWebViewClient extends WebViewClient
{
  final FarmerHomeActivity activity;

  FarmerHomeWebViewClient(FarmerHomeActivity paramFarmerHomeActivity)
  {
    this.activity = paramFarmerHomeActivity;
  }

  public final void onPageFinished(WebView paramWebView, String paramString)
  {
  }

  public final void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap)
  {
    super.onPageStarted(paramWebView, paramString, paramBitmap);
  }

  public final void onReceivedSslError(WebView paramWebView, SslErrorHandler paramSslErrorHandler, SslError paramSslError)
  {
    // Cancelling the handler stops the load instead of proceeding past the SSL error.
    paramSslErrorHandler.cancel();
  }

  /**
   * Every link is loaded in the same WebView, and returning true tells WebView the URL was handled
   * here.
   */
  public final boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
  {
    paramWebView.loadUrl(paramString);
    return true;
  }
}
