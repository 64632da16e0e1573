/*
 * Holds SDK-wide settings as static state: the app key, server host names and logging switches.
 * Host names are read from SDKSharedPreferences on first use and cached in static fields, and the
 * URL builders in ServerConfig always go through those cached getters. A host is therefore read
 * once and reused until clear() drops the cache or setAdapterHost() replaces the adapter host.
 * Several request URLs embed the app key, so it has to be assigned before those URLs are built.
 */
package com.selrilin.sdk;

import com.selrilin.sdk.constants.SDKSharedPreferences;

public class CMChatConfig {

    /**
     * Appended as the appkey query parameter by the forgot-password, port and params URL builders,
     * and keeps its initial value until a caller assigns it.
     */
    public static String appKey = "default_appKey";

    public static class ServerConfig {
        public static String xmppConferenceServiceName;
        public static String xmppServiceName;
        private static String adapterHost;
        private static final String CUSTOM_PORT_HOST = "adapter.chat-service.example";
        private static String file_host;
        private static String hms_host;
        private static String im_host;

        static {
            xmppServiceName = "";
            xmppConferenceServiceName = "";
        }

        /**
         * Drops only the in-memory cache, not the stored preferences, so the next getter call
         * reads preferences again; the XMPP service names are left untouched.
         */
        public static void clear() {
            im_host = null;
            hms_host = null;
            file_host = null;
            adapterHost = null;
        }

        /**
         * On first use, reads the stored adapter host, falling back to the default adapter name
         * when none is stored, and caches it; later calls return the cached value until clear() or
         * setAdapterHost().
         */
        public static String getAdapterHost() {
            if (adapterHost == null) {
                adapterHost = SDKSharedPreferences.getString("cmcc-im-service-adapter", "adapter.chat-service.example");
            }
            return adapterHost;
        }

        public static String getCommonFileServerAddress() {
            StringBuilder url = new StringBuilder();
            url.append("http://" + getFILE_HOST());
            url.append("/pafs/rest/uploadservices/uploadfile?type=0");
            return url.toString();
        }

        /**
         * Cached lazily under its own preference key, in the same way as the adapter host, until
         * clear() resets it.
         */
        private static String getFILE_HOST() {
            if (file_host == null) {
                file_host = SDKSharedPreferences.getString("cmcc-im-service-pafs", file_host);
            }
            return file_host;
        }

        public static String getFileServerAddress() {
            StringBuilder url = new StringBuilder();
            url.append("http://" + getFILE_HOST());
            url.append("/pafs/rest/uploadservices/uploadbynewimagetype?newimagetype=4");
            return url.toString();
        }

        public static String getForgotPasswordAddress(String userName) {
            StringBuilder url = new StringBuilder();
            if (getAdapterHost().equals("adapter.chat-service.example")) {
                url.append("http://im.chat-service.example:9090");
            } else {
                url.append("http://" + getAdapterHost()).append(":9090");
            }
            url.append("/plugins/openservice/userv2?action=getPassword&appkey=" + CMChatConfig.appKey + "&username=" + userName);
            return url.toString();
        }

        private static String getHMS_HOST() {
            if (hms_host == null) {
                hms_host = SDKSharedPreferences.getString("cmcc-im-service-hms", hms_host);
            }
            return hms_host;
        }

        /**
         * Option 0 selects the chat path and 1 the group path; any other value, negative ones
         * included, falls through to the received path.
         */
        public static String getHistoryServerAddress(int option) {
            StringBuilder url = new StringBuilder();
            url.append("http://" + getHMS_HOST());
            switch (option) {
                case 0:
                    url.append("/hms/manage/selectchat");
                    break;
                case 1:
                    url.append("/hms/manage/selectgroup");
                    break;
                default:
                    url.append("/hms/manage/selectreceived");
                    break;
            }
            return url.toString();
        }

        public static String getIM_HOST() {
            if (im_host == null) {
                im_host = SDKSharedPreferences.getString("cmcc-im-service-mrs", im_host);
            }
            return im_host;
        }

        /**
         * 5222 is the standard XMPP client port, and it is handed to SDKSharedPreferences.getPort.
         */
        public static int getImPort() {
            return SDKSharedPreferences.getPort(5222);
        }

        public static String getPortAdapterAddress() {
            StringBuilder url = new StringBuilder();
            url.append("http://" + getAdapterHost());
            if (getAdapterHost().equals("203.0.113.50") || getAdapterHost().equals("203.0.113.32")) {
                url.append(":8100");
            }
            url.append("/imadapter/client/ofport?appkey=" + CMChatConfig.appKey);
            return url.toString();
        }

        /**
         * Applies the same host and port rule as getPortAdapterAddress but uses the params path.
         */
        public static String getServerConfigAddress() {
            StringBuilder url = new StringBuilder();
            url.append("http://" + getAdapterHost());
            if (getAdapterHost().equals("203.0.113.50") || getAdapterHost().equals("203.0.113.32")) {
                url.append(":8100");
            }
            url.append("/imadapter/client/params?appkey=" + CMChatConfig.appKey);
            return url.toString();
        }

        /**
         * Stores the host in preferences as well as in the cache, so the new value survives
         * clear() and is what later lazy reads return.
         */
        public static void setAdapterHost(String adapterHost) {
            SDKSharedPreferences.putString("cmcc-im-service-adapter", adapterHost);
            ServerConfig.adapterHost = adapterHost;
        }
    }

    /**
     * log_out starts true and is what init() passes to Smack as the debugger setting, while
     * system_out starts false.
     */
    public static class APPConfig {
        private static boolean log_out;
        private static boolean system_out;
        public static final String EXTRA_STORAGE_ROOT_DIR = "/xmpp";

        static {
            log_out = true;
            system_out = false;
        }

        public static boolean isDebuggerEnabled() {
            return log_out;
        }

        public static boolean isSystemoutEnabled() {
            return system_out;
        }

        public static void setDebuggerEnabled(boolean debuggerEnabled) {
            log_out = debuggerEnabled;
        }

        public static void setSystemOutEnabled(boolean systemOutEnabled) {
            system_out = systemOutEnabled;
        }
    }
}
