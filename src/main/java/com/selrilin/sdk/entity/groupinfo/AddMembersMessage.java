/*
 * Carries the id of a group together with the members newly added to it; the list is kept as
 * passed in and returned by the getter as is.
 */
package com.selrilin.sdk.entity.groupinfo;

import android.os.Parcel;

import java.util.List;

public class AddMembersMessage extends GroupInfo {

	//新添加的群成员
	private List addedCMMembers;

	
	public AddMembersMessage(String groupId,List addedCMMembers) {
		super(groupId);
		this.addedCMMembers=addedCMMembers;
	}

	public List getAddedCMMembers() {
		return addedCMMembers;
	}

	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}

}
