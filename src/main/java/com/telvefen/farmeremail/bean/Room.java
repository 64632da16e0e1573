package com.telvefen.farmeremail.bean;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A Parcelable ContactItem for a chat room, whose members map holds IMContact values. The display
 * name is roomName, the title is subtitle, and the kind is fixed at 2. Only state, roomName,
 * subtitle, topic, owner and the member contacts are parcelled. memberCount, remark, avatar,
 * status, flags and lastActive are dropped when the room goes through a Parcel.
 */
public class Room implements Parcelable, ContactItem {
    public static final Parcelable.Creator CREATOR = new RoomCreator();
    public static int TYPE_CONTACT = 1;
    public static int TYPE_GROUP = 3;
    public static int TYPE_ROOM = 2;
    public static int TYPE_UNKNOWN = 0;
    private Drawable avatar;
    private int flags = 0;
    private long lastActive;
    private int memberCount;
    /**
     * Values must be IMContact, because writeToParcel casts each one. After unparcelling, the keys
     * are each contact's getAccount value.
     */
    Map members = new HashMap();
    String owner;
    private String remark;
    String roomName;
    int state;
    private String status = null;
    String subtitle;
    String topic;

    public final void activate() {
        state = 1;
    }

    public final void setMemberCount(int i) {
        memberCount = i;
    }

    public final void setAvatar(Drawable drawable) {
        avatar = drawable;
    }

    public final void setRoomName(String str) {
        roomName = str;
    }

    @Override
    public final String getTitle() {
        return subtitle;
    }

    public final void setSubtitle(String str) {
        subtitle = str;
    }

    public final String getRoomName() {
        return roomName;
    }

    public final void setTopic(String str) {
        topic = str;
    }

    public final String getTopic() {
        return topic;
    }

    @Override
    public Object clone() {
        Room room = new Room();
        room.state = state;
        room.roomName = roomName;
        room.subtitle = subtitle;
        room.topic = topic;
        room.owner = owner;
        // The clone shares this same members map, so adding or removing a member through either
        // room changes both. memberCount and remark are not copied.
        room.members = members;
        room.avatar = avatar;
        return room;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    public final void setRemark(String str) {
        remark = str;
    }

    public final String getRemark() {
        return remark;
    }

    public final int getMemberCount() {
        return memberCount;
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
        return 2;
    }

    @Override
    public final String getDisplayName() {
        return roomName;
    }

    @Override
    public final int getFlags() {
        return flags;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(state);
        parcel.writeString(roomName);
        parcel.writeString(subtitle);
        parcel.writeString(topic);
        parcel.writeString(owner);
        // Only the map values are written, and the keys are dropped. RoomCreator rebuilds the keys
        // from each contact. A null map is written as a null list.
        ArrayList arrayList = null;
        if (members != null) {
            arrayList = new ArrayList();
            for (String str : (Set<String>) members.keySet()) {
                arrayList.add((IMContact) members.get(str));
            }
        }
        parcel.writeList(arrayList);
    }
}
