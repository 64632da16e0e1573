/*
 * Conference observer that keeps a reference back to the ConferenceEventManager that created it.
 */
package com.mobile.voip.sdk.api.utils;

import com.mobile.voip.sdk.call.ConferenceObserver;

final class ConferenceObserverImpl implements ConferenceObserver {
    final ConferenceEventManager manager;

    ConferenceObserverImpl(ConferenceEventManager manager) {
        this.manager = manager;
    }
}
