/*
 * Holder for a MediaCodec that MediaEngine stops and releases on video teardown.
 */
package com.mobile.voip.sdk.mediaengine;

import android.media.MediaCodec;

final class ExternalDecoder {
    MediaCodec mediaCodec;
}
