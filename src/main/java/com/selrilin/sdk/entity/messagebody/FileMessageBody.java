/*
 * Message body for a file attachment, tracking its name, local path, size and source URI. A sender
 * builds it from name, size and source URI, which leaves the local path null. A receiver builds it
 * from a local File, which leaves the source URI null. The four fields travel through a Parcel in
 * one fixed order, and getContent reports the local path.
 */
package com.selrilin.sdk.entity.messagebody;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class FileMessageBody extends MessageBody implements Parcelable {

    /**
     * 文件名称
     */
    protected String fileName;
    /**
     * 文件本地路径
     */
    protected String localPath;
    /**
     * 文件大小
     */
    protected long fileLength = -1l;
    /**
     * 源文件url
     */
    protected String originalUri;

    /* 解析使用，不适宜使用 */
    public FileMessageBody() {
        super();
    }

    /**
     * 发送方创建附件消息
     *
     * @param fileName 文件名称
     * @param contentUri 源文件地址
     * @param fileLength 文件大小
     */
    public FileMessageBody(String fileName, long fileLength, String contentUri) {
        super();
        this.fileName = fileName;
        this.fileLength = fileLength;
        this.originalUri = contentUri;
    }

    /**
     * 接收方创建接收消息
     *
     * @param path 本地保存地址
     */
    public FileMessageBody(File path) {
        super();
        if (path != null) {
            this.fileName = path.getName();
            // File.length returns 0 for a file that does not exist, so a 0 here does not show that
            // the file was read.
            this.fileLength = path.length();
            this.localPath = path.getAbsolutePath();
        }
    }

    /**
     * 获取文件名称
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * 获取文件本地地址
     */
    public String getLocalPath() {
        return localPath;
    }
    /**
     * 获取文件大小
     */
    public long getFileLength() {
        return fileLength;
    }

    /**
     * 获取源文件uri
     */
    public String getOriginalUri() {
        return originalUri;
    }

    /**
     * 设置文件名称
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * 设置本地地址
     */
    public void setLocalPath(String path) {
        this.localPath = path;
    }

    /**
     * 设置文件大小
     */
    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    /**
     * 设置源文件url
     */
    public void setOriginalUri(String url) {
        this.originalUri = url;
    }


    /**
     * Read order must mirror writeToParcel: localPath, fileName, fileLength, originalUri.
     */
    private FileMessageBody(Parcel in) {
        localPath = in.readString();
        fileName = in.readString();
        fileLength = in.readLong();
        originalUri = in.readString();
    }

    public static final Creator CREATOR = new Creator() {
        public final FileMessageBody createFromParcel(Parcel in) {
            return new FileMessageBody(in);
        }

        public final FileMessageBody[] newArray(int size) {
            return new FileMessageBody[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(localPath);
        dest.writeString(fileName);
        dest.writeLong(fileLength);
        dest.writeString(originalUri);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getContent() {
        // Null for a body made with the sender constructor until setLocalPath is called.
        return getLocalPath();
    }
}
