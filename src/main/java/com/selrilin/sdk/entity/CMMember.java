/*
 * Group member identified by a member id, with an optional nickname and an approval flag that
 * defaults to false. Equality and hashing use only the member id, which CMGroup relies on when
 * removing members.
 */
package com.selrilin.sdk.entity;

public class CMMember {

	public static final String MEMBERNICK = "memberNick";
	public static final String MEMBERID = "memberId";

	private boolean needApprovalRequired;
	private String memberId;
	private String memberNick;

	public CMMember(String memberId) {
		this.memberId = memberId;
	}

	public CMMember(String memberId, String memberNick) {
		this.memberId = memberId;
		this.memberNick = memberNick;
	}

	/**
	 * Two members with the same id are equal even if their nicknames differ, and two members with
	 * null ids are also equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CMMember other = (CMMember) obj;
		if (memberId == null) {
			if (other.memberId != null)
				return false;
		} else if (!memberId.equals(other.memberId))
			return false;
		return true;
	}

	public String getMemberId() {
		return memberId;
	}

	public String getMemberNick() {
		return memberNick;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((memberId == null) ? 0 : memberId.hashCode());
		return result;
	}

	public boolean isNeedApprovalRequired() {
		return needApprovalRequired;
	}

	public void setNeedApprovalRequired(boolean needApprovalRequired) {
		this.needApprovalRequired = needApprovalRequired;
	}
}
