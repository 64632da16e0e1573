/*
 * Lazily builds one Apache HttpClient and shares it across callers. getHttpClient creates the
 * client on first use with a user agent, timeouts, pool limits, http and https schemes, and a
 * proxy-aware route planner. closeHttpConnection shuts down the connection pool and clears the
 * reference, so the next getHttpClient builds a fresh client. Both methods are synchronized on the
 * class, so creation and shutdown never interleave. A client obtained before a close still refers
 * to the shut-down manager.
 */
package com.selrilin.sdk.utils;

import java.net.ProxySelector;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

public class HotPotHttpClient {

    private static HttpClient sHttpClient = null;
    /**
     * Not final because the static block appends to it, giving the user agent "eRcs/Android/1.0".
     */
    private static String ERCS_HTTP_AGENT = "eRcs/Android";
    private static final String TAG = "HotPotHttpClient";
    private static final MyLogger sLogger = MyLogger.getLogger(TAG);
    static {
        ERCS_HTTP_AGENT = new StringBuffer().append(ERCS_HTTP_AGENT)
                .append("/").append("1.0").toString();
        sLogger.d("HotPotHttpClient UA = " + ERCS_HTTP_AGENT);
    }

    /**
     * Private, so the class is used only through its static methods.
     */
    private HotPotHttpClient() {

    }

    public static synchronized void closeHttpConnection() {
        if (sHttpClient != null && sHttpClient.getConnectionManager() != null) {
            sHttpClient.getConnectionManager().shutdown();
            sHttpClient = null;
        }
    }

    public static synchronized HttpClient getHttpClient() {
        if (null == sHttpClient) {
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setUserAgent(params, ERCS_HTTP_AGENT);
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");
            // Requests with a body send their headers first and wait for a 100 Continue response
            // before sending the body.
            HttpProtocolParams.setUseExpectContinue(params, true);

            ConnManagerParams.setTimeout(params, 5000);// 从连接池获取连接的超时时间

            // Reads that stall longer than 15000 ms fail, while connecting has only 5000 ms.
            int socketTimeout = (int)15000;
            HttpConnectionParams.setConnectionTimeout(params, 5000);// 连接超时
            HttpConnectionParams.setSoTimeout(params, socketTimeout);// 读取超时

            // Caps the pool at 50 connections in total and 20 per route. Further requests wait up
            // to the 5000 ms pool timeout before failing.
            ConnManagerParams.setMaxTotalConnections(params, 50);

            ConnPerRouteBean connPerRoute = new ConnPerRouteBean(20);
            ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);

            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", SSLSocketFactory
                    .getSocketFactory(), 443));

            // A thread-safe manager lets many threads share the single client returned below.
            ClientConnectionManager manager = new ThreadSafeClientConnManager(
                    params, schemeRegistry);
            DefaultHttpClient client = new DefaultHttpClient(manager, params);
            // Use the default proxy from the request parameters when one is set; otherwise follow
            // the JVM's proxy settings, as Android's platform client follows the system proxy.
            client.setRoutePlanner(new ProxySelectorRoutePlanner(schemeRegistry, ProxySelector.getDefault()) {
                @Override
                protected HttpHost determineProxy(HttpHost target, HttpRequest request,
                        HttpContext context) throws HttpException {
                    HttpHost proxy = ConnRouteParams.getDefaultProxy(request.getParams());
                    return proxy != null ? proxy : super.determineProxy(target, request, context);
                }
            });
            // Stored only once fully configured; the synchronized method keeps other threads from
            // seeing a partly built client.
            sHttpClient = client;
        }

        return sHttpClient;
    }
}
