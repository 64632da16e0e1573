/*
 * Native voice-engine bindings keyed by channel; MediaEngine treats an int result of 0 as success.
 */
package com.mobile.voip.sdk.mediaengine;

public class VoiceEngine {
    // Channel
    public native int deleteChannel(int channel);

    // Send
    public native int stopSend(int channel);

    // Playout
    public native int stopPlayout(int channel);

    // Receive
    public native int stopListen(int channel);

    public native void dispose();
}
