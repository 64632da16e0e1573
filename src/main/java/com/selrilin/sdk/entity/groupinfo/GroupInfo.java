/*
 * Base for group event messages; it holds the group id and parcels it as a single string.
 */
package com.selrilin.sdk.entity.groupinfo;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupInfo implements Parcelable{
	
	protected String groupId;
	
	
	/**
	 * Reads back the one string that writeToParcel writes, so the two must stay in step.
	 */
	private GroupInfo(Parcel in) {
		this.groupId=in.readString();
	}

	public GroupInfo(String groupId){
		this.groupId=groupId;
	}
	
	public String getGroupId() {
		return groupId;
	}
	
	

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(groupId);
	}
	
	/**
	 * Rebuilds a plain GroupInfo, never a subclass, from such a parcel.
	 */
	public static final Parcelable.Creator CREATOR=new Parcelable.Creator() {
		public GroupInfo createFromParcel(Parcel in){
			return new GroupInfo(in);
		}
		
		public GroupInfo[] newArray(int size){
			return new GroupInfo[size];
		}
	};

}
