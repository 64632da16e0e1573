package com.telvefen.farmeremail.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds an IMContact from a Parcel by reading the same sequence that IMContact.writeToParcel
 * writes. Fields that are not parcelled keep the defaults they get at construction.
 */
final class IMContactCreator implements Parcelable.Creator {
    IMContactCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        boolean z = true;
        IMContact iMContact = new IMContact();
        iMContact.account = parcel.readInt();
        iMContact.title = parcel.readString();
        iMContact.subscription = parcel.readString();
        iMContact.subscription2 = parcel.readString();
        iMContact.group = parcel.readString();
        iMContact.starred = parcel.readInt() == 1;
        // As with starred, visible is true only when the stored int is exactly 1.
        if (parcel.readInt() != 1) {
            z = false;
        }
        iMContact.visible = z;
        return iMContact;
    }

    @Override
    public final Object[] newArray(int i) {
        return new IMContact[i];
    }
}
