/*
 * Singleton keeping listener, pending-event and observer collections in copy-on-write lists, so
 * iteration is not disturbed by concurrent changes. Hang-up empties the pending events through a
 * static call that needs no instance.
 */
package com.mobile.voip.sdk.api.utils;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.mobile.voip.sdk.call.ConferenceObserver;

/**
 * 会话消息管理
 * 
 */
public class ConferenceEventManager {
    private static final AppLogger log = AppLogger.create("ConferenceEventManager");

    private static final List stateListeners = new CopyOnWriteArrayList();
    private static final List pendingEvents = new CopyOnWriteArrayList();

    private final Collection observers = new CopyOnWriteArrayList();
    private static ConferenceEventManager instance = null;

    private ConferenceObserver observer = new ConferenceObserverImpl(this);

    public static ConferenceEventManager getInstance() {
        if (instance == null) {
            synchronized (ConferenceEventManager.class) {
                if (instance == null)
                    instance = new ConferenceEventManager();
            }
        }
        return instance;
    }

    /**
     * The lists are static, so clearing them here empties anything added before the single
     * instance is built.
     */
    private ConferenceEventManager() {
        stateListeners.clear();
        pendingEvents.clear();
    }


    public static void clearPendingEvents() {
        pendingEvents.clear();
    }

}
