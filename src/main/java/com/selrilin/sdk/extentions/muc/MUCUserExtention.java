/*
 * Extends Smack's MUCUser so that one muc#user element can hold several items and an accept
 * element; its subclasses add nick fields. The Provider walks the element with a pull parser. It
 * keeps the latest item, invite and decline as context, so that later actor and reason children
 * attach to the right parent. It returns when it reaches the closing tag at the starting depth.
 */
package com.selrilin.sdk.extentions.muc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smackx.muc.packet.MUCUser;
import org.xmlpull.v1.XmlPullParser;

/**
 * muc#user extension as the server's group notices carry it: several items (members added at
 * once), an actor nick on items, an "id nick" on invite and decline, and an accept element.
 */
public class MUCUserExtention extends MUCUser {
	private final List<MUCUser.Item> items = new ArrayList<MUCUser.Item>();
	private Accept accept;

	/**
	 * The first item added is also stored as the superclass's single item, so getItem still
	 * answers for code that expects one; later items go only to the list.
	 */
	public void addItem(Item item) {
		if (items.isEmpty()) {
			setItem(item);
		}
		items.add(item);
	}

	/**
	 * A read-only view over the live list, not a copy, so it also shows items added afterwards.
	 */
	public List<MUCUser.Item> getItems() {
		return Collections.unmodifiableList(items);
	}

	/**
	 * These casts rely on only the subclasses below being stored, as the Provider does; a plain
	 * MUCUser instance set through the inherited setters would make them throw ClassCastException.
	 */
	@Override
	public Item getItem() {
		return (Item) super.getItem();
	}

	@Override
	public Invite getInvite() {
		return (Invite) super.getInvite();
	}

	@Override
	public Decline getDecline() {
		return (Decline) super.getDecline();
	}

	public Accept getAccept() {
		return accept;
	}

	public void setAccept(Accept accept) {
		this.accept = accept;
	}

	public static class Item extends MUCUser.Item {
		private String actorNick;

		public Item(String affiliation, String role) {
			super(affiliation, role);
		}

		public String getActorNick() {
			return actorNick;
		}

		public void setActorNick(String actorNick) {
			this.actorNick = actorNick;
		}
	}

	public static class Invite extends MUCUser.Invite {
		private String nick;

		public String getNick() {
			return nick;
		}

		public void setNick(String nick) {
			this.nick = nick;
		}
	}

	public static class Decline extends MUCUser.Decline {
		private String nick;

		public String getNick() {
			return nick;
		}

		public void setNick(String nick) {
			this.nick = nick;
		}
	}

	/**
	 * An invitee accepted the invitation; nick is his "id nick".
	 */
	public static class Accept {
		private String from;
		private String nick;

		public String getFrom() {
			return from;
		}

		public void setFrom(String from) {
			this.from = from;
		}

		public String getNick() {
			return nick;
		}

		public void setNick(String nick) {
			this.nick = nick;
		}
	}

	/**
	 * Reads item, actor, reason, invite, decline, accept, password, status and destroy.
	 */
	public static class Provider implements PacketExtensionProvider {

		@Override
		public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
			MUCUserExtention mucUser = new MUCUserExtention();
			Item item = null;
			MUCUser.Invite invite = null;
			MUCUser.Decline decline = null;
			// This is the depth of the opening element itself: its end tag at this depth ends the
			// loop, while deeper end tags only clear context.
			int depth = parser.getDepth();
			while (true) {
				int eventType = parser.next();
				if (eventType == XmlPullParser.START_TAG) {
					String name = parser.getName();
					if ("item".equals(name)) {
						item = new Item(parser.getAttributeValue("", "affiliation"),
								parser.getAttributeValue("", "role"));
						item.setJid(parser.getAttributeValue("", "jid"));
						item.setNick(parser.getAttributeValue("", "nick"));
						mucUser.addItem(item);
					} else if ("actor".equals(name) && item != null) {
						item.setActor(parser.getAttributeValue("", "jid"));
						item.setActorNick(parser.getAttributeValue("", "nick"));
					} else if ("reason".equals(name)) {
						// The reason goes to the open invite first, else to the open decline, else
						// to the last item. Because item is never reset, a reason that follows a
						// closed invite lands on the last item.
						String reason = parser.nextText();
						if (invite != null) {
							invite.setReason(reason);
						} else if (decline != null) {
							decline.setReason(reason);
						} else if (item != null) {
							item.setReason(reason);
						}
					} else if ("invite".equals(name)) {
						Invite inv = new Invite();
						inv.setFrom(parser.getAttributeValue("", "from"));
						inv.setTo(parser.getAttributeValue("", "to"));
						inv.setNick(parser.getAttributeValue("", "nick"));
						mucUser.setInvite(inv);
						invite = inv;
					} else if ("decline".equals(name)) {
						Decline dec = new Decline();
						dec.setFrom(parser.getAttributeValue("", "from"));
						dec.setTo(parser.getAttributeValue("", "to"));
						dec.setNick(parser.getAttributeValue("", "nick"));
						mucUser.setDecline(dec);
						decline = dec;
					} else if ("accept".equals(name)) {
						Accept acc = new Accept();
						acc.setFrom(parser.getAttributeValue("", "from"));
						acc.setNick(parser.getAttributeValue("", "nick"));
						mucUser.setAccept(acc);
					} else if ("password".equals(name)) {
						// nextText consumes up to the password's end tag, so the loop resumes
						// after that element.
						mucUser.setPassword(parser.nextText());
					} else if ("status".equals(name)) {
						mucUser.setStatus(new MUCUser.Status(parser.getAttributeValue("", "code")));
					} else if ("destroy".equals(name)) {
						MUCUser.Destroy destroy = new MUCUser.Destroy();
						destroy.setJid(parser.getAttributeValue("", "jid"));
						mucUser.setDestroy(destroy);
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					if (parser.getDepth() == depth) {
						return mucUser;
					} else if ("invite".equals(parser.getName())) {
						invite = null;
					} else if ("decline".equals(parser.getName())) {
						decline = null;
					}
				}
			}
		}
	}
}
