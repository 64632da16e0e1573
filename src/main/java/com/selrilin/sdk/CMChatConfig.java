package com.selrilin.sdk;

public class CMChatConfig {

    public static String appKey = "default_appKey";

}
