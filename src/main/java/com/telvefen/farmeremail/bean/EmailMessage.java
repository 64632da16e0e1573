/*
 * Holds one mail's fields, and most of its members are plain setter and getter pairs. setTimestamp
 * is the exception: it keeps the first non-zero time it is given and builds dateText as a short
 * display string using TimeFormat. The defaults are read true, folder 0, sendState -1 and an empty
 * subject, summary and preview.
 */
package com.telvefen.farmeremail.bean;

import com.telvefen.farmeremail.common.TimeFormat;

public final class EmailMessage {
    private String attachmentNames;
    private int attachmentCount;
    private String body = null;
    private String cc = null;
    private String dateText;
    private int emailIndex;
    private int flag;
    private int folder = 0;
    private String label = null;
    private String location = null;
    private int priority;
    private boolean read = true;
    private String recipient;
    private String replyTo = null;
    private String sender;
    private int sendState = -1;
    private String signature = null;
    private long sizeBytes;
    private String subject = "";
    private String summary = "";
    private String tags = null;
    private long timestamp = 0;
    private String preview = "";
    private String messageId = null;

    public final int getAttachmentCount() {
        return this.attachmentCount;
    }

    public final void setSender(String str) {
        this.sender = str;
    }

    public final void setEmailIndex(int i) {
        this.emailIndex = i;
    }

    // Today's messages show the time, yesterday's "昨天", older ones the date.
    public final void setTimestamp(long j) {
        // Only the first non-zero time is stored. Later calls still rebuild dateText from j but
        // leave timestamp alone, so getTimestamp and getDateText can describe different times.
        if (this.timestamp == 0 && j != 0) {
            this.timestamp = j;
        }
        String text;
        // A zero time gives an empty dateText.
        if (j == 0) {
            text = "";
        } else {
            text = TimeFormat.formatTime(j);
            String now = TimeFormat.formatTime(System.currentTimeMillis());
            // Expects formatTime to put the date in the first 10 characters and the hour and
            // minute at positions 11 to 16. A result of 15 characters or fewer is kept as it is.
            if (text != null && text.length() > 15) {
                String day = text.substring(0, 10);
                if (day.equals(now.substring(0, 10))) {
                    // Same calendar day as now, so only the hour and minute are kept.
                    text = text.substring(11, 16);
                } else if (day.substring(0, 8).equals(now.substring(0, 8)) && Integer.valueOf(day.substring(8, 10)).intValue() + 1 == Integer.valueOf(now.substring(8, 10)).intValue()) {
                    text = "昨天";
                } else {
                    text = text.substring(0, 10);
                }
            }
        }
        this.dateText = text;
    }

    public final void setSizeBytes(long j) {
        this.sizeBytes = j;
    }

    public final void setRecipient(String str) {
        this.recipient = str;
    }

    public final void setAttachmentCount(int i) {
        this.attachmentCount = i;
    }

    public final void setSubject(String str) {
        this.subject = str;
    }

    public final void setSendState(int i) {
        this.sendState = i;
    }

    public final String getSender() {
        return this.sender;
    }

    public final String getRecipient() {
        return this.recipient;
    }

    public final String getDateText() {
        return this.dateText;
    }

    public final void setBody(String str) {
        this.body = str;
    }

    public final void setFolder(int i) {
        this.folder = i;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final void setReplyTo(String str) {
        this.replyTo = str;
    }

    public final void setPriority(int i) {
        this.priority = i;
    }

    public final int getSendState() {
        return this.sendState;
    }

    public final void setTags(String str) {
        this.tags = str;
    }

    public final void setFlag(int i) {
        this.flag = i;
    }

    public final int getFolder() {
        return this.folder;
    }

    public final void setLocation(String str) {
        this.location = str;
    }

    public final long getSizeBytes() {
        return this.sizeBytes;
    }

    public final void setAttachmentNames(String str) {
        this.attachmentNames = str;
    }

    public final String getBody() {
        return this.body;
    }

    public final void setMessageId(String str) {
        this.messageId = str;
    }

    public final String getReplyTo() {
        return this.replyTo;
    }

    public final void setCc(String str) {
        this.cc = str;
    }

    public final String getTags() {
        return this.tags;
    }

    public final int getPriority() {
        return this.priority;
    }

    public final String getLocation() {
        return this.location;
    }

    public final int getFlag() {
        return this.flag;
    }

    public final String getAttachmentNames() {
        return this.attachmentNames;
    }

    public final String getMessageId() {
        return this.messageId;
    }

    public final String getCc() {
        return this.cc;
    }
}
