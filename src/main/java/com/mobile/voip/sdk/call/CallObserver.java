package com.mobile.voip.sdk.call;

/**
 * 音视频对象观察者，可以收到音视频事件通知
 * 
 */
public interface CallObserver {
}
