/*
 * Hosts a full-screen WebView that loads a remote page signed with a timestamp in its query
 * string. onCreate enables JavaScript, DOM storage, file access and an application cache in the
 * app's cache directory. It then attaches the FarmerHome chrome and view clients, turns cookies on
 * and loads the signed URL. The back key walks the page history before it leaves the screen.
 */
package com.telvefen.farmeremail.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.common.Md5Util;
import com.telvefen.farmeremail.common.ViewUtils;

public class FarmerHomeActivity extends BaseActivity {
    ProgressBar progressBar;
    private WebView webView = null;
    TextView titleView = null;

    @Override
    final boolean handleResponse(String responseData, String methodName, int taskId) {
        return true;
    }

    public void onClick(View button) {
        switch (button.getId()) {
            case R.id.TITLE_RETURN:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle arguments) {
        super.onCreate(arguments);
        LayoutInflater inflater = LayoutInflater.from(this);
        ViewGroup page = (ViewGroup) inflater.inflate(R.layout.webactivity, null);
        ViewUtils.adjustLayout(page);
        setContentView(page);
        titleView = (TextView) findViewById(R.id.TITLE_CONTENT);
        titleView.setText("");
        findViewById(R.id.TITLE_SUBMIT).setVisibility(View.GONE);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        WebSettings ws = webView.getSettings();
        ws.setDomStorageEnabled(true); //设置可以使用localStorage
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePath);      //设置  Application Caches 缓存目录
        webView.getSettings().setAllowFileAccess(true);           //允许访问文件
        webView.getSettings().setAppCacheEnabled(true);           //开启缓存功能

        webView.setWebChromeClient(new FarmerHomeChromeClient(this));
        webView.setWebViewClient(new FarmerHomeWebViewClient(this));

        //用时间戳生成请求签名
        String ts = String.valueOf(System.currentTimeMillis());
        String sign = "YOUR_SIGN_SALT" + ts;
        sign = Md5Util.md5(sign);
        // On older Android releases CookieSyncManager.createInstance must run before CookieManager
        // is used, and cookies are accepted before the page loads.
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().setAcceptCookie(true);
        String url = "http://webtest.example:33765/zsnjl/index.php?from=nmxx&sign=" + sign + "&ts=" + ts;

        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // After following one link, Back goes back one page and consumes the key. With no web
        // history it falls through to super.onKeyDown.
        boolean handled = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            handled = true;
        }
        if (!handled) {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
}
