/*
 * Wraps a voice engine and a video engine, each addressed by a channel number. stop() halts voice
 * then video; dispose() then tears down the orientation listener, the video observer and channel,
 * and the voice channel, disposing each engine. Every native call is checked for a return of 0,
 * but a failed check only logs, so teardown keeps going past errors.
 */
package com.mobile.voip.sdk.mediaengine;

import android.view.OrientationEventListener;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.mobile.voip.sdk.api.utils.AppLogger;

/** VOIP流媒体引擎 视频库，声音库的封装 */
public final class MediaEngine {
    private static final AppLogger log = AppLogger.create("MediaEngine");

    private ExternalDecoder[] decoders;

    private int videoChannel;
    private int voiceChannel;

    private VoiceEngine voiceEngine;
    private VideoEngine videoEngine;
    private SurfaceView localView;
    private int captureDevice;

    private boolean voiceStarted;
    private boolean videoSending;
    private boolean videoReceiving;
    private boolean videoRunning;
    private OrientationEventListener orientationListener;

    private SurfaceView[] remoteViews;


    /** 判断 */
    private static void checkState(boolean condition, String text) {
        if (!condition) {
            log.error("!!!!Serious error!!!! MediaEngine-CHECK error：" + text);
        }
    }


    /** 释放资源 */
    public final void dispose() {
        checkState(!voiceStarted && !voiceStarted, "Engines must be stopped before dispose");

        if (orientationListener != null) {
            orientationListener.disable();
        }

        if (videoEngine != null) {
            // The observer is deregistered before its channel is deleted, and the channel before
            // the engine is disposed.
            checkState(videoEngine.deregisterObserver(videoChannel) == 0,
                    "vie ,Failed deregisterObserver");
            checkState(videoEngine.deleteChannel(videoChannel) == 0, "DeleteChannel");
            videoEngine.dispose();
        }

        if (voiceEngine != null) {
            checkState(voiceEngine.deleteChannel(voiceChannel) == 0, "VoE delete channel failed");
            voiceEngine.dispose();
        }
    }


    public final void stop() {
        log.verbose("stop");
        stopVoe();
        stopVie();
    }

    private void stopVie() {
        // Returns unless video is running and sending or receiving; running with neither skips all
        // video teardown and leaves videoRunning true.
        if (!((videoSending || videoReceiving) && videoRunning)) {
            return;
        }

        // The body runs once, for index 0, so only decoders[0] is checked.
        for (int i = 0; i <= 0; i++) {

            checkState(videoEngine.stopSend(videoChannel) == 0, "StopSend");

            // -1 marks no capture device; resetting it after release keeps a later pass from
            // releasing it again.
            if (captureDevice != -1) {
                checkState(videoEngine.stopCapture(captureDevice) == 0, "Failed StopCapture");
                checkState(videoEngine.releaseCaptureDevice(captureDevice) == 0,
                        "Failed ReleaseCaptureDevice");
                captureDevice = -1;
            }

            // Detaches the local preview from its parent layout when attached.
            ViewParent svp = localView.getParent();
            if (svp != null) {
                ViewGroup parentView = (ViewGroup) svp;
                parentView.removeView(localView);
            }

            checkState(videoEngine.stopReceive(videoChannel) == 0, "StopReceive");

            // 有外部解码器时注销并释放，否则停止内部渲染
            ExternalDecoder d = decoders[i];
            // An external decoder is unregistered for payload type 100 and its codec stopped
            // before release; without one, the engine's own renderer is stopped and removed.
            if (d != null) {
                checkState(
                        videoEngine.deRegisterExternalReceiveCodec(videoChannel, 100) == 0,
                        "Failed to deregister external decoder");
                d.mediaCodec.stop();
                d.mediaCodec.release();
                decoders[i] = null;
            } else {
                checkState(videoEngine.stopRender(videoChannel) == 0, "StopRender");
                checkState(videoEngine.removeRenderer(videoChannel) == 0, "RemoveRenderer");
            }

            SurfaceView[] views = remoteViews;
        }

        videoRunning = false;
    }

    private void stopVoe() {
        log.verbose("stopVoe");

        // Unlike stopVie there is no early return: when voice was not started this logs and still
        // issues the stop calls.
        checkState(voiceStarted, "VoE not started");
        checkState(voiceEngine.stopSend(voiceChannel) == 0, "VoE stop send failed");
        checkState(voiceEngine.stopPlayout(voiceChannel) == 0, "VoE stop playout failed");
        checkState(voiceEngine.stopListen(voiceChannel) == 0, "VoE stop listen failed");
        voiceStarted = false;
    }

    public final boolean isRunning() {
        // True while voice is started or video is running.
        return voiceStarted || videoRunning;
    }

}
