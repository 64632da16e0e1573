/*
 * Fetches the server configuration JSON, checks that the app key is active, and saves the service
 * addresses, app key and port. onPostExecute makes exactly one listener call. It calls onFailed on
 * a non-200 or empty response, an "activate" value of "0", or any JSONException, and calls
 * onSuccess otherwise. saveConfiguration is public and static, so it can also apply a JSONObject
 * obtained elsewhere.
 */
package com.selrilin.sdk.utils;

import android.text.TextUtils;

import com.selrilin.sdk.CMChatConfig;
import com.selrilin.sdk.CMChatConfig.ServerConfig;
import com.selrilin.sdk.XMPPConnectionManager;
import com.selrilin.sdk.constants.SDKSharedPreferences;

import org.jivesoftware.smack.XMPPConnection;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

public class GetServerConfigTask extends HttpGetTask {
    public static final String ACTIVATE_NODE = "activate";
    private CMChatListener.OnCMListener mListener;
    private static final MyLogger sLogger = MyLogger
            .getLogger("GetServerConfigTask");

    public GetServerConfigTask(CMChatListener.OnCMListener listener) {
        mListener = listener;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        sLogger.d("获取服务器配置，responseCode：" + getResponseCode() + "返回值："
                + result);
        if (getResponseCode() == HttpURLConnection.HTTP_OK
                && !TextUtils.isEmpty(result)) {
            try {
                JSONObject jso = new JSONObject(result);
                // getString throws JSONException when the key is absent, so a missing "activate"
                // fails as a parse error. Any value other than "0" counts as active.
                if ("0".equals(jso.getString(ACTIVATE_NODE))) {
                    mListener.onFailed("登录失败，APPKEY无效");
                } else {
                    saveConfiguration(jso);
                    mListener.onSuccess();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mListener.onFailed("解析失败");
            }
        } else {
            mListener.onFailed("获取服务器配置失败，请检查网络环境");
        }
    }

    public static void saveConfiguration(JSONObject config) throws JSONException {
        // The value must be host:port. For example, "h:5222" stores "h" as the host and 5222 as
        // the port.
        String str = config
                .getString("cmcc-im-service-mrs");
        SDKSharedPreferences.putString("cmcc-im-service-mrs",
                str.split(":")[0]);

        // These writes happen before the port is parsed, so a malformed mrs value still leaves the
        // host, hms, pafs and app key saved when the exception is thrown.
        SDKSharedPreferences.putString("cmcc-im-service-hms",
                config.getString("cmcc-im-service-hms"));
        SDKSharedPreferences.putString(
                "cmcc-im-service-pafs",
                config.getString("cmcc-im-service-pafs"));
        SDKSharedPreferences.putString("cmcc-appkey",
                CMChatConfig.appKey);
        int port;
        try {
            // Turns "h" (no colon, so index 1 is missing) or "h:x" (not a number) into a
            // JSONException, which the caller reports as a parse failure.
            port = Integer.valueOf(str.split(":")[1]);
        } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
            throw new JSONException("cmcc-im-service-mrs is not host:port: " + str);
        }

        XMPPConnection connection = XMPPConnectionManager.getInstance()
                .getConnection();
        // Smack 4.0.7 keeps the port in the connection's configuration, so a connection not yet
        // connected is built anew when the port changed.
        if (connection != null && !connection.isConnected() && SDKSharedPreferences.getPort(-1) != port) {
            XMPPConnectionManager.getInstance().init(connection.getServiceName(), port);
        }

        SDKSharedPreferences.putPort(port);
        ServerConfig.clear();
    }

}
