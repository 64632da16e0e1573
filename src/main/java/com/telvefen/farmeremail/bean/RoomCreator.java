package com.telvefen.farmeremail.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Rebuilds a Room from a Parcel in the order Room.writeToParcel uses. It then re-keys the member
 * list by each contact's getAccount value, so two members with the same account collapse into one
 * entry, and the later one wins.
 */
final class RoomCreator implements Parcelable.Creator {
    RoomCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        Room room = new Room();
        room.state = parcel.readInt();
        room.roomName = parcel.readString();
        room.subtitle = parcel.readString();
        room.topic = parcel.readString();
        room.owner = parcel.readString();
        List arrayList = new ArrayList();
        // Uses this class's loader so the IMContact entries in the list can be found and
        // unparcelled.
        parcel.readList(arrayList, getClass().getClassLoader());
        for (IMContact iMContact : (List<IMContact>) arrayList) {
            room.members.put(iMContact.getAccount(), iMContact);
        }
        return room;
    }

    @Override
    public final Object[] newArray(int i) {
        return new Room[i];
    }
}
