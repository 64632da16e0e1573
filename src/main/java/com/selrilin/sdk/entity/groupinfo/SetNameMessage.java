/*
 * Group rename event holding the new name; unlike its base class, it parcels both the group id and
 * the name.
 */
package com.selrilin.sdk.entity.groupinfo;

import android.os.Parcel;
import android.os.Parcelable;

public class SetNameMessage extends GroupInfo {
	/**
	 * 群名称
	 */
	private String groupName;

	/**
	 * Reads the group id first and hands it to the base constructor, then reads the name, matching
	 * the write order below.
	 */
	SetNameMessage(Parcel in) {
		super(in.readString());
		this.groupName = in.readString();
	}

	public SetNameMessage(String groupId, String groupName) {
		super(groupId);
		this.groupName = groupName;
	}

	public String getGroupName() {
		return groupName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(groupId);
		dest.writeString(groupName);
	}

	/**
	 * Declared here so a parcel is rebuilt as a SetNameMessage with both fields.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public final SetNameMessage createFromParcel(Parcel in) {
			return new SetNameMessage(in);
		}

		@Override
		public final SetNameMessage[] newArray(int size) {
			return new SetNameMessage[size];
		}
	};

}
