/*
 * Records that one member was removed from a group, holding that member next to the inherited
 * group id.
 */
package com.selrilin.sdk.entity.groupinfo;

import com.selrilin.sdk.entity.CMMember;

public class KickMemberMessage extends GroupInfo {

	/**
	 * 被踢出群的成员
	 */
	
	private CMMember kickedMember;
	
	public KickMemberMessage(String groupId,CMMember kickedMember) {
		super(groupId);
		this.kickedMember=kickedMember;
	}

	public CMMember getKickedMember() {
		return kickedMember;
	}
	
}
