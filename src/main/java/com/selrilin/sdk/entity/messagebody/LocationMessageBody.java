/*
 * Location message body holding an address, latitude and longitude, with an optional local map
 * image kept in the inherited file fields. Width and height describe that image and are set
 * separately.
 */
package com.selrilin.sdk.entity.messagebody;

import android.os.Parcel;

import java.io.File;

public class LocationMessageBody extends FileMessageBody {

    /**
     * 地址名称
     */
    private String address;
    /**
     * 缩略图
     */
    private int width;
    private int height;
    /**
     * 经度
     */
    private double longitude;
    /**
     * 纬度
     */
    private double latitude;

    /**
     * 接收方创建接收消息
     *
     * @param lat 纬度
     * @param longt 经度
     * @param address 地址名称
     * @param path 地址镜像路径
     */
    public LocationMessageBody(double lat, double longt, String address, File path) {
        // Latitude comes before longitude. The screenshot URI is not set here and stays null until
        // setOriginalUri is called.
        super();
        this.address = address;
        this.latitude = lat;
        this.longitude = longt;
        // A null path leaves the file fields empty and fileLength at -1, while the coordinates are
        // still kept.
        if (path != null) {
            this.localPath = path.getAbsolutePath();
            this.fileName = path.getName();
            this.fileLength = path.length();
        }
    }

    /**
     * 设置原图和缩略图的宽度
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * 设置原图和缩略图的高度
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * 获取缩略图的宽
     */
    public int getWidth() {
        return width;
    }

    /**
     * 获取缩略图的高
     */
    public int getHeight() {
        return height;
    }

    /**
     * 获取纬度
     */
    public double getLatitude() {
        return latitude;
    }

    /**
     * 获取经度
     */
    public double getLongitude() {
        return longitude;
    }

    /**
     * 获取地址名称
     */
    public String getAddress() {
        return address;
    }

    public int describeContents() {
        return 0;
    }

    @Override
    public String getContent() {
        return getLocalPath();
    }

    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public String toString() {
        // Example: address "Park", lat 1.5, lng 2.5 and no URI give
        // "location:Park,lat:1.5,lng:2.5,ScreenShotUrl:null".
        return "location:" + address + ",lat:" + latitude + ",lng:" + longitude + ",ScreenShotUrl:" + originalUri;
    }

}
