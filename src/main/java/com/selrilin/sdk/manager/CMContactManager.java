/*
 * Wraps the Smack roster, user search and custom IQ queries on the shared XMPP connection to load,
 * look up, search, add, accept, refuse and delete contacts, and to mute or list muted users. A
 * lazily built singleton captures the connection once, while roster access is refetched or lazily
 * cached. Requests report back through listener callbacks, except the mute calls, which throw
 * Smack exceptions. setContactListener stores the app listener and hooks presence handlers onto
 * the connection, so it should be called before incoming presence is expected.
 */
package com.selrilin.sdk.manager;

import com.selrilin.sdk.CMChatConfig;
import com.selrilin.sdk.XMPPConnectionManager;
import com.selrilin.sdk.business.DoPresenceMessage;
import com.selrilin.sdk.business.UpdateContactInfoMessage;
import com.selrilin.sdk.entity.CMContact;
import com.selrilin.sdk.extentions.DiscoverUserInfo;
import com.selrilin.sdk.extentions.SilenceItems;
import com.selrilin.sdk.extentions.SilenceItems.Item;
import com.selrilin.sdk.utils.CMChatListener;
import com.selrilin.sdk.utils.CMChatListener.OnCMListener;
import com.selrilin.sdk.utils.CMChatListener.OnContactListener;
import com.selrilin.sdk.utils.CMContactListener;
import com.selrilin.sdk.utils.SdkUtils;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smackx.search.ReportedData;
import org.jivesoftware.smackx.search.ReportedData.Row;
import org.jivesoftware.smackx.search.UserSearchManager;
import org.jivesoftware.smackx.xdata.Form;

/**
 * @类名: CMContactManager
 * @描述: 联系人管理，添加移除联系人、加载联系人、查找联系人、据联系人、接受联系人
 * 
 */
public class CMContactManager {
	private XMPPConnection connection;
	private CMContactListener contactListener;

	private CMContactManager() {
		// Static Smack setting, applied before the connection is read, so incoming subscription
		// requests are not auto-answered and are left to dealWithInvitation.
		Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.manual);
		connection = XMPPConnectionManager.getInstance().getConnection();
	}

	/**
	 * Cached roster, filled lazily by checkRoster and overwritten on each loadAllContacts.
	 */
	private Roster roster;

	private void checkRoster() {
		if (roster == null) {
			roster = XMPPConnectionManager.getInstance().getConnection()
					.getRoster();
		}
	}

	/**
	 * Volatile so the double-checked locking in getInstance never hands out a partly constructed
	 * instance.
	 */
	private volatile static CMContactManager cmContactManager;

	protected static CMContactManager getInstance() {
		if (cmContactManager == null) {
			synchronized (CMContactManager.class) {
				if (cmContactManager == null) {
					cmContactManager = new CMContactManager();
				}
			}
		}
		return cmContactManager;
	}

	/**
	 * Besides storing the listener, each call registers the presence and contact-info handlers on
	 * the connection captured at construction.
	 */
	public void setContactListener(CMContactListener contactListener) {
		this.contactListener = contactListener;
		DoPresenceMessage.addPresenceListener(connection);
		UpdateContactInfoMessage.addPresenceListener(connection);
	}

	protected void destory() {
		// Only clears the singleton reference; the next getInstance builds a new manager that
		// reads the current connection again.
		cmContactManager = null;
	}

	/**
	 * Returns null when the name check or the user-info query throws before the contact is built;
	 * the query uses the app-key form of the name and the result is stored without it.
	 */
	public CMContact getContactByUserName(String username) {
		CMContact contact = null;
		try {
			if (!SdkUtils.checkUserName(username)) {
				throw new IllegalArgumentException(username + "，输入用户名不合法");
			}
			DiscoverUserInfo info = DiscoverUserInfo.discoverUserInfo(connection,
					SdkUtils.getStringWithAppkey(username));
			contact = new CMContact();
			contact.setUserName(SdkUtils
					.getStringWithoutAppkey(info.getUsername()));
			contact.setPhoneNumber(info.getPhone());
			contact.setName(info.getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contact;
	}

	/**
	 * 获取当前登录用户信息
	 */
	public CMContact getLoginedUserInfo() {
		// Unlike getContactByUserName, the contact is created before the query, so a failure
		// returns an empty contact rather than null.
		CMContact contact = null;
		try {
			contact = new CMContact();
			DiscoverUserInfo info = DiscoverUserInfo.discoverUserInfo(connection, null);
			contact.setName(info.getName());
			contact.setUserName(SdkUtils.getStringWithoutAppkey(info
					.getUsername()));
			contact.setPhoneNumber(info.getPhone());
			// Side effect: caches the logged-in user's phone globally in SdkUtils.
			SdkUtils.myPhone = info.getPhone();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contact;
	}

	public CMContactListener getCMContactListener() {
		return this.contactListener;
	}

	/**
	 * 加载所有的联系人
	 */
	public void loadAllContacts(CMChatListener.OnContactListener listener) {
		if (listener == null) {
			throw new NullPointerException();
		}
		// Always refetches the roster and replaces the cached field used by deleteContact.
		roster = XMPPConnectionManager.getInstance().getConnection()
				.getRoster();
		if (roster == null) {
			listener.onFailed("获取联系人列表失败");
			return;
		}
		List<CMContact> allContacts = new ArrayList<CMContact>();
		for (RosterEntry entry : roster.getEntries()) {
			// Only entries with an actual subscription in some direction (both, from or to) are
			// listed; none and remove are skipped.
			if (entry.getType() == RosterPacket.ItemType.both
					|| entry.getType() == RosterPacket.ItemType.from
					|| entry.getType() == RosterPacket.ItemType.to) {
				CMContact c = new CMContact();
				c.setName(entry.getName());
				String userName = SdkUtils.getUserNameFromUserId(entry
						.getUser());
				// Smack 4.0.7 roster items carry no phone; it comes from the user-info query.
				CMContact info = getContactByUserName(userName);
				c.setPhoneNumber(info == null ? null : info.getPhoneNumber());
				c.setUserName(userName);
				allContacts.add(c);
			}
		}
		listener.onSuccess(allContacts);
	}

	public void searchContactsFromServer(String key,
			OnContactListener listener) {
		if (listener == null) {
			throw new NullPointerException();
		}
		if (!SdkUtils.checkUserName(key)) {
			listener.onFailed("搜索关键字不合法,请输入合法关键字");
			return;
		}
		// Stays null when the server returns no row list, so onSuccess can then receive null
		// rather than an empty list.
		List<CMContact> allContacts = null;
		UserSearchManager search = new UserSearchManager(connection);
		try {
			Form searchForm = search.getSearchForm("search."
					+ CMChatConfig.ServerConfig.xmppServiceName);
			Form answerForm = searchForm.createAnswerForm();
			answerForm.setAnswer("Username", true);
			answerForm.setAnswer("Name", true);
			// The key gets a trailing "%" before the app key is applied, e.g. "tom" becomes
			// "tom%", so names starting with the key match.
			answerForm.setAnswer("search",
					SdkUtils.getStringWithAppkey(key + "%"));
			ReportedData data = search.getSearchResults(answerForm, "search."
					+ CMChatConfig.ServerConfig.xmppServiceName);
			List<Row> all = data.getRows();
			if (all != null) {
				allContacts = new ArrayList<CMContact>();
				for (Row r : all) {
					// Rows whose JID equals the logged-in user's JID are dropped so the user never
					// finds themselves.
					if (!r.getValues("JID").get(0)
							.equals(SdkUtils.myJid)) {
						CMContact cmContact = new CMContact();
						cmContact.setUserName(SdkUtils
								.getStringWithoutAppkey(r.getValues("Username")
										.get(0)));
						cmContact.setName(r.getValues("Name").get(0));
						allContacts.add(cmContact);
					}
				}
			}
		} catch (SmackException.NoResponseException e) {
			listener.onFailed(e.getMessage());
			e.printStackTrace();
			return;
		} catch (XMPPException.XMPPErrorException e) {
			listener.onFailed(e.getMessage());
			e.printStackTrace();
			return;
		} catch (SmackException.NotConnectedException e) {
			listener.onFailed(e.getMessage());
			e.printStackTrace();
			return;
		}
		listener.onSuccess(allContacts);
	}

	public void addContact(String userName,String reason, OnCMListener listener) {
		if (listener == null) {
			throw new NullPointerException();
		}
		if (userName == null || userName.isEmpty()) {
			listener.onFailed("用户名不能为空");
			return;
		}
		if (!SdkUtils.checkUserName(userName)) {
			listener.onFailed("用户名不合法，请重新输入");
			return;
		}
		CMContact contact = CMIMHelper.getCmAccountManager().getCurrentAccount();
		// Case-insensitive comparison, so "Tom" is refused when logged in as "tom".
		if(contact != null && userName.equalsIgnoreCase(contact.getUserName())) {
			listener.onFailed("不能添加自己为好友");
			return;
		}
		try {
			// A subscribe presence only asks the other user; onSuccess means the request was sent,
			// not accepted.
			Presence presence = new Presence(Presence.Type.subscribe);
			presence.setTo(SdkUtils.getJidFromUserName(userName));
			if(reason != null && !reason.isEmpty()) {
				// The optional reason travels as the presence status text.
				presence.setStatus(reason);
			}
			XMPPConnectionManager.getInstance().getConnection()
					.sendPacket(presence);
			listener.onSuccess();
		} catch (Exception e) {
			listener.onFailed(e.getMessage());
		}
	}

	/**
	 * 回复收到的好友请求，接受时状态为"接受好友请求"，拒绝时状态为"[REFUSE]"
	 */
	public void dealWithInvitation(String userName, boolean accept,
			OnCMListener listener) {
		if (listener == null) {
			throw new NullPointerException();
		}
		if (userName == null || userName.isEmpty()) {
			listener.onFailed("用户名不能为空");
			return;
		}
		try {
			// Accepting sends subscribed and refusing sends unsubscribed, both addressed to the
			// requester's JID.
			Presence presence = new Presence(
					accept ? Presence.Type.subscribed
							: Presence.Type.unsubscribed);
			presence.setTo(SdkUtils.getJidFromUserName(userName));
			presence.setStatus(accept ? "接受好友请求" : "[REFUSE]");
			connection.sendPacket(presence);
			listener.onSuccess();
		} catch (Exception e) {
			listener.onFailed(e.getMessage());
		}
	}

	public void deleteContact(String userName, String reason, OnCMListener listener) {
		if (listener == null) {
			throw new NullPointerException();
		}
		if (userName == null || userName.isEmpty()) {
			listener.onFailed("用户名不能为空");
		} else {
			String userNameJid = SdkUtils.getJidFromUserName(userName);
			try {
				// Uses the cached roster, fetching it only if neither this nor loadAllContacts has
				// yet.
				checkRoster();
				RosterEntry entry = roster.getEntry(userNameJid);
				// Entries of type none or remove are treated as not being contacts, matching the
				// filter in loadAllContacts.
				if (entry == null
						|| entry.getType() == RosterPacket.ItemType.none
						|| entry.getType() == RosterPacket.ItemType.remove) {
					listener.onFailed("无法删除该好友，因为不在你的联系人列表中");
				} else {
					if (entry != null) {
						// Removing the entry asks the server to drop the roster item; the reason
						// argument is not used.
						roster.removeEntry(entry);
					}
					listener.onSuccess();
				}
			} catch (Exception e) {
				e.printStackTrace();
				listener.onFailed("删除好友失败");
			}
		}
	}

	// 设置是否屏蔽该用户的推送通知
	public void muteNotifications(final String username, final boolean mute)
			throws SmackException.NoResponseException,
			XMPPException.XMPPErrorException,
			SmackException.NotConnectedException {
		if (!SdkUtils.checkUserName(username)) {
			throw new IllegalArgumentException("用户名不合法");
		}
		// Anonymous IQ built on demand so the mute flag and target JID are captured from the final
		// parameters.
		IQ iq = new IQ() {
			@Override
			public CharSequence getChildElementXML() {
				StringBuilder buf = new StringBuilder();
				buf.append("<query xmlns=\"http://jabber.org/protocol/pushsilence\">");
				buf.append("<item");
				// silent is "1" to mute and "0" to unmute.
				buf.append(" silent=\"").append(mute ? "1" : "0").append("\"");
				buf.append(" jid=\"").append(SdkUtils.getJidWithServiceName(username, false)).append("\"");
				buf.append(">").append("</item>");
				buf.append(this.getExtensionsXML());
				buf.append("</query>");
				return buf.toString();
			}
		};
		// Sent as SET to a fixed service address under the configured XMPP service name.
		iq.setTo("silentpush1@pushsilence." + CMChatConfig.ServerConfig.xmppServiceName);
		iq.setType(IQ.Type.SET);

		PacketCollector collector = connection.createPacketCollectorAndSend(iq);
		// Blocks until the server's result arrives, throwing on an error reply or timeout, so
		// returning normally means the setting was applied.
		collector.nextResultOrThrow();
	}
	
	public List getMuteContacts() throws SmackException.NoResponseException,
			XMPPException.XMPPErrorException,
			SmackException.NotConnectedException {
		IQ iq1 = new IQ() {
			@Override
			public CharSequence getChildElementXML() {
				StringBuilder buf = new StringBuilder();
				buf.append("<query");
				buf.append(" xmlns=\"jabber:iq:silence\">");
				buf.append(this.getExtensionsXML());
				buf.append("</query>");
				return buf.toString();
			}
		};
		
		// Reads the connection again if it is unset, since the IQ below needs a live connection.
		if (connection == null) {
			connection = XMPPConnectionManager.getInstance().getConnection();
		}
		PacketCollector collector = connection.createPacketCollectorAndSend(iq1);
		Packet iq2 = collector.nextResultOrThrow();
		// Expects the reply to be parsed as SilenceItems; any other packet type here would raise a
		// ClassCastException.
		SilenceItems items = (SilenceItems)iq2;
		List list = new ArrayList();
		for (Item item : items.getItems()) {
			// Items without an entity ID are skipped; the rest are returned as user names with the
			// app key removed.
			if (item.getEntityID() != null) {
				list.add(SdkUtils.getStringWithoutAppkey(item.getEntityID()));
			}
		}
		return list;
	}
}
