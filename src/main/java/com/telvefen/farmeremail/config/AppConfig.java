/*
 * Central static values for the service calls, third-party SDK setup, update download and screen
 * scaling. The final strings are compile-time constants, so Java copies them into each class that
 * reads them, and a changed value takes effect only in classes that are recompiled. The mutable
 * fields are shared across the process and written at run time by other code.
 */
package com.telvefen.farmeremail.config;

/**
 * App-wide constants. The real values are not in the tree; the ones here are placeholders.
 */
public final class AppConfig {
    // SOAP namespace of the web services, also the SOAPAction prefix.
    public static final String namespace = "http://tempuri.org/";
    /**
     * These names hold the same namespace string and cannot diverge, since each is assigned from
     * it.
     */
    public static final String NAMESPACE = namespace;
    public static final String soapNamespace = namespace;
    public static final String serviceNamespace = namespace;

    // Opaque token sent as the "verify" parameter of every request.
    public static final String verifyCode = "YOUR_VERIFY_TOKEN";
    /**
     * Every verify alias is the same token, and RequestSigner.sign also returns verifyCode.
     */
    public static final String verify = verifyCode;
    public static final String verifyKey = verifyCode;
    public static final String VERIFY = verifyCode;
    public static final String appVerify = verifyCode;
    public static final String appVerifyCode = verifyCode;
    public static final String verifyToken = verifyCode;
    public static final String VERIFY_CYTD = verifyCode;
    public static final String VERIFY_HS = verifyCode;
    public static final String VERIFY_MANAGE = verifyCode;
    public static final String qaVerify = verifyCode;
    public static final String hsVerify = verifyCode;
    public static final String teamVerifyKey = verifyCode;
    public static final String cytdVerifyCode = verifyCode;
    public static final String infoVerifyCode = verifyCode;

    // Client type sent as the "os" parameter.
    public static final String os = "android";
    public static final String osType = os;
    public static final String osName = os;
    public static final String OS = os;
    public static final String OS_TYPE = os;

    // WeChat application id and secret.
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String WX_APP_ID = APP_ID;
    public static final String WECHAT_APPID = APP_ID;
    public static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    // Chat SDK: the app key (six digits and two letters) and the one IM password of every account.
    public static final String IM_APP_KEY = "123456ab";
    public static final String IM_PASSWORD = "<IM_PASSWORD>";

    // Download address of the newest apk, set from the GetBB reply.
    public static String apkUrl = null;

    // Screen size in pixels; the layouts are drawn for 720 x 1280.
    public static int screenWidth = 720;
    /**
     * Both screen defaults equal ViewUtils' base size, so scaling leaves sizes unchanged until
     * ViewUtils.setScreenSize runs.
     */
    public static int screenHeight = 1280;

    // When true, AppPrefs.init writes fixed test values.
    public static boolean testMode = false;
}
