/*
 * Video attachment body that adds a duration and a thumbnail URI to the inherited file fields,
 * with one constructor for sending and one for receiving. getContent reports the local video path.
 */
package com.selrilin.sdk.entity.messagebody;

import android.os.Parcel;

import java.io.File;

/**
 * 视频消息子类
 */
public class VideoMessageBody extends FileMessageBody {

    /**
     * 视频时长
     */
    private int duration = -1;

    /**
     * 缩略图的Uri
     */
    private String thumbnailUrl;

    /**
     * 构造方法(发送消息)
     *
     * @param fileName     文件名称
     * @param contentUri   原始文件Uri
     * @param thumbnailUri 缩略图Uri
     * @param fileLength   文件大小
     * @param duration     文件时长
     */
    public VideoMessageBody(String fileName, String contentUri, String thumbnailUri, long fileLength, int duration) {
        // Argument order differs from FileMessageBody's sender constructor: here the URI comes
        // before the size, and duration comes last.
        super();
        this.fileName = fileName;
        this.originalUri = contentUri;
        this.thumbnailUrl = thumbnailUri;
        this.fileLength = fileLength;
        this.duration = duration;
    }

    /**
     * 构造方法（接收消息）
     *
     * @param localVideo 本地视频文件(File)
     * @param duration   文件时长
     */
    public VideoMessageBody(File localVideo, int duration) {
        super();
        // With a null file, path and name stay null and fileLength stays -1, yet duration is still
        // recorded.
        if (localVideo != null) {
            this.localPath = localVideo.getAbsolutePath();
            this.fileName = localVideo.getName();
            this.fileLength = localVideo.length();
        }
        this.duration = duration;
    }

    /**
     * 获取视频时长
     */
    public int getDuration() {
        // Both constructors assign duration, so it is -1 only when a caller passes -1 or sets it.
        return duration;
    }

    /**
     * 设置视频时长
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * 获取缩略图的uri地址
     */
    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    /**
     * 设置缩略图的uri地址
     */
    public void setThumbnailUrl(String url) {
        this.thumbnailUrl = url;
    }

    public int describeContents() {
        return 0;
    }

    @Override
    public String getContent() {
        return getLocalPath();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
