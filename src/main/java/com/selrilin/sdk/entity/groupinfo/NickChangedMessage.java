/*
 * GroupInfo notice that adds a new nickname, fixed at construction and with no setter.
 */
package com.selrilin.sdk.entity.groupinfo;

public class NickChangedMessage extends GroupInfo {

	/**
	 * 成员的新群内昵称
	 */
	private String nickname;

	public NickChangedMessage(String groupId, String nickname) {
		super(groupId);
		this.nickname = nickname;
	}

	public String getNickname() {
		return nickname;
	}
}
