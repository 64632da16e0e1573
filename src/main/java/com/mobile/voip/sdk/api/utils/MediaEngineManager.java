/*
 * Singleton owning the media engine and a background HandlerThread for native context
 * registration. Construction starts the thread and posts a register message carrying VoIpManager's
 * Context, so registration finishes asynchronously after getInstance returns. destroyMediaEngine
 * runs on the caller's thread and stops the engine before disposing it.
 */
package com.mobile.voip.sdk.api.utils;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import com.mobile.voip.sdk.api.VoIpManager;
import com.mobile.voip.sdk.call.CallType;
import com.mobile.voip.sdk.mediaengine.MediaEngine;
import com.mobile.voip.sdk.mediaengine.NativeMediaengineContextRegistry;

/**
 * 流媒体引擎管理
 */
public class MediaEngineManager {
    static final AppLogger log = AppLogger.create("MediaEngineManager");

    static MediaEngineManager instance = null;

    private static MediaEngine mediaEngine = null;
    NativeMediaengineContextRegistry registry = null;

    private CallType callType = CallType.TYPE_AUDIO_1V1;

    private MediaEngineHandler handler;
    private boolean engineRunning = false;
    private boolean destroying = false;

    public static MediaEngineManager getInstance() {
        if (instance == null) {
            synchronized (MediaEngineManager.class) {
                if (instance == null) {
                    log.debug("为null，new MediaEngineManager()");
                    instance = new MediaEngineManager();
                }
            }
        }
        return instance;
    }

    private MediaEngineManager() {

        // Background-priority thread whose looper serves MediaEngineHandler for this manager.
        HandlerThread handlerThread = new HandlerThread("MediaEngineManager", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        handler = new MediaEngineHandler(this, handlerThread.getLooper());

        Context context = VoIpManager.getInstance().getContext();

        // Checked after the thread has started, so a null Context throws while that thread keeps
        // running with no message posted.
        if (context == null) {
            throw new NullPointerException("context is null");
        }

        Message message = handler.obtainMessage();
        message.what = MediaEngineHandler.WHAT_REGISTER;
        message.obj = context;
        message.sendToTarget();
    }


    /**
     * 撤销引擎
     */
    public final void destroyMediaEngine() {
        log.debug("start destroyMediaEngine");
        engineRunning = false;
        destroying = false;

        // Stop comes first: MediaEngine.dispose only logs when voice is still started and then
        // deletes channels anyway.
        stopEngine();
        disposeEngine();
        log.debug("end destroyMediaEngine");

    }


    private void stopEngine() {
        log.info("strat stopEngine");

        // A null or idle engine skips the stop calls.
        if (mediaEngine != null && mediaEngine.isRunning()) {
            log.info("startVideoEngine, 如果正在运行,先停止!");

            mediaEngine.stop();
        }

        log.info("end stopEngine");
    }


    private void disposeEngine() {
        if (mediaEngine != null) {
            mediaEngine.dispose();
            // Nulling the static reference makes a later destroyMediaEngine skip both stop and
            // dispose.
            mediaEngine = null;
        }
    }

}
