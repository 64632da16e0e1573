package com.mobile.voip.sdk.call;

/** 音视频通话常量 */
public final class CallConstants {
}
