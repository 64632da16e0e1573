package com.selrilin.sdk;

public class CMChatConfig$APPConfig {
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
