/*
 * Base class for group managers. Subclasses implement the server-side group operations, and this
 * class supplies shared helpers built on the MultiUserChat that CMMessageManager keeps for each
 * group ID. Affiliate entries from the server are turned into CMMember objects for member and
 * owner lookups. The class also makes new group IDs and sends a groupchat message that carries a
 * MemberUpdatedMessageExtention to announce group changes.
 */
package com.selrilin.sdk.manager;

import com.selrilin.sdk.entity.CMGroup;
import com.selrilin.sdk.entity.CMMember;
import com.selrilin.sdk.extentions.MemberUpdatedMessageExtention;
import com.selrilin.sdk.utils.CMChatListener;
import com.selrilin.sdk.utils.SdkUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.Affiliate;
import org.jivesoftware.smackx.muc.MultiUserChat;

public abstract class BaseGroupManager {

	/**
	 * The ID is "a", then the current time in milliseconds, then 3 random digits. Two calls in the
	 * same millisecond differ only in the random part.
	 */
	protected static synchronized String generateGroupID() {
		// nextInt(900) gives 0 to 899, so the suffix is 100 to 999 and always three digits. For
		// example, millis 1700000000000 and nextInt 42 give "a1700000000000142".
		String strResourcePostfix = "a"
				+ String.valueOf(System.currentTimeMillis())
				+ (100 + new Random().nextInt(900));
		return strResourcePostfix;
	}

	// 转换为CMMember
	protected CMMember compriseCMMember(Affiliate aff) {
		// The member's user name comes from the affiliate's JID; the nickname is handled
		// separately below.
		String userName = SdkUtils.getAddressFromString(aff.getJid(), false);
		String nickname = aff.getNick();
		String nick = null;
		if (nickname == null) {
			return new CMMember(userName, null);
		} else {
			// Only the text after the first space becomes the nick, so "owner Alice" gives
			// "Alice". A nickname with no space gives a null nick, and a trailing space gives an
			// empty one.
			int spaceIndex = nickname.indexOf(" ");
			if (spaceIndex != -1) {
				nick = nickname.substring(spaceIndex + 1, nickname.length());
				return new CMMember(userName, nick);
			} else {
				return new CMMember(userName, null);
			}
		}
	}

	// 获取群主
	protected abstract CMMember getGroupOwnerfromServer(String groupID);

	// 获取群组名称
	protected abstract String getGroupNamefromServer(String groupID);

	protected abstract ArrayList getGroupMembersfromServer(String groupID);

	protected void sendMemberUpdateMessage(MultiUserChat chat,
			CMGroup group, CMGroupManager.Type type, ArrayList others) {
		try {
			// Addressed to the group's JID derived from its ID and sent as groupchat, so the
			// message reaches every occupant.
			Message message = new Message(SdkUtils.getJidWithServiceName(
					group.getGroupId(), true), Message.Type.groupchat);
			MemberUpdatedMessageExtention extention = new MemberUpdatedMessageExtention(
					type);
			extention.setGroupId(group.getGroupId());
			// Only TYPE_CREATEGROUP adds a body, the group name and members. Any other type sends
			// the extension with only its type and group ID.
			switch (type) {
			case TYPE_CREATEGROUP:
				message.setBody("create group");
				extention.setGroupName(group.getGroupName());
				extention.setMembers(group.getMembers());
				break;
			default:
				break;
			}
			message.addExtension(extention);
			chat.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获取群组成员
	protected ArrayList getMemberListFromServer(String groupID) {
		// A group with no MultiUserChat fails at getMembers inside the try, so the method returns
		// null.
		MultiUserChat mMUC = CMMessageManager.getInstance().getMUCByGroupId(
				groupID);
		ArrayList groupMembers = null;
		try {
			Collection<Affiliate> affiliateList = mMUC.getMembers();
			Iterator<Affiliate> it = affiliateList.iterator();
			groupMembers = new ArrayList();
			while (it.hasNext()) {
				groupMembers.add(compriseCMMember(it.next()));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// null means the lookup failed, while a group with no members gives an empty list.
			groupMembers = null;
		}
		return groupMembers;
	}

	protected CMMember getOwnersFromServer(String groupID) throws
			SmackException.NoResponseException, XMPPException.XMPPErrorException,
			SmackException.NotConnectedException {
		MultiUserChat mMUC = CMMessageManager.getInstance().getMUCByGroupId(
				groupID);
		// Unlike getMemberListFromServer, errors here reach the caller, including a
		// NullPointerException when no MultiUserChat exists for the ID.
		Collection<Affiliate> affiliateList = mMUC.getOwners();
		Iterator<Affiliate> it = affiliateList.iterator();
		CMMember ownerMember = null;
		// The loop takes only the first owner and stops; with no owners the result stays null.
		while (it.hasNext()) {
			ownerMember = compriseCMMember(it.next());
			break;
		}
		return ownerMember;
	}

	/**
	 * Returns nothing; the group list is delivered through mGroupListener.
	 */
	protected abstract void getGroupListFromServer(
			final CMChatListener.OnGroupListener mGroupListener);

	protected abstract CMGroup createGroup(String groupID, String groupName,
			String nickname, List<CMMember> members)
			throws SmackException.NoResponseException, XMPPException.XMPPErrorException,
			SmackException.NotConnectedException;

	// 群组昵称修改
	protected abstract void changeNickname(final String groupId,
			final String new_nickname) throws
			SmackException.NoResponseException, XMPPException.XMPPErrorException,
			SmackException.NotConnectedException;

	// 群聊天室名称修改
	protected abstract void changeGroupName(final String groupId,
			final String new_name) throws
			SmackException.NoResponseException, XMPPException.XMPPErrorException,
			SmackException.NotConnectedException;

	// 消息免打扰
	protected abstract void muteNotifications(final String groupId,
			final boolean enable) throws
			SmackException.NoResponseException, XMPPException.XMPPErrorException,
			SmackException.NotConnectedException;

	// 邀请成员入群
	protected abstract List<CMMember> inviteMembersToGroup(String groupId,
			List<CMMember> members) throws
			SmackException.NoResponseException, XMPPException.XMPPErrorException,
			SmackException.NotConnectedException;

	// 踢人
	protected abstract void kickMemberFromGroup(String groupId,
			String username) throws
			SmackException.NoResponseException, XMPPException.XMPPErrorException,
			SmackException.NotConnectedException;

	// 退群
	protected abstract void exitGroup(String groupId)
			throws SmackException.NoResponseException, XMPPException.XMPPErrorException,
			SmackException.NotConnectedException;

	// 解散群组
	protected abstract void destroyGroup(String groupId) throws
			SmackException.NoResponseException, XMPPException.XMPPErrorException,
			SmackException.NotConnectedException;

	// 转让群主
	protected abstract void transferGroup(String groupId, String toUserName) throws
			SmackException.NoResponseException, XMPPException.XMPPErrorException,
			SmackException.NotConnectedException;

	// 处理用户是否接受邀请入群消息
	protected abstract void dealGroupInvitation(String groupId,
			String toUserName, boolean accept) throws
			SmackException.NoResponseException, XMPPException.XMPPErrorException,
			SmackException.NotConnectedException;

}
