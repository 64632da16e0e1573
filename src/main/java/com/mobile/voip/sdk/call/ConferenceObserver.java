package com.mobile.voip.sdk.call;

/**
 * 会话事件观察者，收到会话事件通知
 * 
 */
public interface ConferenceObserver {
}
