/*
 * Audio body used in both directions: the receive constructor takes a file name, a remote link and
 * a duration, and the send constructor wraps a local file. It is Parcelable, writing local path,
 * file name, length, link and duration in a fixed order that the private Parcel constructor reads
 * back in the same order. getContent answers with the local path.
 */
package com.selrilin.sdk.entity.messagebody;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * 语音消息子类
 */
public class AudioMessageBody extends FileMessageBody implements Parcelable {

    /**
     * 语音时长
     */
    private int duration = -1;

    /**
     * 构造方法(接收消息): file name, uploaded link and duration
     */
    public AudioMessageBody(String fileName, String originalUri, int duration) {
        super();
        this.fileName = fileName;
        this.originalUri = originalUri;
        this.duration = duration;
    }

    /**
     * 构造方法(发送消息): the local recording and its duration
     */
    public AudioMessageBody(File localAudio, int duration) {
        super(localAudio);
        this.duration = duration;
    }

    /**
     * The reads must match writeToParcel field for field and type for type; reordering either side
     * shifts every later value and misreads the parcel.
     */
    private AudioMessageBody(Parcel in) {
        localPath = in.readString();
        fileName = in.readString();
        fileLength = in.readLong();
        originalUri = in.readString();
        duration = in.readInt();
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public static final Creator CREATOR = new Creator() {
        public final AudioMessageBody createFromParcel(Parcel in) {
            return new AudioMessageBody(in);
        }

        public final AudioMessageBody[] newArray(int size) {
            return new AudioMessageBody[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(localPath);
        dest.writeString(fileName);
        dest.writeLong(fileLength);
        dest.writeString(originalUri);
        dest.writeInt(duration);
    }

    @Override
    public String getContent() {
        return getLocalPath();
    }
}
