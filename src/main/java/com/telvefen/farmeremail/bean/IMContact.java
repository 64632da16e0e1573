package com.telvefen.farmeremail.bean;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Parcelable ContactItem for one contact. The accessor names do not match the fields they use:
 * getAccount, setAccount and getDisplayName use title, getTitle and setTitle use subscription, and
 * getSubscription uses subscription2. Only account, title, subscription, subscription2, group,
 * starred and visible are parcelled. avatar, lastActive, flags, status, remark, alias and note are
 * lost on the way through a Parcel and come back at their defaults.
 */
public class IMContact implements Parcelable, ContactItem {
    /**
     * Android finds this CREATOR by reflection to unparcel. IMContactCreator must read the fields
     * in the same order that writeToParcel writes them.
     */
    public static final Parcelable.Creator CREATOR = new IMContactCreator();
    int account;
    private Drawable avatar;
    String group;
    private long lastActive;
    String subscription;
    /**
     * Stays "both" until setSubscription is called.
     */
    String subscription2 = "both";
    boolean starred;
    String title;
    boolean visible = true;
    private int flags = 0;
    private String status = null;
    private String remark = null;
    private String alias = null;
    private String note = null;

    /**
     * Returns the title field. RoomCreator uses this value as the key when it rebuilds a room's
     * members map.
     */
    public final String getAccount() {
        return title;
    }

    public final void setAccount(String str) {
        title = str;
    }

    public final void setStarred(boolean z) {
        starred = z;
    }

    @Override
    public final String getTitle() {
        return subscription;
    }

    public final void setTitle(String str) {
        subscription = str;
    }

    public final String getSubscription() {
        return subscription2;
    }

    public final void setSubscription(String str) {
        subscription2 = str;
    }

    public final Drawable getAvatar() {
        return avatar;
    }

    public final void setGroup(String str) {
        group = str;
    }

    public final String getGroup() {
        return group;
    }

    public final void setRemark(String str) {
        remark = str;
    }

    public final boolean isStarred() {
        return starred;
    }

    public final void setAlias(String str) {
        alias = str;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final void setNote(String str) {
        note = str;
    }

    @Override
    public final Drawable getIcon() {
        return avatar;
    }

    @Override
    public final String getStatus() {
        return status;
    }

    @Override
    public final long getLastActive() {
        return lastActive;
    }

    @Override
    public final int getKind() {
        // Fixed at 1 for every IMContact, whatever its fields hold.
        return 1;
    }

    @Override
    public final String getDisplayName() {
        return title;
    }

    @Override
    public final int getFlags() {
        return flags;
    }

    public final String getRemark() {
        return remark;
    }

    public final String getAlias() {
        return alias;
    }

    public final String getNote() {
        return note;
    }

    @Override
    public Object clone() {
        IMContact iMContact = new IMContact();
        iMContact.account = account;
        iMContact.title = title;
        iMContact.subscription = subscription;
        iMContact.subscription2 = subscription2;
        iMContact.group = group;
        iMContact.starred = starred;
        iMContact.visible = visible;
        iMContact.avatar = avatar;
        return iMContact;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order here is the read order IMContactCreator depends on, and both booleans
        // are stored as 1 or 0.
        parcel.writeInt(account);
        parcel.writeString(title);
        parcel.writeString(subscription);
        parcel.writeString(subscription2);
        parcel.writeString(group);
        parcel.writeInt(starred ? 1 : 0);
        parcel.writeInt(visible ? 1 : 0);
    }
}
