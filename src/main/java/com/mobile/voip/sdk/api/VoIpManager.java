/*
 * Lazily created SDK singleton whose hang-up tears a call down in a fixed order: media engine
 * first, then queued conference events, then the native SIP hangup. It also hands out the app
 * Context that MediaEngineManager's constructor requires to be non-null.
 */
package com.mobile.voip.sdk.api;

import android.content.Context;

import com.mobile.voip.sdk.api.utils.AppLogger;
import com.mobile.voip.sdk.api.utils.ConferenceEventManager;
import com.mobile.voip.sdk.api.utils.MediaEngineManager;
import com.mobile.voip.sdk.api.utils.NetworkMonitor;
import com.mobile.voip.sdk.api.utils.VoIpInit;
import com.fentara.sip.android.SipJni;

/**
 *
 * sdk管理类
 */
public class VoIpManager {
    private static final AppLogger log = AppLogger.create("VoIpManager");

    private static VoIpManager instance = null;
    private VoIpInit voIpInit = null;
    private Context context;
    private NetworkMonitor networkMonitor = null;

    private VoIpManager() {
    }

    /**
     * Double-checked locking, so only the first caller holding the class lock builds the instance.
     */
    public static VoIpManager getInstance() {
        if (instance == null) {
            synchronized (VoIpManager.class) {
                if (instance == null) {
                    instance = new VoIpManager();
                }
            }
        }
        return instance;
    }


    /**
     * 挂断音视频通话
     */
    public  static void hangUpCall() {
        log.error("挂断 hangUpCall");
        //先停引擎
        MediaEngineManager.getInstance().destroyMediaEngine();
        //再清事件,状态
        ConferenceEventManager.getInstance().clearPendingEvents();

        // Channel 0 is hung up last, after local media and pending events are already cleared.
        SipJni.hangup(0);
    }

    /**
     * 获取全局的app信息
     */
    public final Context getContext() {
        return context;
    }
}
