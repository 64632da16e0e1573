/*
 * Native video-engine bindings keyed by channel or capture id; MediaEngine treats an int result of
 * 0 as success.
 */
package com.mobile.voip.sdk.mediaengine;

public class VideoEngine {
    // Channel
    public native int deleteChannel(int channelNumber);
    public native int deregisterObserver(int channelNumber);

    // Send
    public native int stopSend(int channelNumber);
    /**
     * The payload type selects which external receive codec is removed; MediaEngine passes 100.
     */
    public native int deRegisterExternalReceiveCodec(int channelNumber, int payloadType);

    // Receive
    public native int removeRenderer(int channelNumber);
    public native int stopReceive(int channelNumber);
    public native int stopRender(int channelNumber);


    // Capture
    public native int stopCapture(int captureId);
    public native int releaseCaptureDevice(int captureId);
    public native void dispose();
}
