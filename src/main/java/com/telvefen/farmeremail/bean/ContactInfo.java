/*
 * A ContactItem built from plain string and number fields. Every string field defaults to empty
 * instead of null. The interface getters map onto differently named fields: title is nickname,
 * display name is account, status is statusText, flags is count, and last-active is the same value
 * that getTimestamp returns. No drawable is kept, so getIcon returns null and the picture is held
 * only as avatarUrl.
 */
package com.telvefen.farmeremail.bean;

import android.graphics.drawable.Drawable;

public final class ContactInfo implements ContactItem {
    private String account = "";
    private String avatarUrl = "";
    private int count;
    /**
     * Defaults to "1", so getKind returns 1 until setKindCode is called.
     */
    private String kindCode = "1";
    private long lastActive;
    private String location = "";
    private String nickname = "";
    private String remark = "";
    private String signature = "";
    private String statusText = "";

    public final String getNickname() {
        return this.nickname;
    }

    public final void setNickname(String str) {
        this.nickname = str;
    }

    public final void setCount(int i) {
        this.count = i;
    }

    public final void setLastActive(long j) {
        this.lastActive = j;
    }

    @Override
    public final String getTitle() {
        return this.nickname;
    }

    public final void setAccount(String str) {
        this.account = str;
    }

    public final String getAccount() {
        return this.account;
    }

    public final void setStatusText(String str) {
        this.statusText = str;
    }

    public final String getStatusText() {
        return this.statusText;
    }

    public final void setRemark(String str) {
        this.remark = str;
    }

    public final String getRemark() {
        return this.remark;
    }

    public final void setKindCode(String str) {
        this.kindCode = str;
    }

    public final String getKindCode() {
        return this.kindCode;
    }

    public final void setSignature(String str) {
        this.signature = str;
    }

    public final int getCount() {
        return this.count;
    }

    public final void setAvatarUrl(String str) {
        this.avatarUrl = str;
    }

    @Override
    public final Drawable getIcon() {
        return null;
    }

    public final void setLocation(String str) {
        this.location = str;
    }

    @Override
    public final String getStatus() {
        return this.statusText;
    }

    @Override
    public final long getLastActive() {
        return this.lastActive;
    }

    @Override
    public final int getKind() {
        // Parses kindCode on every call. A null, empty or non-numeric code throws
        // NumberFormatException instead of returning a kind.
        return Integer.valueOf(this.kindCode).intValue();
    }

    @Override
    public final String getDisplayName() {
        return this.account;
    }

    @Override
    public final int getFlags() {
        return this.count;
    }

    public final String getSignature() {
        return this.signature;
    }

    public final String getAvatarUrl() {
        return this.avatarUrl;
    }

    public final long getTimestamp() {
        return this.lastActive;
    }

    public final String getLocation() {
        return this.location;
    }
}
