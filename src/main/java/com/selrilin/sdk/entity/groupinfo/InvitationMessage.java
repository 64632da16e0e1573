/*
 * Pairs a group id with one of three invitation events: received, accepted or declined. Parceling
 * is inherited unchanged from GroupInfo.
 */
package com.selrilin.sdk.entity.groupinfo;

public class InvitationMessage extends GroupInfo {
	
	private Type type;

	public InvitationMessage(String groupId,Type type) {
		super(groupId);
		this.type=type;
	}
	
	public enum Type {
		/**
		 * 被邀请了
		 */
		invitationReceived,
		/**
		 * 接受了邀请
		 */
		invitationAccpted,
		/**
		 * 拒绝了邀请
		 */
		invitationDeclined
	}

	public Type getType() {
		return type;
	}

}
