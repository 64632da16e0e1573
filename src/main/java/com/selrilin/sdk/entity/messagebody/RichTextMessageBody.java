/*
 * Link preview message body holding a URL, title, summary and icon URL, each of which can be
 * changed after construction; getContent returns the title.
 */
package com.selrilin.sdk.entity.messagebody;

import android.os.Parcel;

public class RichTextMessageBody extends MessageBody {
    //URL链接
    private String webSite;
    //标题
    private String title;
    //摘要
    private String summary;

    private String iconUrl;

    /**
     * 富文本构造方法
     *
     * @param title   标题
     * @param uri     url链接
     * @param summary 摘要
     * @param iconUrl ICON链接
     */
    public RichTextMessageBody(String title, String uri, String summary, String iconUrl) {
        // The parameter named uri is stored as webSite. Arguments go title, uri, summary, iconUrl,
        // so swapping the first two strings still compiles but fills the wrong fields.
        this.title = title;
        this.iconUrl = iconUrl;
        this.summary = summary;
        this.webSite = uri;
    }

    /**
     * 获取URL链接
     */
    public String getWebSite() {
        return webSite;
    }

    /**
     * 获取标题
     */
    public String getTitle() {
        return title;
    }

    /**
     * 获取摘要
     */
    public String getSummary() {
        return summary;
    }

    /**
     * 获取ICON链接
     */
    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * 设置URL链接
     */
    public void setWebSite(String webSite) {
        this.webSite = webSite;
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 设置摘要
     */
    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * 设置ICON链接
     */
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public String getContent() {
        // Null if the body was built with a null title and setTitle was never called.
        return getTitle();
    }

}
