/*
 * Runs media-engine registration and teardown one message at a time on the looper thread
 * MediaEngineManager creates. A register message carries the app Context and builds the native
 * registry; an unregister message releases it and clears the manager singleton.
 */
package com.mobile.voip.sdk.api.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mobile.voip.sdk.mediaengine.NativeMediaengineContextRegistry;

/**
 * 流媒体Handler
 *
 */
final class MediaEngineHandler extends Handler {

    public final static int WHAT_REGISTER = 100;
    /** unregister */
    public final static int WHAT_UNREGISTER = 101;

    final MediaEngineManager manager;

    public MediaEngineHandler(MediaEngineManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }


    @Override
    public final void handleMessage(Message msg) {
        MediaEngineManager.log.verbose("handleMessage " + msg.what);
        switch (msg.what) {
            case WHAT_REGISTER: {
                // A repeated register message is ignored while a registry exists, so the native
                // register runs at most once per registry.
                if (manager.registry ==null) {
                    //初始化流媒体引擎
                    MediaEngineManager.log.error("start to registerMediaengine");
                    manager.registry = new NativeMediaengineContextRegistry();
                    manager.registry.register((Context) msg.obj);
                    MediaEngineManager.log.error("end registerMediaengine");
                }
                break;
            }

            case WHAT_UNREGISTER: {
                if(manager.registry !=null){
                    MediaEngineManager.log.error("unRegister");
                    manager.registry.unRegister();
                    manager.registry = null;
                }

                // Cleared even when no registry existed, so the next getInstance builds a fresh
                // manager with its own thread and register message.
                MediaEngineManager.instance = null;
                break;
            }
        }
    }

}
