/*
 * Text message body that also carries a list of usernames mentioned in the text; getContent
 * returns the text.
 */
package com.selrilin.sdk.entity.messagebody;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AtTextMessageBody extends MessageBody {
    /**
     * 消息内容
     */
    private String messageContent;
    /**
     * A raw list, stored as passed by the public constructor.
     */
    private List atUsernames;

    public AtTextMessageBody(String content, List atUsernames) {
        this.messageContent = content;
        this.atUsernames = atUsernames;

    }


    /**
     * Restores only the text, which is the single value writeToParcel writes; atUsernames is not
     * assigned here.
     */
    AtTextMessageBody(Parcel in) {
        this.messageContent = in.readString();
    }

    public String getMessageContent() {
        return messageContent;
    }

    public List getAtUsernames() { return atUsernames; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(messageContent);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public final AtTextMessageBody createFromParcel(Parcel in) {
            return new AtTextMessageBody(in);
        }

        public final AtTextMessageBody[] newArray(int size) {
            return new AtTextMessageBody[size];
        }
    };

    /**
     * Returns the same text as getMessageContent.
     */
    @Override
    public String getContent() {
        return getMessageContent();
    }
}
