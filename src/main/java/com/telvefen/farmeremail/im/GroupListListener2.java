/*
 * Handles the group list result from the chat SDK. Each group becomes a room whose name is the
 * group id and whose subtitle is the group name, and the rooms are saved in the chat database.
 * Then, if the app is in front and the main IM screen is on top, a message is sent to the
 * receiver's chat handler. Failures are ignored.
 */
package com.telvefen.farmeremail.im;

import android.os.Message;

import com.selrilin.sdk.entity.CMGroup;
import com.selrilin.sdk.utils.CMChatListener.OnGroupListener;
import com.telvefen.farmeremail.bean.Room;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class GroupListListener2 implements OnGroupListener {
	final PushMessageReceiver owner;

	private final ChatDatabase roomStore;

	GroupListListener2(PushMessageReceiver receiver, ChatDatabase chatdatabase) {
		owner = receiver;
		roomStore = chatdatabase;
	}

	public final void onFailed(String s) {
		// empty
	}

	public final void onSuccess(List list) {
		// An empty list skips the save but still reaches the foreground check.
		if (list.size() > 0) {
			List groups = new ArrayList();
			for (Iterator it = list.iterator(); it.hasNext();) {
				CMGroup g = (CMGroup) it.next();
				Room room = new Room();
				room.setRoomName(g.getGroupId());
				room.setSubtitle(g.getGroupName());
				groups.add(room);
			}
			roomStore.saveGroups(groups);
		}
		boolean canShowDialog = (owner.isAppInForeground());
		if (canShowDialog) {
			String activeClass = owner.getTopActivityName();
			// The top activity name is compared in its short form, which starts with a dot.
			boolean inMain = activeClass != null
					&& ".im.IMMainActivity".equals(activeClass);
			if (inMain) {
				Message m = Message.obtain();
				m.arg1 = 65530;
				owner.chatHandler.sendMessage(m);
			}
		}
	}
}
