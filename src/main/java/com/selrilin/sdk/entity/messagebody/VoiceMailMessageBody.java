/*
 * Wraps a local recording and its duration for sending; it adds no Parcel code of its own, and the
 * duration is fixed at construction.
 */
package com.selrilin.sdk.entity.messagebody;

import java.io.File;

/**
 * 语音留言消息子类, sent with the "voicemail" biz extension
 */
public class VoiceMailMessageBody extends FileMessageBody {

    /**
     * 语音时长
     */
    private int duration = -1;

    public VoiceMailMessageBody(File localAudio, int duration) {
        super(localAudio);
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }
}
