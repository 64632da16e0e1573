/*
 * Image attachment body that adds medium and small image URIs and pixel dimensions to the file
 * fields it inherits. The sender constructor sets the name and the three URIs; the receiver
 * constructor fills path, name and size from a local File. Parceling writes the inherited four
 * fields in the parent's order, then the two extra URIs, width and height.
 */
package com.selrilin.sdk.entity.messagebody;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class ImageMessageBody extends FileMessageBody implements Parcelable {

    //中图URL
    private String middleUri;
    //小图URL
    private String smallUri;
    //图片宽度
    private int width;
    //图片高度
    private int height;

    /**
     * fileLength is not set here, so it keeps the inherited -1.
     */
    public ImageMessageBody(String fileName, String originalUri, String middleUri, String smallUri) {
        super();
        this.fileName = fileName;
        this.originalUri = originalUri;
        this.middleUri = middleUri;
        this.smallUri = smallUri;
    }

    /**
     * 接收方创建接收消息
     *
     * @param path 本地保存地址
     */
    public ImageMessageBody(File path) {
        super();
        if (path != null) {
            this.localPath = path.getAbsolutePath();
            this.fileName = path.getName();
            this.fileLength = path.length();
        }
    }

    public String getMiddleUri() {
        return middleUri;
    }

    public String getSmallUri() {
        return smallUri;
    }

    public void setMiddleUri(String url) {
        this.middleUri = url;
    }

    public void setSmallUri(String smallUri) {
        this.smallUri = smallUri;
    }

    /**
     * Width and height are 0 until setWidth or setHeight is called.
     */
    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Reads the parent's four fields itself, since the parent's Parcel constructor is private,
     * then reads the four image fields; the order must match writeToParcel exactly.
     */
    private ImageMessageBody(Parcel in) {
        localPath = in.readString();
        fileName = in.readString();
        fileLength = in.readLong();
        originalUri = in.readString();
        middleUri = in.readString();
        smallUri = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    public final static Creator CREATOR = new Creator() {
        public final ImageMessageBody createFromParcel(Parcel in) {
            return new ImageMessageBody(in);
        }

        public final ImageMessageBody[] newArray(int size) {
            return new ImageMessageBody[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(localPath);
        dest.writeString(fileName);
        dest.writeLong(fileLength);
        dest.writeString(originalUri);
        dest.writeString(middleUri);
        dest.writeString(smallUri);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getContent() {
        // The local path, which is null for a sender-built body that never got one.
        return getLocalPath();
    }
}
