/*
 * Only its class sets it apart; it holds nothing but the group id.
 */
package com.selrilin.sdk.entity.groupinfo;

public class GroupDestroyedMessage extends GroupInfo {

	public GroupDestroyedMessage(String groupId) {
		super(groupId);
	}
}
