/*
 * Final class holding only its own logger.
 */
package com.mobile.voip.sdk.api.utils;

public final class VoIpInit {
    private static final AppLogger log = AppLogger.create("VoIpInit");
}
