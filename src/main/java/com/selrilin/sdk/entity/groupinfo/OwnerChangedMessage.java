/*
 * Records a group's new owner as a member object alongside the inherited group id.
 */
package com.selrilin.sdk.entity.groupinfo;

import com.selrilin.sdk.entity.CMMember;

public class OwnerChangedMessage extends GroupInfo {
	/**
	 * 群主
	 */
	private CMMember owner;
	
	public OwnerChangedMessage(String groupId,CMMember owner) {
		super(groupId);
		this.owner=owner;
	}

	public CMMember getOwner() {
		return owner;
	}


}
