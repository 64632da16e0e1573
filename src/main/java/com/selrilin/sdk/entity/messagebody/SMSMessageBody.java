/*
 * SMS-type message body wrapping one text string, which getContent returns and a Parcel carries as
 * its only value.
 */
package com.selrilin.sdk.entity.messagebody;

import android.os.Parcel;
import android.os.Parcelable;

public class SMSMessageBody extends MessageBody {


    /**
     * 消息内容
     */
    private String messageContent;

    /**
     * 构造messageBody 发送消息
     *
     * @param content 文本内容
     */
    public SMSMessageBody(String content) {
        super();
        this.messageContent = content;
    }

    /**
     * Reads the single string written by writeToParcel, so the two must change together.
     */
    private SMSMessageBody(Parcel in) {
        this.messageContent = in.readString();
    }


    /**
     * 获取消息内容
     */
    public String getMessageContent() {
        return messageContent;
    }

    /**
     * 设置消息内容
     *
     * @param messageContent text内容
     */
    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Lets a parcel be rebuilt as an SMSMessageBody through the private constructor above.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public final SMSMessageBody createFromParcel(Parcel in) {
            return new SMSMessageBody(in);
        }

        public final SMSMessageBody[] newArray(int size) {
            return new SMSMessageBody[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(messageContent);
    }

    @Override
    public String getContent() {
        // Same value as getMessageContent, so setMessageContent also changes what getContent
        // reports.
        return getMessageContent();
    }

}
