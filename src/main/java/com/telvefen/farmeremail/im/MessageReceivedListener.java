/*
 * Receives incoming chat SDK messages for the push receiver and passes on only two kinds.
 * One-to-one chat messages are logged and then go to handleChatMessage, and group chat messages go
 * to handleGroupMessage. Every other callback, including acks, group creation, exits, kicks, nick
 * and owner changes, system messages and pull notices, has an empty body, so those messages are
 * dropped.
 */
package com.telvefen.farmeremail.im;

import android.util.Log;

import com.selrilin.sdk.entity.AckMessage;
import com.selrilin.sdk.entity.CMGroup;
import com.selrilin.sdk.entity.CMMember;
import com.selrilin.sdk.entity.CMMessage;
import com.selrilin.sdk.entity.SystemMessage;
import com.selrilin.sdk.utils.CMChatListener.CMMessageReceivedCallBack;

import java.util.List;

final class MessageReceivedListener implements CMMessageReceivedCallBack {
	final PushMessageReceiver owner;

	MessageReceivedListener(PushMessageReceiver receiver) {
		owner = receiver;
	}

	public final void onReceivedAckMessage(AckMessage ackmessage) {
	}

	public final void onReceivedAddMembersMessage(CMMessage cmmessage,
			String s, List list) {
	}

	public final void onReceivedChatMessage(CMMessage cmmessage) {
		// The body content is read before the handoff; a null content is appended as the text
		// null.
		Log.d("chat sigle-->", (new StringBuilder()).append(cmmessage.getMessageBody().getContent()).toString());
		owner.handleChatMessage(cmmessage);
	}

	public final void onReceivedCreateGroupMessage(CMMessage cmmessage,
			CMGroup cmgroup) {
	}

	public final void onReceivedExitGroupMessage(CMMessage cmmessage,
			String s) {
	}

	public final void onReceivedGroupChatMessage(CMMessage cmmessage) {
		// Group messages are passed on without being logged.
		owner.handleGroupMessage(cmmessage);
	}

	public final void onReceivedGroupDestoryedMessage(CMMessage cmmessage) {
	}

	public final void onReceivedInvitationMessage(CMMessage cmmessage) {
	}

	public final void onReceivedKickMemberMessage(CMMessage cmmessage,
			String s, CMMember cmmember) {
	}

	public final void onReceivedMemberNickChangedMessage(CMMessage cmmessage,
			String s, String s1) {
	}

	public final void onReceivedOwnerChangedMessage(CMMessage cmmessage,
			String s, CMMember cmmember) {
	}

	public final void onReceivedSetGroupNameMessage(CMMessage cmmessage,
			String s, String s1) {
	}

	public final void onReceivedSystemMessage(SystemMessage systemmessage) {
	}

	public final void onReceivedToPullMessages(CMMessage cmmessage, int i) {
	}
}
