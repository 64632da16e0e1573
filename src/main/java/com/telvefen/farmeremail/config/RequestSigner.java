/*
 * Every overload forwards to sign, which ignores type and returns the shared AppConfig token, so
 * the result is the same on every call.
 */
package com.telvefen.farmeremail.config;

/**
 * Gives the "verify" token a request carries. Every caller passes 0; the token is AppConfig.verifyCode.
 */
public final class RequestSigner {
    /**
     * type is accepted but never read.
     */
    public static String sign(int type) {
        return AppConfig.verifyCode;
    }

    public static String verifyCode(int type) {
        return sign(type);
    }

    public static String buildVerify(int type) {
        return sign(type);
    }

    public static String getVerifyToken(int type) {
        return sign(type);
    }

    public static String createVerify(int type) {
        return sign(type);
    }

    public static String createVerifyCode(int type) {
        return sign(type);
    }
}
