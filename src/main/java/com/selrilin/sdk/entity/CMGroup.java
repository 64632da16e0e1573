/*
 * Group entity that is also a packet extension, with element x in the jabber:x:createroom
 * namespace. It holds an id, name, description, visibility, mute flag, member limit and a lazily
 * created raw list of CMMember objects. Equality and hashing depend only on the group id, so
 * groups with the same id count as equal in sets and maps whatever their other fields are.
 */
package com.selrilin.sdk.entity;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.PacketExtension;

public class CMGroup implements PacketExtension {

	public static final String NAMESPACE = "jabber:x:createroom";
	public static final String ELEMENT = "x";

	private String groupId;
	private String groupName;
	private String groupDesc;
	private boolean isPublic = false;
	private String chairMan = null;
	private int maxNumbers = 100;// 最大群人数100

	/**
	 * Stays null until addMember or setMembers runs. The count, string and removal methods treat
	 * null as no members, but getMembers returns null.
	 */
	private List memberList;

	private boolean isMute;

	public CMGroup() {
	}

	public CMGroup(String groupId, String name) {
		this.groupId = groupId;
		this.groupName = name;
	}

	public CMGroup(String groupId, String name, boolean mute) {
		this.groupId = groupId;
		this.groupName = name;
		this.isMute = mute;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		CMGroup other = (CMGroup) obj;
		if (groupId == null) {
			if (other.groupId != null) {
				return false;
			}
		} else if (!groupId.equals(other.groupId)) {
			return false;
		}
		return true;
	}

	@Override
	public String getElementName() {
		return ELEMENT;
	}

	public String getGroupDesc() {
		return groupDesc;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public int getMaxNumbers() {
		return maxNumbers;
	}

	public List getMembers() {
		return memberList;
	}

	public int getMembersCount() {
		return this.memberList == null ? 0 : this.memberList.size();
	}

	/**
	 * Appends each member's nickname followed by the separator, then drops the final character.
	 * For nicknames Ann and Bob with a comma separator, the result is Ann,Bob. Two reserved member
	 * ids are shown with fixed names instead of their nicknames.
	 */
	public String getMembersString(String separator) {
		if (this.memberList == null || memberList.size() == 0) {
			return "";
		}

		StringBuilder strbuilder = new StringBuilder();

		for (CMMember cmm : (List<CMMember>) memberList) {
			if(cmm.getMemberId().equals("default_user_1")){
				strbuilder.append("小小");
			}else if(cmm.getMemberId().equals("default_user_2")){
				strbuilder.append("溪溪");
			}else{
				strbuilder.append(cmm.getMemberNick());
			}
			strbuilder.append(separator);
		}

		strbuilder.deleteCharAt(strbuilder.length() - 1);

		return strbuilder.toString();
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((groupId == null) ? 0 : groupId.hashCode());
		return result;
	}

	public boolean isMute() {
		return isMute;
	}

	public boolean isPublic() {
		return isPublic;
	}

	public void setGroupDesc(String groupDesc) {
		this.groupDesc = groupDesc;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setMaxNumbers(int maxNumbers) {
		this.maxNumbers = maxNumbers;
	}

	public void setMute(boolean mute) {
		this.isMute = mute;
	}

	public void setPublic(boolean isPublic) {
		this.isPublic = isPublic;
	}

	@Override
	public CharSequence toXML() {
		return null;
	}

	/**
	 * Duplicates are not checked, so the same member can be added twice.
	 */
	public void addMember(CMMember member) {
		if (this.memberList == null) {
			this.memberList = new ArrayList();
		}

		this.memberList.add(member);
	}

	/**
	 * A null or empty list adds nothing. Otherwise each element must be a CMMember, or the loop
	 * throws ClassCastException.
	 */
	public void addMembers(List memberList) {
		if (memberList != null && memberList.size() > 0) {
			for (CMMember member : (List<CMMember>) memberList) {
				addMember(member);
			}
		}
	}

	/**
	 * List.remove uses CMMember.equals, so this removes the first entry with the same member id,
	 * whatever its nickname.
	 */
	public void removeMember(CMMember member) {
		if (memberList != null) {
			this.memberList.remove(member);
		}
	}

	/**
	 * Keeps the given list object itself, so later changes the caller makes to that list show up
	 * in the group.
	 */
	public void setMembers(List memberList) {
		this.memberList = memberList;
	}

}
