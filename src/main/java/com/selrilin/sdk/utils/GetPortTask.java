/*
 * Takes the XMPP port from an HTTP response, fetched by HttpGetTask, and hands it to an
 * OnPortListener. On a 200 response with a numeric body, the port is stored in
 * SDKSharedPreferences, and a connection that is not yet connected is rebuilt for it. On any other
 * outcome the stored port is reported, with 5222 as the fallback.
 */
package com.selrilin.sdk.utils;

import android.text.TextUtils;

import com.selrilin.sdk.XMPPConnectionManager;
import com.selrilin.sdk.constants.SDKSharedPreferences;

import org.jivesoftware.smack.XMPPConnection;

import java.net.HttpURLConnection;

public class GetPortTask extends HttpGetTask {
    private CMChatListener.OnPortListener mListener;
    public static final MyLogger sLogger = MyLogger.getLogger("GetPortTask");

    public GetPortTask(CMChatListener.OnPortListener listener) {
        mListener = listener;
    }
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        sLogger.w("获取端口，responseCode：" + getResponseCode() + "返回端口值：" + result);
        // Set before parsing so that every failing path still has a port to report. For example, a
        // body of "abc" throws NumberFormatException, and the stored port goes to the listener.
        int port = SDKSharedPreferences.getPort(5222);
        if (getResponseCode() == HttpURLConnection.HTTP_OK
                && !TextUtils.isEmpty(result)) {
            try {
                // Assigned before storing, so if a later step throws, the listener still receives
                // this parsed value rather than the stored one.
                port = Integer.valueOf(result);
                SDKSharedPreferences.putPort(port);
                XMPPConnection connection = XMPPConnectionManager.getInstance().getConnection();
                // Smack 4.0.7 keeps the port in the connection's configuration, so a connection
                // not yet connected is built anew for the new port.
                if (connection != null && !connection.isConnected()) {
                    XMPPConnectionManager.getInstance().init(connection.getServiceName(), port);
                }
            } catch (Exception e) {
                e.printStackTrace();
                sLogger.e("解析失败,返回默认的5222端口");
            }
        }
        // Reached on every path, so the listener is called once per response. The constructor does
        // not check it for null.
        mListener.onResult(port);
    }
}
